/*
 * Builds and holds, in static state, the default property models for every kind of report element,
 * and hands out copies of them on request. The static initializer runs once, before any method. It
 * fills three tables: option lists per property name, the item types whose names are numbered from
 * a counter on the report, and one template model per item type, including a full report skeleton.
 * It also reads the report.dtd resource text into reportDtd. The rest is per-session state:
 * setCurrentReport fixes the report that the data-source and locale accessors work on, and
 * setPaperSizes must run before getPaperSize is used.
 */
package sg.com.telmezo.reportwriter.xml;

import com.alvator.report.util.I18N;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import sg.com.telmezo.reportwriter.util.MetricConvertor;

/**
 * Implementing IModelConstant is what lets the option arrays such as BORDER_STYLE_VALUES and
 * DEFAULT_LOCALE_NAME be used here unqualified; every member is static, so the class acts as a
 * global registry.
 */
public final class ModelFactory implements IModelConstant {
    /**
     * Both counters are public and shared by all callers; setCurrentReport resets them to 0
     * whenever a new report becomes current.
     */
    public static int sequenceNumber = 0;
    public static int sequenceOffset = 0;
    /**
     * Null until setCurrentReport is called; getPrimaryDatasourceName and setPrimaryDatasourceName
     * check for that case.
     */
    private static IModel currentReport;
    /**
     * Set from the current report's "Locale" property by setCurrentReport, but it can also be
     * overwritten on its own through setCurrentReportTemplateLocale.
     */
    private static String currentLocale;
    /**
     * Maps an item type such as "Label" to the name of the hidden counter property on the report
     * template, such as "Label_Count"; membership in this table is what makes a type dynamic for
     * getModel.
     */
    private static Hashtable dynamicModelCountKeys = new Hashtable(7);
    /**
     * Item type name to its template PropertyModel, filled once by the static initializer and read
     * by getModel and getModelForFile.
     */
    private static Hashtable modelTemplates = new Hashtable(20);
    /**
     * Property display name to the array of allowed or suggested values; setPropertyOptions can
     * add to or replace entries at run time.
     */
    private static Hashtable propertyOptions = new Hashtable(65);
    /**
     * Null until setPaperSizes is called, so getPaperSize fails before then while
     * getPaperSizeNames falls back to a placeholder.
     */
    private static IModel paperSizes;
    /**
     * Filled by the static initializer with the text of the report.dtd resource, one "\n" after
     * every line; it stays empty if the resource cannot be read.
     */
    public static String reportDtd = "";
    static final String INDENT = "     ";    // 5 spaces
    /**
     * Tag and attribute names used by writeModel to build the XML lines, for example <Property
     * Property_Name="Top" Property_Value="0"/>.
     */
    static final String MODEL_TAG = "Model";
    static final String PROPERTY_TAG = "Property";
    static final String HIDDEN_PROPERTY_TAG = "HiddenProperty";
    static final String PROPERTY_NAME_ATTR = "Property_Name";
    static final String PROPERTY_VALUE_ATTR = "Property_Value";

    /**
     * Looks up resString in the ModelConstantResource bundle through I18N, so callers pass the
     * resource key rather than the text to show.
     */
    public static String getDisplayString(String resString) {
        return I18N.getMessage("sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource", resString);
    }

    /**
     * An unknown type yields null rather than an exception. A type listed in dynamicModelCountKeys
     * is produced by cloneModel on the template, and any other registered type by copy(false). The
     * result comes from one of those calls rather than being the registry entry itself. A null
     * itemType throws NullPointerException from Hashtable.containsKey.
     */
    public static IModel getModel(String itemType) {
        if (modelTemplates.containsKey(itemType))
            if (isDynamicModel(itemType))
                return ((PropertyModel)modelTemplates.get(itemType)).cloneModel();
            else
                return ((PropertyModel)modelTemplates.get(itemType)).copy(false);
        else
            return null;
    }

    /**
     * Unlike getModel there is no membership test and no dynamic-type branch: copy(false) is used
     * for every type. An unregistered itemType makes Hashtable.get return null, and the call on it
     * throws NullPointerException, so callers must pass a type the static initializer registered.
     */
    public static IModel getModelForFile(String itemType) {
        return ((PropertyModel)modelTemplates.get(itemType)).copy(false);
    }

    /**
     * Returns the array stored in the table itself, not a copy. An unknown key yields a new empty
     * String array, so callers can loop over the result without a null check.
     */
    public static Object[] getPropertyOptions(String key) {
        if (propertyOptions.containsKey(key))
            return (Object[])propertyOptions.get(key);
        else
            return new String[0];
    }

    /**
     * Hashtable.put replaces any earlier array under the same key and throws NullPointerException
     * for a null key or a null options array.
     */
    public static void setPropertyOptions(String key, Object[] options) {
        propertyOptions.put(key, options);
    }

