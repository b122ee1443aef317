/*
 * Wraps a FontProgram as the descendant CIDFont of a Type0 font and creates its font descriptor in
 * the constructor. The accept method hands the descriptor to the visitor before this font. The
 * buildEntry method refers to the descriptor through its objectNumber, so that number must be set
 * before the entry is built. Text and entries are turned into bytes with CHARSET, or with the
 * platform charset if that fails.
 */
package com.alvator.pdf.obj;

/**
 * Abstraction of a PDF CIDFont object, the descendant of a Type0 font
 **/

public final class PdfCidFont extends PdfObject {

    public static final String OPEN_DICT = "<<\n";
    public static final String CLOSE_DICT = ">>\n";

    static final String FONT_TYPE = "/Font";

    private FontProgram fontProgram; // the font object 
    private PdfCidFontDescriptor descriptor;

    public PdfCidFont(PdfObject parent, FontProgram f) {
        typeName = FONT_TYPE;
        setNext(parent);

        fontProgram = f;	  
        descriptor = new PdfCidFontDescriptor(parent, f);
    }
	
    public void accept(PdfVisitor visitor) {
        descriptor.accept(visitor);
        visitor.visit(this);
    }

    /**
     * FontProgram.encode splits each char into a high-byte char and a low-byte char; those chars
     * are then converted to bytes.
     */
    public byte[] encodeText(String text) {	
        try {
            return fontProgram.encode(text).
                getBytes(CHARSET);
        } catch (Exception e) {
            // fall back to the platform charset
        }	
        return fontProgram.encode(text).getBytes();		
    }

    public String getDescriptorRef() {				 
        return Integer.toString(descriptor.objectNumber);
    }	

    public String getFontName() {
        return fontProgram.name;
    }

    // the entries of the descendant CIDFont of a Type0 font
    public byte[] buildEntry(String fontName) {
        // The /FontDescriptor entry is written as the indirect reference "N 0 R". /DW 1000 sets
        // the default glyph width for glyphs not given their own width.
        String s = "/Type " + typeName + "\n/Subtype /CIDFontType2\n/BaseFont /" + fontName
            + "\n/CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >>"
            + "\n/FontDescriptor " + getDescriptorRef() + " 0 R\n/DW 1000\n";
        try {
            return s.getBytes(CHARSET);
        } catch (Exception e) {
            return s.getBytes();
        }
    }

    /**
     * A null argument gives Identity-H, and any other string comes back unchanged.
     */
    public String glyphIdFor(String text) {
        return fontProgram.encodingName(text);
    }
}
