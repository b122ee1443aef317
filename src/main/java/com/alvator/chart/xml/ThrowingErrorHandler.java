/*
 * A SAX error handler that lets parsing continue through warnings and recoverable errors but stops
 * it on fatal ones.
 */
package com.alvator.chart.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ThrowingErrorHandler
  implements ErrorHandler {

  /**
   * Warnings are discarded.
   */
  public void warning(SAXParseException ex) throws SAXException { }

  // Errors are ignored
  public void error(SAXParseException ex) throws SAXException {
  }

  // Fatal errors are rethrown
  public void fatalError(SAXParseException ex) throws SAXException {
    throw ex;
  }
}
