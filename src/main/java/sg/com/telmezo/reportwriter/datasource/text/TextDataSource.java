/*
 * Describes a text-file data source as a set of named string properties. These cover the file
 * name, format, header flag, delimiter type and character, fixed-width column ends stored under an
 * empty property name, quote character and encoding. The constructor fills in defaults and names
 * TextRow as the schema's object class, and each setter swallows any exception from the property
 * model. getDataProvider builds a TextDataProvider that reads the file with these values. A static
 * cache of encoding nodes is loaded once from an encodings.xml resource.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import com.alvator.report.util.I18N;
import org.apache.crimson.tree.XmlDocument;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public final class TextDataSource extends AbstractDataSource
{
	/**
	 * The name and description come from the textdatasource bundle through I18N. The type is the
	 * fixed English string "Text Data Source", which also appears as a key in the data-source
	 * bundles.
	 */
	public TextDataSource()
	{
		super();
		setName(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Text-Data-Source"));
		setDescription(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Data-Source-for-text-file"));
		setType("Text Data Source");
		setWizardClassName("sg.com.telmezo.reportwriter.datasource.text.TextDataSourceWizard");

		// The defaults describe a comma-delimited file without a header row. The Delimiter
		// property stores either the character itself or the word tab.
		propertyModel.addProperty("Filename", "");
		propertyModel.addProperty("Format", "Delimited");
		propertyModel.addProperty("First row is field name", "false");
		propertyModel.addProperty("Delimiter Type", "Comma");
		propertyModel.addProperty("Delimiter", ",");
		// The property with the empty name holds the comma-separated column end offsets for
		// fixed-width files, which getPlaceholder reads back.
		propertyModel.addProperty("", "");
		// The accessors use this exact spelling, TextQualifer. TextFileReader strips quotes only
		// for a double or single quote, so the default none leaves cells untouched.
		propertyModel.addProperty("TextQualifer", "none");
		try
		{
			// The default is the JVM's file.encoding. If reading that system property throws, for
			// example with a SecurityException, ISO8859_1 is used.
			propertyModel.addProperty("Encoding", System.getProperty("file.encoding"));
		}
		catch(Exception x)
		{
			propertyModel.addProperty("Encoding", "ISO8859_1");
		}
		getDataSchema().setObjectClassName("sg.com.telmezo.reportwriter.datasource.text.TextRow");
	}

	/**
	 * A loaded model may have no Encoding property. It then gets the JVM default, because
	 * TextDataProvider calls trim on getEncoding and needs a non-null value.
	 */
	public void setModel(IModel model)
	{
		super.setModel(model);
		try
		{
			if (propertyModel.getPropertyValue("Encoding") == null)
				propertyModel.addProperty("Encoding", System.getProperty("file.encoding"));
		}
		catch(Exception x)
		{
			propertyModel.addProperty("Encoding", "ISO8859_1");
		}
	}

	/**
	 * Each setter swallows any exception from the property model, so a failed write keeps the
	 * previous value and reports nothing.
	 */
	public void    setPlaceholder(String value){try{propertyModel.setPropertyValue("", value);}catch(Exception x){}}
	public String  getPlaceholder() {return propertyModel.getPropertyValue("");}

	public void    setFilename(String filename) {try{propertyModel.setPropertyValue("Filename", filename);}catch(Exception x){}}
	public String  getFilename() {return propertyModel.getPropertyValue("Filename");}

	public void    setTextQualifier(String filename) {try{propertyModel.setPropertyValue("TextQualifer", filename);}catch(Exception x){}}
	public String  getTextQualifier() {return propertyModel.getPropertyValue("TextQualifer");}

	public void    setFormat(String format) {try{propertyModel.setPropertyValue("Format", format);}catch(Exception x){}}
	public String  getFormat() {return propertyModel.getPropertyValue("Format");}

	public void    setFirstRowFieldName(String format) {try{propertyModel.setPropertyValue("First row is field name", format);}catch(Exception x){}}
	/**
	 * Only the exact lowercase string "true" counts. "True", "yes" or null all give false.
	 */
	public boolean isFirstRowFieldName() {return "true".equals(getFirstRowFieldName());}
	public String  getFirstRowFieldName() {return propertyModel.getPropertyValue("First row is field name");}

	/**
	 * Besides storing the type, each of the four known types also sets the matching delimiter. Tab
	 * stores the word tab, and any other type leaves the current delimiter as it is.
	 */
	public void    setDelimiterType(String delimiterType)
	{
		try
		{
			propertyModel.setPropertyValue("Delimiter Type", delimiterType);
			if(delimiterType.equals("Tab"))setDelimiter("tab");
			else if(delimiterType.equals("Semicolon"))setDelimiter(";");
			else if(delimiterType.equals("Comma"))setDelimiter(",");
			else if(delimiterType.equals("Space"))setDelimiter(" ");
		}
		catch(Exception x) {}
	}

	public String  getDelimiterType() { return propertyModel.getPropertyValue("Delimiter Type");}

	public void    setDelimiter(String delimiter) {try{propertyModel.setPropertyValue("Delimiter", delimiter);}catch(Exception x){}}
	/**
	 * The stored word tab is turned into a tab character, and any other value, such as ";", is
	 * returned unchanged.
	 */
	public String  getDelimiter() { String delimiter = propertyModel.getPropertyValue("Delimiter");if(delimiter.equals("tab"))delimiter = "\t";return delimiter;}

	public void    setEncoding(String encoding) {try{propertyModel.setPropertyValue("Encoding", encoding);}catch(Exception x){}}
	public String  getEncoding() { return propertyModel.getPropertyValue("Encoding");}
	/**
	 * Each call builds a new provider bound to this source, so it reads the property values
	 * current at getData time.
	 */
	public IDataProvider getDataProvider(){return new TextDataProvider(this);}
	/**
	 * The clone starts with the constructor defaults and then takes the model returned by deepCopy
	 * through setModel, which also fills in a missing Encoding.
	 */
	public IDataSourceInfor cloneDataSource(){TextDataSource f = new TextDataSource();f.setModel(((PropertyModel)propertyModel).deepCopy());return f;}

	public static void main(String[] args)
	{
	}

	/**
	 * The first loadEncodings call sets this, even when the resource is missing or fails to parse,
	 * so a failed load is not retried.
	 */
	private static Vector encodingsCache;
	public static Vector loadEncodings()
	{
		if(encodingsCache != null)return encodingsCache;
		InputStream stream = null;
		// The system class loader is tried first. If it finds nothing, the absolute path
		// /encodings.xml is tried through the loader of a class in this package.
		stream = ClassLoader.getSystemResourceAsStream("encodings.xml");
		if(stream == null) stream = new ResourceAnchor().getClass().getResourceAsStream("/encodings.xml");
		encodingsCache = new Vector();
		if(stream != null)
		{
			try
			{
				XmlDocument doc = XmlDocument.createXmlDocument(new InputSource(stream), true);
				NodeList nodes = doc.getDocumentElement().getChildNodes();
				for(int i = 0; i < nodes.getLength(); i++)
				{
					// Every child of the root element is cast to Element. Only the first child
					// whose name attribute is Encodings supplies entries, and the break ends the
					// search.
					Element node = (Element)nodes.item(i);
					if(node.getAttribute("name").equals("Encodings"))
					{
						NodeList childNodes = node.getChildNodes();
						for(int j = 0; j < childNodes.getLength(); j++)
						{
							// The nodes are cached as they are, and findEncodingByKey later casts
							// each one to Element and compares its key attribute.
							encodingsCache.addElement(childNodes.item(j));
						}
						break;
					}
				}
				stream.close();
			}
			catch(Exception x)
			{
				System.err.println("Exception: " + x);
				// On failure the stream is closed here instead, and a second failure while closing
				// is ignored.
				try { stream.close(); } catch(Exception e) {}
			}
		}
		return encodingsCache;
	}

	/**
	 * An instance exists only so that getClass gives a class from this package whose loader can
	 * find the resource.
	 */
	static final class ResourceAnchor
	{
	}

	/**
	 * Linear search for the first cached element whose key attribute equals key, returning null
	 * when none matches. It reads encodingsCache directly, so loadEncodings must have run first.
	 */
	public static Object findEncodingByKey(String key)
	{
		for( Enumeration e = encodingsCache.elements(); e.hasMoreElements(); )
		{
            Element node = (Element)e.nextElement();
			if ( node.getAttribute("key").equals(key) )
                return node;
		}
		return null;
	}
}
