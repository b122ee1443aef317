/*
 * Reads XML either by pushing it through one shared SAX reader into a fresh ChartContentHandler,
 * or by building a Xerces DOM from a Reader. It writes a DOM back out through XmlWriter. The
 * shared reader is created once at class load with validation and external entities off, and each
 * SAX parse locks the class so only one thread drives it at a time. DOM parsing uses the same
 * settings as ChartXmlParser.parseDocument, but here parser exceptions reach the caller.
 */
package com.alvator.chart.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import com.alvator.chart.util.XmlWriter;

/**
 * Reads and writes XML documents.
 */

public final class XmlIo {

	/**
	 * Shared by all instances. It stays null if creation fails, and that failure is only printed.
	 */
	private static XMLReader reader = null;

	// Static initialization block to create the shared XMLReader
	static {

		try {
			reader =
				XMLReaderFactory.createXMLReader(
					"org.apache.xerces.parsers.SAXParser");
			reader.setFeature("http://xml.org/sax/features/validation", false);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			System.out.println("Exception: " + ex);
		}
	}

	/**
	 * Constructor for XmlIo.
	 */
	public XmlIo() {
		super();
	}

	/**
	 * The instance lock alone would not guard the static reader across different XmlIo objects, so
	 * the class lock serializes them. New handlers are set on each call so that one parse never
	 * reports into another's handler.
	 */
	public synchronized void parse(InputSource source)
		throws SAXException, IOException {
		synchronized (XmlIo.class) {
			reader.setContentHandler(new ChartContentHandler());
			reader.setErrorHandler(new ThrowingErrorHandler());
			reader.parse(source);
		}
	}

	/**
	 * Writes the given document to the given writer. The encoding (utf-8, ucs-2)
	 * is determined by the provided writer.
	 * @exception IOException when a write fails
	 */
	public void write(Document doc, Writer writer)
		throws IOException {
		XmlWriter xmlWriter = new XmlWriter(false, writer);
	    xmlWriter.write(doc);
	}

	/**
	 * Parses a document from the given reader and returns it.
	 */
	
	public synchronized Document parseReader(Reader reader)
	    throws SAXNotRecognizedException, SAXNotSupportedException, SAXException, IOException{
    
    // The parameter named reader shadows the static field, so in this method reader means the
    // caller's Reader.
    InputSource is = new InputSource(reader);
    DOMParser parser = new DOMParser();
     parser.setErrorHandler(new XmlParseErrorHandler(parser));
     // Deferred expansion is off so the error handler can read the current element node. Because
     // parsing continues after fatal errors, a malformed input may still return a document.
     parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
     false);
     parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
     true);
     parser.setFeature("http://apache.org/xml/features/allow-java-encodings",
     true);
     parser.setFeature("http://xml.org/sax/features/external-general-entities",
     false);
     parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
     false);
     parser.parse(is);
  
    return parser.getDocument();
  
}

/**
 * The error handler for handling document parse errors
 */
final static class XmlParseErrorHandler implements ErrorHandler {

    static int WARNING_LEVEL = 0;
    static int ERROR_LEVEL = 1;
    static int FATAL_LEVEL = 2;

	/**
	 * Null until the first stored error, so messagesFor returns null both before any error and for
	 * nodes that have no messages.
	 */
	Hashtable nodeMessages = null;

	DOMParser parser;


public XmlParseErrorHandler(DOMParser parser) {
	this.parser = parser;
	}

public Hashtable getMessages() {
	return nodeMessages;
	}

public Object messagesFor(Node curNode) {
	if ( nodeMessages == null) { return null; }
	return nodeMessages.get(curNode);
	}

public void clear() {
	if (nodeMessages!=null) { nodeMessages.clear(); }
	}

public void warning(SAXParseException ex) {
	handleError(ex, WARNING_LEVEL);
	}

public void error(SAXParseException ex) {
	handleError(ex, ERROR_LEVEL);
	}

/**
 * Only records the message and never rethrows, so the parse goes on.
 */
public void fatalError(SAXParseException ex) throws SAXException {
	handleError(ex, FATAL_LEVEL);
	}

/**
 * When the current element node is unavailable, the message is printed but not stored.
 */
private void handleError(SAXParseException exception, int level ) {
	System.out.println("!!! handleError: " + exception.getMessage());
	StringBuffer sb = new StringBuffer();
	sb.append("at line number, ");
	sb.append(exception.getLineNumber());
	sb.append(": ");
	sb.append(exception.getMessage());
	Node curNode = null;
	try {
		curNode = (Node) parser.getProperty("http://apache.org/xml/properties/dom/current-element-node");
		} catch (SAXException e) { }
	if (curNode==null) {
		System.err.println("Error in handleError. getCurrentNode()==null!");
		return; }
	if (nodeMessages==null) {
		nodeMessages=new Hashtable(); }
	XmlParseError curErr = (XmlParseError) nodeMessages.get(curNode);
	XmlParseError err = null;
	// Messages for the same node are joined with newlines, and the first error's line and column
	// are kept.
	if (curErr!=null) {
		err=curErr;
		err.setMessage(err.getMessage()+"\n"+sb.toString());
	} else {
		err = new XmlParseError(exception.getSystemId(),
			exception.getLineNumber(),
			exception.getColumnNumber(),
			"", sb.toString());
		}
		nodeMessages.put(curNode,err);
	}
}

/**
 * Holds the location of the first error on a node together with the joined messages. As built
 * here, data is always "".
 */
static final class XmlParseError {

	String systemId;

	int lineNumber;

	int columnNumber;

	Object data;

	String message;


	public XmlParseError(
		String systemId,
		int lineNumber,
		int columnNumber,
		Object data,
		String message) {
		this.systemId = systemId;
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
		this.data = data;
		this.message = message;
	}

	public String getSystemId() {
		return systemId;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
}
