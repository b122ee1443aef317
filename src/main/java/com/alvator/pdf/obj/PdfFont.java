package com.alvator.pdf.obj;

import elixir.util.StringUtil;

import java.awt.Font;
import java.util.Hashtable;

/**
 *  A PdfFont contains the basic properties (e.g. typeFace, encoding, and size).
 */

public class PdfFont extends PdfObject {

	/** Type entry value for the PDF font object. */

	static final String	TYPE_FONT			= "/Font";

	/** Style suffixes appended to the base font name. */

	static final String BOLD_SUFFIX = ",Bold";
	static final String ITALIC_SUFFIX = ",Italic";
	static final String BOLD_ITALIC_SUFFIX = ",BoldItalic";

	/** Prefixes of standard font names and families from Java. */

	static final String MONOSPACE = "monospace";
	/**
	 * Prefix match, so Java logical names such as sansserif also match.
	 */
	static final String SANS = "san";
	static final String SERIF = "serif";
	static final String DIALOG = "dialog";

	/** TrueType subtype entry. */

	static final String	SUBTYPE_TRUETYPE	= "/Subtype /TrueType";

	/** Cache of family names with blanks removed. */

	static final Hashtable FAMILY_CACHE = new Hashtable();

	static final Hashtable FONT_CACHE = new Hashtable();

	/** Font Descriptor that contains embedded font objects. */

	private PDFFontDescriptor descriptor;

	/** Name of the resource, set when the font is added to the resource list. */

	protected String resourceName;

	/** Label associated with the font. */

	protected String label = "";

	/** Font subtype entry. */

	protected String subtype		= SUBTYPE_TRUETYPE;

	/** Base font name, including any style suffix. */

	protected String baseFont;

	/** Style suffix of the base font name. */

	protected String styleSuffix = "";

	/** Font size as text string. */

	protected String size;

	/** Encoding name. */

	protected String encoding		= "/WinAnsiEncoding";

	/** Java charset name used for the text of this font. */

	protected String charset 		= "Cp1252";

	/**
	 * Creates a PdfFont object that encapsulates the font.
	 * @param parent the parent node.
	 * @param font the AWT font.
	 * @param fontLabel a label for the font.
	 * @return the font object.
	 */

	public static PdfFont create(PdfNode parent, Font font, String fontLabel) {
		PdfFont pdfFont;
		String normalizedFamily = normalizeFamily(font.getFamily());
		String name = font.getName().toLowerCase();
		font.getStyle();

		pdfFont = new PdfFont(parent);

		// Checks run in order: first a lowercased name starting with monospace, then a name
		// starting with san, then a lowercased family starting with serif, then a name starting
		// with dialog. Anything else uses
		// the family without blanks, e.g. "Lucida Bright" gives /LucidaBright.
		if (name.startsWith(MONOSPACE))
			pdfFont.baseFont = "/CourierNew";
		else
			if (name.startsWith(SANS))
				pdfFont.baseFont = "/Arial";
			else
			if (normalizedFamily.toLowerCase().startsWith(SERIF))
				pdfFont.baseFont = "/TimesNewRoman";
			else
				if (name.startsWith(DIALOG))
					pdfFont.baseFont = "/Arial";
				else
					pdfFont.baseFont = "/"+normalizedFamily;

		// Every font gets Cp1252 here, whatever its family.
		pdfFont.charset = "Cp1252";

		// Adjust font suffix to support Bold / Italic if necessary.

		if (font.isBold() && font.isItalic()) {
			pdfFont.baseFont += BOLD_ITALIC_SUFFIX;
			pdfFont.styleSuffix = BOLD_ITALIC_SUFFIX;
		} else
			if (font.isBold()) {
				pdfFont.baseFont += BOLD_SUFFIX;
				pdfFont.styleSuffix = BOLD_SUFFIX;
			} else
				if (font.isItalic()) {
					pdfFont.baseFont += ITALIC_SUFFIX;
					pdfFont.styleSuffix = ITALIC_SUFFIX;
				}

		pdfFont.label = fontLabel;
		// Point size as decimal text, e.g. 12 gives "12".
		pdfFont.size = Integer.toString(font.getSize());

		return pdfFont;
	}

	/**
	 * Removes the blanks from a font family name, caching the result.
	 * @param family a font family name.
	 * @return the family name without blanks.
	 */

	public static String normalizeFamily(String family) {
		// Shared static cache with one entry per distinct family, never cleared. Hashtable throws
		// NullPointerException on a null family.
		String result = (String)(FAMILY_CACHE.get(family));

		if (result != null)
			return result;

		// Only blanks are removed, e.g. "Times New Roman" gives "TimesNewRoman".
		result = StringUtil.replaceAll(family, " ","");

		FAMILY_CACHE.put(family, result);
		return result;
	}

	/**
	 * Constructor.
	 * @param parent the parent node.
	 */

	public PdfFont(PdfNode parent) {
		typeName  = TYPE_FONT;
		setNext(parent);
	}

	/**
	 * Gets the font subtype entry.
	 * @return the subtype entry.
	 */

	public String getSubtype()				{ return subtype; }

	/** Sets the resource number.
	 * @param n the number.
	 */

	public void setResourceNumber(int n)	{ resourceName = new String("/F"+n); }

	/** Gets the name of this resource, as it is used in the Document. Ex. /F3.
	 * @return resourceName.
	 */

	public String getResourceName()	{ return resourceName; }

	/** Gets the BaseFont entry as a PDF string.
	 * @return a string for insertion into the BaseFont entry.
	 */

	public String getBaseFontEntry()		{ return new String("/BaseFont "+baseFont); }

	/** Gets the Encoding entry as a PDF string.
	 * @return a string for insertion into the Encoding entry.
	 */

	public String getEncodingEntry()		{ return new String("/Encoding "+encoding); }

	/** Sets the label associated with the font.
	 * @param s the label.
	 */

	public void setLabel(String s)			{ label = s; }

	/** Gets the label associated with the font.
	 * @return the label.
	 */

	public String getLabel()				{ return label; }

	/** Gets the explicit font size.
	 * @return the size string.
	 */

	public String getSize()					{ return size; }

	/*
	 * Supports the Visitor pattern by passing this object to the visitor.
	 */

	public void accept(PdfVisitor visitor) { visitor.visit(this); }

	/** Sets the font descriptor.
	 * @param d the descriptor.
	 */

	public void setDescriptor(PDFFontDescriptor d) 	{ descriptor = d; }

	/** Gets the font descriptor.
	 * @return the descriptor.
	 */

	public PDFFontDescriptor getDescriptor()		{ return descriptor; }

	/**
	 * Gets the style. If a style is specified, it strips the preceding comma before returning the style.
	 *
	 * @return the style string.
	 */

	public String getStyle() {
		// Strips the leading comma, e.g. ",BoldItalic" gives "BoldItalic". The length check
		// returns an empty suffix as is.
		if (styleSuffix.length() > 1)
			return styleSuffix.substring(1, styleSuffix.length());
		return styleSuffix;
	}

	/** Gets the Java charset name for the font.
	 * @return the charset name.
	 */

	public String getCharset() { return charset; }
}
