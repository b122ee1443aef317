/*
 * Stand-in for the PNG encoder com.encoder.ImageEncoder (not served by any registry): encodes an
 * image as PNG through javax.imageio, with a deflate level of 0 (none) to 9 (most).
 */
package com.encoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder {
    private BufferedImage image;
    private int level = 6;

    public ImageEncoder(BufferedImage image) {
        this.image = image;
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(9, level));
    }

    /** The PNG bytes of the image. */
    public byte[] encode() throws IOException {
        Iterator writers = ImageIO.getImageWritersByFormatName("png");
        ImageWriter writer = (ImageWriter) writers.next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        try {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(1f - level / 9f);
            }
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            out.close();
            writer.dispose();
        }
        return bytes.toByteArray();
    }
}
