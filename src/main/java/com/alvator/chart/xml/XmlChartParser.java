package com.alvator.chart.xml;

import com.alvator.chart.ChartModel;
import com.alvator.chart.util.XmlWriter;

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

public final class XmlChartParser {
	static final String SAX_PARSER_CLASS_NAME = "org.apache.xerces.parsers.SAXParser";

	/**
	 * Built on the first parse without a model, then reused. Its pivot is reset on each reuse, so
	 * every result holding it sees the latest pivot.
	 */
	private static ChartModel cachedModel = null;


  /**
	 * @param rowLabels categories (for example, Apricot, Chestnut, Guava, Banana)
	 * @param columnLabels x-dimension (for example, 1999, 2000, 2001, 2002, 2003)
   * @param values the column values
   * @param numbers the data values
   * @param rowMajor pivots the model on rows if true, or on columns if false.
   */
  public static ChartModel createChartModel(String[] rowLabels,
			String[] columnLabels, Object[] values,
			Number[][] numbers, boolean rowMajor) {

    // On any failure this falls back to an empty model pivoted row/col, ignoring rowMajor. It
    // returns null only if that fallback also throws.
    ChartModel model = null;
    try {
			model = new ChartModel("row", "col",
				rowLabels, columnLabels, values, numbers);
      // True makes rows the series, matching pivot-series "row" in
      // ChartXmlBuilder.createTagsElement.
      if (rowMajor) {
				model.setNames("row", "col");
      } else {
				model.setNames("col", "row");
      }
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      try {
				model = new ChartModel();
				model.setNames("row", "col");
      }
      catch (Exception ex2) {
				System.err.println("Exception: " + ex2);
      }
    }
    return model;
  }

  /**
   * Parses chart XML; when no model is given a shared sample model is used.
   */
  public synchronized
      ChartParseResult parseChart(InputSource source, 
				ChartModel model, boolean rowMajor)
      throws SAXException, IOException {
    XMLReader reader = XMLReaderFactory.createXMLReader(
        SAX_PARSER_CLASS_NAME);
    // External entities are not resolved, so parsing fetches nothing outside the input.
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    ChartContentHandler contentHandler = new ChartContentHandler();

    if (model == null) {
      // The first call builds the sample with the given rowMajor. Later calls reuse it and only
      // change its pivot.
      if (cachedModel == null) {  
				cachedModel = createSampleChartModel(rowMajor);
				model = cachedModel;
      }
      else {
				model = cachedModel;
				if (rowMajor) {
				  model.setNames("row", "col");
				}
				else {
				  model.setNames("col", "row");
				}
      }
    }

    // Must be set before parse, because startDocument copies the model into the new result.
    contentHandler.setModel(model);
    reader.setContentHandler(contentHandler);
    reader.setErrorHandler(new ThrowingErrorHandler());
    reader.parse(source);

    return contentHandler.getParseResult();
  }

  /**
   * No model is set, so the result's model is null.
   */
  public synchronized
      ChartParseResult parseChartSimple(InputSource source)
      throws SAXException, IOException {
    XMLReader reader = XMLReaderFactory.createXMLReader(
        SAX_PARSER_CLASS_NAME);
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    ChartContentHandler contentHandler = new ChartContentHandler();
    reader.setContentHandler(contentHandler);
    reader.setErrorHandler(new ThrowingErrorHandler());
    reader.parse(source);

    return contentHandler.getParseResult();
  }


  public void writeDocument(Document doc, Writer writer)
      throws IOException {

    XmlWriter writer2 =
      new XmlWriter(false, writer);
		
    writer2.write(doc);
  }

  /**
   * Parse reader (which may be a StringReader or FileReader...) and return
   * a newly constructed W3C DOM Document that may be then used with an
   * XML parser like Xalan.
   */
  public synchronized
      Document parseDocument(Reader reader) throws
      SAXNotRecognizedException,
      SAXNotSupportedException, SAXException,
      IOException {
    InputSource source = new InputSource(reader);

    // Use the xerces default parser
    DOMParser parser = new DOMParser();
    // The handler reads Xerces' current-element-node property. That property is only available
    // with deferred node expansion off, which is set below.
    parser.setErrorHandler(new ParseErrorHandler(parser));

    // Tell the parser to create all elements without deferral.
    parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);

