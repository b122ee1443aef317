package com.alvator.xmltree;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlLoaderTest {
    @Test
    public void loadedDocumentIsQueriedByChildNames() throws Exception {
        String xml = "<r><a/><b/><c/><a/></r>";
        Document d = XmlLoader.loadDocument(new ByteArrayInputStream(xml.getBytes("UTF8")));
        Node[] found = XmlNodeUtil.getChildrenByNames(d.getDocumentElement(), "a|c");
        assertEquals(3, found.length);
        assertEquals("c", found[1].getNodeName());
    }
}
