package com.alvator.pdf.obj;

/**
 * The program of a CJK font named in the export.pdf.CJKMapping property. The font is
 * referred to by name and not embedded; the text is written as two-byte codes
 * (Unicode, high byte first) for an Identity CMap.
 **/

final class FontProgram {

    static final String IDENTITY_H = "Identity-H";

    String name;

    private FontProgram(String name) {
        this.name = name;
    }

    public static FontProgram forName(String name) {
        return new FontProgram(name);
    }

    // each char becomes two chars holding its high and low byte, so that
    // getBytes(CHARSET) yields the two-byte codes
    public String encode(String text) {
        StringBuffer sb = new StringBuffer(text.length() * 2);
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            sb.append((char)(c >> 8)).append((char)(c & 0xFF));
        }
        return sb.toString();
    }

    // the CMap named in the mapping, or the horizontal identity CMap
    public String encodingName(String cmap) {
        return cmap == null ? IDENTITY_H : cmap;
    }

    // no program bytes are embedded: readers take the font by its name
    public byte[] getFontData() {
        return null;
    }
}
