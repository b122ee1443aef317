package com.alvator.pdf.obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;

/*
* A PDF content stream: page content operators written into a deflate-compressed buffer.
*/

public final class PdfContentStream extends PdfNode {

	/** Begin Text. */
	private static byte[] BT_BYTES 			= null;
	
	/** End Text. */
	private static byte[] ET_BYTES  		= null;
	
	/** Text position. */
	private static byte[] TD_BYTES  		= null;
	
	/** Show text. */
	private static byte[] TJ_BYTES  		= null;
	
	/** Set RGB fill color. */
	private static byte[] RG_BYTES  		= null;
	
	/** Zero character and word spacing. */
	private static byte[] TC_TW_BYTES 		= null;
	
	/** Opening of a text string. */
	
	private static byte[] OPEN_PAREN_BYTES  = null;
	/**
	 * Same bytes as TJ_BYTES.
	 */
	private static byte[] CLOSE_TJ_BYTES    = null;
	
	/**
	 * Public and not final, so changing it alters the carriage-return escape for every stream.
	 */
	public static String CR_ESCAPE = "\\r";
	
	private static final char SPACE = 0x20;

	/** Type name of the content object. */
	private static final String CONTENT_KEY 	= "Content";
	
	private static final String TF_SUFFIX 		= " Tf\n";

	static {
		// Operator bytes are encoded once with CHARSET; if that charset is unsupported, the
		// platform default is used.
		try {
			BT_BYTES 			= "BT\n".getBytes(CHARSET);
			ET_BYTES  			= "ET\n".getBytes(CHARSET);
			TD_BYTES  			= " TD\n".getBytes(CHARSET);
			TJ_BYTES  			= ") Tj\n".getBytes(CHARSET);
			RG_BYTES  			= " rg\n".getBytes(CHARSET);
			TC_TW_BYTES 		= "0  Tc 0  Tw ".getBytes(CHARSET);
			OPEN_PAREN_BYTES    = "(".getBytes(CHARSET);
			CLOSE_TJ_BYTES      = ") Tj\n".getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			BT_BYTES 			= "BT\n".getBytes();
			ET_BYTES  			= "ET\n".getBytes();
			TD_BYTES  			= " TD\n".getBytes();
			TJ_BYTES  			= ") Tj\n".getBytes();
			RG_BYTES  			= " rg\n".getBytes();
			TC_TW_BYTES 		= "0  Tc 0  Tw ".getBytes();
			OPEN_PAREN_BYTES 	= "(".getBytes();
			CLOSE_TJ_BYTES 		= ") Tj\n".getBytes();
		}
	}

	/** Compressing output stream for the content, writing into the buffer. */

	private OutputStream out;
	private ByteArrayOutputStream buffer;

	/**
	 * Constructs a Content object attached to the parent, with a deflating output stream
	 * over an in-memory buffer; falls back to the uncompressed buffer on failure.
	 *
	 * @param parent the parent node.
	 */

	public PdfContentStream(PdfNode parent) {
		typeName = CONTENT_KEY;
		setNext(parent);
		
		buffer = new ByteArrayOutputStream();
		try {
			// If the deflater cannot be created, content goes to the buffer uncompressed.
			out = new DeflaterOutputStream(buffer);
		} catch (Exception e) {
			System.err.println("Content DeflateOutputStream Exception: "+e);
			out = buffer;
		}
	}

	/** Does nothing for content streams.
	 *  @param visitor the visitor.
	 */

	public void accept(PdfVisitor visitor) {}

	/**
	 * Flushes and closes the output stream so that all content reaches the buffer.
	 */

	public void finish() throws java.io.IOException {
		// Must run before getLength, getLengthString, writeTo or writeFiltered, since the deflater
		// holds back data until closed. Writes after this fail and are only logged.
		out.flush();
		out.close();
	}

	/** Gets the length of the buffered content.
	 * @return content length.
	 */

	public int getLength()		{ return buffer.size(); }

	/** Gets the length of the buffered content.
	 * @return content length string.
	 */

	public String getLengthString()		{ return Integer.toString(buffer.size()); }

	/**
	 * Writes the buffered content to the output stream.
	 * @param out the Document output stream.
	 */

