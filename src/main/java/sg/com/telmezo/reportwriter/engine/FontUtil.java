package sg.com.telmezo.reportwriter.engine;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

/**
 * Utility class for serving fonts and font metrics from a cache.
 *
 */
public final class FontUtil {

	/**
	 * Both caches grow without limit; entries are never removed.
	 */
	static private Hashtable metricsCache = new Hashtable(10);	// cache of FontMetrics objects
	static private Hashtable fontCache = new Hashtable(5);		// cache of Font objects

	/**
	 * Gets a font with the specified attributes.  Uses <code>Font.getFont(Map)</code>
	 * when <code>java.awt.print</code> is available, the plain constructor otherwise.
	 *
	 * @param fontFamily the family name of the font.
	 * @param style the style may be: Font.BOLD, Font.ITALIC, Font.PLAIN.
	 * A style can be combined with another using the '+' operator.
	 * @param size the desired size for the font.
	 * @return a font instance with the specified attributes.
	 */
	static public Font getFont(String  fontFamily, int style, int size) {

		// construct a key to get the font from the cache with
		StringBuffer key = new StringBuffer();
		// The key is family|style|size, e.g. "Serif|1|12", so fonts that differ only in other
		// attributes share an entry.
		key.append(fontFamily).append("|").append(style).append("|").append(size);
		Object cachedObject = fontCache.get(key.toString());

		// check to see if we have an instance of the font
		if (cachedObject != null) {
			return (Font)cachedObject;
		}
		else {
			// use the getFont method when java.awt.print is available
			Font font = null;
			try {
				// The class is loaded only to test that java.awt.print exists; if it is missing,
				// the exception selects the plain Font constructor.
				Class cls = Class.forName("java.awt.print.PrinterJob");
				Hashtable attributes = new Hashtable();
				attributes.put(TextAttribute.FAMILY, fontFamily);
				// Only the family goes in the map; style and size are applied by deriveFont.
				font = Font.getFont(attributes);
				font = font.deriveFont(style, size);
			} catch (Exception jdk11) {
				// fall back to the plain constructor
				font = new Font(fontFamily, style, size);
			}
			fontCache.put(key.toString(), font);
		}
		return (Font)fontCache.get(key.toString());
	}


	/**
	 * Gets a Font Metrics object for the specified font.  This method either returns a new
	 * instance of the metrics or preferrably returns one stored in cache.
	 *
	 * @param font the font for which to obtain the metrics.
	 * @return an instance of FontMetrics for the font specified.
	 */
	static public FontMetrics getFontMetrics(Font font) {

		// check to see if we already have a cached instance of the FontMetrics for this font
		StringBuffer key = new StringBuffer();
		// Keyed by font name rather than family, plus style and size.
		key.append(font.getName()).append("|").append(font.getStyle()).append("|").append(font.getSize());
		Object cachedObject = metricsCache.get(key.toString());
		if (cachedObject != null) {
			return (FontMetrics)cachedObject;
		}
		else {
			// no cached instance so create a new one and add it to cache
			FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
			metricsCache.put(key.toString(), fontMetrics);
			return fontMetrics;
		}
	}


	/**
	 * Returns the names of the font families available on this system
	 * for report use.
	 *
	 * @return a String array list of font family names, or <code>null</code>
	 * if they cannot be determined.
	 */
	static public String[] getFontFamilies() {
		String[]     fontNames = null;
		try {
			// Same probe as in getFont. When it fails the Toolkit font list is used instead, and
			// null is returned if that fails too.
			Class         cls = Class.forName("java.awt.print.PrinterJob");

			GraphicsEnvironment ge =
			GraphicsEnvironment.getLocalGraphicsEnvironment();
			fontNames = ge.getAvailableFontFamilyNames();
		} catch (Exception jdk11) {
			try {
				Toolkit t = Toolkit.getDefaultToolkit();
                                fontNames = t.getFontList();
			} catch (Exception ex) {
				fontNames = null;
			}
		}
		return fontNames;
	}
}
