/*
 * Groups the document's image objects as children; accept visits each image first and then this
 * group, and getColorSpaces reports one color-space procedure set name only when at least one
 * image is present.
 */
package com.alvator.pdf.obj;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstraction of PDF image resources
 **/
 
public final class ImageResources extends PdfNode {
	
    public ImageResources() {
        kids = new Vector();
        typeName = "";
    }
	
    public void accept(PdfVisitor visitor) {
        Enumeration e = kids.elements();
        while (e.hasMoreElements()) {
            ((PdfObject)e.nextElement()).accept(visitor);
        }
        visitor.visit(this);
    }

    public String[] getColorSpaces() {
        if (kids.size() == 0) return new String[0];
        else return new String[] { "/ImageC" };
    }
}
