/*
 * A PDF outlines node starting with an empty kids vector and linked to its parent by setNext.
 * Visitors see only this node.
 */
package com.alvator.pdf.obj;

import java.util.Vector;

/**
 * Abstraction of a PDF outlines object
 **/
 
public class PdfOutlines extends PdfNode {
	
    static final String OUTLINES_TYPE = "/Outlines";

    public PdfOutlines(PdfNode parent) {
        typeName = OUTLINES_TYPE;
        kids = new Vector();
        setNext(parent);
    }
	
    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }
}
