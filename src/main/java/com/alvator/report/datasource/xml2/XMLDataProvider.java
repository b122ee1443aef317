/*
 * Produces the rows of an XML datasource. It gathers the location, encoding, root XPath and column
 * XPaths from the datasource, with per-datasource PropertyManager overrides, and may let a dialog
 * edit them. Placeholders of the form ${name=default} are then filled from a key-value-set
 * property. Finally it parses the document and hands it to XPathRowSource, whose enumeration
 * builds rows lazily. Any failure from compiling the paths to parsing prints to stderr and yields
 * an empty enumeration.
 */
package com.alvator.report.datasource.xml2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import elixir.util.EmptyEnumeration;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.util.PropertyManager;

/**
 * XMLDataProvider provides the rows of an XMLDatasource.
 */

public class XMLDataProvider implements IDataProvider {

    /**
     * Layout of the properties array shown in the dialog: location, encoding and root XPath at
     * indexes 0 to 2, column XPaths from COLUMN_OFFSET on, so two column paths give a length of 5.
     */
    public static int FIELD_COUNT = 3;
    public static int LOCATION_INDEX = 0;
    public static int ENCODING_INDEX = 1;
    public static int ROOT_PATH_INDEX = 2;
    public static int COLUMN_OFFSET = FIELD_COUNT;
    private static final String DEFAULT_DELIMITER = ",";
    private static final char KEY_VALUE_SEPARATOR = '=';

    private XMLDatasource datasource;

    /**
     * Creates a provider reading from the given XMLDatasource.
     *
     */
    public XMLDataProvider(XMLDatasource ds) {
        this.datasource = ds;
    }

    /**
     * XMLRowValues : store data of each row as a String array
     *
     * @return Enumeration (of XMLRowValues)
     */
    public Enumeration getData() {
        // Keys are prefixed with the datasource name and a dot, so a PropertyManager value under
        // that key overrides the stored location or encoding, which serves as the default.
        String prefix = new StringBuffer().append(this.datasource.getName()).append(".").toString();
        String name = new StringBuffer(prefix).append("elixir.report.ds.xml.url").toString();
        String enkey = new StringBuffer(prefix).append("elixir.report.ds.xml.encoding").toString();
        PropertyManager pm = PropertyManager.current();
        String[] fields = new String[FIELD_COUNT];
        String location = pm.getPropertyValue(name, datasource.getLocation());
        fields[LOCATION_INDEX] = location;
        String encodingKey = pm.getPropertyValue(enkey, datasource.getEncoding());
        fields[ENCODING_INDEX] = encodingKey;
        fields[ROOT_PATH_INDEX] = datasource.getRootXPath();
        String[] mputNames = datasource.getColumnXPaths();
        String[] properties = new String[mputNames.length + COLUMN_OFFSET];
        properties[LOCATION_INDEX] = fields[LOCATION_INDEX];
        properties[ENCODING_INDEX] = fields[ENCODING_INDEX];
        properties[ROOT_PATH_INDEX] = fields[ROOT_PATH_INDEX];
        for (int i = COLUMN_OFFSET; i < properties.length; ++i) {
            properties[i] = mputNames[i - COLUMN_OFFSET];
        }

        // The dialog is skipped only when the property is exactly "no"; cancelling it returns no
        // rows.
        String showDialog = pm.getPropertyValue("elixir.report.showdpuidialog", "yes");
        if (!showDialog.equals("no")) {
            fields = DataSourceDialog.showDialog(properties);
            if (DataSourceDialog.isCancelled()) {
                return new EmptyEnumeration();
            }
        }
        // The three values and every column path are copied back from properties, overwriting
        // mputNames in place, so the values used below are those held in properties.
        fields[LOCATION_INDEX] = properties[LOCATION_INDEX];
        fields[ENCODING_INDEX] = properties[ENCODING_INDEX];
        fields[ROOT_PATH_INDEX] = properties[ROOT_PATH_INDEX];

        for(int i= COLUMN_OFFSET; i< properties.length; ++i){
            mputNames[i - COLUMN_OFFSET] = properties[i];
        }
        String mput = DEFAULT_DELIMITER;
        String mapname = pm.getPropertyValue("elixir.parameter.keyvalueset", "");
        String delimiters = pm.getPropertyValue("elixir.parameter.keyvalueset.delimiter", mput);
        HashMap table = new HashMap(2);

        // Tokens alternate between key and value; a trailing key without a value is ignored
        StringTokenizer tokenizer = new StringTokenizer(mapname, delimiters);
        // For example a key-value set of "region,EU,lang,en" gives {region=EU, lang=en}.
        while (tokenizer.hasMoreTokens()) {
            String key = tokenizer.nextToken();
            String value = "";
            if (tokenizer.hasMoreTokens()) {
                value = tokenizer.nextToken();
                table.put(key, value);
            }
        }
        // Resolves placeholders in the three values and every column path: with the table above,
        // "data/${region=US}.xml" becomes "data/EU.xml", and "data/US.xml" when region is not set.
        applyPlaceholders(fields, mputNames, table);
        try {
            // Merge names go through fromNames, so unknown names become NONE; there must be at
            // least as many merge names as column paths, or the constructor throws and the catch
            // below returns no rows.
            XPathRowSource rs = new XPathRowSource(fields[ROOT_PATH_INDEX], mputNames, XPathRowSource.fromNames(datasource.getColumnMerges()));
            datasource.getLocation();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // External entities resolve to empty input
            builder.setEntityResolver(new EmptyEntityResolver());

            InputSource src = openSource(fields[LOCATION_INDEX], fields[ENCODING_INDEX]);
            Document doc;
            try {
                doc = builder.parse(src);
            } finally {
                // The reader wraps the opened stream, so closing it releases the file or
                // connection even when parse fails.
                src.getCharacterStream().close();
            }

            return rs.selectRows(doc);
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
            return new EmptyEnumeration();
        }
    }

