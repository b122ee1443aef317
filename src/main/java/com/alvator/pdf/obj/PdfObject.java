/*
 * Base of every document object: each carries a next link to its parent, an object number and a
 * type name, and it joins the visitor walk through accept; CHARSET encodes password and revision
 * text.
 */
package com.alvator.pdf.obj;

/**
 * Abstract base class for all PDF objects
 **/


public abstract class PdfObject {
    public static String CHARSET = "ISO8859_1";

    PdfObject prev;
    PdfObject next;
    int objectNumber;
    String typeName;

    public PdfObject getNext() {
        return next;
    }
	
    public void setNext(PdfObject obj) {
        next = obj;
    }	
	
    public abstract void accept(PdfVisitor v);	
}
