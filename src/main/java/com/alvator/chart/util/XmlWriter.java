package com.alvator.chart.util;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM tree as XML text to a writer, whose own encoding applies. In canonical form no XML
 * declaration is written, so the caller may put its own prolog before the document.
 */
public class XmlWriter {

    private boolean canonical;
    private Writer out;

    public XmlWriter(boolean canonical, Writer out) {
        this.canonical = canonical;
        this.out = out;
    }

    public void write(Node node) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, canonical ? "yes" : "no");
            t.transform(new DOMSource(node), new StreamResult(out));
            out.flush();
        } catch (TransformerException ex) {
            throw new IOException(ex.toString());
        }
    }
}
