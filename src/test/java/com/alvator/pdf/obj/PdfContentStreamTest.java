/*
 * Writes one text run to a content stream, finishes it, and reads the deflated output back through
 * an inflater. It checks the BT header with position and colour, and that ( ) and \ in the string
 * operand are escaped.
 */
package com.alvator.pdf.obj;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterOutputStream;

import org.junit.Test;

public class PdfContentStreamTest {

    /** ( ) and \ inside a PDF string are escaped with a backslash, the rest is left as is. */
    @Test
    public void escapesParenthesesAndBackslashInText() throws Exception {
        PdfContentStream s = new PdfContentStream(new PageContents(null));
        s.writeText("a(b)c\\d", 10, 20, "/F0", 12, "0.0 0.0 0.0", "Cp1252");
        s.finish();
        // writeTo's bytes are only readable once inflated. Closing the inflater at the end flushes
        // what it still buffers.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        InflaterOutputStream inflater = new InflaterOutputStream(plain);
        s.writeTo(inflater);
        inflater.close();
        // ISO8859_1 maps each byte to one char, so the escapes compare byte for byte.
        String text = plain.toString("ISO8859_1");
        assertTrue(text, text.contains("/F0 12 Tf\n0  Tc 0  Tw (a\\(b\\)c\\\\d) Tj\nET\n"));
        assertTrue(text, text.startsWith("BT\n10.0 20.0 TD\n0.0 0.0 0.0 rg\n"));
    }
}
