/*
 * Loads report templates through ReportTemplateLoader and compares models by a text dump of every
 * property, hidden property and child. One test checks that a value holding XML-reserved
 * characters survives a save with ModelXmlHandler and a reload. Another checks that file, reader,
 * stream and string sources give the same model, that reading from a string makes that model the
 * current report, and that a missing file gives null. A third checks that a version 1.0 template
 * is upgraded to 1.5 on load.
 */
package sg.com.telmezo.reportwriter.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.report.ReportTemplateLoader;

public class TemplateFileTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File minimalTemplate() throws Exception
	{
		// The template is looked up beside this class on the classpath, and new File(URI) needs a
		// file: URI, so it must be on disk rather than inside a jar.
		return new File(getClass().getResource("minimal-template.xml").toURI());
	}

	/** Every property, hidden property and child, in the order the model keeps them. */
	static String dump(IModel model)
	{
		StringBuffer out = new StringBuffer();
		for (Enumeration e = model.getPropertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			// Visible properties print as key=value, hidden ones with a leading dot, and each
			// child as [tag] with its own nested dump and [/]. Any change in a value or in order
			// therefore shows up as a string difference.
			out.append(key).append('=').append(model.getPropertyValue(key)).append('\n');
		}
		for (Enumeration e = model.getHiddenPropertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			out.append('.').append(key).append('=').append(model.getHiddenPropertyValue(key)).append('\n');
		}
		for (Enumeration e = model.getModelTags(); e.hasMoreElements();)
		{
			String tag = (String) e.nextElement();
			out.append('[').append(tag).append("]\n").append(dump(model.getModel(tag))).append("[/]\n");
		}
		return out.toString();
	}

	@Test
	public void templateChangedAndSavedReadsBackTheSame() throws Exception
	{
		IModel template = ReportTemplateLoader.loadFromFile(minimalTemplate().getPath());
		String before = dump(template);

		// The new value holds &, < and >, so the save must escape them and the reload must turn
		// them back.
		template.getModel("Detail").getModel("Text0").setPropertyValue("Control Source", "=\"Tom & <Jerry>\"");
		File saved = new File(dir.getRoot(), "saved.xml");
		ModelXmlHandler.saveToFile(template, saved.getPath());
		IModel reread = ReportTemplateLoader.loadFromFile(saved.getPath());

		assertEquals("=\"Tom & <Jerry>\"", reread.getModel("Detail").getModel("Text0").getPropertyValue("Control Source"));
		// The rest of the dump must be unchanged; Text0's Control Source was Name in the template,
		// and only that line is swapped in the expected text.
		assertEquals(before.replace("Control Source=Name", "Control Source==\"Tom & <Jerry>\""), dump(reread));
	}

	@Test
	public void loaderGivesTheSameModelFromEverySourceAndMakesItCurrent() throws Exception
	{
		File file = minimalTemplate();
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		String expected = dump(ReportTemplateLoader.loadFromFile(file.getPath()));

		assertEquals(expected, dump(ReportTemplateLoader.loadFromReader(new StringReader(xml))));
		assertEquals(expected, dump(ReportTemplateLoader.loadFromStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))));
		IModel fromString = ReportTemplateLoader.readModelFromString(xml);
		assertEquals(expected, dump(fromString));
		// readModelFromString also makes the model it read the current report.
		assertSame(fromString, ModelFactory.getCurrentReport());
		// A missing file gives null rather than throwing.
		assertNull(ReportTemplateLoader.loadFromFile(new File(dir.getRoot(), "missing.xml").getPath()));
	}

	@Test
	public void loaderUpgradesATemplateOlderThan15()
	{
		IModel old = ReportTemplateLoader.readModelFromString("<Model Name=\"Report Template\">"
			+ "<Property Name=\"Model Name\">Report Template</Property><Property Name=\"Version\">1.0</Property>"
			+ "<Property Name=\"Filter On\">No</Property>"
			+ "<Model Name=\"Text0\"><Property Name=\"Model Name\">Text</Property>"
			+ "<Property Name=\"Format\">Short Date (5/1/1998)</Property></Model></Model>");

		// The 1.0 template is upgraded on load: Version reads 1.5, Filter On is gone, and the old
		// Short Date format name becomes the piped form Date|true|M/d/yyyy.
		assertEquals("1.5", old.getPropertyValue("Version"));
		assertNull(old.getPropertyValue("Filter On"));
		assertEquals("Date|true|M/d/yyyy", old.getModel("Text0").getPropertyValue("Format"));
	}
}
