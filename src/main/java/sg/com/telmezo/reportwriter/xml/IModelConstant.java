/*
 * Holds the fixed string choices a report model accepts for each property, as interface constants
 * that are implicitly public, static and final. Final fixes only each array reference, so an
 * element written by any code is seen by every reader. Several lists repeat the same entries as
 * separate arrays, and two lists share DEFAULT_LOCALE_NAME.
 */
package sg.com.telmezo.reportwriter.xml;

import sg.com.telmezo.reportwriter.util.Aggregate;

/**
 * The values a report model property may take, one array per property, as ModelFactory registers
 * them in its property options. An empty array leaves the value free. Each entry is the English
 * key that ModelConstantResource translates.
 */
public interface IModelConstant
{
	/**
	 * Used as an entry of both LOCALE_VALUES and TEMPLATE_LOCALE_VALUES, so changing it changes
	 * both lists.
	 */
	String DEFAULT_LOCALE_NAME = "Default Locale";

	/**
	 * Refers to the same array object as Aggregate.FUNCTION_NAMES, not a copy, so its entries are
	 * whatever that array holds.
	 */
	String[] AGGREGATE_FUNCTION_VALUES = Aggregate.FUNCTION_NAMES;
	String[] ALIGNMENT_VALUES = {"Left", "Center", "Right"};
	String[] AUTO_WRAP_VALUES = {"Yes", "No"};
	/**
	 * The AXIS, BACK, BORDER and FONT color lists hold the same thirteen names in the same order,
	 * but each is its own array, so an edit to one is not carried to the others.
	 */
	String[] AXIS_COLOR_VALUES = {"Black", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow"};
	String[] BACK_COLOR_VALUES = {"Black", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow"};
	String[] BACK_STYLE_VALUES = {"Normal", "Transparent"};
	String[] BORDER_COLOR_VALUES = {"Black", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow"};
	String[] BORDER_STYLE_VALUES = {"Transparent", "Solid", "Dashes"};
	/**
	 * Seven widths: Hairline, then whole points from 1 to 6.
	 */
	String[] BORDER_WIDTH_VALUES = {"Hairline", "1 pt", "2 pt", "3 pt", "4 pt", "5 pt", "6 pt"};
	String[] CAN_GROW_VALUES = {"Yes", "No"};
	String[] CAN_SHRINK_VALUES = {"Yes", "No"};
	String[] CAPTION_VALUES = {};
	String[] CATEGORY_FIELD_VALUES = {};
	String[] COLUMN_LAYOUT_VALUES = {"Across, then Down", "Down, then Across"};
	String[] COLUMN_SPACING_VALUES = {};
	String[] CONTROL_SOURCE_VALUES = {};
	String[] DATA_FIELD_VALUES = {};
	String[] DECIMAL_PLACES_VALUES = {};
	String[] DISCRETE_OFFSET_VALUES = {};
	String[] FIELD_VALUES = {};
	String[] FILTER_VALUES = {};
	String[] FILTER_ON_VALUES = {"Yes", "No"};
	String[] FONT_COLOR_VALUES = {"Black", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow"};
	String[] FONT_ITALIC_VALUES = {"Yes", "No"};
	String[] FONT_NAME_VALUES = {};
	String[] FONT_SIZE_VALUES = {};
	String[] FONT_UNDERLINE_VALUES = {"Yes", "No"};
	String[] FONT_WEIGHT_VALUES = {"Plain", "Bold"};
	String[] FORCE_NEW_PAGE_VALUES = {"None", "Before", "After", "Before and After"};
	/**
	 * Every entry after None carries its sample output in parentheses as part of the string
	 * itself.
	 */
	String[] FORMAT_VALUES = {"None", "General Date (5/1/1998 5:30:25 PM)", "Long Date (Friday, May 1, 1998)", "Medium Date (1-May-1998)", "Short Date (5/1/1998)", "Long Time (5:30:25 PM)", "Medium Time (5:30 PM)", "Short Time (17:30)", "Currency ($1,234.56)", "Fixed (1234.56)", "Standard (1,234.56)", "Percent (123%)"};
	String[] GRID_X_VALUES = {};
	String[] GRID_Y_VALUES = {};
	String[] GROUP_FOOTER_VALUES = {"Yes", "No"};
	String[] GROUP_HEADER_VALUES = {"Yes", "No"};
	String[] GROUP_INTERVAL_VALUES = {};
	String[] GROUP_KEEP_TOGETHER_VALUES = {"No", "Whole Group", "With First Detail"};
	/**
	 * Thirteen ways to group; the entries from Year on name parts of a date or time.
	 */
	String[] GROUP_ON_VALUES = {"Each Value", "Interval", "Prefix Characters", "Year", "Quarter", "Month", "Week of Year", "Week of Month", "Day of Year", "Day of Month", "Day of Week", "Hour", "Minute"};
	String[] HEIGHT_VALUES = {};
	String[] HIDE_DUPLICATES_VALUES = {"Yes", "No"};
	String[] KEEP_TOGETHER_VALUES = {"Yes", "No"};
	String[] LEFT_VALUES = {};
	/**
	 * The literal "\\" is a single backslash, so the entries are the one-character strings
	 * backslash and slash.
	 */
	String[] LINE_SLANT_VALUES = {"\\", "/"};
	/**
	 * Holds only the default locale's name; no other locale is listed here.
	 */
	String[] LOCALE_VALUES = {DEFAULT_LOCALE_NAME};
	String[] LOCK_VALUES = {"Yes", "No"};
	String[] MARGIN_BOTTOM_VALUES = {};
	String[] MARGIN_LEFT_VALUES = {};
	String[] MARGIN_RIGHT_VALUES = {};
	String[] MARGIN_TOP_VALUES = {};
	String[] MEASUREMENT_SYSTEM_VALUES = {"cm", "inch"};
	String[] MODEL_NAME_VALUES = {};
	String[] NAME_VALUES = {};
	/**
	 * Same four entries as FORCE_NEW_PAGE_VALUES, in the same order.
	 */
	String[] NEW_ROW_COL_VALUES = {"None", "Before", "After", "Before and After"};
	String[] NO_OF_COLUMN_VALUES = {};
	String[] ORDER_BY_VALUES = {};
	String[] ORDER_BY_ON_VALUES = {"Yes", "No"};
	/**
	 * PAGE_FOOTER_VALUES and PAGE_HEADER_VALUES hold the same four entries as separate arrays.
	 */
	String[] PAGE_FOOTER_VALUES = {"All Pages", "Not with Report Header", "Not with Report Footer", "Not with Report Header/Footer"};
	String[] PAGE_HEADER_VALUES = {"All Pages", "Not with Report Header", "Not with Report Footer", "Not with Report Header/Footer"};
	String[] PAGE_ORIENTATION_VALUES = {"Portrait", "Landscape"};
	String[] PAINT_MARGIN_VALUES = {"Yes", "No"};
	String[] PAPER_HEIGHT_VALUES = {};
	/**
	 * Eleven entries; the last, Customize, names no paper size of its own.
	 */
	String[] PAPER_SIZE_VALUES = {"A2", "A3", "A4", "A5", "B4", "B5", "Letter", "Legal", "Fanfold 8.5 x 12in", "US Std Fanfold", "Customize"};
	String[] PAPER_SOURCE_VALUES = {};
	String[] PAPER_WIDTH_VALUES = {};
	String[] PICTURE_ALIGNMENT_VALUES = {"Center", "Top Left", "Top Right", "Bottom Left", "Bottom Right"};
	String[] PICTURE_TYPE_VALUES = {"svg", "svgz", "cml", "png", "jpg", "tiff"};
	String[] PICTURE_VALUES = {};
	String[] PREVIEW_VALUES = {"Yes", "No"};
	String[] REPEAT_SECTION_VALUES = {"Yes", "No"};
	String[] ROW_SPACING_VALUES = {};
	String[] RUNNING_SUM_VALUES = {"No", "Over Group", "Over All"};
	String[] SERIES_FIELD_VALUES = {};
	String[] SIZE_MODE_VALUES = {"Clip", "Stretch", "Zoom"};
	String[] SORT_ORDER_VALUES = {"Ascending", "Descending"};
	String[] SOURCE_OBJECT_VALUES = {};
	/**
	 * The first entry is a choice of its own, offered beside the shared default locale name.
	 */
	String[] TEMPLATE_LOCALE_VALUES = {"Template Locale", DEFAULT_LOCALE_NAME};
	String[] TEXT_ALIGN_VALUES = {"Left", "Center", "Right"};
	String[] TOP_VALUES = {};
	String[] VERSION_VALUES = {};
	String[] VISIBLE_VALUES = {"Yes", "No"};
	String[] WIDTH_VALUES = {};
}
