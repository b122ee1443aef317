package com.alvator.report.mail;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A simple class to provide a datasource driven by a byte array.
 */
class ByteArrayDataSource implements DataSource {
    /**
     * Content type is never null after construction; a null argument becomes
     * "application/octet-stream".
     */
    String contentType;
    String fileName;
    byte[] data;

    /**
     * Constructor for class ByteArrayDataSource.
     */
    ByteArrayDataSource(byte[] _data, String _contentType, String _fileName) {
        data = _data;

        // A null content type falls back to the generic binary type.
        if (_contentType == null) {
            contentType = "application/octet-stream";
        } else {
            contentType = _contentType;
        }

        fileName = _fileName;
    }

    /**
     * Serve content type to calling classes.
     *
     * @return contentType the content type to send.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Serve inputstream to calling classes.
     *
     * @return an input stream of data.
     */
    public InputStream getInputStream() {
        // Each call returns a fresh stream over the whole array, so the data can be read any
        // number of times. A null array fails here, not in the constructor.
        return new ByteArrayInputStream(data, 0, data.length);
    }

    /**
     * Serve name to calling classes.
     *
     * @return filename the filename.
     */
    public String getName() {
        return fileName;
    }

    /**
     * Serve outputstream to calling classes. Not implemented.
     *
     * @return OutputStream the output stream.
     */
    public OutputStream getOutputStream()
            throws IOException {
        throw new FileNotFoundException();
    }
}
