/*
 * Loads a CSV-backed text source, registered with a DataSourceManager, into DataCache under the
 * source's name and checks the row counts returned. A second load passes a parameter string that
 * points the same source at another file, so the cache then holds that file's rows. An unknown
 * source name loads zero rows. The cache is destroyed in finally so later tests start without it.
 */
package sg.com.telmezo.reportwriter.script.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;

public class DataCacheTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the content to a new file in the rule's temporary folder, which is removed after the
	 * test.
	 */
	File csv(String name, String content) throws Exception
	{
		File file = folder.newFile(name);
		FileWriter w = new FileWriter(file);
		w.write(content);
		w.close();
		return file;
	}

	/** The parameters reach the source while it loads: here they point it at another file. */
	@Test
	public void aSourcesRowsAreCachedUnderItsName() throws Exception
	{
		TextDataSource people = new TextDataSource();
		people.setName("people");
		people.setFilename(csv("a.csv", "Name\nAnn\n").getAbsolutePath());
		people.setFirstRowFieldName("true");
		people.getDataSchema().addDetail("Name", "getItemAt", "int", "0", "java.lang.String");
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		manager.addUserDSN(people);
		DataCache.createDataCache();
		try
		{
			assertEquals(1, DataCache.loadDataToCache("people", ""));
			String other = csv("b.csv", "Name\nBob\nCy\n").getAbsolutePath();
			// The parameter string is a name and a value separated by '|'; it points the source at
			// b.csv, whose two data rows are Bob and Cy.
			assertEquals(2, DataCache.loadDataToCache("people", "people.elixir.report.ds.text.url|" + other));
			// Index 1 is the second cached row, so Cy.
			assertEquals("Cy", DataCache.lookupIndex("people", "Name", 1));
			assertEquals(0, DataCache.loadDataToCache("nobody", ""));
		}
		finally
		{
			DataCache.destroyDataCache();
		}
	}
}