	public void writeTo(OutputStream out) {
		try {
			buffer.writeTo(out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encrypts the buffered content and writes it to the output stream.
	 *
	 * @param out the Document output stream.
	 * @param rc4 the encryption to apply.
	 */

	public void writeFiltered(OutputStream out, PdfEncrypt rc4) {
		try {
			byte[] bytes = buffer.toByteArray();
			// toByteArray returns a copy, so encrypting in place leaves the buffer plain and the
			// stream can be written again.
			rc4.encryptObjectData();
			rc4.encryptInPlace(bytes);		 // encryption occurs over the byte array directly
			out.write(bytes);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes a command to the output stream as is.
	 *
	 * @param s the command to be written.
	 */

	public void writeCommand(String s) {
		// An unsupported charset falls back to the platform default. Any I/O error is only logged,
		// so callers never see write failures.
		try {
			try {
				out.write(s.getBytes(CHARSET));
			} catch (UnsupportedEncodingException e) {
				out.write(s.getBytes());
				System.err.println("Exception: "+e);
			}
		} catch (Exception e) {
			System.err.println("writeCommand Exception: "+e);
		}
	}

	/** Writes a PDF content operator followed by a space to the output stream.
	 * @param op the operator to be written.
	 */

	public void writeOperator(String op) {
		try {
			try {
				out.write((op+SPACE).getBytes(CHARSET));
			} catch (UnsupportedEncodingException e) {
				out.write((op+SPACE).getBytes());
				System.err.println("Exception: "+e);
			}
		} catch (Exception e) {
			System.err.println("Exception: "+e);
		}
	}

	/*
	 * Writes a text object showing the string at the given position with the given color and font.
	 *
	 * @param s text to be drawn
	 * @param x x coordinate for start of text
	 * @param y y coordinate for start of text
	 * @param font font resource name
	 * @param size font size
	 * @param rgb fill color operands
	 * @param encoding charset used to encode the text
	 * @exception IOException if unable to write string
	 */

	public void writeText(String s, float x, float y, String font, int size, String rgb, String encoding)
		throws IOException {

		byte[] fontBytes = null;
		byte[] rgbBytes  = null;
		byte[] xyBytes   = null;

		// Float.toString renders 72 as "72.0".
		String posString = new StringBuffer(Float.toString(x)).append(SPACE).append(Float.toString(y)).toString();
		String sizeString = new StringBuffer(font).append(SPACE).append(size).append(TF_SUFFIX).toString();

		try {
			xyBytes = posString.getBytes(CHARSET);
			rgbBytes = rgb.getBytes(CHARSET);
			fontBytes = sizeString.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			System.err.println("UnsupportedEncodingException: "+e);
			xyBytes = posString.getBytes();
			rgbBytes = rgb.getBytes();
			fontBytes = sizeString.getBytes();
		}

		// The whole text object is built in a separate buffer and written at once, so if encoding
		// the text throws, nothing reaches the stream. With x=72, y=700, font /F1, size 12, rgb "0
		// 0 0" and text Hi, the lines are BT, 72.0 700.0 TD, 0 0 0 rg, /F1 12 Tf, 0  Tc 0  Tw (Hi)
		// Tj, and ET.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(BT_BYTES);
		bos.write(xyBytes);				// Move to correct position
		bos.write(TD_BYTES);
		bos.write(rgbBytes);			// Fill color
		bos.write(RG_BYTES);
		bos.write(fontBytes);			// Set font and its text size
		bos.write(TC_TW_BYTES);
		bos.write(OPEN_PAREN_BYTES);	// Opening paren of the string
		// The text uses the given encoding, not CHARSET; an unknown one throws
		// UnsupportedEncodingException out of this method.
		escapeInto(s.getBytes(encoding), bos, encoding);
		bos.write(TJ_BYTES);			// Closing paren
		bos.write(ET_BYTES);			// Mandatory end

		bos.writeTo(out);
		bos.flush();
		bos.close();
	}

	/**
	 * Writes part of a character array as text.
	 * @param text the characters.
	 * @param offset index of the first character.
	 * @param count number of characters.
	 * @param targetX x position.
	 * @param targetY y position.
	 * @param fontName the font name.
	 * @param size the font size.
	 * @param rgb the color string.
	 * @param encoding the encoding
	 * @exception IOException if an i/o error occurs
	 */

	public void writeChars(char[] text, int offset, int count, float targetX, float targetY, String fontName, int size,
			String rgb, String encoding) throws IOException {
		// An offset or count outside the array throws IndexOutOfBoundsException.
		writeText(String.copyValueOf(text, offset, count), targetX, targetY, fontName, size, rgb, encoding);
	}

	/*
	 * Escapes '(', ')' and '\' with a backslash; line feeds and carriage returns are written as
	 * \n and \r escapes followed by a backslash before the original byte.
	 *
	 * @param b bytes to be escaped
	 * @param bos output stream for the escaped bytes
	 * @param encoding the encoding of the bytes
	 */

	private void escapeInto(byte[] b, ByteArrayOutputStream bos, String encoding) {
		byte c;

		/*
		 * Algorithm:
		 *   1. Write block to the current special char, if any.
		 *   2. Do any transformations for the char.
		 *   3. Start the next block at the special char.
		 *   4. After loop repeat (1)
		 */

		int blockStart = 0;
		int blockStop = 0;

		for (int i=0; i<b.length; i++) {
			c = b[i];

			switch (c) {
				case '(':
				case ')':
				case '\\':
					// The special byte is not written here: blockStart stays on it, so it opens
					// the next block after its backslash. For example, a(b becomes a\(b.
					bos.write(b, blockStart, i-blockStart);
					bos.write('\\');
					blockStart = i;
					break;

				case '\n':
					bos.write(b, blockStart, i-blockStart);
					try {
						// This yields a backslash, n and a backslash, then the original line feed
						// from the next block. A PDF reader drops a backslash followed by an end
						// of line, so only the \n escape remains.
						byte[] writeBytes = "\\n".getBytes(CHARSET);
						byte[] outBytes = new byte[writeBytes.length+1];
						outBytes[writeBytes.length] = '\\'; // trailing backslash
						System.arraycopy(writeBytes, 0, outBytes, 0, writeBytes.length);
						bos.write(outBytes, 0, outBytes.length);
					} catch (Exception e) {
						System.err.println("Exception: "+e);
					}
					blockStart = i;
					break;

				case '\r':
					bos.write(b, blockStart, i-blockStart);
					try {
						byte[] writeBytes = CR_ESCAPE.getBytes(CHARSET);
						byte[] outBytes = new byte[writeBytes.length+1];
						outBytes[writeBytes.length] = '\\'; // trailing backslash
						System.arraycopy(writeBytes, 0, outBytes, 0, writeBytes.length);
						bos.write(outBytes, 0, outBytes.length);
					} catch (Exception e) {
						System.err.println("Exception: "+e);
					}
					blockStart = i;
					break;
			}
		}

		// Writes the tail after the last special byte; for empty input this writes nothing.
		bos.write(b, blockStart, b.length-blockStart);
	}
}
