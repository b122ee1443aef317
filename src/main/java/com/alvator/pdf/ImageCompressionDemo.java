package com.alvator.pdf;

import elixir.ui.ImageManager;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import sg.com.telmezo.reportwriter.util.PropertyManager;

/**
 * Simple test case that compresses the pixel data of an image using
 * <code>GZIP</code>, uncompresses it again and draws the result to a PDF.
 */
public final class ImageCompressionDemo
{
    /**
     * Helper to convert raw byte values into an int array.
     */
    private static int[] bytesToInts(byte[] buff)
    {
        System.out.println("buff.length:" + buff.length);

        // Trailing bytes beyond a multiple of four are dropped. Example: 10 bytes give 2 ints.
        int[] elems = new int[buff.length / 4];
        byte[] temp = new byte[4];

        for (int i = 0, nbytes = 0; i < elems.length; i++)
        {
            // Byte offset of the i-th int, four bytes per value.
            nbytes = i * 4;
            temp[0] = buff[nbytes];
            temp[1] = buff[nbytes + 1];
            temp[2] = buff[nbytes + 2];
            temp[3] = buff[nbytes + 3];
            elems[i] = bytesToInt(temp);
        }

        return elems;
    }

    /**
     * Converts 4 big-endian bytes to an integer.
     */
    private static int bytesToInt(byte[] b)
    {
        int byte0 = 0;
        // Masking with 0xFF stops a negative byte from sign-extending over the higher bits.
        int i = b[0] & 0x000000FF;
        byte0 |= i;
        byte0 <<= 8;

        i = b[1] & 0x000000FF;
        byte0 |= i;
        byte0 <<= 8;

        i = b[2] & 0x000000FF;
        byte0 |= i;
        byte0 <<= 8;

        // The last byte is not shifted, so b[0] ends in the top eight bits. Example: FF 00 80 01
        // gives 0xFF008001, which is -16744447.
        byte0 |= b[3] & 0x000000FF;

        return byte0;
    }

