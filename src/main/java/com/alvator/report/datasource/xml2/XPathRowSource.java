/*
 * Turns a parsed DOM document into rows: one XPath picks the row nodes, and one XPath per column
 * is evaluated relative to each row node. A merge mode decides how several matched nodes join into
 * one string. selectRows must run before any row is read; it binds a NamespaceMapper for the
 * document to every compiled expression and returns an enumeration that builds each XMLRowValues
 * lazily. MergeMode instances register themselves by label in a shared map, so stored names can be
 * turned back into modes.
 */
package com.alvator.report.datasource.xml2;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * XPathRowSource models a set of rows obtained from applying a selected set of XPath expressions
 * to a document.
 *
 */
public class XPathRowSource {

    private XPath rowXPath;

    private XPath[] columnXPaths;

    /**
     * Delimiter per column, taken from its MergeMode: null keeps only the first node, ""
     * concatenates directly.
     */
    private String[] columnMerges;

    private NamespaceContext namespaceContext;

    /**
     * Declared before the MergeMode constants because static fields initialize in text order;
     * their constructors put themselves into this map, which must already exist.
     */
    private static Map registry = new HashMap();

    public static class MergeMode {

        private String label, delimiter;

        public MergeMode(String label, String delimiter) {
            this.label = label;
            this.delimiter = delimiter;
            // A later MergeMode with the same label replaces the earlier one in the registry.
            registry.put(label, this);
        }

        public String toString() {
            return label;
        }

        public String getDelimiter() {
            return delimiter;
        }
    }

    public static final MergeMode COMMA = new MergeMode("Comma", ",");

    public static final MergeMode SEMICOLON = new MergeMode("Semicolon", ";");

    public static final MergeMode SPACE = new MergeMode("Space", " ");

    public static final MergeMode NEWLINE = new MergeMode("Newline", "\n");

    public static final MergeMode TAB = new MergeMode("Tab", "\t");

    public static final MergeMode NONE = new MergeMode("None", "");

    public static final MergeMode NO_MERGE = new MergeMode("No-Merge", null);

    /**
     * The seven built-in modes; the null delimiter of NO_MERGE is what buildRow treats as no
     * merging.
     */
    public static final MergeMode[] ALL_MERGES = new MergeMode[] {
            XPathRowSource.COMMA,
            XPathRowSource.SEMICOLON,
            XPathRowSource.SPACE,
            XPathRowSource.NEWLINE,
            XPathRowSource.TAB,
            XPathRowSource.NONE,
            XPathRowSource.NO_MERGE };

    private class RowEnumeration implements Enumeration {

        private Iterator nodes;

        public RowEnumeration(Iterator nodes) {
            this.nodes = nodes;
        }

        public boolean hasMoreElements() {
            return nodes.hasNext();
        }

        public Object nextElement() {
            // Returns null when exhausted rather than throwing NoSuchElementException.
            if (nodes.hasNext()) {
                return buildRow();
            }
            return null;
        }

        protected Object buildRow() {
            Node rowNode = (Node) nodes.next();
            // Each column is evaluated against this row node, so relative paths such as ./SPEAKER
            // resolve from it.
            XMLRowValues rowValues = new XMLRowValues(columnXPaths.length);
            for (int i = 0; i < columnXPaths.length; i++) {
                try {
                    if (columnXPaths[i]!=null) {
                        // Node-set results come back as a List; other results, e.g. from
                        // count(...), are stored via toString.
                        Object value = columnXPaths[i].evaluate(rowNode);
                        if (value instanceof List) {
                            List nodeList = (List) value;
                            Iterator nodes = nodeList.iterator();
                            StringBuffer valueBuffer = new StringBuffer();
                            while (nodes.hasNext()) {
                                valueBuffer.append(nodeText((Node) nodes.next()));
                                // With matched nodes a, b, c: COMMA gives "a,b,c", NONE gives
                                // "abc", NO_MERGE gives "a".
                                if (columnMerges[i] == null) {
                                    break; // no-merge: keep only the first node
                                }
                                if (nodes.hasNext()) {
                                    valueBuffer.append(columnMerges[i]);
                                }
                            }
                            rowValues.setItemAt(valueBuffer.toString(), i);
                        }
                        else {
                            rowValues.setItemAt(value.toString(), i);
                        }
                    }
                    else {
                        // A blank column path was left uncompiled and always yields an empty
                        // value.
                        rowValues.setItemAt("", i);
                    }
                }
                catch (Exception ex) {
                    // A failing column is reported and left null; the remaining columns of the row
                    // are still filled.
                    System.err.println(ex + " processing " + columnXPaths[i]);
                    ex.printStackTrace(System.err);
                }
            }
            return rowValues;
        }

