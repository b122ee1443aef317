/*
 * Holds a page's content as a list of content streams, one of which is current and receives every
 * text and drawing call. startNewStream switches to a fresh stream. accept then visits every
 * stream in creation order and records an indirect reference string for each, which getRefs
 * returns afterwards.
 */
package com.alvator.pdf.obj;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Abstraction of a PDF page contents object
 **/

public final class PageContents extends PdfNode {

    private static final String CONTENT_NAME = "Content";
    static final String SPACE = " ";
    static final String REF_SUFFIX = " 0 R";

    private PdfContentStream currentStream;
    private ArrayList streams = new ArrayList(1);
    /**
     * Empty until accept runs, and rebuilt on every visit so it matches the current stream list.
     */
    private String refs[] = new String[0];

    public PageContents(PdfNode parent) {
        typeName = CONTENT_NAME;
        setNext(parent);
        currentStream = new PdfContentStream(this);
        streams.add(currentStream);
    }

    public void accept(PdfVisitor visitor) {
        int n = streams.size();
        refs = new String[n];
        for (int i = 0; i < n; ++i) {
            PdfContentStream s = (PdfContentStream)streams.get(i);
            visitor.visit(s);
            // objectNumber is read after the visit, so the visitor is expected to have numbered
            // the stream by then; object 12 gives " 12 0 R".
            refs[i] = new StringBuffer(SPACE)
                .append(Integer.toString(s.objectNumber))
                .append(REF_SUFFIX).toString();
        }
    }

    /**
     * Returns the stream that was current before the switch, not the new one that later calls
     * write to.
     */
    public PdfContentStream startNewStream() {
        PdfContentStream stream = currentStream;
        currentStream = new PdfContentStream(this);
        streams.add(currentStream);
        return stream;
    }

    public void writeContents(OutputStream outs) {
        currentStream.writeTo(outs);
    }

    public void appendText(String content) {
        currentStream.writeCommand(content);
    }

    public void appendTextLine(String content) {
        currentStream.writeOperator(content);
    }

    public void drawChars(char[] chars, int offset, int len,
            float x, float y, String font, int size, 
            String rgb, String pdfEncoding) throws IOException 
    {
        currentStream.writeChars( chars, offset, len, x, y, 
                font, size, rgb, 
                pdfEncoding); 	
    }	

    public void drawString(String s, float x, float y, String font, int size, String rgb, String pdfEncoding) throws IOException {
        currentStream.writeText(s, x, y, font, size, rgb, pdfEncoding); 
    }
	
    public String[] getRefs() {
        return refs;
    }
}
