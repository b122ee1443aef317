package com.alvator.pdf;

import java.util.HashMap;

import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;

/**
 * Class used to identify fonts and their encodings. A mapping includes
 * a font name (in lowercase) and the font's CMAP names. The mappings are
 * read from the <em>export.pdf.CJKMapping</em> property.
 */
public final class CjkMapping
{
    /**
     * Maps font names to String[] arrays of CMAP names.
     */
    private static HashMap mappings = new HashMap();

    /**
     * Create a mapping.
     *
     * @param fontName Name of the font.
     * @param mappings Encoding CMAP(s) for the font.
     */
    public static void register(String fontName, String[] mappings)
    {
        // Replaces any earlier entry for the same name. lookup lowercases its argument, so names
        // must be registered in lowercase to be found.
        CjkMapping.mappings.put(fontName, mappings);
    }

    /**
     * Clears all mappings.
     */
    public static void clearMappings()
    {
        // The map is static, so clearing it affects every PDFGraphics in the JVM.
        mappings.clear();
    }

    /**
     * Returns the CMAP(s) associated with the font. The font name is
     * lowercased before the lookup.
     *
     * @param fontName Case insensitive name of the font to search for
     * @return CMAP(s) of the font, or null if there is none.
     */
    public static String[] lookup(String fontName)
    {
        // Returns before fontName is used, so a null name only throws once mappings exist.
        if (mappings.isEmpty())
        {
            return null;
        }

        return (String[]) mappings.get(fontName.toLowerCase());
    }

    /**
     * Loads information about fonts and their encoding from the
     * property manager. The entries look as follows:
     *
     * <pre>
     * export.pdf.CJKMapping=Arial Unicode MS,Identity-H|MS Mincho,
     * Identity-V
     * </pre>
     *
     * <p>
     * Please note that using this method automatically clears the
     * map.
     * </p>
     *
     * @see PropertyManager
     * @see StringUtil#arrayOfSubstrings(String,char)
     */
    public static void loadFromProperties()
    {
        // Get properties and list out different values
        clearMappings();
        // When the property is absent, the map stays empty and every lookup returns null.
        String property =
            PropertyManager.current().getPropertyValue(
                "export.pdf.CJKMapping");

        // Populate maps if we have to
        if (null != property)
        {
            parseMappings(property);
        }
    }

    /**
     * Parses the map input and registers each font with its CMAP(s).
     * Entries that cannot be parsed are reported on standard error.
     *
     * @param map '|' separated entries of comma separated font name and CMAP(s).
     * @see #loadFromProperties
     */
    private static void parseMappings(String map)
    {
        // Break down in to different items first
        String[] array = StringUtil.arrayOfSubstrings(map, '|');

        for (int i = 0; i < array.length; i++)
        {
            try
            {
                // Each item is the font name followed by one or two
                // CMAPs, separated by commas.
                String[] elems = StringUtil.arrayOfSubstrings(array[i], ',');

                // First CMAP, and the second one if given
                String[] cmaps = new String[2];
                // An entry without a comma throws here. The catch below reports it, and the
                // remaining entries are still processed. Example: "MS Mincho,Identity-V" gives
                // {"Identity-V", null}.
                cmaps[0] = elems[1];

                // The second slot is filled only when there are exactly three parts. Four or more
                // keep only the first CMAP.
                if (elems.length == 3)
                {
                    cmaps[1] = elems[2];
                }

                // Lowercased so that lookup, which lowercases its argument, finds it.
                register(elems[0].toLowerCase(), cmaps);
            }
            catch (Exception e)
            {
                // One bad entry is skipped without stopping the rest.
                System.err.println("Error: Unable to process property value: "
                                   + array[i] + ". " + e);
            }
        }
    }
}