    /**
    * Opens an InputSource for a file name or an http, https, ftp or file URL,
    * read with the given encoding.
    *
    * @throws java.net.MalformedURLException
    * @throws java.io.FileNotFoundException
    * @throws java.io.UnsupportedEncodingException
    */
private InputSource openSource(String source, String encoding)
            throws MalformedURLException, UnsupportedEncodingException, FileNotFoundException, IOException {
    // Anything without one of these four prefixes is opened as a local file path, e.g.
    // "data/orders.xml".
    if (!source.startsWith("http://") && !source.startsWith("https://") && !source.startsWith("ftp://") && !source.startsWith("file:///")) {
        return toInputSource(new FileInputStream(source), encoding);
    }

    URL url = new URL(source);
    return toInputSource(url.openStream(), encoding);
}

    private static InputSource toInputSource(InputStream in, String encoding) throws IOException {
        // The stream is closed here only if building the reader fails, such as for an unknown
        // encoding; otherwise the returned InputSource owns it and getData closes it after
        // parsing.
        boolean done = false;
        try {
            InputSource result = new InputSource(new InputStreamReader(in, encoding));
            done = true;
            return result;
        } finally {
            if (!done) {
                in.close();
            }
        }
    }
    /**
     * do nothing
     */
    public void close() {
    }

    private void applyPlaceholders(String[] properties, String[] mputNames, HashMap table) {
        // One MapLookup table serves both arrays; a placeholder with neither a value nor a default
        // stays as written.
        PlaceholderResolver resolver = new PlaceholderResolver(new MapLookup(table));
        for (int i = 0; i < properties.length; i++) {
            properties[i] = resolver.resolve(properties[i]);
        }
        for (int i = 0; i < mputNames.length; i++) {
            mputNames[i] = resolver.resolve(mputNames[i]);
        }
    }

    public final class EmptyEntityResolver implements EntityResolver {
        public EmptyEntityResolver() {
        }

        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {
            // Returning an empty stream rather than null stops the parser from falling back to
            // opening the systemId itself.
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }
    }
}
