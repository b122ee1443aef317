/*
 * Declares a parser that loads a URI into a DOM Document and sets parser features by id, which may
 * be rejected.
 */
package com.alvator.chart.util;

import org.w3c.dom.Document;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public interface XmlParser {

    Document parse(String uri) throws Exception;

    void setFeature(String featureId, boolean state) throws SAXNotRecognizedException, SAXNotSupportedException;

}
