/*
 * Page tree node: newPage creates a page with the current page size and the catalog's shared
 * procedure set, and that page adds itself to kids. accept visits this node before its pages, in
 * creation order.
 */
package com.alvator.pdf.obj;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Abstraction of a PDF pages object
 **/

public class PdfPages extends PdfNode {
	
    static final String PAGES_TYPE = "/Pages";

    Dimension pageSize;	
    PdfProcSet procSet;

    public PdfPages(PdfNode parent) {
        kids = new Vector();
        typeName = PAGES_TYPE;
        setNext(parent);
        // The parent must be a PdfCatalog whose procSet already exists.
        procSet = ((PdfCatalog)parent).procSet;
    }
	
    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
        int n = kids.size();
        for (int i = 0; i < n; ++i) {
            ((PdfObject)kids.elementAt(i)).accept(visitor);    
        }
    }
	
    public PdfContentList newPage() {
        return new PdfContentList(this, procSet, pageSize);
    }

    public void setPageSize(Dimension dim) {
        pageSize = dim;
    }
	
}
