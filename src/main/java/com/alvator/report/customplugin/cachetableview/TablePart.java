/*
 * Constant keys and values shared by the table's property maps. Keys name entries in
 * PropertyValues and in the saved text written by TablePropertySaver, and values such as cell
 * types, units, alignments and font styles are what gets stored under them. Classes implement the
 * interface to use the names unqualified, as CellDefinition and TablePropertySaver do. Key strings
 * are written verbatim into saved storage, so changing one stops older storage from matching.
 */
package com.alvator.report.customplugin.cachetableview;

public interface TablePart {

    // Property Keys
    public static final String CONTROL_SOURCE = "Control_Source";
    /**
     * Names the DataCache cache that the viewer binds, and a blank value selects an empty data
     * source.
     */
    public static final String CACHE_NAME      = "Cache_Name";
    /**
     * Read by CellDefinition.getCellType, with the TYPE_ values stored under it.
     */
    public static final String CELL_TYPE   = "Cell_Type";

    // Cell types
    public static final String TYPE_LABEL    = "Label";
    public static final String TYPE_TEXT    = "Text";
    public static final String TYPE_CHECKBOX = "Checkbox";

    // Units
    public static final String UNIT_PERCENTAGE = "Percentage";
    public static final String UNIT_PIXELS     = "Pixels";

    public static final String METRICS ="Metrics";

    // Primary values
    public static final String NAME = "Name";
    /**
     * "Name" is a different key from the lowercase "name" that PropertyValues(String, int) adds.
     */
    public static final String TABLE = "Table";
    public static final String ROW   = "Row";
    public static final String CELL  = "Cell";

    // Size and colors
    public static final String WIDTH     = "width";
    /**
     * CellDefinition.setSize treats width and height as percentages, so width 25 of a 400-pixel
     * table gives 100 pixels.
     */
    public static final String HEIGHT    = "height";
    public static final String BG_COLOR  = "bgcolor";
    public static final String FG_COLOR  = "fgcolor";
    public static final String TRANSPARENT  = "transparent";

    // Border
    public static final String BORDER_STYLE     = "Border_Style";
    public static final String BORDER_COLOR     = "Border_Color";
    public static final String BORDER_WIDTH     = "Border_Width";
    /**
     * Each border side holds a Boolean, and getBoolean turns a missing side into false, so no line
     * is drawn.
     */
    public static final String BORDER_TOP       = "TB";
    public static final String BORDER_BOTTOM    = "BB";
    public static final String BORDER_LEFT      = "LB";
    public static final String BORDER_RIGHT     = "RB";

    // Locales
    public static final String TEMPLATE_LOCALE       = "Template Locale";
    public static final String LOCALE       = "Locale";
    public static final String FORMAT       = "Format";
    public static final String FORMAT_NONE  = "None";

    // Alignement
    public static final String ALIGN_LEFT = "Left";
    public static final String ALIGN_RIGHT = "Right";
    public static final String ALIGN_CENTER = "Center";
    public static final String ALIGNMENT = "Alignment";

    // font
    public static final String FONT_UNDERLINE = "font-underline";
    public static final String FONT_FAMILY = "font-family";
    public static final String FONT_STYLE = "font-style";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_SIZE = "font-size";
    public static final String FONT_COLOR = "font-color";

    public static final String FONT_STYLE_NORMAL = "normal";
    public static final String FONT_STYLE_ITALIC = "italic";
    public static final String FONT_WEIGHT_NORMAL = "normal";
    public static final String FONT_WEIGHT_BOLD = "bold";

    // Attributes
    public static final String WORD_WRAP = "word_wrap";
    public static final String HIDE_DUPLICATE = "hide-duplicate";

    // For specifying types of Cell
    public static final String STATIC = "static";
    public static final String DYNAMICS = "dynamics";

    // Header Footer Row names
    public static final String HEADER = "Header";
    public static final String FOOTER = "Footer";

    public static final String DISPLAY_TABLE = "Display_Table";
}
