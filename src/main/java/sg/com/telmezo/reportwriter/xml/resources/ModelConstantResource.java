/*
 * Supplies a Java resource bundle that maps the English display strings of the report model to
 * translated text. These strings cover control types, property names and enumeration choices such
 * as colors, page sizes, line weights, format and grouping options. Each translation is fetched
 * through I18N.getMessage under one fixed bundle base name, using a key derived from the English
 * string. The table is built once, when the class is initialized, and handed to ListResourceBundle
 * through getContents. The standard ResourceBundle lookup then serves getString and getObject from
 * that table, so callers look up by the exact English phrase and get back the localized form.
 */
package sg.com.telmezo.reportwriter.xml.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

/**
 * Subclasses ListResourceBundle, which needs only the key/value array. On the first lookup the
 * superclass reads getContents once and builds a hash map from it; every key must be a String, and
 * any null key or value is rejected with NullPointerException. When the same key appears more than
 * once, as Left, Right, Height, Width and svg do here, the later pair replaces the earlier one.
 * That changes nothing, because both pairs ask I18N for the same key. A key not in the table makes
 * getString throw MissingResourceException unless a parent bundle supplies it.
 */
public class ModelConstantResource  extends ListResourceBundle {
    /**
     * Built once in the static initializer, so every getLocalizedString call runs when the class
     * is first initialized, and the fetched strings stay fixed for the life of the class. The I18N
     * key is usually the English key with spaces turned into hyphens: Border Color becomes
     * Border-Color. Exceptions are Page Break to PageBreak, Reset Page Count to reset-page-count,
     * and the date and time formats, whose bracketed sample is dropped. The currency, fixed,
     * standard and percent formats keep their sample, with only the first space hyphenated. The
     * blank, empty, backslash and slash entries map to themselves without any lookup.
     */
    static final Object[][] contents = {
        {" " , " "},
        {"" , ""},

        //ControlType
        {"Embedded Storage", getLocalizedString("Embedded-Storage")},

        //Property
        {"Aggregate Function", getLocalizedString("Aggregate-Function")},
        {"Alignment", getLocalizedString("Alignment")},
        {"Already Sorted", getLocalizedString("Already-Sorted")},
        {"Axis", getLocalizedString("Axis")},
        {"Axis Color", getLocalizedString("Axis-Color")},
        {"Border Style", getLocalizedString("Border-Style")},
        {"Border Color", getLocalizedString("Border-Color")},
        {"Border Width", getLocalizedString("Border-Width")},
        {"Back Style", getLocalizedString("Back-Style")},
        {"Back Color", getLocalizedString("Back-Color")},
        {"Category Field", getLocalizedString("Category-Field")},

        {"Chart", getLocalizedString("Chart")},
        {"column", getLocalizedString("column")},
        {"Column Spacing", getLocalizedString("Column-Spacing")},
        {"Column Layout", getLocalizedString("Column-Layout")},
        {"Caption", getLocalizedString("Caption")},
        {"Can Grow", getLocalizedString("Can-Grow")},
        {"Can Shrink", getLocalizedString("Can-Shrink")},
        {"Color Preference", getLocalizedString("Color-Preference")},
        {"Control Source", getLocalizedString("Control-Source")},
        {"Control Source Type", getLocalizedString("Control-Source-Type")},
        {"Chart Type", getLocalizedString("Chart-Type")},
        {"Custom Component", getLocalizedString("Custom-Component")},
        {"Class Name", getLocalizedString("Class-Name")},
        {"Property", getLocalizedString("Property")},

        {"Data Field", getLocalizedString("Data-Field")},
        {"Decimal Places", getLocalizedString("Decimal-Places")},
        {"Discrete Offset", getLocalizedString("Discrete-Offset")},
        {"Detail", getLocalizedString("Detail")},
        {"Editor", getLocalizedString("Editor")},
        {"Force New Page", getLocalizedString("Force-New-Page")},

        {"Field", getLocalizedString("Field")},
        {"Filter", getLocalizedString("Filter")},
        {"Filter On", getLocalizedString("Filter-On")},

        {"Font Color", getLocalizedString("Font-Color")},
        {"Font Name", getLocalizedString("Font-Name")},
        {"Font Size", getLocalizedString("Font-Size")},
        {"Font Weight", getLocalizedString("Font-Weight")},
        {"Font Italic", getLocalizedString("Font-Italic")},
        {"Font Underline", getLocalizedString("Font-Underline")},

        {"Format", getLocalizedString("Format")},
        {"Group Header", getLocalizedString("Group-Header")},
        {"Group Footer", getLocalizedString("Group-Footer")},
        {"Group On", getLocalizedString("Group-On")},
        {"Group Interval", getLocalizedString("Group-Interval")},
        {"Grp Keep Together", getLocalizedString("Grp-Keep-Together")},
        {"Grid X", getLocalizedString("Grid-X")},
        {"Grid Y", getLocalizedString("Grid-Y")},
        {"Grid On", getLocalizedString("Grid-On")},

        {"Height", getLocalizedString("Height")},
        {"Hide Duplicates", getLocalizedString("Hide-Duplicates")},

        {"Image", getLocalizedString("Image")},
        {"Image Resolution", getLocalizedString("Image-Resolution")},
        {"Text", getLocalizedString("Text")},
        {"Keep Together", getLocalizedString("Keep-Together")},

        {"Key", getLocalizedString("Key")},
        {"Label", getLocalizedString("Label")},
        {"Left", getLocalizedString("Left")},
        {"Legend", getLocalizedString("Legend")},
        {"Line", getLocalizedString("Line")},
        {"Line Slant", getLocalizedString("Line-Slant")},
        {"Lock", getLocalizedString("Lock")},
        {"Last Modified", getLocalizedString("Last-Modified")},
        {"Load", getLocalizedString("Load")},
        {"Locale", getLocalizedString("Locale")},

        {"Top", getLocalizedString("Top")},
        {"Bottom", getLocalizedString("Bottom")},
        {"Left", getLocalizedString("Left")},
        {"Right", getLocalizedString("Right")},

        {"Model Name", getLocalizedString("Model-Name")},
        {"Modified", getLocalizedString("Modified")},
        {"Measurement System", getLocalizedString("Measurement-System")},
        {"Message", getLocalizedString("Message")},

        {"New Row Or Col", getLocalizedString("New-Row-Or-Col")},
        {"Name", getLocalizedString("Name")},
        {"Number of Columns", getLocalizedString("Number-of-Columns")},

        {"Order By", getLocalizedString("Order-By")},
        {"Order By On", getLocalizedString("Order-By-On")},

        {"Position", getLocalizedString("Position")},
        {"Paint Margin", getLocalizedString("Paint-Margin")},
        {"Template Path", getLocalizedString("Template-Path")},
        {"Orientation", getLocalizedString("Orientation")},
        {"Size", getLocalizedString("Size")},
        {"Width", getLocalizedString("Width")},
        {"Height", getLocalizedString("Height")},
        {"Source", getLocalizedString("Source")},

        {"Page Break", getLocalizedString("PageBreak")},
        {"Page Footer", getLocalizedString("Page-Footer")},
        {"Page Header", getLocalizedString("Page-Header")},

        {"Picture", getLocalizedString("Picture")},
        {"Picture Type", getLocalizedString("Picture-Type")},
        {"Picture Alignment", getLocalizedString("Picture-Alignment")},

        {"Row Spacing", getLocalizedString("Row-Spacing")},
        {"Record Source", getLocalizedString("Record-Source")},
        {"Rectangle", getLocalizedString("Rectangle")},
        {"Repeat Section", getLocalizedString("Repeat-Section")},
        {"Report Footer", getLocalizedString("Report-Footer")},
        {"Report Header", getLocalizedString("Report-Header")},
        {"Report Section", getLocalizedString("Report-Section")},
        {"Section Header", getLocalizedString("Section-Header")},
        {"Section Footer", getLocalizedString("Section-Footer")},
        {"Running Sum", getLocalizedString("Running-Sum")},

        {"Series Field", getLocalizedString("Series-Field")},
        {"Sort Order", getLocalizedString("Sort-Order")},
        {"Size Mode", getLocalizedString("Size-Mode")},
        {"Source Object", getLocalizedString("Source-Object")},
        {"Show As Image", getLocalizedString("Show-As-Image")},
        {"Snap to grid",getLocalizedString("Snap-to-grid")},
        {"svg",getLocalizedString("svg")},
        {"Title", getLocalizedString("Title")},
        {"Text Align", getLocalizedString("Text-Align")},

        {"Visible", getLocalizedString("Visible")},

        {"Version", getLocalizedString("Version")},
        {"Value", getLocalizedString("Value")},
        {"Width", getLocalizedString("Width")},

        {"X-Axis", getLocalizedString("X-Axis")},
        {"Y-Axis", getLocalizedString("Y-Axis")},


        //Control
        {"Preview", getLocalizedString("Preview")},

        //Measurement Unit
        {"Sheet type", getLocalizedString("Sheet-type")},
        {"continuous", getLocalizedString("continuous")},
        {"sheet feed", getLocalizedString("sheet-feed")},
        {"cm", getLocalizedString("cm")},
        {"inch", getLocalizedString("inch")},

        //Yes/No
        {"Yes", getLocalizedString("Yes")},
        {"No", getLocalizedString("No")},

        //BackStyle
        {"Normal", getLocalizedString("Normal")},
        {"Solid", getLocalizedString("Solid")},
        {"Transparent", getLocalizedString("Transparent")},

        //BorderStyle
        {"Dashes", getLocalizedString("Dashes")},

        //Color Constants
        {"Black", getLocalizedString("Black")},
        {"Blue", getLocalizedString("Blue")},
        {"Cyan", getLocalizedString("Cyan")},
        {"Dark Gray", getLocalizedString("Dark-Gray")},
        {"Gray", getLocalizedString("Gray")},
        {"Green", getLocalizedString("Green")},
        {"Light Gray", getLocalizedString("Light-Gray")},
        {"Magenta", getLocalizedString("Magenta")},
        {"Orange", getLocalizedString("Orange")},
        {"Pink", getLocalizedString("Pink")},
        {"Red", getLocalizedString("Red")},
        {"White", getLocalizedString("White")},
        {"Yellow", getLocalizedString("Yellow")},

        //LineWeight
        {"Hairline", getLocalizedString("Hairline")},
        {"1 pt", getLocalizedString("1-pt")},
        {"2 pt", getLocalizedString("2-pt")},
        {"3 pt", getLocalizedString("3-pt")},
        {"4 pt", getLocalizedString("4-pt")},
        {"5 pt", getLocalizedString("5-pt")},
        {"6 pt", getLocalizedString("6-pt")},

        //ColumnLayout
        {"Down, then Across", getLocalizedString("Down-then-Across")},
        {"Across, then Down", getLocalizedString("Across-then-Down")},

        //ForceNewPage
        {"None", getLocalizedString("None")},
        {"Before", getLocalizedString("Before")},
        {"After", getLocalizedString("After")},
        {"Before and After", getLocalizedString("Before-and-After")},

        //FontWeight
        {"Plain", getLocalizedString("Plain")},
        {"Bold", getLocalizedString("Bold")},

        //KeepTogether
        {"Whole Group", getLocalizedString("Whole-Group")},
        {"With First Detail", getLocalizedString("With-First-Detail")},

        //Orientation
        {"Portrait", getLocalizedString("Portrait")},
        {"Landscape", getLocalizedString("Landscape")},

        //PageSize
        {"A2", getLocalizedString("A2")},
        {"A3", getLocalizedString("A3")},
        {"A4", getLocalizedString("A4")},
        {"A5", getLocalizedString("A5")},
        {"B4", getLocalizedString("B4")},
        {"B5", getLocalizedString("B5")},
        {"Letter", getLocalizedString("Letter")},
        {"Legal", getLocalizedString("Legal")},
        {"Fanfold 8.5 x 12in", getLocalizedString("Fanfold-8.5-x-12in")},
        {"US Std Fanfold", getLocalizedString("US-Std-Fanfold")},
        {"Customize", getLocalizedString("Customize")},

        //SortOrder
        {"Ascending", getLocalizedString("Ascending")},
        {"Descending", getLocalizedString("Descending")},

        //SizeMode
        {"Clip", getLocalizedString("Clip")},
        {"Stretch", getLocalizedString("Stretch")},
        {"Zoom", getLocalizedString("Zoom")},

        //PictureAligment
        {"Center", getLocalizedString("Center")},
        {"Top Left", getLocalizedString("Top-Left")},
        {"Top Right", getLocalizedString("Top-Right")},
        {"Bottom Left", getLocalizedString("Bottom-Left")},
        {"Bottom Right", getLocalizedString("Bottom-Right")},
        {"Right", getLocalizedString("Right")},


        //RepeatSection
        {"All Pages", getLocalizedString("All-Pages")},
        {"Not with Report Header", getLocalizedString("Not-with-Report-Header")},
        {"Not with Report Footer", getLocalizedString("Not-with-Report-Footer")},
        {"Not with Report Header/Footer", getLocalizedString("Not-with-Report-Header/Footer")},


        {"\\", "\\"},
        {"/", "/"},

        //Format Constants
        {"General Date (5/1/1998 5:30:25 PM)", getLocalizedString("General-Date")},
        {"Long Date (Friday, May 1, 1998)", getLocalizedString("Long-Date")},
        {"Medium Date (1-May-1998)", getLocalizedString("Medium-Date")},
        {"Short Date (5/1/1998)", getLocalizedString("Short-Date")},
        {"Long Time (5:30:25 PM)", getLocalizedString("Long-Time")},
        {"Medium Time (5:30 PM)", getLocalizedString("Medium-Time")},
        {"Short Time (17:30)", getLocalizedString("Short-Time")},
        {"Currency ($1,234.56)",getLocalizedString("Currency-($1,234.56)")},
        {"Fixed (1234.56)", getLocalizedString("Fixed-(1234.56)")},
        {"Standard (1,234.56)", getLocalizedString("Standard-(1,234.56)")},
        {"Percent (123%)", getLocalizedString("Percent-(123%)")},

        //Table of Format Constants
        {"Auto Wrap", getLocalizedString("Auto-Wrap")},
        {"Over Group", getLocalizedString("Over-Group")},
        {"Over All", getLocalizedString("Over-All")},
         
        //Template Locale
        {"Default Locale",getLocalizedString("Default-Locale")},
        {"Template Locale",getLocalizedString("Template-Locale")},

        //Data Type
        {"Currency",getLocalizedString("Currency")},
        {"Percent",getLocalizedString("Percent")},
        {"Number",getLocalizedString("Number")},
        {"Date",getLocalizedString("Date")},
        {"Time",getLocalizedString("Time")},
        {"Date/Time",getLocalizedString("Date/Time")},
        {"Full",getLocalizedString("Full")},
        {"Long",getLocalizedString("Long")},
        {"Medium",getLocalizedString("Medium")},
        {"Short",getLocalizedString("Short")},
        {"true", getLocalizedString("true")},
        {"false", getLocalizedString("false")},
        {"not implemented", getLocalizedString("not-implemented")},

        //Group Interval
        {"Each Value", getLocalizedString("Each-Value")},
        {"Interval", getLocalizedString("Interval")},
        {"Prefix Characters", getLocalizedString("Prefix-Characters")},
        {"Year", getLocalizedString("Year")},
        {"Quarter", getLocalizedString("Quarter")},
        {"Month", getLocalizedString("Month")},
        {"Week of Year", getLocalizedString("Week-of-Year")},
        {"Week of Month", getLocalizedString("Week-of-Month")},
        {"Day of Year", getLocalizedString("Day-of-Year")},
        {"Day of Month", getLocalizedString("Day-of-Month")},
        {"Day of Week", getLocalizedString("Day-of-Week")},
        {"Hour", getLocalizedString("Hour")},
        {"Minute", getLocalizedString("Minute")},
        {"Preprocess", getLocalizedString("Preprocess")},

        //Source Type
        {"SVG Source", getLocalizedString("SVG-Source")},
    
        //Picture type
        {"svg",getLocalizedString("svg")},
        {"svgz",getLocalizedString("svgz")},
        {"cml",getLocalizedString("cml")},
        {"png",getLocalizedString("png")},
        {"jpg",getLocalizedString("jpg")},
        {"tiff",getLocalizedString("tiff")},

        //PageType
        {"Table of Contents", getLocalizedString("Table-of-Contents")},

        //ResetPageCount
        {"Reset Page Count", getLocalizedString("reset-page-count")}
    };

