/*
 * Runs the bundled customer report over the bundled CSV data. It first copies customers.csv into
 * the output folder, because the text data source is set up with that copy's absolute path. It
 * then loads the bundled customers.xml template into a ReportRuntime with no dynamic parameters
 * and saves the report in five formats. A line saying "written" or "failed" is printed for each
 * format. The XML output is written into the output folder and does not replace the template,
 * which is read as a resource.
 */
package sg.com.telmezo.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import elixir.util.FileUtil;
import sg.com.telmezo.ReportRuntime;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Runs the customer report that ships with this example (customers.xml: a page header, a group on
 * City with a footer of sums, a detail band) over customers.csv, and writes it as PDF, JGF,
 * delimited text, XML and a zipped XHTML page into the folder given (customers-report by default).
 */
public class CustomerReport {
    public static void main(String[] args) throws Exception {
        File out = new File(args.length > 0 ? args[0] : "customers-report");
        out.mkdirs();
        File csv = new File(out, "customers.csv");
        // The resource is copied out to a real file because the data source reads from a file
        // name, not from a stream.
        copy(CustomerReport.class.getResourceAsStream("customers.csv"), new FileOutputStream(csv));

        ReportRuntime runtime = new ReportRuntime(dataSources(csv));
        runtime.setReportTemplate(CustomerReport.class.getResourceAsStream("customers.xml"));
        runtime.setDynamicParameters(new Properties());

        report("PDF", runtime.saveAsPDF(new File(out, "customers.pdf").getPath()));
        report("JGF", runtime.saveAsJGF(new File(out, "customers.jgf").getPath()));
        report("Text", runtime.saveAsText(new File(out, "customers.txt").getPath()));
        report("XML", runtime.saveAsXML(new File(out, "customers.xml").getPath()));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(out, "customers.zip")));
        // The XHTML page is written into the open zip stream under the name "customers". The zip
        // is closed only after that call returns.
        report("XHTML", runtime.saveAsXHTML("customers", zip));
        zip.close();
        System.exit(0);
    }

    /** The data source information: one user source, "Customers", reading the CSV. */
    static IModel dataSources(File csv) {
        // Builds the same model shape that DataSourceManager keeps in its file: a root named
        // "DataSourceManager" holding a "User Data Source" child, which in turn holds the
        // Customers model.
        TextDataSource customers = new TextDataSource();
        customers.setName("Customers");
        customers.setFilename(csv.getAbsolutePath());
        // The flag is passed as the string "true" because every setting is stored as a string
        // property. With it set, the first CSV row supplies the field names.
        customers.setFirstRowFieldName("true");
        customers.setEncoding("UTF-8");
        DataSchemaModel schema = customers.getDataSchema();
        // The arguments are field name, method, argument type, argument value and return type. So
        // Name is read as getItemAt(0) on each row, and Amount is read as getIntAt(2), which
        // returns an int.
        schema.addDetail("Name", "getItemAt", "int", "0", "java.lang.String");
        schema.addDetail("City", "getItemAt", "int", "1", "java.lang.String");
        schema.addDetail("Amount", "getIntAt", "int", "2", "int");

        IModel users = new PropertyModel();
        users.addProperty("Name", DataSourceManager.USER_DATA_SOURCE);
        users.addModel("Customers", customers.getModel());
        IModel info = new PropertyModel();
        info.addProperty("Name", "DataSourceManager");
        info.addModel(DataSourceManager.USER_DATA_SOURCE, users);
        return info;
    }

    static void report(String output, boolean saved) {
        System.out.println(output + (saved ? " written" : " failed"));
    }

    /**
     * Both streams are closed once the copy returns, but a failed copy skips both closes.
     */
    static void copy(InputStream in, OutputStream out) throws Exception {
        FileUtil.copyStream(in, out);
        in.close();
        out.close();
    }
}
