/*
 * Represents one page. The constructor registers it with the parent page tree and creates its
 * content holder. The page collects the fonts and images it uses as resources. accept visits the
 * contents first, so stream references exist before the page itself is visited.
 */
package com.alvator.pdf.obj;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Abstraction of a PDF page object
 **/

public final class PdfContentList extends PdfNode {
	
    static final String PAGE_TYPE = "/Page";

    PdfProcSet procSet;
    PageContents contents;
    Vector fontResources;
    Vector imageResources;
    Dimension mediaSize;

    public PdfContentList(PdfNode parent, PdfProcSet procSet, Dimension mediaSize) {
        this.mediaSize = mediaSize;
        typeName = PAGE_TYPE;
        setNext(parent);
        // Every page constructed is already in the parent's kids and is visited along with it.
        parent.addChild(this);
        this.procSet = procSet;
        contents = new PageContents(this);
    }
	
    public void accept(PdfVisitor visitor) {
        contents.accept(visitor);
        visitor.visit(this);
    }

    public PageContents getContents() {
        return contents;
    }

    public PdfContentStream newContentStream() {
        return contents.startNewStream();
    }

    /**
     * Objects that are neither fonts nor images are ignored.
     */
    public void addResource(PdfObject obj) {  
        if (obj instanceof PdfFont) {
            addFontResource(obj);
        } else if (obj instanceof PdfImage) {
            addImageResource(obj);
        }
    }

    private void addImageResource(PdfObject obj) {
        if (imageResources == null) imageResources = new Vector();
        imageResources.addElement(obj);	
    }

    /**
     * Fonts are de-duplicated with equals by a linear scan, while images are appended unchecked;
     * both vectors stay null until first use.
     */
    private void addFontResource(PdfObject obj) {
        if (fontResources == null) fontResources = new Vector();
        int n = fontResources.size();
        for (int i = 0; i < n; ++i) {
            Object o = fontResources.elementAt(i);
            if (o.equals(obj)) {
                return;
            }
        }
        fontResources.addElement(obj);	
    }
}
