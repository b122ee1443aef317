package com.alvator.pdf.obj;

import java.util.Vector;

/**
 * Abstraction of a PDF outlines object
 **/
 
public class PdfPageCountNode extends PdfNode {
	
    static final String OUTLINES_TYPE = "/Outlines";

    public PdfPageCountNode(PdfNode parent) {
        typeName = OUTLINES_TYPE;
        kids = new Vector();
        setNext(parent);
    }
	
    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }
}
