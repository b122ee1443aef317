/*
 * Runs the customers template over RowsSource's four rows through ReportRuntime and checks the
 * exact text and XML produced. Most tests change the template's first section or a detail field
 * (sort order, interval grouping, format) and compare the whole output with line endings
 * normalised. runtime installs the rows as the Customers source and makes the template current
 * before giving it to the runtime. Other tests print a saved report file through the dialogs
 * PrintDriver answers. One also shows that a template whose source name matches nothing builds
 * only while a provider is added under that name.
 */
package sg.com.telmezo.reportwriter.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.ReportRuntime;
import sg.com.telmezo.reportwriter.engine.render.TextReportEngine;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;

public class ReportOutputTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The template run through ReportRuntime.saveAsText. */
    String text(IModel template) throws Exception {
        File file = new File(dir.getRoot(), "report.txt");
        // The boolean result must show success before the file is read back as UTF-8.
        assertTrue(runtime(template).saveAsText(file.getPath()));
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    public static ReportRuntime runtime(IModel template) {
        // Installing the rows replaces the data source model, so the runtime sees CUSTOMERS as the
        // Customers source.
        ReportRuntime rt = new ReportRuntime(RowsSource.install(RowsSource.CUSTOMERS));
        ModelFactory.setCurrentReport(template);
        rt.setReportTemplate(template);
        rt.setDynamicParameters(new Properties());
        return rt;
    }

    /** The print action made for a report file prints the template that the file holds. */
    @Test
    public void printFileActionPrintsTheTemplateOfTheFile() throws Exception {
        File pages = dir.newFolder("pages");
        // The printed pages are expected in this folder, which the loop below watches.
        System.setProperty("printstub.dir", pages.getPath());
        // Called only to install the Customers source and the current report; the runtime it
        // returns is not used.
        runtime(RowsSource.template());
        File file = new File(dir.getRoot(), "customers.xml");
        assertTrue(ModelXmlHandler.saveToFile(RowsSource.template(), file.getPath()));
        new EngineFactory.PrintFileAction((EngineFactory) EngineFactory.getInstance(), file.getPath()).actionPerformed(null);
        // Keeps the All range and presses Print, returning once printing has ended.
        PrintDriver.answer("", "Print");
        // Waits up to ten seconds for a page file to appear.
        for (int i = 0; i < 100 && pages.list().length == 0; i++)
            Thread.sleep(100);
        assertEquals(1, pages.list().length);
    }

    /** Rows sorted by City, each city's header and footer around its rows, sums per group and overall. */
    @Test
    public void groupsSortsAndSums() throws Exception {
        // Oslo sorts before Perth: Alan 10 and Dave 7 sum to 17, running total 17; Carol 5 and Bea
        // 20 sum to 25, running total 17 + 25 = 42.
        assertEquals("Customer list\nOslo\nAlan,10\nDave,7\n17,17\nPerth\nCarol,5\nBea,20\n25,42\n\n",
            text(RowsSource.template()).replace("\r\n", "\n"));
    }

    /** Descending order on the group field reverses the groups; rows keep their source order. */
    @Test
    public void descendingGroups() throws Exception {
        IModel template = RowsSource.template();
        template.getModel("Sections").getModel("Section0").setPropertyValue("Sort Order", "Descending");
        // Perth now comes first, so its running total is 25 and Oslo's ends at 42.
        assertEquals("Customer list\nPerth\nCarol,5\nBea,20\n25,25\nOslo\nAlan,10\nDave,7\n17,42\n\n",
            text(template).replace("\r\n", "\n"));
    }

    /** Numbers grouped by Interval fall in steps of the interval: 5 and 7, then 10, then 20. */
    @Test
    public void intervalGroups() throws Exception {
        IModel template = RowsSource.template();
        IModel section = template.getModel("Sections").getModel("Section0");
        section.setPropertyValue("Field", "Amount");
        section.setPropertyValue("Group On", "Interval");
        section.setPropertyValue("Group Interval", "10");
        // Amounts 5 and 7 share the first interval of 10 and sum to 12; 10 alone gives 10, running
        // 22; 20 ends the total at 42. Each header shows the City of its group's first row, so two
        // groups read Perth.
        assertEquals("Customer list\nPerth\nCarol,5\nDave,7\n12,12\nOslo\nAlan,10\n10,22\nPerth\nBea,20\n20,42\n\n",
            text(template).replace("\r\n", "\n"));
    }

    /** A Format on a field goes through the script's format-locale. */
    @Test
    public void formattedField() throws Exception {
        IModel template = RowsSource.template();
        template.getModel("Detail").getModel("Amount").setPropertyValue("Format", "0.00");
        // After the title and the Oslo header, the third output line is Alan's detail, with 10
        // shown as 10.00.
        assertEquals("Alan,10.00", text(template).split("\r?\n")[2]);
    }

    @Test
    public void xml() throws Exception {
        File file = new File(dir.getRoot(), "report.xml");
        assertTrue(runtime(RowsSource.template()).saveAsXML(file.getPath()));
        String out = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Each band becomes an element on its own line: for each city a section header, its
        // details and a footer, all inside report.
        assertArrayEquals(new String[] {
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><report><PageHeader><Title>Customer list</Title></PageHeader>",
            "<SectionHeader0><CityName>Oslo</CityName></SectionHeader0>",
            "<Detail><Name>Alan</Name><Amount>10</Amount></Detail>",
            "<Detail><Name>Dave</Name><Amount>7</Amount></Detail>",
            "<SectionFooter0><CitySum>17</CitySum><RunningTotal>17</RunningTotal></SectionFooter0>",
            "<SectionHeader0><CityName>Perth</CityName></SectionHeader0>",
            "<Detail><Name>Carol</Name><Amount>5</Amount></Detail>",
            "<Detail><Name>Bea</Name><Amount>20</Amount></Detail>",
            "<SectionFooter0><CitySum>25</CitySum><RunningTotal>42</RunningTotal></SectionFooter0>",
            "</report>" }, out.split("\r?\n"));
    }

    /** A template whose Record Source names no source, unless a provider is added under its name. */
    @Test
    public void noSource() throws Exception {
        IModel template = RowsSource.template();
        template.setPropertyValue("Record Source", "Nowhere");
        ReportRuntime rt = runtime(template);
        // While a provider is registered under Nowhere the engine builds; once removed, building
        // throws NoValidDataProviderException.
        rt.addDataProvider("Nowhere", new RowsSource().getDataProvider());
        new TextReportEngine(template, null);
        rt.removeDataProvider("Nowhere");
        try {
            new TextReportEngine(template, null);
            fail();
        } catch (NoValidDataProviderException e) {
        }
    }
}
