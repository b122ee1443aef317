/*
 * Reads and writes a tree of IModel objects as XML. As a SAX1 handler it builds PropertyModel
 * nodes: each Model element becomes a child of the model that is open at that point, and each
 * Property or HiddenProperty element gathers its text until its close tag stores it on the current
 * model. The static writeModel emits the same tags and Name attribute recursively, and saveToFile
 * wraps it with the file header. Each read method creates a new handler because the parse state
 * lives in instance fields.
 */
package sg.com.telmezo.reportwriter.xml;

import java.util.Enumeration;

import sg.com.telmezo.reportwriter.util.StringUtil;

public final class ModelXmlHandler extends org.xml.sax.HandlerBase implements IModelConstant
{
	/**
	 * Added once per nesting level by writeModel, so a child model is written two spaces deeper
	 * than its parent.
	 */
	static final String INDENT = "  ";
	static final String MODEL_TAG = "Model";
	static final String PROPERTY_TAG = "Property";
	static final String HIDDEN_PROPERTY_TAG = "HiddenProperty";
	static final String NAME_ATTRIBUTE = "Name";

	/**
	 * First model created during the parse, returned by getRootModel; it stays null if no Model
	 * element was seen.
	 */
	private IModel rootModel;
	private IModel parentModel;
	/**
	 * Model that receives properties and new children; parentModel is the one to return to when
	 * the current Model element closes.
	 */
	private IModel currentModel;
	private String currentName;
	private String currentKey = "";
	/**
	 * Only ever assigned one of the tag constants or the initial literal, which is why the methods
	 * compare it with == rather than equals.
	 */
	private String currentTag = "";
	/**
	 * Text of the property being read, replaced on each Property or HiddenProperty start tag
	 * because characters may arrive in several chunks.
	 */
	private StringBuffer currentValue;
	
	// interface methods for SAXParser
	/**
	 * Called by the parser when an open tag is found. A Model tag creates a new
	 * model and attaches it to the current one; property tags start collecting
	 * their value.
	 */
	public void startElement(String name, org.xml.sax.AttributeList atts) throws org.xml.sax.SAXException
	{		
		// The first attribute is taken as the key for whatever element follows, whatever that
		// attribute is called.
		currentKey = atts.getValue(0);

		if (name.equals(MODEL_TAG))
		{
			currentTag = MODEL_TAG;

			// Models read from XML get no unique keys and an empty type name, so setPropertyValue
			// on them never runs the duplicate check.
			PropertyModel model = new PropertyModel(new String[] {}, "");
			
			currentName = atts.getValue(0);
			// The first Model tag becomes the root; later ones are attached under the current
			// model with their Name attribute as the child tag.
			if (rootModel == null)
			{
				parentModel = null;
				rootModel = model;
				currentModel = model;
			}
			else
			{
				// addModel also sets the child's parent link, which endElement later uses to climb
				// back up.
				parentModel = currentModel;
				currentModel = model;				
				parentModel.addModel(currentName, currentModel);
			}
		}
		else if (name.equals(PROPERTY_TAG))
		{
			currentValue = new StringBuffer();
			currentTag = PROPERTY_TAG;
		}
		else if (name.equals(HIDDEN_PROPERTY_TAG))
		{
			currentValue = new StringBuffer();
			currentTag = HIDDEN_PROPERTY_TAG;
		}			
	}

    /**
	 * Called by parser when a close tag is found
	 */
	public void endElement(String name) throws org.xml.sax.SAXException
	{		
		if (name.equals(MODEL_TAG))
		{
			// Stepping back to the parent; parentModel is then restored from the stored parent
			// link, so nesting of any depth unwinds correctly, and closing the root leaves both
			// fields null.
			currentModel = parentModel;
			if (currentModel != null)
			{
				// the parent's model is not used until the model is added to it				
				parentModel = ((PropertyModel)currentModel).getParent();
			}
		}
		else if (currentTag == PROPERTY_TAG)
		{
			// currentTag is not reset after a property closes, so the value is stored on the close
			// tag of that property element.
			currentModel.addProperty(currentKey, currentValue.toString());
		}
		else if (currentTag == HIDDEN_PROPERTY_TAG)
		{
			currentModel.addHiddenProperty(currentKey, currentValue.toString());
		}
	}
	
	/**
	 * Called by SAXParser to handle character elements within tags.
	 */
	public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException
	{		
		// Text outside a property element, such as whitespace between tags, is dropped here.
		if (currentTag == PROPERTY_TAG || currentTag == HIDDEN_PROPERTY_TAG)
		{
			String str = String.valueOf(ch, start, length);			
			
			if (currentTag == MODEL_TAG)
			{
				// it is safe to ignore white spaces
			}
			else if (currentTag == PROPERTY_TAG)
			{
				currentValue.append(str);
			}
			else if (currentTag == HIDDEN_PROPERTY_TAG)
			{
				currentValue.append(str);
			}
			else
			{
				throw new org.xml.sax.SAXException("Incompatible file format");
			}
		}
	}	
		
