package com.alvator.pdf.obj;

/**
 * Abstraction of a PDF font object
 **/

public final class PdfFontWidths extends PdfObject {

    public static final String OPEN_DICT = "<<\n";
    public static final String CLOSE_DICT = ">>\n";

    static final String FONT_TYPE = "/Font";

    private FontProgram fontProgram; // the font object 
    private PdfInfo descriptor;

    public PdfFontWidths(PdfObject parent, FontProgram f) {
        typeName = FONT_TYPE;
        setNext(parent);

        fontProgram = f;	  
        descriptor = new PdfInfo(parent, f);
    }
	
    public void accept(PdfVisitor visitor) {
        descriptor.accept(visitor);
        visitor.visit(this);
    }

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

    public String glyphIdFor(String text) {
        return fontProgram.encodingName(text);
    }
}
