package com.alvator.pdf.obj;

/**
 * Abstraction of a PDF font descriptor object
 **/


public class PdfInfo extends PdfNode {

    static final String FONT_DESCRIPTOR_TYPE = "/FontDescriptor";

    private FontProgram fontFile;

    public PdfInfo(PdfObject parent, FontProgram fontFile) {
        typeName = FONT_DESCRIPTOR_TYPE;
        this.fontFile = fontFile;
    }

    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }

    public byte[] getFontData() {
        return fontFile.getFontData();
    }
}
