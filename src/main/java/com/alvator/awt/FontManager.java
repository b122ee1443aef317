package com.alvator.awt;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

/**
 * Manages platform independent loading of Font objects.
 * Use this class whenever you need to work with Fonts in order to maximize
 * compatibility with both JDK 1.1.x and JDK 1.2.x environments.
 */

public final class FontManager  {

	public final static String PLAIN  = "plain";
	public final static String NORMAL = "normal";
	public final static String BOLD   = "bold";
	public final static String ITALIC = "italic";

	public static String[] STYLE_NAMES = { PLAIN, BOLD, ITALIC, "bold+italic" };

	public static String[] FONT_SIZES = {
		"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "30",
		"32", "34", "36", "38", "40", "42", "44", "46", "48"
	};

	public static String[] fontFamilies;
	public static FontManager INSTANCE = createInstance();

	private FontProvider provider;
	private Hashtable fontCache = new Hashtable(5);

	public static FontManager getInstance() {
		return INSTANCE;
	}

	public static FontManager createInstance() {
		return new FontManager();
	}

	protected FontManager() {
		try {
			Class.forName("java.awt.font.TextAttribute");
			provider = new Java2dFontProvider();
		}
		catch (Exception ex) {
			provider = new ToolkitFontProvider();
		}
	}

	/**
	 * Get a font.
	 * @param family name of the font family
	 * @param style "plain", "bold", etc.
	 * @param size point size, ie: "12"
	 */
	public Font getFont(String family, String style, String size) {
		StringBuffer buffer = new StringBuffer(family).append(style).append(size);
		Object font = fontCache.get(buffer.toString());
		if (font != null)
			return (Font)font;

		font = provider.createFont(family, FontManager.parseStyle(style), size);
		// cache font
		fontCache.put(buffer.toString(), font);

		return (Font)font;
	}

	public Font getFont(String family, int style, String size) {
		return getFont(family, FontManager.styleName(style), size);
	}

	public synchronized String[] getFontFamilies() {
		if (fontFamilies == null)
			fontFamilies = provider.getFontFamilyNames();

		return fontFamilies;
	}

	/**
	 * Parse given string and return font style.
	 * @param style string
	 */
	public static synchronized int parseStyle(String style) {
		if (style == null)
			return Font.PLAIN;

		if (style.equals(STYLE_NAMES[0]))
			return Font.PLAIN;
		else
		if (style.equals(STYLE_NAMES[1]))
			return Font.BOLD;
		else
		if (style.equals(STYLE_NAMES[2]))
			return Font.ITALIC;
		else
		if (style.equals(STYLE_NAMES[3]))
			return Font.BOLD | Font.ITALIC;
		else
			return Font.PLAIN;
	}

	/**
	 * Return style string representation
	 * @param fontStyle Font style identifier
	 */
	public static synchronized String styleName(int fontStyle) {
		if (fontStyle == (Font.BOLD | Font.ITALIC))
			return STYLE_NAMES[3];
		else
		if (fontStyle == Font.BOLD)
			return STYLE_NAMES[1];
		else
		if (fontStyle == Font.ITALIC)
			return STYLE_NAMES[2];
		else
			return STYLE_NAMES[0];
	}

	public static String[] getStyleNames() {
		return STYLE_NAMES;
	}

	public static String[] getFontSizes() {
		return FONT_SIZES;
	}

	public static void main(String[] args) {
	}

	// PRIVATE CLASSES

	interface FontProvider {

		public Font createFont(String family, int pureFontStyle, String size);

		public String[] getFontFamilyNames();
	}

	static class ToolkitFontProvider implements FontProvider {

		public Font createFont(String family, int pureFontStyle, String size) {
			return new Font(family, pureFontStyle, Integer.valueOf(size).intValue());
		 }

		public String[] getFontFamilyNames() {
			return Toolkit.getDefaultToolkit().getFontList();
		}
	}

	static class Java2dFontProvider implements FontProvider {

		public Font createFont(String family, int style, String size) {
			Map map = new Hashtable();
			map.put(TextAttribute.FAMILY, family);
			return Font.getFont(map).deriveFont(style, Float.parseFloat(size));
		}

		public String[] getFontFamilyNames() {
			// This is a JDK 1.2 class
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			return env.getAvailableFontFamilyNames();
		}
	}
}
