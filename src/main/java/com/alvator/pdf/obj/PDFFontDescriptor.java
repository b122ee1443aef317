package com.alvator.pdf.obj;

/**
 * A font descriptor, which describes a font used in the Document and may hold
 * an embedded font program.
 */

public abstract class PDFFontDescriptor extends PdfObject  {

	/** The package that contains the font descriptor classes. */
	public static final String FD_PACKAGE_PREFIX	= "com.alvator.pdf.fd.";

	/** The embedded font program. */

	protected byte[] data;

	/** The PostScript name of the font. */

	protected String  name;

	/**
	 * Dictionary fragments for a font descriptor; each ends with a newline.
	 */
	public static final String TYPE_ENTRY = "/Type /FontDescriptor\n";
	public static final String DICT_START = "<<\n";
	public static final String DICT_END = ">>\n";

	/**
	 * Instantiates the font descriptor class of the given name from the descriptor package.
	 * @param propertiesFileName the simple class name.
	 * @return the descriptor, or null if it cannot be created.
	 */

	public static PDFFontDescriptor create(String propertiesFileName) {
		// The argument is a simple class name in the descriptor package, e.g. "Foo" becomes
		// com.alvator.pdf.fd.Foo.
		String name = FD_PACKAGE_PREFIX+propertiesFileName;

		try {
			// Any failure yields null, so callers must check the result. Examples are a missing
			// class, no public no-argument constructor, or a class that is not a
			// PDFFontDescriptor.
			return (PDFFontDescriptor)Class.forName(name).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/** The default constructor. Public in order to support factory. */

	public PDFFontDescriptor() { }

	/**
	 * Creates a descriptor attached to the given parent.
	 * @param parent the parent node.
	 */

	public PDFFontDescriptor(PdfNode parent) {
		setNext(parent);
	}

	/**
	 *  Supports the Visitor pattern by passing this object to the visitor.
	 *  @param visitor the writer implementing the PdfVisitor interface.
	 */

	public void accept(PdfVisitor visitor) { visitor.visit(this); }

	/**
	 *  Provides the name of the corresponding class.
	 *  @return the class name of this descriptor.
	 */

	public String getClassName() { return getClass().getName(); }

	/** Gets the embedded font program.
	 * @return byte array containing the program.
	 */

	public final byte[] getData()		{ return data; }

	/** Gets the PostScript font name.
	 * @return the font name.
	 */

 	public final String getFontName()		{ return name; }

	/** Sets the embedded font program.
	 * @param s the String which, converted to a byte array, contains the program.
	 */

 	public final void setData(String s) {
 		try {
 			// Encodes with the shared CHARSET; if that fails, the platform default charset is
 			// used instead.
 			data = s.getBytes(CHARSET);
 		} catch (Exception e) {
 			data = s.getBytes();
 		}
 	}

	/** Sets the PostScript font name. */

 	public final void setName(String s)	{ name = s; }

	public static void main(String[] args) {
	}

}
