/*
 * Builds the /FontDescriptor entries of a CIDFont. The metrics come from an AWT font of the
 * program's name at size 1000, so its units match the PDF's 1/1000 em. The getFontData method
 * passes on FontProgram's null, so no font file is embedded.
 */
package com.alvator.pdf.obj;

/**
 * Abstraction of the PDF font descriptor object of a CIDFont
 **/


public class PdfCidFontDescriptor extends PdfNode {

    static final String FONT_DESCRIPTOR_TYPE = "/FontDescriptor";

    private FontProgram fontFile;

    public PdfCidFontDescriptor(PdfObject parent, FontProgram fontFile) {
        typeName = FONT_DESCRIPTOR_TYPE;
        this.fontFile = fontFile;
    }

    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }

    public byte[] getFontData() {
        return fontFile.getFontData();
    }

    // metrics in 1/1000 em, taken from the AWT font of the same name
    public byte[] getDescriptorEntries() {
        java.awt.Font f = new java.awt.Font(fontFile.name, java.awt.Font.PLAIN, 1000);
        java.awt.font.FontRenderContext frc =
            new java.awt.font.FontRenderContext(null, false, false);
        java.awt.font.LineMetrics lm = f.getLineMetrics("M", frc);
        // AWT's y axis points down, so the box is flipped into PDF space. For example, b.y -900
        // and height 1100 give a lower y of -200 and an upper y of 900.
        java.awt.Rectangle b = f.getMaxCharBounds(frc).getBounds();
        // CapHeight reuses this ascent. Descent is negated because AWT reports it as a positive
        // distance below the baseline.
        int ascent = Math.round(lm.getAscent());
        String s = "/Type " + typeName + "\n/FontName /" + fontFile.name
            + "\n/Flags 4\n/FontBBox [" + b.x + " " + (-b.y - b.height) + " "
            + (b.x + b.width) + " " + (-b.y) + "]\n/ItalicAngle 0\n/Ascent " + ascent
            + "\n/Descent " + -Math.round(lm.getDescent()) + "\n/CapHeight " + ascent
            + "\n/StemV 80\n";
        try {
            return s.getBytes(CHARSET);
        } catch (Exception e) {
            return s.getBytes();
        }
    }
}
