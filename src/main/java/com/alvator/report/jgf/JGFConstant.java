package com.alvator.report.jgf;

/**
 * Holds constants used by the JGF classes.
 */
public interface JGFConstant {
    /**
     * Extension for JGF documents.
     **/
    public static final String EXTENSION = "jgf";
    /**
     * Descriptive name for the document format (Java Graphics Format).
     **/
    public static final String NAME = "Java Graphics Format";
    /**
     * JGF document format identifier
     **/
    public static final String FORMAT_PREFIX = "elixir-mfg";
    /**
     * JGF version identifier
     **/
    public static final String FORMAT_VERSION = "ver";
    /**
     * JGF title identifier
     **/
    public static final String TITLE = "tit";
    /**
     * JGF drawing object render level identifier
     **/
    public static final String RENDER_LEVEL = "lvl";
    /**
     * JGF resources header section identifier
     **/
    public static final String RESOURCE_HEADER = "rhd";
    /**
     * JGF resource item identifier
     **/
    public static final String RESOURCE_ITEM = "rim";
    /**
     * JGF resource key identifier
     **/
    public static final String RESOURCE_KEY = "rky";
    /**
     * JGF summary of links header section identifier
     **/
    public static final String SUMMARY_OF_LINKS = "sol";
    /**
     * JGF link definition identifier
     **/
    public static final String LINK = "lnk";
    /**
     * JGF internal link anchor page command identifier
     **/
    public static final String ANCHOR = "ach";
    /**
     * JGF page start command identifier
     **/
    public static final String PAGE_START = "pgs";
    /**
     * JGF page end command identifier
     **/
    public static final String PAGE_END = "pge";
    /**
     * JGF page properties command identifier
     **/
    public static final String PAGE_PROPERTIES = "pgp";
    /**
     * JGF set origin command identifier
     **/
    public static final String TRANSLATE = "tsl";
    /**
     * JGF clear rectangle command identifier
     **/
    public static final String CLEAR_RECT = "crr";
    /**
     * JGF clip rectangle command identifier
     **/
    public static final String CLIP_RECT = "clr";
    /**
     * JGF copy area command identifier
     **/
    public static final String COPY_AREA = "car";
    /**
     * JGF draw 3D rectangle command identifier
     **/
    public static final String DRAW_3DRECT = "d3r";
    /**
     * JGF draw arc command identifier
     **/
    public static final String DRAW_ARC = "dar";
    /**
     * JGF draw bytes command identifier
     **/
    public static final String DRAW_BYTES = "dbs";
    /**
     * JGF draw chars command identifier
     **/
    public static final String DRAW_CHARS = "dcs";
    /**
     * JGF draw line command identifier
     **/
    public static final String DRAW_LINE = "dln";
    /**
     * JGF draw oval command identifier
     **/
    public static final String DRAW_OVAL = "dol";
    /**
     * JGF draw polygon command identifier
     **/
    public static final String DRAW_POLYGON = "dpg";
    /**
     * JGF draw polyline command identifier
     **/
    public static final String DRAW_POLYLINE = "dpl";
    /**
     * JGF draw rectangle command identifier
     **/
    public static final String DRAW_RECT = "drt";
    /**
     * JGF draw rounded rectangle command identifier
     **/
    public static final String DRAW_ROUND_RECT = "drr";
    /**
     * JGF draw string command identifier
     **/
    public static final String DRAW_STRING = "dst";
    /**
     * JGF draw image command identifier
     **/
    public static final String DRAW_IMAGE = "dim";
    /**
     * JGF draw shared image command identifier
     **/
    public static final String DRAW_SHARED_IMAGE = "dsim";
    /**
     * JGF draw compressed image command identifier
     **/
    public static final String DRAW_IMAGE_COMPRESSED = "dic";
    /**
     * JGF fill 3D rectangle command identifier
     **/
    public static final String FILL_3DRECT = "f3r";
    /**
     * JGF fill arc command identifier
     **/
    public static final String FILL_ARC = "far";
    /**
     * JGF fill oval command identifier
     **/
    public static final String FILL_OVAL = "fol";
    /**
     * JGF fill polygon command identifier
     **/
    public static final String FILL_POLYGON = "fpg";
    /**
     * JGF fill rectangle command identifier
     **/
    public static final String FILL_RECT = "frt";
    /**
     * JGF fill rounded rectangle command identifier
     **/
    public static final String FILL_ROUND_RECT = "frr";
    /**
     * JGF set clip command identifier
     **/
    public static final String SET_CLIP = "scp";
    /**
     * JGF set color command identifier
     **/
    public static final String SET_COLOR = "scl";
    /**
     * JGF set font command identifier
     **/
    public static final String SET_FONT = "sfn";
    /**
     * Key for accessing the Paper Size property.
     */
    public static final String PAPER_SIZE = "Size";
    /**
     * Key for accessing the Paper Width property.
     */
    public static final String PAPER_WIDTH = "Paper Width";
    /**
     * Key for accessing the Paper Height property.
     */
    public static final String PAPER_HEIGHT = "Paper Height";
    /**
     * Key for accessing the Page Orientation property.
     */
    public static final String PAGE_ORIENTATION = "Orientation";
    /**
     * Key for accessing the Top Margin property.
     */
    public static final String MARGIN_TOP = "Top";
    /**
     * Key for accessing the Bottom Margin property.
     */
    public static final String MARGIN_BOTTOM = "Bottom";
    /**
     * Key for accessing the Left Margin property.
     */
    public static final String MARGIN_LEFT = "Left";
    /**
     * Key for accessing the Right Margin property.
     */
    public static final String MARGIN_RIGHT = "Right";
    /**
     * Key for accessing the Exact paper width property.
     */
    public static final String PAPER_WIDTH_VALUE = "Paper Width Value";
    /**
     * Key for accessing the Exact paper height property.
     */
    public static final String PAPER_HEIGHT_VALUE = "Paper Height Value";
    /**
     * Key for accessing the Summary of Links Title property.
     */
    public static final String SOL_TITLE = "SOL Title";
    /**
     * Value for specifying portrait orientation.
     */
    public static final byte PORTRAIT = (byte) 0x0;
    /**
     * Value for specifying landscape orientation.
     */
    public static final byte LANDSCAPE = (byte) 0x1;
    /**
     * Value for specifying painted level for all paper drawing commands.
     */
    public static final byte PAPER_LEVEL = (byte) 0x0;
    /**
     * Value for specifying painted level for all border drawing commands.
     */
    public static final byte BORDER_LEVEL = (byte) 0x1;
    /**
     * Value for specifying painted level for all content drawing commands.
     */
    public static final byte CONTENT_LEVEL = (byte) 0x63;

