package sg.com.telmezo;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/** Plug-in and chart elements of a template drawn into the report's PDF and XHTML output. */
public class ReportElementsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The first page at 72 dpi: one pixel a point, the page margin at 72. */
    BufferedImage page(ReportRuntime rt) throws Exception {
        File pdf = new File(dir.getRoot(), "r.pdf");
        assertTrue(rt.saveAsPDF(pdf.getPath()));
        String prefix = new File(dir.getRoot(), "page").getPath();
        new ProcessBuilder("pdftoppm", "-r", "72", "-png", "-f", "1", "-l", "1", "-singlefile", pdf.getPath(), prefix)
            .start().waitFor();
        return ImageIO.read(new File(prefix + ".png"));
    }

    static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((image.getRGB(x, y) & 0xff) < 200)
                    n++;
        return n;
    }

    /** The zip's entries other than the page, with what the page says. */
    static List<String> xhtml(ReportRuntime rt, StringBuffer html) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        assertTrue(rt.saveAsXHTML("r", zip));
        zip.close();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        List<String> images = new ArrayList<String>();
        for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            if (e.getName().equals("r.html")) {
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;)
                    page.write(b, 0, n);
                html.append(page.toString("UTF-8"));
            } else
                images.add(e.getName());
        }
        return images;
    }

    static IModel element(String type, String name, String left, String top) throws Exception {
        IModel m = ModelFactory.getModelForFile(type);
        m.setPropertyValue("Name", name);
        m.setPropertyValue("Left", left);
        m.setPropertyValue("Top", top);
        m.setPropertyValue("Width", "600");
        m.setPropertyValue("Height", "300");
        return m;
    }

    /** The element in the report footer, made visible and one line high. */
    static void inFooter(ReportRuntime rt, IModel element) throws Exception {
        IModel footer = rt.getReportTemplate().getModel("Report Footer");
        footer.setPropertyValue("Visible", "Yes");
        footer.setPropertyValue("Height", "300");
        footer.addModel(element.getPropertyValue("Name"), element);
    }

    /** A cache viewer that lists the names of the cache's rows, a character a box. */
    static IModel cacheViewer(String cache) throws Exception {
        IModel viewer = element("Custom Component", "Cache", "0", "0");
        viewer.setPropertyValue("Class Name", "com.alvator.report.customplugin.cacheview.MultiRowDataCacheViewer");
        viewer.setPropertyValue("Property", "FN,serif,FS,10,FSS,plain,CL,-16777216,BdInCt,10,OPX,0,OPY,0,HR,1,TS,f,BS,f,SS,f,TBL,f,CA," + cache);
        viewer.setPropertyValue("Width", "2880");
        viewer.setHiddenPropertyValue("Embedded Storage", "Name|0|9|L");
        return viewer;
    }

    @Test
    public void plugin() throws Exception {
        ReportRuntime rt = ReportRuntimeTest.runtime("300");
        IModel box = element("Custom Component", "Tick", "5760", "0");
        box.setPropertyValue("Class Name", "com.alvator.report.customplugin.checkbox.CheckBoxPluginComponent");
        box.setPropertyValue("Control Source", "=(= 1 1)");
        rt.getReportTemplate().getModel("Page Header").addModel("Tick", box);
        // a cache viewer in the report footer lists the rows of the source's cache
        inFooter(rt, cacheViewer("Customers"));
        try {
            DataCache.loadDataToCache("Customers", "");
            BufferedImage page = page(rt);
            // the box at 4 inches right of the margin, 30 by 15 points, its cross through the middle
            assertTrue(dark(page, 362, 74, 388, 85) > 20);
            // the cache's rows in the source's order, a character a box
            String text = ReportRuntimeTest.pdfText(new File(dir.getRoot(), "r.pdf"));
            assertTrue(text, text.contains("25 42\nC a r o l\nA l a n\nD a v e\nB e a"));
            StringBuffer html = new StringBuffer();
            List<String> images = xhtml(rt, html);
            assertTrue(images.toString(), images.size() == 2 && html.indexOf(images.get(0)) > 0 && html.indexOf(images.get(1)) > 0);
        } finally {
            DataCache.clearDataCache();
        }
    }

    /** A cache viewer on a cache that no one loaded takes no room, and the report is drawn round it. */
    @Test
    public void missingCache() throws Exception {
        ReportRuntime rt = ReportRuntimeTest.runtime("300");
        inFooter(rt, cacheViewer("NotLoaded"));
        page(rt);
        String text = ReportRuntimeTest.pdfText(new File(dir.getRoot(), "r.pdf"));
        assertTrue(text, text.contains("Perth\nCarol 5\nBea 20\n 25 42\n\f"));
    }

    static int coloured(BufferedImage image, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int c = image.getRGB(x, y), r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60)
                    n++;
            }
        return n;
    }

    /** A column chart in each city's footer plots the names and amounts of that city's rows. */
    @Test
    public void chart() throws Exception {
        ReportRuntime rt = ReportRuntimeTest.runtime("300");
        IModel chart = element("Chart", "Amounts", "0", "300");
        chart.setPropertyValue("Width", "2880");
        chart.setPropertyValue("Height", "2160");
        // the new chart's data settings, filled in: categories from Name, a series of Amount
        chart.setPropertyValue("Property", chart.getPropertyValue("Property").replace("Series|", "Series|Amount")
            .replace("Categories|", "Categories|Name").replace("SeriesIsRow|true", "SeriesIsRow|false"));
        java.io.StringWriter xml = new java.io.StringWriter();
        new com.alvator.chart.xml.XmlChartParser().writeDocument(
            com.alvator.chart.xml.ChartXmlBuilder.createSampleDocument(144, 108), xml);
        chart.setHiddenPropertyValue("Embedded Storage", xml.toString());
        IModel footer = rt.getReportTemplate().getModel("Section Footer0");
        footer.setPropertyValue("Height", "2460");
        footer.addModel("Amounts", chart);

        BufferedImage page = page(rt);
        // Oslo's chart below its footer: Alan's column 10 high, Dave's 7
        double ratio = (double)coloured(page, 72, 150, 144, 260) / coloured(page, 144, 150, 196, 260);
        assertTrue("" + ratio, ratio > 1.3 && ratio < 1.55);
        StringBuffer html = new StringBuffer();
        List<String> images = xhtml(rt, html);
        assertTrue(images.toString(), images.size() == 2 && html.indexOf(images.get(1)) > 0);
    }
}