    // The parser would go on after a fatal error; the handler records each error per node, and
    // stops the parse at a fatal one by throwing it.
    parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);

    // Tell the parser to accept java encoding names
    parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);

    // Do not resolve external entities
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // Warnings and errors are recorded and parsing continues. A fatal error, as in malformed
    // input, is thrown to the caller.
    parser.parse(source);
    return parser.getDocument();
  }

	/**
	 * Four rows by five columns of Float values. vleft holds the years as Integers, matching
	 * columnLabels.
	 */
	public static ChartModel createSampleChartModel(boolean rowMajor) {
		Number[][] values = { 
    	{ new Float(-7.0f), new Float(232.0f), 
				new Float(178.0f), new Float(43.0f), new Float(21.0f)},
    	{ new Float(-19.0f), new Float(32.0f),
				new Float(110.0f), new Float(143.0f), new Float(29.0f)},
    	{ new Float(43.0f), new Float(151.0f),
				new Float(17.0f), new Float(77.0f), new Float(77.0f)},
    	{ new Float(-12.0f), new Float(231.0f),
				new Float(-14.0f), new Float(43.0f), new Float(33.0f)}};

    String[] rowLabels = { "Apricot", "Chestnut", "Guava", "Banana" };
    String[] columnLabels = { "1999", "2000", "2001", "2002", "2003" };
    Object[] vleft = {
			new Integer(1999), new Integer(2000), new Integer(2001),
			new Integer(2002), new Integer(2003) };

		return createChartModel(rowLabels, columnLabels, vleft, values, rowMajor);
	}



/**
 * One entry per DOM node. Location fields keep the node's first error, and later messages are
 * appended on new lines.
 */
static final class ParseError {
  String systemId;
  int lineNumber;
  int columnNumber;
  Object extra;
  String message;

  public ParseError(String systemId, int lineNumber, int columnNumber, Object extra, String message) {
    this.systemId = systemId;
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    this.extra = extra;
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

  public Object getExtra() {
    return extra;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}

static final class ParseErrorHandler
    implements ErrorHandler {

  static int WARNING_LEVEL = 0, ERROR_LEVEL = 1, FATAL_LEVEL = 2;

  DOMParser parser;
  Hashtable errorsByNode = null;

  public ParseErrorHandler(DOMParser parser) {
    this.parser = parser;
  }

  public Hashtable getErrorsByNode() {
    return errorsByNode;
  }

  public Object getError(Node node) {
    if (errorsByNode == null) {
      return null;
    }
    return errorsByNode.get(node);
  }

  public void clearErrors() {
    if (errorsByNode != null) {
      errorsByNode.clear();
    }
  }
  public void warning(SAXParseException ex) {
    recordError(ex, WARNING_LEVEL);
  }

  public void error(SAXParseException ex) {
    recordError(ex, ERROR_LEVEL);
  }

  /**
   * Records the error and throws it, so the caller gets no document that is only a part.
   */
  public void fatalError(SAXParseException ex) throws SAXException {
    recordError(ex, FATAL_LEVEL);
    throw ex;
  }

  private void recordError(SAXParseException ex, int level) {

    System.out.println("!!! handleError: " + ex.getMessage());
    // The message reads, for example, "at line number, 12: " followed by the parser message.
    StringBuffer buffer = new StringBuffer();
    buffer.append("at line number, ");
    buffer.append(ex.getLineNumber());
    buffer.append(": ");
    buffer.append(ex.getMessage());

    Node curNode = null;
    try {
      curNode = (Node) parser.getProperty(
          "http://apache.org/xml/properties/dom/current-element-node");
    }
    catch (SAXException e) {
      // ignore any exceptions here
    }
    // Errors raised with no current element node, such as before the root opens, are printed and
    // not stored.
    if (curNode == null) {
      System.err.println("Error in handleError. getCurrentNode()==null!");
      return;
    }

    // The table is created lazily, so getErrorsByNode returns null until the first error is
    // stored.
    if (errorsByNode == null) {
      errorsByNode = new Hashtable();
    }

    ParseError parseError;
    Object o = null;

    if ( (o = errorsByNode.get(curNode)) != null) {
      parseError = (ParseError) o;
      String s = parseError.getMessage();
      s = s + '\n' + buffer.toString();
      parseError.setMessage(s);
    }
    else {
      parseError = new ParseError(ex.getSystemId(),
          ex.getLineNumber(), ex.getColumnNumber(), "",
          buffer.toString());
    }
    errorsByNode.put(curNode, parseError);
  }
}
}
