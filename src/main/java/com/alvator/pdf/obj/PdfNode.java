package com.alvator.pdf.obj;

import java.util.Vector;

/**
 * Common base class for composite PDF objects
 **/
 
public abstract class PdfNode extends PdfObject {
	
    Vector kids;
	
    public int childCount() {
        return kids.size();
    }
	
    public void addChild(PdfObject child) {
        kids.addElement(child);
    }
}
