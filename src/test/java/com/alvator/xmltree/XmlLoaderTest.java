/*
 * Loads small XML documents through XmlLoader and checks two points. XmlNodeUtil finds children by
 * a bar-separated list of names, in document order. An encoding given to one load holds for that
 * load only, so a later stream load still reads UTF-8.
 */
package com.alvator.xmltree;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlLoaderTest {
    @Test
    public void loadedDocumentIsQueriedByChildNames() throws Exception {
        String xml = "<r><a/><b/><c/><a/></r>";
        Document d = XmlLoader.loadDocument(new ByteArrayInputStream(xml.getBytes("UTF8")));
        Node[] found = XmlNodeUtil.getChildrenByNames(d.getDocumentElement(), "a|c");
        // "a|c" matches both a elements and the c, giving 3.
        assertEquals(3, found.length);
        // Results keep document order, a then c then a, not grouped by name.
        assertEquals("c", found[1].getNodeName());
    }

    /** The encoding that one load is given holds for that load alone. */
    @Test
    public void aLoadWithoutAnEncodingReadsUtf8() throws Exception {
        File latin = File.createTempFile("latin", ".xml");
        latin.deleteOnExit();
        FileOutputStream out = new FileOutputStream(latin);
        // In ISO-8859-1 the é is a single byte, which reads correctly only with that encoding
        // passed to the load.
        out.write("<r>\u00e9</r>".getBytes("ISO-8859-1"));
        out.close();
        assertEquals("\u00e9", XmlLoader.loadDocument("file://" + latin.getPath(), "ISO-8859-1").getDocumentElement().getFirstChild().getNodeValue());
        // No encoding is passed here, and the two UTF-8 bytes must read back as one é.
        Document d = XmlLoader.loadDocument(new ByteArrayInputStream("<r>\u00e9</r>".getBytes("UTF8")));
        assertEquals("\u00e9", d.getDocumentElement().getFirstChild().getNodeValue());
    }
}
