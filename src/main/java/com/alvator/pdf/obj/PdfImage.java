/*
 * Turns an AWT image into a deflate-compressed RGB image object held in memory. The pixel methods
 * grab pixels and write three bytes per pixel (red, green, blue; alpha is dropped) into a
 * DeflaterOutputStream backed by a byte buffer, then record the dimensions. finish closes the
 * deflater so the buffer holds the complete compressed data, and after that getLength and writeTo
 * report and copy it. The catalog assigns the resource name through setResourceIndex.
 */
package com.alvator.pdf.obj;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Abstraction of a PDF image object
 **/

public final class PdfImage extends PdfObject {

    static final String XOBJECT_TYPE = "/XObject";

    private static final String IMAGE_PREFIX = "/im";

    /**
     * Compressing wrapper around buffer; every pixel write goes through it.
     */
    OutputStream deflater;
    ByteArrayOutputStream buffer;
    String colorSpaceName = "/`";
    String resourceName = "";
    int width = 0;
    int height = 0;
    int colorComponents = 0;

    public PdfImage(PdfNode parent) {
        typeName = XOBJECT_TYPE;
        setNext(parent);

        buffer = new ByteArrayOutputStream();
        deflater = new DeflaterOutputStream(buffer);
    }

    public void accept(PdfVisitor visitor) {
        visitor.visit(this);
    }

    // The compressed data is only complete after finish()
    public void writeTo(ByteArrayOutputStream outs) {	
        try {	
            buffer.writeTo(outs);	
        } catch (Exception e) {
            System.err.println("Exception: " + e);
        }	     
    }

    public void writeImage(Image image, int x1, int y1, int x2, int y2,
            int w, int h, Color background) {
        // The array holds w*h ints with row length w; the grabbed region is (x2-x1) by (y2-y1), so
        // w and h must be at least that large.
        int[] pixels = new int[w * h];
        final PixelGrabber grabber = new PixelGrabber(image, x1, y1, 
                x2 - x1, y2 - y1, pixels, 0, w);

        try {									// Extract Pixels
            grabber.grabPixels();
        } catch (InterruptedException e) {
            System.err.println("interrupted waiting for pixels!");
            return;
        }
        // An interrupted or aborted grab returns early and leaves the stream and the dimensions
        // unchanged.
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("image fetch aborted or errored");
            return;
        }
        // w is passed on as the row stride of the pixel array.
        writeRgbPixels(pixels, x1, y1, x2, y2, w, h,
                       background);
    }

    /**
     * Grabs a w by h region starting at (x1, y1) and writes it in the same RGB layout as
     * writeRgbPixels.
     */
    public void drawScaledImage(Image image, int x1, int y1, int w, int h,
            Color background) {
        int[] pix = new int[w * h];
        final PixelGrabber grabber = new PixelGrabber(image, x1, y1, 
                w, h, pix, 0, w);

        try {									// Extract Pixels
            grabber.grabPixels();
        } catch (InterruptedException e) {
            System.err.println("interrupted waiting for pixels!");
            return;
        }
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("image fetch aborted or errored");
            return;
        }        
        try {
            ByteArrayOutputStream flat = new ByteArrayOutputStream();

            int stride = w;
            int red = 0;
            int green = 0;
            int blue = 0;

            for (int j = 0; j < h; ++j) {
                for (int i = 0; i < w; ++i) {
                    final int pixel = pix[j * stride + i];
                    // Pixels arrive in default ARGB form; shifting by 16, 8 and 0 and masking
                    // keeps red, green and blue, so 0xFF336699 yields 0x33, 0x66 and 0x99.
                    red = pixel >> 16 & 0xFF;
                    green = pixel >> 8 & 0xFF;
                    blue = pixel >> 0 & 0xFF;                    
                    flat.write(red);		
                    flat.write(green);
                    flat.write(blue);	
                }            	
            }	            
            // Rows are collected uncompressed first and written to the deflater in one call.
            flat.writeTo(deflater);	            	                  	
        } catch (Exception e) {
            System.err.println("Exception: " + e);
        } 
        // Dimensions are recorded even if writing threw.
        width = w;
        height = h;
    }	
	
    /**
     * Reads rows of width x2-x1 from pix, starting at index 0 with stride as the row length; with
     * x1=10, x2=13 and stride 20, row 1 uses indices 20 to 22.
     */
    public void writeRgbPixels(int[] pix, int x1, int y1, int x2, int y2,
            int stride, int offset, Color background) {

        // Writes the RGB bytes of each pixel to the deflating stream
				
        int width = x2 - x1;
        int height = y2 - y1;
		
        try {
            ByteArrayOutputStream flat = new ByteArrayOutputStream();
            int red = 0;
            int green = 0;
            int blue = 0;
			
            for (int j = 0; j < height; ++j) {
                for (int i = 0; i < width; ++i) {
                    final int pixel = pix[j * stride + i];
                    red = pixel >> 16 & 0xFF;
                    green = pixel >> 8 & 0xFF;
                    blue = pixel >> 0 & 0xFF;
                    flat.write(red);		
                    flat.write(green);
                    flat.write(blue);	
                }            	
            }

            flat.writeTo(deflater);
        } catch (Exception e) {
            System.err.println("Exception: " + e);
        }
        this.width = width;
        this.height = height;
    }	

    /**
     * Must be called before getLength or writeTo; after close, further pixel writes throw and are
     * only printed.
     */
    public void finish() {
        try {
            deflater.flush();
            deflater.close();
        } catch (Exception e) {
            System.err.println("closeStream Exception: " + e);
        }
    }	

    /**
     * Counts compressed bytes, so the value is final only after finish.
     */
    public int getLength() {
        return buffer.size();
    }

    public void setResourceIndex(int i) {
        // Index 3 gives /im3.
        resourceName = new StringBuffer(IMAGE_PREFIX).append(i).toString();
    }

    public String getResourceName() {
        return resourceName;
    }            

}
