package com.alvator.pdf.obj;

/**
 * Abstraction of a PDF Xref table object
 **/

public final class PdfXrefTable extends PdfObject {
	
    static final String XREF_TYPE = "xref";

    public PdfXrefTable(PdfNode parent) {
        typeName = XREF_TYPE;
        setNext(parent);
    }
	
    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }
	
}
