/*
 * Holds the document's procedure set names, starting with /PDF; the catalog adds more before
 * visiting it, and accept visits it as a single object.
 */
package com.alvator.pdf.obj;

import java.util.Vector;

/**
 * Abstraction of a PDF procedure set object
 **/

public final class PdfProcSet extends PdfNode {

    static final String PROCSET_TYPE = "/ProcSet";

    public PdfProcSet(PdfNode parent) {    
        kids = new Vector();
        typeName = PROCSET_TYPE;
        addProcSet("/PDF");
        setNext(parent);
    }

    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }

    public void addProcSet(String s) {
        kids.addElement(s);
    }

}