    public static void main(String[] args)
    {
        PropertyManager manager = new PropertyManager();
        // Must precede the PDFGraphics constructor, which reads the CJK mapping through
        // PropertyManager.current().
        PropertyManager.setCurrent(manager);

        // Create a new document
        PDFGraphics docWriter = new PDFGraphics(500, 300, new Rectangle(20,
                20, 460, 260));

        Image loadedImage =
                ImageManager.loadUrl("D:\\code\\PDF-DEV\\test1.jpg");
        ImageManager.loadUrl("D:\\code\\PDF-DEV\\test2.jpg");

        // Grab the raw pixel data. This we'll compress
        int imageWidth = loadedImage.getWidth(null);
        int imageHeight = loadedImage.getHeight(null);
        // One packed ARGB int per pixel, row by row.
        int[] imageData = new int[imageWidth * imageHeight];

        // Grab the data!
        System.out.println("Old pixel " + imageData.length);

        // Offset 0 and scan width imageWidth fill imageData row-major, with no padding between
        // rows.
        PixelGrabber pg =
                new PixelGrabber(loadedImage,
                        0,
                        0,
                        imageWidth,
                        imageHeight,
                        imageData,
                        0,
                        imageWidth);

        // Wait for the image to load.
        try
        {
            pg.grabPixels();
        }
        catch (InterruptedException e)
        {
            System.err.println("interrupted waiting for pixels!");
        }

        // An aborted fetch is only reported. The run continues with whatever pixels were grabbed.
        if ((pg.getStatus() & ImageObserver.ABORT) != 0)
        {
            System.err.println("image fetch aborted or errored");
        }

        // Compression takes place here
        byte[] compressed = null;

        try
        {
            // Copy the pixel data to a byte stream, 4 bytes per pixel
            ByteArrayOutputStream bais =
                new ByteArrayOutputStream(imageData.length * 4);
            byte[] temp = null;

            for (int i = 0; i < imageData.length; i++)
            {
                temp = new byte[4];
                // Written most significant byte first, matching bytesToInt. Example: 0xFF336699
                // becomes FF 33 66 99.
                temp[0] = (byte) (imageData[i] >> 24);
                bais.write(temp[0]);

                temp[1] = (byte) (imageData[i] >> 16);
                bais.write(temp[1]);

                temp[2] = (byte) (imageData[i] >> 8);
                bais.write(temp[2]);

                temp[3] = (byte) (imageData[i]);
                bais.write(temp[3]);
            }

            ByteArrayOutputStream baos =
                new ByteArrayOutputStream(imageData.length);
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            bais.writeTo(gos);
            bais.close();
            // Closing finishes the GZIP stream and writes its trailer. Reading baos before this
            // would give incomplete data.
            gos.close();
            compressed = baos.toByteArray();
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
        }

        // Uncompress straight away
        int[] colors = new int[0];

        try
        {
            // If compression failed, compressed is null, this throws, and colors stays empty.
            ByteArrayInputStream bas = new ByteArrayInputStream(compressed);
            GZIPInputStream gis = new GZIPInputStream(bas);

            ByteArrayOutputStream baos =
                new ByteArrayOutputStream(imageData.length * 4);
            byte[] buff = new byte[1024];

            // GZIPInputStream.available() returns 0 once the end of the stream is reached, which
            // ends this byte-at-a-time copy.
            while (gis.available() != 0)
            {
                baos.write(gis.read());
            }

            gis.close();
            baos.close();
            // Reassembles four bytes per pixel back into ARGB ints.
            colors = bytesToInts(baos.toByteArray());
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
            e.printStackTrace(System.out);
        }

        // Add a splash
        docWriter.drawImage("splash.jpg",
            createImage(imageWidth, imageHeight, colors),
            10,
            10,
            100,
            100,
            0,
            0,
            loadedImage.getWidth(null),
            loadedImage.getHeight(null),
            null);

        // Write out the PDF
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            docWriter.writeOut(baos);

            FileOutputStream fos = new FileOutputStream("C:\\Image_Shared.pdf");
            fos.write(baos.toByteArray());
            fos.close();
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
        }
    }

    /**
     * Creates an image from an integer array of colour values and waits until
     * it has been constructed.
     *
     * @param width Of the image.
     * @param height Of the image.
     * @param pixels That will create the image!
     */
    public static Image createImage(int width,
                                     int height,
                                     int[] pixels)
    {
        // Create an image producer
        ImageProducer ip =
            new MemoryImageSource(width, height, pixels, 0, width);

        // And create the image!
        Image image =
            Toolkit.getDefaultToolkit().createImage(
                ip);

        // Track until the image has been constructed 100%
        MediaTracker tracker = new MediaTracker(new ObserverComponent());
        // MediaTracker needs a Component, which is the only reason ObserverComponent exists.
        tracker.addImage(image, 0);

        try
        {
            // Blocks until the image is complete or fails. If interrupted, the image may be
            // returned only partly built.
            tracker.waitForID(0);
        }
        catch (java.lang.InterruptedException ie)
        {
            // fairly rare to see this happen so ignore
        }

        return image;
    }

    /**
     * A component that is needed for image observing.
     */
    final static class ObserverComponent extends Component
    {
        /**
         * Whether or not more updates are wanted for the image.
         *
         * @param image Image to track.
         * @param flags Flags to act on.
         * @param x The <em>x</em> coordinate (left).
         * @param y The <em>y</em> coordinate (top).
         * @param w The width.
         * @param h The height.
         * @return <strong>false</strong> once the image is complete or aborted.
         */
        public boolean imageUpdate(Image image,
                                   int flags,
                                   int x,
                                   int y,
                                   int w,
                                   int h)
        {
            // Returns false as soon as ALLBITS or ABORT is set, telling the producer that no more
            // updates are wanted.
            return (flags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }
    }
}