    /**
     * ResourceBundle.getBundle creates class-based bundles reflectively through a public
     * no-argument constructor, so this constructor must stay public and parameterless. It does no
     * work of its own. The lookup table is not built here but lazily, the first time the bundle is
     * asked for a key or for its key set.
     */
    public ModelConstantResource() {
        super();
    }

    /**
     * Returns the static array itself rather than a copy, so every instance of this bundle shares
     * the same rows. ListResourceBundle calls this when it first needs its lookup map and copies
     * the pairs into that map. Changing a row afterwards would therefore reach only instances that
     * have not yet built their map. Row order does not matter for lookup, apart from later
     * duplicates replacing earlier ones.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Static because it is called from the static initializer of contents, before any instance
     * exists. It asks I18N.getMessage for the given key under one fixed bundle base name, which
     * differs from this class's own name, and returns the answer unchanged. The result becomes an
     * entry value as it stands, so a null result would make the superclass fail with
     * NullPointerException when it builds its lookup map. For example, the Axis Color row passes
     * Axis-Color and stores whatever text comes back.
     */
    private static String getLocalizedString(String key) {
        return I18N.getMessage("sg.com.telmezo.reportwriter.xml.resources.modelconstant", key);
    }

    /**
     * The body is empty, so launching this class only loads and initializes it. That still
     * evaluates every getLocalizedString call in contents before main returns, but no bundle
     * instance is created and no lookup map is built.
     */
    public static void main(String[] args) {
    }
}
