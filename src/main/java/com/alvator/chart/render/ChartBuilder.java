/*
 * Gathers the attribute names, element names and fixed values that the chart handlers compare
 * against when reading chart elements, on top of those in SvgConstants. Handlers use qualified
 * names such as ChartBuilder.VISIBLE and compare with equals, so matching is exact and
 * case-sensitive. Several names share one string, so code that tests against one of them also
 * accepts the other.
 */
package com.alvator.chart.render;

public interface ChartBuilder extends SvgConstants {

    /**
     * These hold the text true and false, which the visibility checks do not accept; those checks
     * compare against YES.
     */
    public static final String TRUE_STRING = Boolean.TRUE.toString(),
    FALSE_STRING = Boolean.FALSE.toString();
    // PUBLIC CONSTANTS
    public static final String DATA_TYPE = "data-type";
    /**
     * NAME and NAME_KEY are the same string, as are TYPE and TYPE_NAME, and COLUMN and
     * COLUMN_ATTR.
     */
    public static final String NAME = "name";
    public static final String SERIES = "series";
    public static final String SERIES_COLOR = "series-color";
    public static final String CATEGORIES = "categories";
    public static final String DATA = "data";
    public static final String TAGS = "tags";
    /**
     * Read by PivotHandler and passed to ChartModel.setNames as given, or null when absent.
     */
    public static final String PIVOT_SERIES = "pivot-series";
    public static final String PIVOT_CATEGORIES = "pivot-categories";
    public static final String TAG_ROW = "tag-row";
    public static final String TAG_COL = "tag-col";
    public static final String TAG = "tag";
    public static final String ROW = "row";
    public static final String COL = "col";
    public static final String VALUES = "values";
    /**
     * Legend and title handlers treat an element as visible only when this attribute equals YES. A
     * missing attribute keeps it visible; any other value hides it.
     */
    public static final String VISIBLE = "visible";
    public static final String NO = "no";
    public static final String YES = "yes";
    public static final String BACKGROUND = "background";
    public static final String FOREGROUND = "foreground";
    public static final String COLOR = "color";
    public static final String FONT_X = "font-x";
    public static final String FONT_Y = "font-y";
    public static final String FONT_COLOR = "font-color";
    /**
     * Colors are written as decimal signed ints for Integer.parseInt and new Color(int), which
     * keeps only the low 24 bits. -16777216 is 0xFF000000, so its RGB part is 0, and -1 sets every
     * RGB bit.
     */
    public static final String BLACK_ARGB = "-16777216";
    public static final String WHITE_ARGB = "-1";
    /**
     * LegendItemRenderer stacks entries vertically only for LEFT or RIGHT; every other rel-pos
     * value gives one horizontal row.
     */
    public static final String REL_POS = "rel-pos";
    public static final String FIX = "fix";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String CENTER = "center";
    public static final String GRID = "grid";
    public static final String DRAW_GRID = "draw-grid";
    public static final String OFFSET_PERCENTAGE = "offset-percentage";
    public static final String OFFSET_X = "offsetx";
    public static final String OFFSET_Y = "offsety";
    public static final String ANGLE = "angle";
    public static final String CHART = "chart";
    public static final String CHART_TITLE = "chart-title";
    public static final String CHART_AREA = "chart-area";
    public static final String PLOT_AREA = "plot-area";
    public static final String LEGEND = "legend";
    public static final String RECURSIVE = "recursive";
    public static final String AUTOMATIC = "automatic";
    public static final String AXES = "axes";
    public static final String AXIS_PLANE = "axis-plane";
    public static final String CONTINUOUS_AXIS = "continuous-axis";
    public static final String DISCRETE_AXIS = "discrete-axis";
    public static final String MAX = "max";
    public static final String MIN = "min";
    public static final String MAJOR_TICK = "major-tick";
    public static final String MINOR_TICK = "minor-tick";
    public static final String MAJOR_TICK_TYPE = "major-tick-type";
    public static final String OUTSIDE = "outside";
    /**
     * setAxes in AxisRenderer matches an axis by these exact values; Z_AXIS_NAME is not matched
     * there and is reported as an error.
     */
    public static final String X_AXIS_NAME = "X";
    public static final String Y_AXIS_NAME = "Y";
    public static final String Z_AXIS_NAME = "Z";
    public static final String AXIS_TITLE_LABEL = "axis-title-label";
    public static final String AXIS_TITLE = "axis-title";
    public static final String AXIS_VALUE_LABEL = "axis-value-label";
    public static final String SHOW = "show";
    /**
     * The alignment values repeat LEFT, RIGHT and CENTER exactly.
     */
    public static final String LEFT_ALIGN = "left";
    public static final String RIGHT_ALIGN = "right";
    public static final String CENTER_ALIGN = "center";
    public static final String VALUE_TO_SHOW = "value-to-show";
    public static final String DISPLAY_VALUE_LABEL = "display-value-label";
    public static final String TYPE = "type";
    public static final String DISPLAY_LABEL_INTERVAL = "display-label-interval";
    public static final String FORMAT = "format";
    public static final String DATA_VALUE_LABEL = "data-value-label";
    public static final String NONE = "none";
    public static final String PERCENTAGE = "percentage";
    public static final String DECIMAL = "decimal";
    public static final String CHART_VIEW = "chart-view";
    public static final String NAME_KEY = "name";
    public static final String TYPE_NAME = "type";
    /**
     * LegendItemRenderer picks its series step from this attribute.
     */
    public static final String CHART_TYPE = "chart-type";
    /**
     * Gives the number of legend columns in the left or right layout, and is the same string as
     * the COLUMN chart type.
     */
    public static final String COLUMN_ATTR = "column";
    public static final String ONE_D = "1D";
    public static final String TWO_D = "2D";
    public static final String DATA_VIEW = "data-view";
    public static final String PIE = "pie";
    public static final String COLUMN = "column";
    public static final String COLUMN_STACKED = "column-stacked";
    public static final String COLUMN_STACKED_100 = "column-stacked-100%";
    public static final String BAR = "bar";
    public static final String BAR_STACKED = "bar-stacked";
    public static final String BAR_STACKED_100 = "bar-stacked-100%";
    public static final String AREA = "area";
    public static final String AREA_STACKED = "area-stacked";
    public static final String AREA_STACKED_100 = "area-stacked-100%";
    /**
     * With this chart type the legend takes every second column label, since each series spans a
     * value column and a size column.
     */
    public static final String BUBBLE = "bubble";
    public static final String LINE = "line";
    public static final String LINE_STACKED = "line-stacked";
    public static final String LINE_STACKED_100 = "line-stacked-100%";
    public static final String XY = "xy";
    public static final String XY_LINE = "xy-line";
    public static final String XY_LINE_MARKER = "xy-line-marker";
    public static final String RENDER_WIDTH = "render-width";
    public static final String RENDER_HEIGHT = "render-height";
    public static final String LOCALE = "locale";
    public static final String NUMERIC = "numeric";
    public static final String SECOND = "second";
    public static final String MINUTE = "minute";
    public static final String HOUR = "hour";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
}