        /**
         * Only direct text children of an element are joined, so <p>x<b>y</b>z</p> gives "xz".
         * CDATA counts as Text. Attribute and text nodes give their value; any other node type
         * gives "".
         */
        protected String nodeText(Node n) {
            short type = n.getNodeType();
            if (type == Node.ELEMENT_NODE) {

                StringBuffer buffer = new StringBuffer();
                Node child = n.getFirstChild();
                while (child != null) {
                    if (child instanceof Text) {
                        buffer.append(child.getNodeValue());
                    }
                    child = child.getNextSibling();
                }
                return buffer.toString();
            }
            else if (type == Node.ATTRIBUTE_NODE || n instanceof Text) {
                return n.getNodeValue();
            }
            else {
                return "";
            }
        }
    }

    public XPathRowSource(String rowXPath, String[] columnXPaths,
            MergeMode[] columnMerges) throws JaxenException {

        // Throws JaxenException for a malformed expression; columnMerges must have at least as
        // many entries as columnXPaths.
        this.rowXPath = new DOMXPath(rowXPath);
        this.columnXPaths = new XPath[columnXPaths.length];
        this.columnMerges = new String[columnXPaths.length];
        for (int i=0; i<columnXPaths.length; i++) {
            // Blank paths stay null instead of being compiled.
            if (columnXPaths[i].trim().length() > 0) {
                this.columnXPaths[i] = new DOMXPath(columnXPaths[i]);
            }
            this.columnMerges[i] = columnMerges[i].getDelimiter();
        }
    }

    public static MergeMode fromName(String name) {
        // Lookup is by exact label, so "Comma" maps to COMMA, while "comma", null or an unknown
        // name give NONE.
        MergeMode result = (MergeMode) registry.get(name);
        if (result == null) {
            result = NONE;
        }
        return result;
    }

    public Enumeration selectRows(Document doc) throws JaxenException {
        // Prefixes in the expressions are resolved against element prefixes found in this
        // document; the context is rebound on each call.
        namespaceContext = new NamespaceMapper(doc.getDocumentElement());
        rowXPath.setNamespaceContext(namespaceContext);
        for (int i=0; i < columnXPaths.length; i++) {
            if (columnXPaths[i]!=null) {
                columnXPaths[i].setNamespaceContext(namespaceContext);
            }
        }
        // Row nodes are selected at once, but column values are evaluated only as nextElement is
        // called, so each row reflects the document as it is when read.
        List nodes = rowXPath.selectNodes(doc);
        Iterator i = nodes.iterator();
        return new RowEnumeration(i);
    }

    public static MergeMode[] fromNames(String[] names) {
        MergeMode[] results = new MergeMode[names.length];
         for (int i=0; i<names.length; i++) {
             results[i] = fromName(names[i]);
         }
         return results;
    }

    /**
     * Demonstration run: selects every SPEECH element, reads its act and scene titles, speaker,
     * lines and line count, and prints a separator line per row.
     */
    public static void runSample(String[] args) throws Exception {

        int windowSize = 5;

        String docName = "C:\\Work\\Code\\ReportSamples\\datasource\\hen_iv.xml";

        XPathRowSource rs = new XPathRowSource("//SPEECH"
                , new String[] {
                "ancestor::ACT/TITLE",
                "ancestor::SCENE/TITLE",
                "./SPEAKER",
                "./LINE",
                "count(./LINE)"},
                new MergeMode[] {
                COMMA, COMMA, COMMA, COMMA, COMMA} );

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(docName);
        Enumeration iter = rs.selectRows(doc);
        while (iter.hasMoreElements()) {
            XMLRowValues row = (XMLRowValues) iter.nextElement();
            for (int i=0; i<windowSize; i++) {
            }
            System.out.println("-------------------------------");
        }
    }
}
