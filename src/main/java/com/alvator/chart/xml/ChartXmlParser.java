/*
 * Parses chart XML in one of two ways: by streaming it through a Xerces SAX reader into a
 * ChartContentHandler (the constructor), or by building a Xerces DOM (parseDocument). Both paths
 * turn off external general and parameter entities. DOM parsing goes on after fatal errors, and
 * ChartXmlErrorHandler files each message under the element being built at that moment, merging
 * messages that land on the same element. Exceptions in either path are printed rather than
 * thrown.
 */
package com.alvator.chart.xml;

import java.io.FileReader;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A XML parser for chart
 * 
 */
public final class ChartXmlParser {

	// DOM parser class
	static final String DOM_PARSER_CLASS =
		"org.apache.xerces.parsers.DOMParser";
	
	/**
	 * All work happens in the constructor. The parse events go to a new ChartContentHandler, and
	 * the instance keeps nothing afterwards.
	 */
	public ChartXmlParser(InputSource input) {
		try {
			XMLReader reader = 
			XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// With both entity features off, the reader does not fetch external entity content
			// named in the input.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			ChartContentHandler handler = new ChartContentHandler();
			reader.setContentHandler(handler);
		    ThrowingErrorHandler errorHandler = new ThrowingErrorHandler();
			reader.setErrorHandler(errorHandler);
			reader.parse(input);
		} catch(Exception ex) {
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
		}		
	}
	
	public static Document parseDocument(InputSource input) {
		// Stays null when parsing throws, so callers must check the result.
		Document document = null;
		DOMParser parser = new DOMParser();
		try {
			parser.setErrorHandler(new ChartXmlErrorHandler(parser));
			// Deferred expansion is off so that DOM nodes exist as they are parsed. The error
			// handler's current-element-node lookup relies on that.
			parser.setFeature(
			"http://apache.org/xml/features/dom/defer-node-expansion",false);
			// Parsing continues past well-formedness errors, so fatalError can be reported several
			// times and a partial document can still come back.
			parser.setFeature(
			"http://apache.org/xml/features/continue-after-fatal-error", true);
			parser.setFeature(
			"http://apache.org/xml/features/allow-java-encodings", true);
			parser.setFeature(
			"http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature(
			"http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(input);
	        document = parser.getDocument();
            System.out.println(document.getClass());
		} catch(Exception ex) {
			System.err.println("Error: Invalid XML document could not get ROOT");
		}
		return document;
	}
	
	
	/**
	 * Runs the SAX path over one fixed local file and prints any failure.
	 */
	public static void main(String[] args) {
		try {
			InputSource input = new InputSource(new FileReader("D:\\dev\\Report-Dev\\source\\com\\elixirtech\\chart\\chart.xml"));
			ChartXmlParser parser = new ChartXmlParser(input);
		} catch(Exception ex) {
			System.out.println("Exception: " + ex);
		}

	}
	

	/**
	 * One element's collected messages. The location is that of the first error, because later
	 * messages are only appended to message.
	 */
	static final class ChartXmlError {

		String systemId;

		int lineNumber;

		int columnNumber;

		Object data;

		String message;


		public ChartXmlError(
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

		public void setMessage(String s) {
			message = s;
		}
	}

final static class ChartXmlErrorHandler implements ErrorHandler {

    static int WARNING_LEVEL = 0;
    static int ERROR_LEVEL = 1;
    static int FATAL_LEVEL = 2;

	/**
	 * Created lazily on the first stored error, so getMessages and messagesFor return null until
	 * then.
	 */
	Hashtable nodeMessages = null;

	DOMParser parser;


public ChartXmlErrorHandler(DOMParser parser) {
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

public void warning(SAXParseException exception) {
	handleError(exception, WARNING_LEVEL);
	}

public void error(SAXParseException exception) {
	handleError(exception, ERROR_LEVEL);
	}

/**
 * Does not rethrow, so together with continue-after-fatal-error the parse keeps going.
 */
public void fatalError(SAXParseException exception) throws SAXException {
	handleError(exception, FATAL_LEVEL);
	}

/**
 * Builds text such as "at line number, 12: message". If the current element cannot be found, for
 * example before the root element starts, the message is only printed and not stored.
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
	ChartXmlError curErr = (ChartXmlError) nodeMessages.get(curNode);
	ChartXmlError err = null;
	// A second error on the same node adds a newline and its text, so that node's message then
	// holds two lines.
	if (curErr!=null) {
		err=curErr;
		err.setMessage(err.getMessage()+"\n"+sb.toString());
	} else {
		err = new ChartXmlError(exception.getSystemId(),
			exception.getLineNumber(),
			exception.getColumnNumber(),
			"", sb.toString());
		}
		nodeMessages.put(curNode,err);
	}
	
}
}
