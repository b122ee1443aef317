/*
 * Copies SAX-style element events into the chart's DOM document below the builder's current
 * element, or the document element if there is none. The constructor creates and attaches a
 * wrapper element and pushes it as the first container. Only svg, g and defs elements are pushed
 * as containers, so other elements attach to the nearest open container. Text is appended to the
 * current element, which endElement resets to the top container.
 */
package com.alvator.chart.render;

import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

import com.alvator.chart.xml.ChartParseResult;

public class SvgBuilder {

    Document document;
    ChartParseResult builder;

    Stack stack;
    Element root, element, current;


    public SvgBuilder(ChartParseResult builder, String name, Attributes atts) {
        this.stack = new Stack();

        this.builder = builder;
        document = builder.getDocument();
        root = this.builder.getCurrentElement();
        if (root == null) {
            root = this.builder.getDocumentElement();
        }

        element = document.createElement(name);
        current = element;
        // Attributes are copied by local name only.
        for (int i = 0; i < atts.getLength(); i++) {
            String attrLocalName = atts.getLocalName(i);
            String attrType = atts.getType(i);
            String attrValue = atts.getValue(i);
            Attr attr = document.createAttribute(attrLocalName);
            attr.setValue(attrValue);
            element.setAttributeNode(attr);
        }
        root.appendChild(element);
        stack.push(element);
    }


    public void startElement(String name, Attributes atts) {
        System.out.println("Name" + name);
        Element child = document.createElement(name);
        current = child;
        for (int i = 0; i < atts.getLength(); i++) {
            String attrLocalName = atts.getLocalName(i);
            String attrType = atts.getType(i);
            String attrValue = atts.getValue(i);
            Attr attr = document.createAttribute(attrLocalName);
            attr.setValue(attrValue);
            child.setAttributeNode(attr);
        }
        ((Element) stack.peek()).appendChild(child);

        // Non-container elements are appended but never pushed, so their children attach to the
        // enclosing container.
        if (name.equals("svg") || name.equals("g") || name.equals("defs")) {
            stack.push(child);
        }
    }


    public void characters(char[] ch, int start, int length) {
        String data = String.valueOf(ch, start, length);
        Text text = document.createTextNode(data);
        // Text goes to the most recently started element that is still open, else its container.
        current.appendChild(text);
    }



    public void endElement(String name) {
        // For example <g><text>a</text>b</g> puts "a" in the text element and "b" in g, because
        // closing text resets current to g.
        if (name.equals("svg") || name.equals("g") || name.equals("defs")) {
            stack.pop();
        }
        // After the wrapper is popped the stack is empty, and current stays on the last element.
        if (!stack.isEmpty()) {
            current = (Element) stack.peek();
        }

    }



}
