/*
 * Builds a composite Type0 font whose glyphs come from a CID font child. The factory derives the
 * base font name, encoding and label from the font name and the CMap name the child reports.
 * accept visits that child before the font itself.
 */
package com.alvator.pdf.obj;

public class PdfCompositeFont extends PdfFont {

    private PdfCidFont fontResource;

    public static PdfCompositeFont createCompositeFont(PdfNode parent, 
            String fontName, String glyphId) 
    {
        PdfCompositeFont c = new PdfCompositeFont(parent); 	
	
        c.fontResource = new PdfCidFont(c, FontProgram.forName(fontName));  
        String cmap = c.fontResource.glyphIdFor(glyphId);
        // For font name N and CMap name C, the base font becomes /N-C, the encoding becomes /C and
        // the label becomes NC.
        c.baseFont = new StringBuffer()
            .append("/").append(fontName)
            .append("-").append(cmap).toString();
        c.styleSuffix = null;
        c.encoding = new StringBuffer()
            .append("/").append(cmap).toString();
        c.subtype = "/Subtype /Type0";
        c.label = new StringBuffer()
            .append(fontName).append(cmap).toString();
        c.charset = "UnicodeBigUnmarked";	
	
        return c;
    }

    public PdfCompositeFont(PdfNode parent) {
        super(parent);
    }
	
    public PdfCidFont getFontResource() {
        return fontResource;
    }
	
    public void accept(PdfVisitor visitor) {	
        fontResource.accept(visitor);
        visitor.visit(this);
    }
}
