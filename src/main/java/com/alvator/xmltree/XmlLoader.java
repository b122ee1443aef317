package com.alvator.xmltree;

import org.apache.crimson.parser.Resolver;
import org.apache.crimson.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.w3c.dom.Document;
import org.xml.sax.DTDHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides loading of XML files.
 */

public final class XmlLoader {

	public static String VALIDATING_PARSER_CLASS = "com.sun.xml.parser.ValidatingParser";

	public static String PARSER_CLASS = "com.sun.xml.parser.Parser";
	public static String ENCODING = "UTF8";

	/** The encoding of the current thread's load: the one that its caller gave, else ENCODING. */
	private static final ThreadLocal<String> encoding = ThreadLocal.withInitial(() -> ENCODING);
	private static boolean validating = false;

	/**
	 * Loads an XML document from a file or URL.
	 * @param source Either a file path or URL.
	 */
	public static Document loadDocument(String source, String encoding) throws SAXException, IOException, FileNotFoundException {
		XmlLoader.encoding.set(encoding);
		try {
			return loadDocument(source);
		} finally {
			XmlLoader.encoding.remove();
		}
	}

	/**
	 * Loads an XML document from a file or URL.
	 * @param source Either a file path or URL.
	 */
	public static Document loadDocument(String source) throws SAXException, IOException, FileNotFoundException {
		if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("ftp://") || source.startsWith("file:///"))
			return loadDocument(new URL(source));
		else
			return loadFile(source);
	}

	public static Document loadDocument(URL url) throws SAXException, IOException {
		InputStream in = url.openStream();
		try {
			return loadDocument(in);
		} finally {
			in.close();
		}
	}

	public static Document loadDocument(InputStream in) throws SAXException, IOException {

		BufferedReader r = new BufferedReader(new InputStreamReader(in, XmlLoader.encoding.get()));
		InputSource source = new InputSource(r);

		return parse(source);
	}

	public static Document loadFile(String path) throws SAXException, FileNotFoundException, IOException {
		InputSource is = Resolver.createInputSource(new File(path));
		is.setEncoding(XmlLoader.encoding.get());

		return parse(is);
	}

	public static Document parse(InputSource is) throws SAXException, IOException {
		XmlDocument document = XmlDocument.createXmlDocument(is, validating);
		document.getDocumentElement().normalize();
		return document;
	}

	/**
	 * Set to true to turn on validation.
	 */
	public static void setValidating(boolean validating) {
		XmlLoader.validating = validating;
	}

	/**
	 * A DTD handler that ignores notation and unparsed entity declarations.
	 */
	public static class NullDtdHandler implements DTDHandler {

		public void notationDecl(String name, String publicId, String systemId) throws SAXException {
		}

		public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
		}
	}
}
