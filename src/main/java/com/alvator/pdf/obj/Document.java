package com.alvator.pdf.obj;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.PrintWriter;

/**
 * The PDF Document class: the root node that holds the catalog, the current content list
 * and the page size.
 */

public final class Document extends PdfNode {
	/** The Default Document Width. */
	static public final int DEFAULT_WIDTH = 500;

	/** The Default Document Height. */
	static public final int DEFAULT_HEIGHT = 700;

	/** The Document Height. */
	int height;

	/** The Document Width. */
	int width;

	/** The catalog holding the pages and the registered fonts and images. */

	PdfCatalog registry;

	/** The content list of the current pages. */

	PdfContentList contents;

	/** Output writer. */

	PrintWriter writer;

	/**
	 * Creates a new PDF Document and its catalog.
	 */

	public Document() {
		// The document itself takes object number 0; the catalog is then created with this
		// document as its parent.
		objectNumber = 0;
		registry = new PdfCatalog(this);
	}

	/**
	 * Supports the Visitor pattern by passing the visitor to the catalog and then to the Document.
	 *
	 * @param visitor the writer implementing the PdfVisitor interface.
	 */

	public void accept(PdfVisitor visitor) {
		// A visitor that is not a PdfWriter fails this cast. The error is only logged, and the
		// traversal below still runs without the writer knowing the document.
		try {
			((PdfWriter) visitor).setDocument(this);			// establish relationship between doc and writer
		} catch (Exception e) {
			System.err.println("Document Accept "+" Exception: "+e);
		}

		// The catalog and everything reachable from it are visited before the document, so the
		// document's own visit always comes last.
		registry.accept(visitor);		// all objects reachable from the catalog (root)
		visitor.visit(this);
	}

	/**
	 * Gets the content list of the pages and keeps it as the current one.
	 * @return the content list.
	 */

	public PdfContentList getContents() {
		PdfPages t = registry.getPages();
		// Caches the list in contents. Every add and draw method below writes to this field, so
		// getContents must be called before them; until then contents is null and they throw
		// NullPointerException.
		contents = t.newPage();
		return contents;
	}

	/**
	 * Gets the resource name of the current font from the registry.
	 * @return the current font's resource name.
	 */

	public String getCurrentFontName() {
		return registry.getCurrentFontName();
	}

	/**
	 * Adds a font to the PDF Document registries and to the content list.
	 * @param font a font to be added.
	 * @return the charset string of the font.
	 */

	public String addFont(Font font) {
		font.getName().toLowerCase();
		PdfFont thisFont = registry.getFont(font);
		contents.addResource(thisFont);
		// The returned charset is what callers must use to encode text drawn with this font.
		return thisFont.getCharset();
	}

	/**
	 * Sets encryption on the registry.
	 *
	 * @param userPassword the user password
	 * @param ownerPassword the owner password
	 * @param permissions the permission bits
	 * @param keyLength the key length in bits
	 */

	public void setEncryption(String userPassword, String ownerPassword, int permissions, int keyLength) {
		registry.setEncryption(ownerPassword, userPassword, permissions, keyLength);
	}

	/**
	 * Converts an image to PDF format and links it to the Document.
	 * @param image the image to be converted to PDF format.
	 * @param cgmX the left edge.
	 * @param cgmY the top edge.
	 * @param cgmRawW the width.
	 * @param cgmRawH the height.
	 * @param sourceW the source image width.
	 * @param sourceH the source image height.
	 * @param bg background color.
	 * @return the image reference label for the Document.
	 */

	public String drawImage(Image image, int cgmX, int cgmY, int cgmRawW, int cgmRawH, int sourceW, int sourceH,
			Color bg) {
		PdfImage pdfImage = new PdfImage(registry);
		pdfImage.writeImage(image, cgmX, cgmY, cgmRawW, cgmRawH, sourceW, sourceH, bg);

		// The image joins the current content list before it is registered; the returned label
		// comes from the catalog.
		contents.addResource(pdfImage);
		return registry.addImage(pdfImage);
	}

	/**
	 * Converts an image of the given size to PDF format and links it to the Document.
	 * @param image the image to be converted.
	 * @param w the image width.
	 * @param h the image height.
	 * @param bg background color.
	 * @return the image reference label for the Document.
	 */

	public String drawImageSize(Image image, int w, int h, Color bg) {
		PdfImage pdfImage = new PdfImage(registry);
		// This variant always places the image at 0,0, with w and h as its size.
		pdfImage.drawScaledImage(image, 0, 0, w, h, bg);

		contents.addResource(pdfImage);
		return registry.addImage(pdfImage);
	}

	/**
	 * Converts an image of the given size to PDF format and links it to the Document.
	 *
	 * @param image the image to be converted.
	 * @param w the image width.
	 * @param h the image height.
	 * @param bg background color.
	 * @return the image reference label and the PdfImage.
	 */

	public Object[] drawImageWithRef(Image image, int w, int h, Color bg) {
		PdfImage pdfImage = new PdfImage(registry);
		pdfImage.drawScaledImage(image, 0, 0, w, h, bg);

		contents.addResource(pdfImage);
		String s = registry.addImage(pdfImage);
		// Index 0 holds the label String and index 1 the PdfImage; callers must cast each.
		return new Object[] { s, pdfImage };
	}

	/**
	 * Converts an image to PDF format and links it to the Document.
	 * @param image the image to be converted.
	 * @param cgmX the left edge.
	 * @param cgmY the top edge.
	 * @param cgmRawW the width.
	 * @param cgmRawH the height.
	 * @param sourceW the source image width.
	 * @param sourceH the source image height.
	 * @param bg background color.
	 * @return the image reference label and the PdfImage.
	 */

	public Object[] drawScaledImage(Image image, int cgmX, int cgmY, int cgmRawW, int cgmRawH, int sourceW,
			int sourceH, Color bg) {
		PdfImage pdfImage = new PdfImage(registry);
		pdfImage.writeImage(image, cgmX, cgmY, cgmRawW, cgmRawH, sourceW, sourceH, bg);

		contents.addResource(pdfImage);
		String s = registry.addImage(pdfImage);
		return new Object[] { s, pdfImage };
	}

	/**
	 * Converts raw pixel data to a PDF image and links it to the Document.
	 *
	 * @param image the pixel data.
	 * @param cgmX the left edge.
	 * @param cgmY the top edge.
	 * @param cgmRawW the width.
	 * @param cgmRawH the height.
	 * @param sourceW the source width in pixels.
	 * @param sourceH the source height in pixels.
	 * @param bg background color.
	 * @return the image reference label and the PdfImage.
	 */

	public Object[] drawRaster(int[] image, int cgmX, int cgmY, int cgmRawW, int cgmRawH, int sourceW, int sourceH,
			Color bg) {
		PdfImage pdfImage = new PdfImage(registry);
		pdfImage.writeRgbPixels(image, cgmX, cgmY, cgmRawW, cgmRawH, sourceW, sourceH, bg);

		contents.addResource(pdfImage);
		String s = registry.addImage(pdfImage);
		return new Object[] { s, pdfImage };
	}

	/**
	 * Adds an existing image to the current content list.
	 *
	 * @param image to be added.
	 */

	public void addElement(PdfImage image) {
		contents.addResource(image);
	}

	/**
	 * Sets the page size.
	 * @param dim the page size.
	 */

	public void setPageSize(Dimension dim) {
		// The catalog's page and the cached width and height are updated together. Until this
		// runs, getHeight and getWidth return 0.
		registry.pages.setPageSize(dim);
		height = dim.height;
		width = dim.width;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public static void main(String[] args) {

	}

}
