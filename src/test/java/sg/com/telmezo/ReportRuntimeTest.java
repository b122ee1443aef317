package sg.com.telmezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvator.report.jgf.JGFModel;

import elixir.util.FileUtil;

import sg.com.telmezo.reportwriter.engine.RowsSource;
import sg.com.telmezo.reportwriter.rt.ISession;
import sg.com.telmezo.reportwriter.xml.IModel;

public class ReportRuntimeTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A runtime on the test source with the test template, the detail band detailHeight twips high. */
    static ReportRuntime runtime(String detailHeight) throws Exception {
        ReportRuntime rt = new ReportRuntime(RowsSource.install(RowsSource.CUSTOMERS));
        rt.setReportTemplate(RowsSource.class.getResourceAsStream("/sg/com/telmezo/example/customers.xml"));
        rt.getReportTemplate().getModel("Detail").setPropertyValue("Height", detailHeight);
        rt.setDynamicParameters(new Properties());
        return rt;
    }

    public static String pdfText(File pdf) throws Exception {
        Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.copyStream(p.getInputStream(), out);
        p.waitFor();
        return out.toString("UTF-8").replaceAll("[ \\t]+", " ");
    }

    @Test
    public void pdf() throws Exception {
        File pdf = new File(dir.getRoot(), "customers.pdf");
        assertTrue(runtime("300").saveAsPDF(pdf.getPath()));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Customer list\n"));
        assertTrue(text, text.contains("Oslo\nAlan 10\nDave 7\n 17 17\nPerth\nCarol 5\nBea 20\n 25 42"));
    }

    /** A runtime whose report footer shows Total, the running sum of Amount of the kind given. */
    static ReportRuntime footerSum(String runningSum) throws Exception {
        ReportRuntime rt = runtime("300");
        IModel total = ReportElementsTest.element("Text", "Total", "2880", "0");
        total.setPropertyValue("Control Source", "Amount");
        total.setPropertyValue("Running Sum", runningSum);
        ReportElementsTest.inFooter(rt, total);
        return rt;
    }

    /** A running sum over all in the report footer gives the total there, as the text output does. */
    @Test
    public void footerTotal() throws Exception {
        File pdf = new File(dir.getRoot(), "total.pdf");
        assertTrue(footerSum("Over All").saveAsPDF(pdf.getPath()));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("25 42\n 42\n"));
    }

    /** A running sum over the group in the report footer sums every row, whichever engine draws it. */
    @Test
    public void footerOverGroupAgreesInEveryFormat() throws Exception {
        ReportRuntime rt = footerSum("Over Group");
        File out = new File(dir.getRoot(), "total.pdf");
        assertTrue(rt.saveAsPDF(out.getPath()));
        assertTrue(pdfText(out).contains("25 42\n 42\n"));
        assertTrue(rt.saveAsText(out.getPath()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").contains("25,42\n42\n"));
        assertTrue(rt.saveAsXML(out.getPath()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").contains("<Total>42</Total>"));
        assertTrue(xhtmlPage(rt).contains("<div class=\"Text-Total\">42</div>"));
    }

    /** export.pdf.asimage draws each page as a picture: the PDF keeps no text. */
    @Test
    public void pdfAsImage() throws Exception {
        ReportRuntime rt = runtime("300");
        Properties options = new Properties();
        options.setProperty("export.pdf.asimage", "yes");
        rt.setDynamicParameters(options);
        File pdf = new File(dir.getRoot(), "image.pdf");
        assertTrue(rt.saveAsPDF(pdf.getPath()));
        assertEquals("", pdfText(pdf).trim());
        Process images = new ProcessBuilder("pdfimages", "-list", pdf.getPath()).start();
        BufferedReader list = new BufferedReader(new InputStreamReader(images.getInputStream()));
        int lines = 0;
        while (list.readLine() != null)
            lines++;
        assertEquals(3, lines);
    }

    /** Adds a section on field whose header shows it; Section0 loses its header and footer. */
    static IModel addSection(ReportRuntime rt, int i, String field) throws Exception {
        IModel template = rt.getReportTemplate();
        template.getModel("Sections").getModel("Section0").setPropertyValue("Group Header", "No");
        template.getModel("Sections").getModel("Section0").setPropertyValue("Group Footer", "No");
        IModel section = RowsSource.template().getModel("Sections").getModel("Section0");
        section.setPropertyValue("Name", "Section" + i);
        section.setPropertyValue("Field", field);
        section.setPropertyValue("Group Footer", "No");
        template.getModel("Sections").addModel("Section" + i, section);
        IModel header = RowsSource.template().getModel("Section Header0");
        header.setPropertyValue("Model Name", "Section Header" + i);
        header.setPropertyValue("Name", "Section Header" + i);
        header.getModel("CityName").setPropertyValue("Control Source", field);
        template.addModel("Section Header" + i, header);
        return header;
    }

    /** Where a band goes on over a page, a repeatable header is drawn again though an outer section has none. */
    @Test
    public void headerRepeatsOnContinuedPage() throws Exception {
        ReportRuntime rt = runtime("300");
        addSection(rt, 1, "Name").setPropertyValue("Repeat Section", "Yes");
        addSection(rt, 2, "Amount").setPropertyValue("Height", "12000");
        File pdf = new File(dir.getRoot(), "repeat.pdf");
        assertTrue(rt.saveAsPDF(pdf.getPath()));
        assertTrue(pdfText(pdf).replaceAll("\n+", "\n").contains("\fCustomer list\nDave\nDave 7\n"));
        rt = runtime("12000");
        addSection(rt, 1, "Name").setPropertyValue("Repeat Section", "Yes");
        assertTrue(rt.saveAsPDF(pdf.getPath()));
        assertTrue(pdfText(pdf).replaceAll("\n+", "\n").contains("\fCustomer list\nDave\nBea\n"));
    }

    /** Detail bands too tall for one page spill to a second, which repeats the page header. */
    @Test
    public void jgfPageBreak() throws Exception {
        ReportRuntime rt = runtime("4000");
        File jgf = new File(dir.getRoot(), "customers.jgf");
        assertTrue(rt.saveAsJGF(jgf.getPath()));
        JGFModel read = new JGFModel();
        FileInputStream in = new FileInputStream(jgf);
        read.read(in);
        in.close();
        assertEquals(2, read.getPageCount());
        JPanel viewer = new JPanel();
        rt.previewJGFFile(jgf.getPath(), viewer);
        assertTrue(viewer.getComponent(0) instanceof com.alvator.report.jgf.swingviewer.JJGFPanel);
        String text = pdfText(saved(rt.createPDFGraphics(read)));
        String second = text.substring(text.indexOf('\f') + 1);
        assertTrue(text, second.startsWith("Customer list") && second.contains("25 42") && !second.contains("Bea"));
    }

    File saved(com.alvator.pdf.PDFGraphics pdf) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pdf.writeOut(bytes);
        File f = new File(dir.getRoot(), "from-jgf.pdf");
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        out.write(bytes.toByteArray());
        out.close();
        return f;
    }

    /** The page of the runtime's report saved as XHTML, read back from the zip. */
    static String xhtmlPage(ReportRuntime rt) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        assertTrue(rt.saveAsXHTML("customers", zip));
        zip.close();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        ZipEntry entry = in.getNextEntry();
        assertEquals("customers.html", entry.getName());
        StringBuffer page = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = r.readLine()) != null;)
            page.append(line).append('\n');
        return page.toString();
    }

    @Test
    public void xhtmlZip() throws Exception {
        String html = xhtmlPage(runtime("300"));
        assertTrue(html, html.indexOf("Alan") > html.indexOf("Oslo") && html.indexOf("Bea") > html.indexOf("Perth"));
        assertTrue(html, html.contains(">42<"));
    }

    /** Without run-time options the page is archived as index.html, or under the name that is given. */
    @Test
    public void xhtmlZipWithoutOptions() throws Exception {
        ReportRuntime rt = new ReportRuntime(RowsSource.install(RowsSource.CUSTOMERS));
        rt.setReportTemplate(RowsSource.class.getResourceAsStream("/sg/com/telmezo/example/customers.xml"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        assertTrue(rt.saveAsXHTML(zip));
        zip.close();
        assertEquals("index.html", new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())).getNextEntry().getName());
        rt = new ReportRuntime(RowsSource.install(RowsSource.CUSTOMERS));
        rt.setReportTemplate(RowsSource.class.getResourceAsStream("/sg/com/telmezo/example/customers.xml"));
        assertTrue(xhtmlPage(rt).contains(">42<"));
    }

    /** A row followed by a wider row: its last cell spans the columns it lacks, so both are as wide. */
    @Test
    public void xhtmlRowBeforeAWiderRowSpansIt() throws Exception {
        ReportRuntime rt = runtime("300");
        rt.getReportTemplate().getModel("Section Footer0").addModel("Note", ReportElementsTest.element("Label", "Note", "5760", "0"));
        String html = xhtmlPage(rt);
        assertTrue(html, html.contains("<td colspan=\"2\">\n<div class=\"Text-Amount\">7</div>"));
    }

    /** A label's text that holds markup characters is written as text, so the page stays well-formed. */
    @Test
    public void xhtmlLabelTextIsEscaped() throws Exception {
        ReportRuntime rt = runtime("300");
        rt.getReportTemplate().getModel("Page Header").getModel("Title").setPropertyValue("Caption", "Sales & <Costs>");
        String html = xhtmlPage(rt);
        assertTrue(html, html.contains(">Sales &amp; &lt;Costs&gt;</div>"));
    }

    /** A data error while the report is sorted fails the save instead of reporting an empty file as written. */
    @Test
    public void dataErrorFailsTheSave() throws Exception {
        ReportRuntime rt = runtime("300");
        RowsSource.install(new Object[][] { { "Carol", "Perth", new Integer(5) }, { "Alan", new Integer(3), new Integer(10) } });
        File out = new File(dir.getRoot(), "bad");
        assertFalse(rt.saveAsXML(out.getPath()));
        assertFalse(rt.saveAsText(out.getPath()));
        assertFalse(rt.saveAsXHTML("bad", new ZipOutputStream(new ByteArrayOutputStream())));
    }

    @Test
    public void sources() throws Exception {
        ReportRuntime rt = runtime("300");
        assertArrayEquals(new String[] { "Customers" }, rt.getReportSourceNames());
        assertEquals("Customers", rt.getReportDataSourceAccess("Customers").getName());
        assertNull(rt.getReportDataSourceAccess("NoSuch"));
    }

    /** The data source manager's view opens over the runtime's sources. */
    @Test
    public void datasourceManager() throws Exception {
        final ReportRuntime rt = runtime("300");
        Thread shower = new Thread() {
            public void run() {
                rt.showDatasourceManager();
            }
        };
        shower.setDaemon(true);
        shower.start();
        java.awt.Window view = null;
        for (int i = 0; i < 1200 && view == null; i++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof sg.com.telmezo.reportwriter.datasource.DataSourceManagerView && windows[w].isShowing())
                    view = windows[w];
            Thread.sleep(50);
        }
        assertTrue(view != null);
        view.dispose();
        shower.join(5000);
        assertTrue(!shower.isAlive());
    }

    /** The preview in the caller's panel, and the viewer frame with its print and close actions. */
    @Test
    public void previewAndViewer() throws Exception {
        ReportRuntime rt = runtime("300");
        JPanel panel = new JPanel();
        ISession session = rt.previewReport(panel);
        assertTrue(panel.getComponent(0) instanceof sg.com.telmezo.reportwriter.engine.PreviewPanel);
        session.close();
        Frame viewer = rt.openReport();
        assertTrue(viewer.isShowing());
        viewer.dispose();
    }

    /** print() sends the pages to the stand-in print service, which writes each as a PNG. */
    @Test
    public void print() throws Exception {
        System.setProperty("printstub.dir", dir.getRoot().getPath());
        runtime("4000").print();
        sg.com.telmezo.reportwriter.engine.PrintDriver.answer("", "Print");
        assertEquals(2, printed(2).length);
    }

    /** The pages the stand-in print service has written, once there are n or ten seconds have passed. */
    File[] printed(int n) throws Exception {
        for (int i = 0; i < 100 && dir.getRoot().list().length < n; i++)
            Thread.sleep(100);
        return dir.getRoot().listFiles();
    }

    /** An A4 landscape template prints on A4 landscape paper, in points. */
    @Test
    public void printLandscape() throws Exception {
        System.setProperty("printstub.dir", dir.getRoot().getPath());
        ReportRuntime rt = runtime("4000");
        rt.getReportTemplate().getModel("Page Setup").setPropertyValue("Orientation", "Landscape");
        rt.print();
        sg.com.telmezo.reportwriter.engine.PrintDriver.answer("", "Print");
        // the first page is written whole once the second is there
        File[] pages = printed(2);
        java.util.Arrays.sort(pages);
        java.awt.image.BufferedImage page = javax.imageio.ImageIO.read(pages[0]);
        assertEquals(842, page.getWidth());
        assertEquals(596, page.getHeight());
    }
}