    static {
        //Create the dynamic model keys
        dynamicModelCountKeys.put("Text", "Text_Count");
        // Only the types listed in this table take the cloneModel path in getModel; each value
        // must match the name of a hidden counter property that the report template declares
        // further down, for example "Label" to "Label_Count".
        dynamicModelCountKeys.put("Label", "Label_Count");
        dynamicModelCountKeys.put("Image", "Image_Count");
        dynamicModelCountKeys.put("Custom Component", "Custom_Component_Count");
        dynamicModelCountKeys.put("Page Break", "Page_Break_Count");
        dynamicModelCountKeys.put("Line", "Line_Count");
        dynamicModelCountKeys.put("Rectangle", "Rectangle_Count");
        dynamicModelCountKeys.put("Chart", "Chart_Count");
        dynamicModelCountKeys.put("svg", "Svg_Count");
        dynamicModelCountKeys.put("Parameter", "Parameter_Count");

        //Create the property options
        propertyOptions.put("Border Style", BORDER_STYLE_VALUES);
        // Each key is a property name as it appears in the templates below, and each value is an
        // array constant from IModelConstant that getPropertyOptions hands back for that property.
        propertyOptions.put("Border Color", BORDER_COLOR_VALUES);
        propertyOptions.put("Border Width", BORDER_WIDTH_VALUES);
        propertyOptions.put("Back Style", BACK_STYLE_VALUES);
        propertyOptions.put("Back Color", BACK_COLOR_VALUES);
        propertyOptions.put("Column Spacing", COLUMN_SPACING_VALUES);
        propertyOptions.put("Column Layout", COLUMN_LAYOUT_VALUES);
        propertyOptions.put("Caption", CAPTION_VALUES);
        propertyOptions.put("Can Grow", CAN_GROW_VALUES);
        propertyOptions.put("Can Shrink", CAN_SHRINK_VALUES);
        propertyOptions.put("Control Source", CONTROL_SOURCE_VALUES);
        propertyOptions.put("Decimal Places", DECIMAL_PLACES_VALUES);
        propertyOptions.put("Force New Page", FORCE_NEW_PAGE_VALUES);
        propertyOptions.put("Field", FIELD_VALUES);
        propertyOptions.put("Filter", FILTER_VALUES);
        propertyOptions.put("Filter On", FILTER_ON_VALUES);
        propertyOptions.put("Font Color", FONT_COLOR_VALUES);
        propertyOptions.put("Font Name", FONT_NAME_VALUES);
        propertyOptions.put("Font Size", FONT_SIZE_VALUES);
        propertyOptions.put("Font Weight", FONT_WEIGHT_VALUES);
        propertyOptions.put("Font Italic", FONT_ITALIC_VALUES);
        propertyOptions.put("Font Underline", FONT_UNDERLINE_VALUES);
        propertyOptions.put("Format", FORMAT_VALUES);
        propertyOptions.put("Group Header", GROUP_HEADER_VALUES);
        propertyOptions.put("Group Footer", GROUP_FOOTER_VALUES);
        propertyOptions.put("Group On", GROUP_ON_VALUES);
        propertyOptions.put("Group Interval", GROUP_INTERVAL_VALUES);
        propertyOptions.put("Grp Keep Together", GROUP_KEEP_TOGETHER_VALUES);
        propertyOptions.put("Grid X", GRID_X_VALUES);
        propertyOptions.put("Grid Y", GRID_Y_VALUES);
        propertyOptions.put("Height", HEIGHT_VALUES);
        propertyOptions.put("Hide Duplicates", HIDE_DUPLICATES_VALUES);
        propertyOptions.put("Keep Together", KEEP_TOGETHER_VALUES);
        propertyOptions.put("Left", LEFT_VALUES);
        propertyOptions.put("Line Slant", LINE_SLANT_VALUES);
        propertyOptions.put("Paint Margin", PAINT_MARGIN_VALUES);
        propertyOptions.put("Top", MARGIN_TOP_VALUES);
        propertyOptions.put("Bottom", MARGIN_BOTTOM_VALUES);
        propertyOptions.put("Left", MARGIN_LEFT_VALUES);
        propertyOptions.put("Right", MARGIN_RIGHT_VALUES);
        propertyOptions.put("Model Name", MODEL_NAME_VALUES);
        propertyOptions.put("Measurement System", MEASUREMENT_SYSTEM_VALUES);
        propertyOptions.put("New Row Or Col", NEW_ROW_COL_VALUES);
        propertyOptions.put("Name", NAME_VALUES);
        propertyOptions.put("Number of Columns", NO_OF_COLUMN_VALUES);
        propertyOptions.put("Order By", ORDER_BY_VALUES);
        propertyOptions.put("Order By On", ORDER_BY_ON_VALUES);
        propertyOptions.put("Page Header", PAGE_HEADER_VALUES);
        propertyOptions.put("Page Footer", PAGE_FOOTER_VALUES);
        propertyOptions.put("Orientation", PAGE_ORIENTATION_VALUES);
        propertyOptions.put("Size", PAPER_SIZE_VALUES);
        propertyOptions.put("Width", PAPER_WIDTH_VALUES);
        propertyOptions.put("Height", PAPER_HEIGHT_VALUES);
        propertyOptions.put("Source", PAPER_SOURCE_VALUES);
        propertyOptions.put("Picture", PICTURE_VALUES);
        propertyOptions.put("Picture Type", PICTURE_TYPE_VALUES);
        propertyOptions.put("Picture Alignment", PICTURE_ALIGNMENT_VALUES);     
        propertyOptions.put("Row Spacing", ROW_SPACING_VALUES);     
        propertyOptions.put("Repeat Section", REPEAT_SECTION_VALUES);     
        propertyOptions.put("Running Sum", RUNNING_SUM_VALUES);
        propertyOptions.put("Sort Order", SORT_ORDER_VALUES);
        propertyOptions.put("Size Mode", SIZE_MODE_VALUES);
        propertyOptions.put("Source Object", SOURCE_OBJECT_VALUES);
        propertyOptions.put("Top", TOP_VALUES);
        propertyOptions.put("Text Align", TEXT_ALIGN_VALUES);
        propertyOptions.put("Visible", VISIBLE_VALUES);
        propertyOptions.put("Version", VERSION_VALUES);
        propertyOptions.put("Width", WIDTH_VALUES);
        propertyOptions.put("Lock", LOCK_VALUES);
        propertyOptions.put("Auto Wrap", AUTO_WRAP_VALUES);
        propertyOptions.put("Locale", LOCALE_VALUES);
        propertyOptions.put("Template Locale", TEMPLATE_LOCALE_VALUES);
        propertyOptions.put("Alignment", ALIGNMENT_VALUES);
        propertyOptions.put("Discrete Offset", DISCRETE_OFFSET_VALUES);
        propertyOptions.put("Axis Color", AXIS_COLOR_VALUES);
        propertyOptions.put("Category Field", CATEGORY_FIELD_VALUES);
        propertyOptions.put("Series Field", SERIES_FIELD_VALUES);
        propertyOptions.put("Data Field", DATA_FIELD_VALUES);
        propertyOptions.put("Aggregate Function", AGGREGATE_FUNCTION_VALUES);
        propertyOptions.put("Preview", PREVIEW_VALUES);

        //Label Template
        PropertyModel labelTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        // Sizes and positions in every template are in twips, 1440 to the inch, the unit that
        // MetricConvertor.metricToTwip produces in setPaperSizes; "Model Name" records the item
        // type the copy was made from.
        labelTemplate.addProperty("Model Name", "Label");
        labelTemplate.addProperty("Name", "Label");
        labelTemplate.addProperty("Caption", "");
        labelTemplate.addProperty("Visible", "Yes");
        labelTemplate.addProperty("Left", "0");
        labelTemplate.addProperty("Top", "0");
        // 1440 by 360 twips gives a default label 1 inch wide and a quarter inch high.
        labelTemplate.addProperty("Width", "1440");
        labelTemplate.addProperty("Height", "360");
        labelTemplate.addProperty("Back Style", "Transparent");
        labelTemplate.addProperty("Back Color", "White");
        labelTemplate.addProperty("Border Style", "Transparent");
        labelTemplate.addProperty("Border Color", "Black");
        labelTemplate.addProperty("Border Width", "1 pt");
        labelTemplate.addProperty("Font Color", "Black");
        labelTemplate.addProperty("Font Name", "Serif");
        labelTemplate.addProperty("Font Size", "10");
        labelTemplate.addProperty("Font Weight", "Plain");
        labelTemplate.addProperty("Font Italic", "No");
        labelTemplate.addProperty("Font Underline", "No");
        labelTemplate.addProperty("Text Align", "Left");
        labelTemplate.addProperty("Lock", "No");
        modelTemplates.put("Label", labelTemplate);

        //Text Template
        PropertyModel textTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        // Defaults mirror the label's layout and font properties and add data binding and growth
        // options such as "Control Source", "Running Sum", "Can Grow" and "Auto Wrap".
        textTemplate.addProperty("Model Name", "Text");
        textTemplate.addProperty("Name", "Text");
        textTemplate.addProperty("Control Source", "");
        textTemplate.addProperty("Running Sum", "No");
        // The text field's locale defaults to the value "Template Locale" rather than a concrete
        // locale name.
        textTemplate.addProperty("Locale", "Template Locale");
        textTemplate.addProperty("Format", "None");
        textTemplate.addProperty("Visible", "Yes");
        textTemplate.addProperty("Hide Duplicates", "No");
        textTemplate.addProperty("Can Grow", "No");
        textTemplate.addProperty("Can Shrink", "No");
        textTemplate.addProperty("Left", "0");
        textTemplate.addProperty("Top", "0");
        textTemplate.addProperty("Width", "1440");
        textTemplate.addProperty("Height", "360");
        textTemplate.addProperty("Back Style", "Transparent");
        textTemplate.addProperty("Back Color", "White");
        textTemplate.addProperty("Border Style", "Transparent");
        textTemplate.addProperty("Border Color", "Black");
        textTemplate.addProperty("Border Width", "1 pt");
        textTemplate.addProperty("Font Color", "Black");
        textTemplate.addProperty("Font Name", "Serif");
        textTemplate.addProperty("Font Size", "10");
        textTemplate.addProperty("Font Weight", "Plain");
        textTemplate.addProperty("Font Italic", "No");
        textTemplate.addProperty("Font Underline", "No");
        textTemplate.addProperty("Text Align", "Left");
        textTemplate.addProperty("Lock", "No");
        textTemplate.addProperty("Auto Wrap", "Yes");
        modelTemplates.put("Text", textTemplate);

        // Page Break Template
        PropertyModel pageBreakTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        pageBreakTemplate.addProperty("Model Name", "Page Break");
        pageBreakTemplate.addProperty("Name", "Page Break");
        // A page break carries only a vertical position and height, here 360 twips, a quarter
        // inch, from the top, with no width or font properties.
        pageBreakTemplate.addProperty("Top", "360");
        pageBreakTemplate.addProperty("Height", "100");
        pageBreakTemplate.addProperty("Lock", "No");
        modelTemplates.put("Page Break", pageBreakTemplate);

        // Line Template
        PropertyModel lineTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        lineTemplate.addProperty("Model Name", "Line");
        lineTemplate.addProperty("Name", "Line");
        // The Java literal "\\" is one backslash character, stored as the default slant value.
        lineTemplate.addProperty("Line Slant", "\\");
        lineTemplate.addProperty("Visible", "Yes");
        lineTemplate.addProperty("Left", "0");
        lineTemplate.addProperty("Top", "144");
        lineTemplate.addProperty("Width", "2880");
        lineTemplate.addProperty("Height", "144");
        lineTemplate.addProperty("Border Style", "Solid");
        lineTemplate.addProperty("Border Color", "Black");
        lineTemplate.addProperty("Border Width", "1 pt");
        lineTemplate.addProperty("Lock", "No");
        modelTemplates.put("Line", lineTemplate);

        // Rectangle Template
        PropertyModel rectangleTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        rectangleTemplate.addProperty("Model Name", "Rectangle");
        rectangleTemplate.addProperty("Name", "Rectangle");
        rectangleTemplate.addProperty("Visible", "Yes");
        rectangleTemplate.addProperty("Left", "360");
        rectangleTemplate.addProperty("Top", "360");
        rectangleTemplate.addProperty("Width", "1440");
        rectangleTemplate.addProperty("Height", "1440");
        rectangleTemplate.addProperty("Back Style", "Normal");
        rectangleTemplate.addProperty("Back Color", "White");
        rectangleTemplate.addProperty("Border Style", "Solid");
        rectangleTemplate.addProperty("Border Color", "Black");
        rectangleTemplate.addProperty("Border Width", "1 pt");
        rectangleTemplate.addProperty("Lock", "No");
        modelTemplates.put("Rectangle", rectangleTemplate);

        // Image Template
        PropertyModel imageTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        imageTemplate.addProperty("Model Name", "Image");
        imageTemplate.addProperty("Name", "Image");
        imageTemplate.addProperty("Picture", "");
        imageTemplate.addProperty("Picture Type", "");
        imageTemplate.addProperty("Size Mode", "Clip");
        imageTemplate.addProperty("Picture Alignment", "Center");
        imageTemplate.addProperty("Visible", "Yes");
        imageTemplate.addProperty("Left", "1440");
        imageTemplate.addProperty("Top", "1440");
        imageTemplate.addProperty("Width", "1440");
        imageTemplate.addProperty("Height", "1440");
        imageTemplate.addProperty("Border Style", "Transparent");
        imageTemplate.addProperty("Border Color", "Black");
        imageTemplate.addProperty("Border Width", "1 pt");
        imageTemplate.addProperty("Lock", "No");
        modelTemplates.put("Image", imageTemplate);

        // Custom Component Template
        PropertyModel customComponentTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        customComponentTemplate.addProperty("Model Name", "Custom Component");
        customComponentTemplate.addProperty("Name", "Custom Component");
        // "Class Name", "Version" and "Property" start empty and are meant to be filled when a
        // component is placed; these are the only three defaults the template leaves blank.
        customComponentTemplate.addProperty("Class Name", "");
        customComponentTemplate.addProperty("Version", "");
        customComponentTemplate.addProperty("Control Source", "");
        customComponentTemplate.addProperty("Property", "");
        customComponentTemplate.addProperty("Show As Image", "No");
        customComponentTemplate.addProperty("Can Grow", "Yes");
        customComponentTemplate.addProperty("Can Shrink", "Yes");
        customComponentTemplate.addProperty("Keep Together", "Yes");
        customComponentTemplate.addProperty("Visible", "Yes");
        customComponentTemplate.addProperty("Left", "1440");
        customComponentTemplate.addProperty("Top", "1440");
        customComponentTemplate.addProperty("Width", "1440");
        customComponentTemplate.addProperty("Height", "1440");
        customComponentTemplate.addProperty("Back Style", "Transparent");
        customComponentTemplate.addProperty("Back Color", "White");
        customComponentTemplate.addProperty("Border Style", "Transparent");
        customComponentTemplate.addProperty("Border Color", "Black");
        customComponentTemplate.addProperty("Border Width", "1 pt");
        customComponentTemplate.addProperty("Lock", "No");
        // "Embedded Storage" is added as a hidden property, so writeModel emits it as a
        // HiddenProperty element rather than a Property element.
        customComponentTemplate.addHiddenProperty("Embedded Storage", "");
        modelTemplates.put("Custom Component", customComponentTemplate);

        // Chart Template
        PropertyModel chartTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        chartTemplate.addProperty("Model Name", "Chart");
        chartTemplate.addProperty("Name", "Chart");
        // "Chart Type" and "Image Resolution" are chart-only properties; "Preview" defaults to
        // "No", and PREVIEW_VALUES supplies its options.
        chartTemplate.addProperty("Chart Type", "column");
        chartTemplate.addProperty("Preview", "No");
        chartTemplate.addProperty("Visible", "Yes");
        chartTemplate.addProperty("Left", "1440");
        chartTemplate.addProperty("Top", "1440");
        chartTemplate.addProperty("Width", "3880");
        // 3880 by 2880 twips is about 2.7 by 2 inches.
        chartTemplate.addProperty("Height", "2880");
        chartTemplate.addProperty("Back Style", "Normal");
        chartTemplate.addProperty("Back Color", "White");
        chartTemplate.addProperty("Border Style", "Transparent");
        chartTemplate.addProperty("Border Color", "Black");
        chartTemplate.addProperty("Border Width", "1 pt");
        chartTemplate.addProperty("Lock", "No");
        chartTemplate.addProperty("Image Resolution", "");
        // The default "Property" value is a single pipe-separated string stored exactly as
        // written.
        chartTemplate.addProperty("Property", "Datasource Type||Datasource Name||Series||Categories||SeriesIsRow|true");
        chartTemplate.addHiddenProperty("Embedded Storage", "");
        modelTemplates.put("Chart", chartTemplate);

        // SVG Template
        PropertyModel svgTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        svgTemplate.addProperty("Model Name", "svg");
        svgTemplate.addProperty("Name", "svg");
        svgTemplate.addProperty("SVG Source", "");
        svgTemplate.addProperty("Preview", "No");
        svgTemplate.addProperty("Preprocess", "Yes");
        svgTemplate.addProperty("Visible", "Yes");
        svgTemplate.addProperty("Left", "1440");
        svgTemplate.addProperty("Top", "1440");
        svgTemplate.addProperty("Width", "1440");
        svgTemplate.addProperty("Height", "1440");
        svgTemplate.addProperty("Back Style", "Normal");
        svgTemplate.addProperty("Back Color", "White");
        svgTemplate.addProperty("Lock", "No");
        modelTemplates.put("svg", svgTemplate);

        // Sub-Report Template
        PropertyModel subReportTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        // "Sub-Report" is not a key in dynamicModelCountKeys, so getModel serves it through
        // copy(false), not cloneModel.
        subReportTemplate.addProperty("Model Name", "Sub-Report");
        subReportTemplate.addProperty("Name", "Sub-Report");
        subReportTemplate.addProperty("Source Object", "");
        subReportTemplate.addProperty("Visible", "Yes");
        subReportTemplate.addProperty("Can Grow", "Yes");
        subReportTemplate.addProperty("Can Shrink", "No");
        subReportTemplate.addProperty("Left", "1440");
        subReportTemplate.addProperty("Top", "1440");
        subReportTemplate.addProperty("Width", "1440");
        subReportTemplate.addProperty("Height", "1440");
        subReportTemplate.addProperty("Border Style", "Solid");
        subReportTemplate.addProperty("Border Color", "Black");
        subReportTemplate.addProperty("Border Width", "1 pt");
        subReportTemplate.addProperty("Lock", "No");
        modelTemplates.put("Sub-Report", subReportTemplate);

        // Parameter Template
        PropertyModel parameterTemplate = new PropertyModel(new String[] {"Name"}, "Parameter");
        // Unlike the other element templates, this one is built with "Parameter" as its second
        // constructor argument instead of "Report Template"; it holds a key/value pair, both empty
        // by default.
        parameterTemplate.addProperty("Model Name", "Parameter");
        parameterTemplate.addProperty("Name", "Parameter");
        parameterTemplate.addProperty("Key", "");
        parameterTemplate.addProperty("Value", "");
        modelTemplates.put("Parameter", parameterTemplate);

        // Page Setup Template
        PropertyModel pageSetupTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        pageSetupTemplate.addProperty("Model Name", "Page Setup");
        pageSetupTemplate.addProperty("Name", "Page Setup");
        // Margins of 1440 twips give 1 inch on each of the four sides.
        pageSetupTemplate.addProperty("Top", "1440");
        pageSetupTemplate.addProperty("Bottom", "1440");
        pageSetupTemplate.addProperty("Left", "1440");
        pageSetupTemplate.addProperty("Right", "1440");
        pageSetupTemplate.addProperty("Orientation", "Portrait");
        pageSetupTemplate.addProperty("Size", "A4");
        // For the default "A4" size, 11894 and 16834 twips are about 8.26 by 11.69 inches (11894 /
        // 1440 and 16834 / 1440), roughly 210 by 297 mm.
        pageSetupTemplate.addProperty("Width", "11894");
        pageSetupTemplate.addProperty("Height", "16834");
        pageSetupTemplate.addProperty("Source", "");
        pageSetupTemplate.addProperty("Number of Columns", "1");
        pageSetupTemplate.addProperty("Row Spacing", "0");
        pageSetupTemplate.addProperty("Column Spacing", "0");
        pageSetupTemplate.addProperty("Column Layout", "Across, then Down");
        pageSetupTemplate.addProperty("Paint Margin", "No");
        modelTemplates.put("Page Setup", pageSetupTemplate);

        // Watermark Template
        PropertyModel watermarkTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        watermarkTemplate.addProperty("Model Name", "Watermark");
        watermarkTemplate.addProperty("Name", "Watermark");
        watermarkTemplate.addProperty("Picture", "");
        watermarkTemplate.addProperty("Picture Type", "");
        watermarkTemplate.addProperty("Size Mode", "Clip");
        watermarkTemplate.addProperty("Picture Alignment", "Center");
        // The watermark starts hidden, while the image template it otherwise resembles starts
        // visible.
        watermarkTemplate.addProperty("Visible", "No");
        watermarkTemplate.addProperty("Left", "1440");
        watermarkTemplate.addProperty("Top", "1440");
        watermarkTemplate.addProperty("Width", "2880");
        watermarkTemplate.addProperty("Height", "2880");
        watermarkTemplate.addProperty("Border Style", "Transparent");
        watermarkTemplate.addProperty("Border Color", "Black");
        watermarkTemplate.addProperty("Border Width", "1 pt");
        watermarkTemplate.addProperty("Lock", "No");
        modelTemplates.put("Watermark", watermarkTemplate);

        // Report Header Template
        PropertyModel reportHeaderTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        reportHeaderTemplate.addProperty("Model Name", "Report Header");
        reportHeaderTemplate.addProperty("Name", "Report Header");
        reportHeaderTemplate.addProperty("Caption", "Report Header");
        reportHeaderTemplate.addProperty("Force New Page", "None");
        reportHeaderTemplate.addProperty("New Row Or Col", "None");
        reportHeaderTemplate.addProperty("Keep Together", "Yes");
        // Report header and footer start hidden and 2880 twips (2 inches) tall; the page header
        // and footer below start visible at 1440.
        reportHeaderTemplate.addProperty("Visible", "No");
        reportHeaderTemplate.addProperty("Can Grow", "No");
        reportHeaderTemplate.addProperty("Can Shrink", "No");
        reportHeaderTemplate.addProperty("Height", "2880");
        modelTemplates.put("Report Header", reportHeaderTemplate);

        // Report Footer Template
        PropertyModel reportFooterTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        reportFooterTemplate.addProperty("Model Name", "Report Footer");
        reportFooterTemplate.addProperty("Name", "Report Footer");
        reportFooterTemplate.addProperty("Caption", "Report Footer");
        reportFooterTemplate.addProperty("Force New Page", "None");
        reportFooterTemplate.addProperty("New Row Or Col", "None");
        reportFooterTemplate.addProperty("Keep Together", "Yes");
        reportFooterTemplate.addProperty("Visible", "No");
        reportFooterTemplate.addProperty("Can Grow", "No");
        reportFooterTemplate.addProperty("Can Shrink", "No");
        reportFooterTemplate.addProperty("Height", "2880");
        modelTemplates.put("Report Footer", reportFooterTemplate);

        // Page Header Template
        PropertyModel pageHeaderTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        pageHeaderTemplate.addProperty("Model Name", "Page Header");
        pageHeaderTemplate.addProperty("Name", "Page Header");
        pageHeaderTemplate.addProperty("Caption", "Page Header");
        pageHeaderTemplate.addProperty("Visible", "Yes");
        pageHeaderTemplate.addProperty("Height", "1440");
        modelTemplates.put("Page Header", pageHeaderTemplate);

        // Page Footer Template
        PropertyModel pageFooterTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        pageFooterTemplate.addProperty("Model Name", "Page Footer");
        pageFooterTemplate.addProperty("Name", "Page Footer");
        pageFooterTemplate.addProperty("Caption", "Page Footer");
        pageFooterTemplate.addProperty("Visible", "Yes");
        pageFooterTemplate.addProperty("Height", "1440");
        modelTemplates.put("Page Footer", pageFooterTemplate);

        // Sections Template
        PropertyModel sectionsTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        // Holds only its name here; the static initializer later adds ten Section copies to this
        // same object, and because the table keeps the reference, the "Sections" entry registered
        // here ends up with those children too.
        sectionsTemplate.addProperty("Model Name", "Sections");
        sectionsTemplate.addProperty("Name", "Sections");
        modelTemplates.put("Sections", sectionsTemplate);

        // Section Template
        PropertyModel sectionTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        sectionTemplate.addProperty("Model Name", "Section");
        sectionTemplate.addProperty("Name", "Section");
        sectionTemplate.addProperty("Field", "");
        sectionTemplate.addProperty("Sort Order", "Ascending");
        sectionTemplate.addProperty("Group Header", "No");
        sectionTemplate.addProperty("Group Footer", "No");
        sectionTemplate.addProperty("Group On", "");
        // "Group On" starts empty; getGroupOnOptions supplies the choices that fit the field's
        // data type, and the interval defaults to 1.
        sectionTemplate.addProperty("Group Interval", "1");
        sectionTemplate.addProperty("Keep Together", "No");
        modelTemplates.put("Section", sectionTemplate);

        // Section Header Template
        PropertyModel sectionHeaderTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        sectionHeaderTemplate.addProperty("Model Name", "Section Header");
        sectionHeaderTemplate.addProperty("Name", "Section Header");
        sectionHeaderTemplate.addProperty("Caption", "Section Header");
        sectionHeaderTemplate.addProperty("Force New Page", "None");
        sectionHeaderTemplate.addProperty("New Row Or Col", "None");
        sectionHeaderTemplate.addProperty("Keep Together", "Yes");
        sectionHeaderTemplate.addProperty("Visible", "No");
        sectionHeaderTemplate.addProperty("Can Grow", "Yes");
        sectionHeaderTemplate.addProperty("Can Shrink", "No");
        sectionHeaderTemplate.addProperty("Repeat Section", "No");
        sectionHeaderTemplate.addProperty("Height", "720");
        modelTemplates.put("Section Header", sectionHeaderTemplate);

        // Section Footer Template
        PropertyModel sectionFooterTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        sectionFooterTemplate.addProperty("Model Name", "Section Footer");
        sectionFooterTemplate.addProperty("Name", "Section Footer");
        sectionFooterTemplate.addProperty("Caption", "Section Footer");
        sectionFooterTemplate.addProperty("Force New Page", "None");
        sectionFooterTemplate.addProperty("New Row Or Col", "None");
        sectionFooterTemplate.addProperty("Keep Together", "Yes");
        sectionFooterTemplate.addProperty("Visible", "No");
        sectionFooterTemplate.addProperty("Can Grow", "Yes");
        sectionFooterTemplate.addProperty("Can Shrink", "No");
        sectionFooterTemplate.addProperty("Height", "720");
        modelTemplates.put("Section Footer", sectionFooterTemplate);

        // Detail Template
        PropertyModel detailTemplate = new PropertyModel(new String[] {"Name"}, "Report Template");
        detailTemplate.addProperty("Model Name", "Detail");
        detailTemplate.addProperty("Name", "Detail");
        detailTemplate.addProperty("Caption", "Detail");
        detailTemplate.addProperty("Force New Page", "None");
        detailTemplate.addProperty("New Row Or Col", "None");
        detailTemplate.addProperty("Keep Together", "Yes");
        detailTemplate.addProperty("Visible", "Yes");
        detailTemplate.addProperty("Can Grow", "Yes");
        detailTemplate.addProperty("Can Shrink", "Yes");
        detailTemplate.addProperty("Height", "2880");
        modelTemplates.put("Detail", detailTemplate);

        // Parameters Template
        PropertyModel parametersTemplate = new PropertyModel(new String[] {"Model Name"}, "Report Template");
        // This template is never put into modelTemplates, so getModel("Parameters") returns null;
        // it exists only as a child of the report template.
        parametersTemplate.addProperty("Model Name", "Parameters");
        parametersTemplate.addProperty("Name", "Parameters");
        
        // Report Template
        PropertyModel reportTemplate = new PropertyModel(new String[] {}, "");
        // The report template is built with no key names and an empty second argument, and it is
        // the root that all section and setup templates are attached to below.
        reportTemplate.addProperty("Model Name", "Report Template");
        reportTemplate.addProperty("Name", "Report Template");
        reportTemplate.addProperty("Caption", "Report");
        reportTemplate.addProperty("Locale", DEFAULT_LOCALE_NAME);
        reportTemplate.addProperty("Record Source", "");
        reportTemplate.addProperty("Page Header", "All Pages");
        reportTemplate.addProperty("Page Footer", "All Pages");
        reportTemplate.addProperty("Width", "8640");   // Default width is 6in
        reportTemplate.addProperty("Grid On", "No");
        reportTemplate.addProperty("Snap to grid", "No");
        reportTemplate.addProperty("Grid X", "5");
        reportTemplate.addProperty("Grid Y", "5");
        reportTemplate.addProperty("Version", "3.0");
        // Evaluated once when the class is initialized, so every copy of the template carries that
        // same time string until it is overwritten.
        reportTemplate.addProperty("Last Modified", (new Date()).toString());
        reportTemplate.addHiddenProperty("Template Path", "");
        // Statistics used for generation Unique name
        reportTemplate.addHiddenProperty("Text_Count", String.valueOf(0));
        // Every counter starts at "0"; each named counter matches a value in dynamicModelCountKeys
        // except "SubReport_Count", and "Component_Count" starts as an empty string instead.
        reportTemplate.addHiddenProperty("Label_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Image_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Page_Break_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Line_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Custom_Component_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Rectangle_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Svg_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("SubReport_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Chart_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Parameter_Count", String.valueOf(0));
        reportTemplate.addHiddenProperty("Component_Count", "");
        
        // Add an Parameters model
        reportTemplate.addModel("Parameters", parametersTemplate);
        // Add an Sections model
        for (int i = 0; i < 10; i++) {
            // setPropertyValue declares a checked exception (see setPrimaryDatasourceName), so
            // each iteration is wrapped; a failure is printed and the loop goes on with the next
            // index.
            try {
                // Each of the ten sections is a separate copy of the one section template, named
                // Section0 to Section9 by appending the loop index.
                IModel sectionClone = sectionTemplate.copy(false);
                sectionsTemplate.addModel("Section" + i, sectionClone);
                // The name is set on the copy after it is added under the tag "Section" + i, so
                // tag and Name property both read, for example, "Section3".
                sectionClone.setPropertyValue("Name", "Section" + i);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }
        // Add an Page Setup model
        reportTemplate.addModel("Page Setup", pageSetupTemplate);
        // Add an Watermark model
        reportTemplate.addModel("Watermark", watermarkTemplate);
        // Add an Sections model
        reportTemplate.addModel("Sections", sectionsTemplate);
        // Add an Report Header model
        reportTemplate.addModel("Report Header", reportHeaderTemplate);
        // Add an Page Header model
        reportTemplate.addModel("Page Header", pageHeaderTemplate);
        // Add an Section Header model
        for (int i = 0; i < 10; i++) {
            try {
                // Section headers 0 to 9 go straight onto the report template, not under
                // "Sections", each with matching Name and Caption such as "Section Header0".
                IModel sectionHeaderClone = sectionHeaderTemplate.copy(false);
                reportTemplate.addModel("Section Header" + i, sectionHeaderClone);
                sectionHeaderClone.setPropertyValue("Name", "Section Header" + i);
                sectionHeaderClone.setPropertyValue("Caption", "Section Header" + i);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }
        // Add an Detail model
        reportTemplate.addModel("Detail", detailTemplate);
        // Add an Section Footer model
        for (int i = 9; i > -1; i--) {
            // Footers are added counting down from 9 to 0, the reverse of the headers' 0 to 9, so
            // index 9 is added first and sits next to the detail model.
            try {
                IModel sectionFooterClone = sectionFooterTemplate.copy(false);
                reportTemplate.addModel("Section Footer" + i, sectionFooterClone);
                sectionFooterClone.setPropertyValue("Name", "Section Footer" + i);
                sectionFooterClone.setPropertyValue("Caption", "Section Footer" + i);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }
        // Add an Page Footer model
        reportTemplate.addModel("Page Footer", pageFooterTemplate);
        // Add an Report Footer model
        reportTemplate.addModel("Report Footer", reportFooterTemplate);
        // Registered only after all children are attached, so the stored template already holds
        // the full skeleton when getModel copies it.
        modelTemplates.put("Report Template", reportTemplate);

        // Null Template
        PropertyModel nullTemplate = new PropertyModel(new String[] {}, "");
        // An empty model with no keys and no properties, available under the type name "Null".
        modelTemplates.put("Null", nullTemplate);

        // Read line by line and rejoined with "\n", so the stored text uses "\n" line endings
        // whatever the file used.
        StringBuffer dtdBuff = new StringBuffer();
        try {
            // The resource is looked up through the system class loader, and the bytes are decoded
            // with the platform default charset because InputStreamReader is given none. A missing
            // resource makes the stream null and the constructor throw NullPointerException, which
            // the catch below handles.
            BufferedReader dtdReader = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream("report.dtd")));
            String currentLine;
            while ((currentLine = dtdReader.readLine()) != null)
                dtdBuff.append(currentLine).append("\n");
            // Assigned only after the whole file is read, so a failure part way leaves reportDtd
            // at its initial value rather than half filled.
            reportDtd = dtdBuff.toString();
            dtdReader.close();
        } catch (Exception e) {
            // Any failure here is only printed; class initialization still completes and the
            // templates above stay usable.
            System.err.println("Exception: " + e);
        }
    }

    /**
     * True only for the item types placed in dynamicModelCountKeys, which are the ones getModel
     * builds with cloneModel.
     */
    public static boolean isDynamicModel(String itemType) {
        return dynamicModelCountKeys.containsKey(itemType);
    }
    
    /**
     * Returns null for a type that is not dynamic, for example "Sub-Report" or "Section".
     */
    public static String getModelCountKey(String itemType) {
        return (String)dynamicModelCountKeys.get(itemType);
    }

    /**
     * A null report throws NullPointerException when its "Locale" is read, after currentReport has
     * already been set to null and before the counters are reset.
     */
    public static void setCurrentReport(IModel report) {
        currentReport = report;
        setCurrentReportTemplateLocale(currentReport.getPropertyValue("Locale"));
        // Both sequence counters restart at 0 for each newly current report.
        ModelFactory.sequenceNumber = 0;
        ModelFactory.sequenceOffset = 0;
    }

    /**
     * Reflects the last call to setCurrentReport or setCurrentReportTemplateLocale, whichever came
     * later, and is null before either.
     */
    public static String getCurrentReportTemplateLocale() {
        return currentLocale;
    }

    public static void setCurrentReportTemplateLocale(String locale) {
        currentLocale = locale;
    }

    public static IModel getCurrentReport() {
        return currentReport;
    }

    /**
     * Returns null when no report is current, otherwise that report's "Record Source" value.
     */
    public static String getPrimaryDatasourceName() {
        if (currentReport == null)
            return null;
        else
            return currentReport.getPropertyValue("Record Source");
    }

    /**
     * Does nothing when no report is current; otherwise any DuplicatePropertyValueException from
     * setPropertyValue goes to the caller.
     */
    public static void setPrimaryDatasourceName(String rs) throws DuplicatePropertyValueException {
        if (currentReport != null)
            currentReport.setPropertyValue("Record Source", rs);
    }

    /**
     * Stores the model, then converts each child's "Width" and "Height" with
     * MetricConvertor.metricToTwip, so the stored sizes afterwards are in the same twip unit as
     * the templates. A null argument throws NullPointerException at getModels.
     */
    public static void setPaperSizes(IModel paperSizesModel) {
        paperSizes = paperSizesModel;
        Enumeration modelEnum = paperSizes.getModels();
        while (modelEnum.hasMoreElements()) {
            try {
                IModel paperSizeModel = (IModel)modelEnum.nextElement();
                // Width and height are converted separately; if the height conversion fails, the
                // width update made just before it stays.
                paperSizeModel.setPropertyValue("Width", MetricConvertor.metricToTwip(paperSizeModel.getPropertyValue("Width")));
                paperSizeModel.setPropertyValue("Height", MetricConvertor.metricToTwip(paperSizeModel.getPropertyValue("Height")));
            } catch (Exception e) {
                // A failing child is printed and skipped, and the remaining paper sizes are still
                // converted.
                System.err.println("Exception: " + e);
            }
        }
    }

    /**
     * Throws NullPointerException if setPaperSizes has not been called, since paperSizes is still
     * null.
     */
    public static IModel getPaperSize(String paperSizeName) {
        return paperSizes.getModel(paperSizeName);
    }

    /**
     * Collects each child's "Name" property, not its tag, in the order getModelTags yields the
     * tags.
     */
    public static String[] getPaperSizeNames() {
        if (paperSizes != null) {
            // The array is sized from getModelCount and filled by walking getModelTags, so the two
            // must report the same number of children.
            String[] paperSizeNames = new String[paperSizes.getModelCount()];
            int index = 0;
            Enumeration modelTagEnum = paperSizes.getModelTags();
            while (modelTagEnum.hasMoreElements()) {
                paperSizeNames[index] = paperSizes.getModel((String)modelTagEnum.nextElement()).getPropertyValue("Name");
                index++;
            }
            // Without paper sizes the fallback is a one-element array holding a single space,
            // which keeps the list non-empty.
            return paperSizeNames;
        } else
            return new String[] {" "};
    }

    /**
     * Matches dataType against fully qualified class names; a null dataType throws
     * NullPointerException at equals.
     */
    public static String[] getGroupOnOptions(String dataType) {
        String[] groupOnOptions = new String[] {"Each Value", "Interval"};
        // Any type other than the three names checked, for example "java.lang.Integer", keeps the
        // default "Each Value" and "Interval" pair; strings get "Prefix Characters", and both date
        // classes get the eleven date and time parts.
        if (dataType.equals("java.lang.String"))
            groupOnOptions = new String[] {"Each Value", "Prefix Characters"};
        else if (dataType.equals("java.util.Date") || dataType.equals("java.sql.Date"))
            groupOnOptions = new String[] {"Each Value", "Year", "Quarter", "Month",
                                           "Week of Year", "Week of Month", "Day of Year",
                                           "Day of Month", "Day of Week", "Hour", "Minute"};
        return groupOnOptions;
    }

    public static void main(String[] args) {
    }

    /**
     * Writes currentModel as one XML element: the opening Model tag carrying its Name, then one
     * Property line per property, then one HiddenProperty line per hidden property, then each
     * child model in turn, then the closing tag. Values are written as returned by the model, with
     * no escaping.
     */
    private static void writeModel(IModel currentModel, PrintWriter fileWriter, String indent) {
        Enumeration elements;
        String tempString = "";

        // Create the opening Model tag
        StringBuffer ModelStart = new StringBuffer();
        // With indent "" and Name "Label" this produces the line <Model Name="Label">.
        ModelStart.append(indent).append("<").append(MODEL_TAG).append(" ");
        ModelStart.append("Name").append("=").append('"').append(currentModel.getPropertyValue("Name")).append('"').append(">");
        fileWriter.println(ModelStart.toString());

        // Get an enumeration of the Properties.
        elements = currentModel.getPropertyNames();

        // Loop through all the Property tags
        while (elements.hasMoreElements()) {
            // The Property_Value attribute is read back through getPropertyValue for each name the
            // enumeration yields.
            tempString = (String)elements.nextElement();

            // Create a Property tag with the relevant attributes and then add it to the file
            StringBuffer propertyTag = new StringBuffer();
            // Properties sit one INDENT (five spaces) deeper than their Model tag, for example "
            // <Property Property_Name="Top" Property_Value="0"/>" at the top level.
            propertyTag.append(indent).append(INDENT).append("<").append(PROPERTY_TAG).append(" ");
            propertyTag.append(PROPERTY_NAME_ATTR).append("=").append('"').append(tempString).append('"').append(" ");
            propertyTag.append(PROPERTY_VALUE_ATTR).append("=").append('"').append(currentModel.getPropertyValue(tempString)).append('"').append("/>");
            fileWriter.println(propertyTag.toString());
        }

        // Get an enumeration of the HiddenProperty
        elements = currentModel.getHiddenPropertyNames();

        // Loop through all the HiddenProperty tags
        while (elements.hasMoreElements()) {
            tempString = (String)elements.nextElement();

            // Create a HiddenProperty tag with the relevant attributes and then add it to the file
            StringBuffer hiddenPropertyTag = new StringBuffer();
            // Same layout as the Property lines, but the value comes from getHiddenPropertyValue
            // and the element is HiddenProperty.
            hiddenPropertyTag.append(indent).append(INDENT).append("<").append(HIDDEN_PROPERTY_TAG).append(" ");
            hiddenPropertyTag.append(PROPERTY_NAME_ATTR).append("=").append('"').append(tempString).append('"').append(" ");
            hiddenPropertyTag.append(PROPERTY_VALUE_ATTR).append("=").append('"').append(currentModel.getHiddenPropertyValue(tempString)).append('"').append("/>");
            fileWriter.println(hiddenPropertyTag.toString());
        }

        // Loop through all the Model children
        elements = currentModel.getModelTags();
        // Each child is written by a recursive call with indent grown by five spaces, so a model
        // two levels down starts at ten spaces; recursion depth equals the depth of the model
        // tree.
        while (elements.hasMoreElements())
            writeModel(currentModel.getModel((String)elements.nextElement()), fileWriter, indent + INDENT);

        // Close the Model element and move on to the next one
        StringBuffer end = new StringBuffer();
        // The closing tag uses the caller's indent, lining up with its own opening Model tag.
        end.append(indent).append("</").append(MODEL_TAG).append(">");
        fileWriter.println(end.toString());
    }
}
