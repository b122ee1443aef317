/*
 * Static helpers that turn SVG/CSS font-style and font-weight strings into AWT style flags and
 * back, forward font lookups and name lists to one shared FontManager, and cache FontMetrics taken
 * from the default toolkit. getFont(name, style, weight, size) runs its strings through
 * toStyleFlags before asking the manager. Every method that touches the manager or the metrics
 * cache is synchronized on the class, so those calls are serialized.
 */
package com.alvator.svg;

import com.alvator.awt.FontManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.HashMap;

public final class FontUtil
{
	public static FontManager fontManager = FontManager.getInstance();
	static private HashMap metricsCache = new HashMap(10);

	// Capitalises the name and drops its extension.
	public static String formatName( String name )
	{
		// The dot must sit at index 2 or later: "serif.ttf" (dot at 5) gives "S" + "erif" =
		// "Serif", while "a.b" or a name with no dot is returned unchanged, not even capitalised.
		String result = name;
		int p = name.lastIndexOf('.');

		if( p > 1 )
			result =
					new StringBuffer(name.substring(0, 1).toUpperCase())
					.append(name.substring(1, p)).toString();
		return result;
	}

	public static synchronized Font getFont( String name, String style, String weight, String size )
	{
		return fontManager.getFont( name, toStyleFlags(weight, style), size );
	}

	public static synchronized Font getFont( String name, String style, int size )
	{
		return fontManager.getFont( name, style, Integer.toString(size) );
	}

	/** Get a FontMetrics from the default toolkit,
	 cached per font name, style and size.
	 */
	public static synchronized FontMetrics getFontMetrics( Font font )
	{
		FontMetrics result = null;
		StringBuffer key;

		key = new StringBuffer();
		// The key joins name, numeric style and size, e.g. "Dialog|1|12". Fonts that agree on
		// these three share one entry even if other attributes differ, and entries are never
		// removed, so the map grows by one per distinct combination.
		key.append(font.getName()).append("|").append(font.getStyle()).append("|").append(font.getSize());
		Object o = metricsCache.get(key.toString()); if(o != null) return (FontMetrics)o;

		result = Toolkit.getDefaultToolkit().getFontMetrics( font );
		metricsCache.put(key.toString(), result);

		return result;
	}

	public static synchronized String[] getFontFamilies()
	{
		return fontManager.getFontFamilies();
	}

	public static synchronized String[] getFontSizes()
	{
		return fontManager.getFontSizes();
	}

	/** The font-style values that toStyleFlags reads. */
	public static String[] getFontStyles()
	{
		return new String[] { "normal", "italic", "oblique" };
	}

	public static synchronized String[] getStyleNames()
	{
		return fontManager.getStyleNames();
	}

	public static synchronized int parseStyle( String style )
	{
		return fontManager.parseStyle( style );
	}

	public static synchronized String styleName( int style )
	{
		return fontManager.styleName( style );
	}

	public static String italicName( int style )
	{
		if((style & Font.ITALIC) == Font.ITALIC) return "italic";
		return "normal";
	}

	public static String boldName( int style )
	{
		if((style & Font.BOLD) == Font.BOLD) return "bold";
		return "normal";
	}

	public static int toStyleFlags( String w, String s )
	{
		// "italic" and "oblique" both give ITALIC, and "bold" or "bolder" add BOLD, so ("bold",
		// "italic") yields 3; any other weight, such as "700", adds nothing. A null argument
		// throws NullPointerException, since equals is called on it.
		int result = 0;

		if( s.equals("italic") || s.equals("oblique") ) result = Font.ITALIC;
		if( w.equals("bold") || w.equals("bolder") ) result += Font.BOLD;
		return result;
	}

}
