package sg.com.telmezo.reportwriter.report;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JPanel;

import com.alvator.pdf.PDFGraphics;

import sg.com.telmezo.reportwriter.engine.EngineFactory;

/**
 * The panel a Report document shows its pages in; it also exports the report.
 */
public class ReportCanvas extends JPanel
{
	private final Report report;

	public ReportCanvas(Report report)
	{
		this.report = report;
	}

	/**
	 * Writes the report as PDF to path, running it with the given properties (such as
	 * export.svg.enable and export.svg.info, which make its SVG elements export themselves too).
	 * Returns false when nothing was written.
	 */
	public boolean exportReport(String path, Properties props)
	{
		try
		{
			PDFGraphics pdf = EngineFactory.getInstance().createPdfGraphics(report.getContent(), props);
			if (pdf == null)
			{
				return false;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			pdf.writeOut(bytes);
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				bytes.writeTo(out);
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			System.err.println("Report export: " + e);
			return false;
		}
	}
}