	/* (non-Javadoc)
	 * @see org.xml.sax.DocumentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
		throws org.xml.sax.SAXException
	{
		// Whitespace inside a property value is kept so values round-trip unchanged; outside
		// properties it is dropped.
		if (currentTag == PROPERTY_TAG)
		{
			currentValue.append(String.valueOf(ch, start, length));
		}		
		else if (currentTag == HIDDEN_PROPERTY_TAG)
		{
			currentValue.append(String.valueOf(ch, start, length));
		}		
	}
	
	public IModel getRootModel()
	{
		return rootModel;
	}
	//***************************************************************************
	//	Static convenience functions for printing elemental items in XML format  *
	//***************************************************************************
	
	/**
	 * Returns false when the file cannot be opened or a write to it fails.
	 */
	public static boolean saveToFile(IModel rootModel, String filename)
	{
		// Kept outside the try so the stream can be closed if an exception is thrown after it is
		// opened.
		java.io.FileOutputStream fos = null;
		try
		{
			fos = new java.io.FileOutputStream(filename);
			// Output is UTF-8 regardless of the platform default encoding.
			java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(fos, "UTF8");
			java.io.PrintWriter writer = new java.io.PrintWriter(
				new java.io.BufferedWriter(osw), true);
			
			writer.println(ModelFactory.reportDtd);
			writeModel(rootModel, writer, "");
			writer.flush();
			writer.close();
			// PrintWriter swallows IOExceptions, so checkError is the only way a failed write is
			// reported here.
			return !writer.checkError();
		}
		catch (Exception ex)
		{
			System.err.println("Exception: " + ex);
			// On any exception the message goes to standard error, the stream is closed and false
			// is returned.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (java.io.IOException closeEx)
				{
				}
			}
		}			
		return false;
	}

	public static void writeModel(
		IModel model,
		java.io.PrintWriter writer,
		String indent)
	{
		// Writes one Model element: its Name attribute, then visible properties, hidden properties
		// and child models, each in insertion order. For example a root with one child writes the
		// root tag at column 0, its properties and the child's Model tag at two spaces, and the
		// child's properties at four.
		StringBuffer buffer = new StringBuffer();
		// print model name
		buffer.append(indent).append("<").append(MODEL_TAG).append(" ");
		// The Name attribute comes from the model's "Name" property, and keys and values are
		// passed through StringUtil.toXML before being written.
		buffer.append(NAME_ATTRIBUTE).append("=").append('\"').append(StringUtil.toXML(model.getPropertyValue("Name"))).append('\"').append(">");
		writer.println(buffer.toString());
		
		// print properties
		{
			Enumeration enumProp = model.getPropertyNames();
			while (enumProp.hasMoreElements() == true)
			{
				String key = (String)enumProp.nextElement();
				buffer = new StringBuffer();
				buffer.append(indent).append(INDENT).append("<").append(PROPERTY_TAG).append(" ");
				buffer.append(NAME_ATTRIBUTE).append("=").append('\"').append(StringUtil.toXML(key)).append("\">");
				buffer.append(StringUtil.toXML(model.getPropertyValue(key))).append("</").append(PROPERTY_TAG).append(">");
				writer.println(buffer.toString());
			}
		}

		// print hidden properties
		{
			Enumeration enumProp = model.getHiddenPropertyNames();
			while (enumProp.hasMoreElements() == true)
			{
				String key = (String)enumProp.nextElement();
				buffer = new StringBuffer();
				buffer.append(indent).append(INDENT).append("<").append(HIDDEN_PROPERTY_TAG).append(" ");
				buffer.append(NAME_ATTRIBUTE).append("=").append('\"').append(StringUtil.toXML(key)).append("\">");
				buffer.append(StringUtil.toXML(model.getHiddenPropertyValue(key))).append("</").append(HIDDEN_PROPERTY_TAG).append(">");
				writer.println(buffer.toString());
			}
		}

		// print child model
		{			
			// Child models are written in modelTags order, recursing with an extra INDENT per
			// level.
			Enumeration enumM = model.getModelTags();
			while (enumM.hasMoreElements() == true)
			{
				writeModel(
					model.getModel((String)enumM.nextElement()),
					writer,
					indent + INDENT);
			}
		}
		
		buffer = new StringBuffer();
		buffer.append(indent).append("</").append(MODEL_TAG).append(">");
		writer.println(buffer.toString());
	}
	
	public static IModel readFile(String filename)
	{
		// A fresh handler per call; a parse failure returns null even if part of a tree was built.
		ModelXmlHandler handler = new ModelXmlHandler();
		if (XmlParser.parseFile(filename, handler) == true)
		{
			return handler.getRootModel();
		}
		return null;
	}

	public static IModel readReader(java.io.Reader reader)
	{
		ModelXmlHandler handler = new ModelXmlHandler();
		if (XmlParser.parseReader(reader, handler) == true)
		{
			return handler.getRootModel();
		}
		return null;
	}
	
	public static IModel readStream(java.io.InputStream stream)
	{
		ModelXmlHandler handler = new ModelXmlHandler();
		if (XmlParser.parseStream(stream, handler) == true)
		{
			return handler.getRootModel();
		}
		return null;
	}
}
