package com.alvator.report.datasource.xml2;

import java.util.HashMap;
import java.util.Map;

import org.jaxen.NamespaceContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * NamespaceMapper derives a mapping from the DOM namespace prefixes to namespace URIs
 * by searching for hints in the DOM tree, starting at the root document element.
 * Results are cached per prefix.
 *
 */
public class NamespaceMapper implements NamespaceContext {

    private Element root;

    private Map cache = new HashMap();

    public NamespaceMapper(Element root) {
        this.root = root;
    }

    /**
     * Misses are cached as null too, but get cannot tell them from absent keys, so an unknown
     * prefix is searched again on every call.
     */
    public String translateNamespacePrefixToUri(String prefix) {
        String uri = (String) cache.get(prefix);
        if (uri == null) {
            uri = findNamespaceUri(root, prefix);
            cache.put(prefix, uri);
        }
        return uri;
    }

    /**
     * Pre-order walk over the node, its children, then its following siblings. The first element
     * with the prefix wins. Siblings are reached by a loop, so stack depth grows only with
     * nesting.
     */
    private String findNamespaceUri(Node root, String prefix) {
        while (root != null) {
            if (prefix.equals(root.getPrefix())) {
                return root.getNamespaceURI();
            }
            // We dont recurse into attributes
            Node child = root.getFirstChild();
            if (child != null) {
                String uri = findNamespaceUri(child, prefix);
                if (uri != null) {
                    return uri;
                }
            }
            root = root.getNextSibling();
        }
        return null;
    }
}