    /**
     * Names for the viewer's actions: first, previous, next and last page, going to a page,
     * showing margins and printing.
     */
    public static final String FIRST_PAGE = "FirstPage";
    public static final String PREVIOUS_PAGE = "PreviousPage";
    public static final String NEXT_PAGE = "NextPage";
    public static final String LAST_PAGE = "LastPage";
    public static final String GOTO_PAGE = "GotoPage";
    public static final String SHOW_MARGINS = "ShowMargins";
    public static final String PRINT = "Print";

    /**
    * Image Directory
    */
    public static final String IMAGE_DIR = "com/alvator/report/images/";
    /**
    * Image for the first button
    */
    public static final String FIRST_PAGE_IMAGE = IMAGE_DIR+"firstpg.gif";
    /**
    * Image for the previous button
    */
    public static final String PREVIOUS_PAGE_IMAGE = IMAGE_DIR+"prevpg.gif";
    /**
    * Image for the next button
    */
    public static final String NEXT_PAGE_IMAGE = IMAGE_DIR+"nextpg.gif";
    /**
    * Image for the last button
    */
    public static final String LAST_PAGE_IMAGE = IMAGE_DIR+"lastpg.gif";
    /**
    * Image for the about button
    */
    public static final String ABOUT_IMAGE = IMAGE_DIR+"about.gif";
    /**
    * Image for the print button
    */
    public static final String PRINT_IMAGE = IMAGE_DIR+"print.gif";

    /**
    * classes used for printing 
    */
    public static final String PRINTSTRING[] = {
	"java.awt.print.PrinterJob",
	"com.alvator.report.jgf.JDK12PrintAgent",
	"com.alvator.report.jgf.JDK11PrintAgent"
    };

    /**
     * Like PRINTSTRING, lists an API class followed by the agent that needs it and the agent to
     * use otherwise. The entries are class names as strings, so renaming or moving an agent class
     * requires updating this array and PRINTSTRING as well.
     */
    public static final String PRINTSTRING14[] = {
	"javax.print.PrintService",
	"com.alvator.report.jgf.JDK14PrintAgent",
	"com.alvator.report.jgf.JDK12PrintAgent"
     };
}
