/*
 * Report plugin that lays out each row of a named data cache as a fixed row of character boxes and
 * draws the rows as stacked strips with optional border, side or column lines. loadModel reads
 * stored properties, or fills defaults when none are stored, and applyProperties turns them into
 * font, colour, counts, flags, the cache name and the column layout parsed from the model's
 * storage string. setSize must run first, since every size and drawing step reads cellSize.
 * getCalculatedSize then selects the cache, fills cacheRows and rowCount, sets the total height
 * and restores the prior cache selection, and paint draws from that state. showPropertyEditor runs
 * the dialog, reapplies the properties and saves them.
 */
package com.alvator.report.customplugin.cacheview;

import com.alvator.awt.FontManager;
import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.Icon;

import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.util.StringUtil;

public class MultiRowDataCacheViewer implements IPluginComponent {
    /**
     * Keys of the entries in the model's Properties; boolean entries hold the TRUE or FALSE
     * strings below.
     */
    public static final String FONT_NAME = "FN";
    public static final String FONT_SIZE = "FS";
    public static final String FONT_STYLE = "FSS";
    public static final String OFFSET_POSITON_X = "OPX";
    public static final String OFFSET_POSITON_Y = "OPY";
    public static final String BOX_COUNT = "BdInCt";
    public static final String TABLE_SHOW = "TBL";
    public static final String TOP_SHOW = "TS";
    public static final String BOTTOM_SHOW = "BS";
    public static final String SIDE_SHOW = "SS";
    public static final String HEIGHT_RATIO = "HR";
    public static final String COLOR = "CL";
    /**
     * Flags are compared against TRUE only, so any other stored value reads as false.
     */
    public static final String TRUE = "t";
    public static final String FALSE = "f";
    public static final String CONTROL_SOURCE = "CB";
    public static final String CACHE = "CA";
    public static final char SP = ' ';
    public static final char BAR = '|';
    /**
     * Alignment codes matched in getCalculatedSize; a column with any other code leaves its boxes
     * blank.
     */
    public static final String LEFT = "L";
    public static final String CENTER = "C";
    public static final String RIGHT = "R";

    private static Icon icon;
    private static String pluginName = "Multi Row Data Cache Viewer";
    private static String resourceKey = "Multi-Row-Data-Cache-Viewer";

    static {
        // A load failure is only printed, so icon stays null and getIcon returns null.
        try {
            icon = I18N.current().loadIcon("com.alvator.report.customplugin.cacheview.resources.cacheview", "dcview.gif");
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }
    }

    private static final String version = "1.0";
    /**
     * Fraction of the cell height, measured up from the bottom, that side and divider lines cover;
     * applyProperties accepts only values in (0, 1].
     */
    private double heightRatio = 1.0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Number of character boxes per row: the length of each cacheRows array and the number of
     * boxes drawRow lays across the width.
     */
    private int boxCount = 30;

    private FontMetrics fontMetrics;
    private Color color = Color.black;
    private Font font = new Font("SansSerif", Font.PLAIN, 10);
    private boolean topShow = true;
    private boolean bottomShow = true;
    private boolean sideShow = true;
    private boolean tableShow = false;
    private char[] dataChars;
    private String dataValue = "Multi Row Data Cache View.";

    private Properties properties;
    private Dimension cellSize;
    private Dimension calculatedSize;
    private ReportComponentModel model;
    /**
     * Column layout parsed from the model's storage string on each applyProperties call.
     */
    private Column[] columns;
    private char[] displayChars = dataValue.toCharArray();
    private String cacheName = "";
    /**
     * Set by getCalculatedSize and bounds the drawContent loop.
     */
    private int rowCount;
    /**
     * Holds 0 followed by each column's endCol + 1, the box indexes where table mode draws
     * dividers.
     */
    private int[] columnEnds = new int[0];
    /**
     * One boxCount-wide character array per cache row, filled by getCalculatedSize.
     */
    private char[][] cacheRows;

    public MultiRowDataCacheViewer() {
    }

    public String getName() {
        return pluginName;
    }

    public String getDisplayName() {
        return I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", resourceKey);
    }

    public Icon getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public boolean isLoadable() {
        return true;
    }

    public void setSize(int width, int height) {
        // cellSize is the size of one row; only the height of calculatedSize is later overwritten,
        // by getCalculatedSize.
        cellSize = new Dimension(width, height);
        calculatedSize = new Dimension(width, height);
    }

    public java.awt.Dimension getCalculatedSize() {
        // The cache selection is shared state, so the current name is saved here and restored
        // after filling the rows.
        String oldCache = DataCache.getCurrentCacheName();
        String newCache = cacheName;
        // A name beginning with "=" is an expression whose evaluated result is the cache name.
        if (newCache.startsWith("=")) {
            newCache = resolveExpression(newCache);
        }

        DataCache.selectCurrentCache(newCache);
        DataCache.CachedDataSet cache = DataCache.getCurrentCache();
        if (cache != null) {
            // The field is what drawContent uses; the local declared next shadows it inside this
            // block.
            rowCount = cache.getRowCount();
            int rowCount = cache.getRowCount();
            int columnCount = columns.length;

            cacheRows = new char[rowCount][boxCount];
            // Rows share their border line, so each row adds height - 1; with cell height 20 and 3
            // rows: 19 * 3 + 1 = 58.
            calculatedSize.height = (cellSize.height - 1) * rowCount + 1;

            for (int row = 0; row < rowCount; row++) {
                // Moving the cursor first makes getCurrentValue below read this row's values.
                cache.setCurrentRow(row);
                char[] array = cacheRows[row];
                // Blanks the row so boxes outside every column draw as spaces.
                initToArray(array);
                Column column;
                for (int col = 0; col < columnCount; col++) {
                    column = columns[col];
                    char[] src = null;
                    Object cellValue = null;
                    try {
                        cellValue = null;
                        if (column.source.startsWith("=")) {
                            cellValue = resolveExpression(column.source);
                        } else {
                            cellValue = cache.getCurrentValue(column.source).toString();
                        }

                        if (cellValue == null) {
                            cellValue = "cache or field name error!";
                        }

                        src = cellValue.toString().toCharArray();
                    } catch (Exception ex) {
                        // Any failure reading or converting the value, including toString on a
                        // null cache value, shows "error" in the column.
                        src = new char[] {'e', 'r', 'r', 'o', 'r'};
                    }

                    String align = column.align;
                    // The range is inclusive: startCol 2 and endCol 6 give 5 boxes.
                    int width = column.endCol - column.startCol + 1;
                    try {
                        if (align.equals(LEFT)) {
                            // Copies from startCol and cuts off whatever exceeds the column width.
                            for (int index = 0; index < width && index < src.length; index++) {
                                array[column.startCol + index] = src[index];
                            }
                        } else if (align.equals(CENTER)) {
                            // With room to spare the text is offset by half the spare boxes,
                            // rounded down: width 5 and "ab" give sp 3, fill 1, so boxes
                            // startCol+1 and startCol+2; otherwise it is left-aligned and cut like
                            // LEFT.
                            int sp = width - src.length;
                            if (sp > 0) {
                                int fill = sp / 2;
                                for (int index = 0; index < src.length; index++) {
                                    array[fill + column.startCol + index] = src[index];
                                }
                            } else {
                                for (int index = 0; index < width && index < src.length; index++) {
                                    array[column.startCol + index] = src[index];
                                }
                            }
                        } else if (align.equals(RIGHT)) {
                            // Copies from the last character backwards ending at endCol, so an
                            // overlong value keeps its rightmost characters: "abcdef" in width 3
                            // shows "def".
                            int srcN = src.length - 1;
                            int endNum = (width < src.length) ? width : src.length;
                            for (int j = 0; j < endNum; j++) {
                                array[column.endCol - j] = src[srcN];
                                srcN--;
                            }

                        }
                    } catch (Exception ex) {
                        System.err.println("Exception: " + ex);
                    }

                }

            }
        } else {
            // With no such cache the component takes no height; cacheRows and rowCount are left as
            // they were.
            calculatedSize.height = 0;
        }

        DataCache.selectCurrentCache(oldCache);

        return calculatedSize;
    }

    public int getSplitHeight(int bandHeight) {
        // Rounds the band height down to whole rows: band 65 with cell height 20 gives 3 * 20 =
        // 60.
        int curr = bandHeight / cellSize.height;
        return curr * cellSize.height;
    }

    // Evaluates an "=..." expression; [name] becomes a cursor lookup and surrounding quotes are stripped.
    private String resolveExpression(String expression) {
        String value = expression.trim();
        // Drops the leading "=" before the bracket replacement.
        value = StringUtil.findAndReplace(value.substring(1, value.length()), new String[] {"[", "]"}, new String[] {"(dcursor-lookup  \"", "\")"});
        value = ScriptManager.getInstance().evaluateValue(value);
        value = value.trim();
        // A "()" result counts as empty, and a result wrapped in double quotes loses them, so
        // "abc" in quotes becomes abc.
        if (value.equals("()")) {
            value = "";
        } else if (value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }

        return value;
    }

    public static void initToArray(char[] src) {
        //initialize
        for (int j = 0; j < src.length; j++) {
            src[j] = SP;
        }
    }

    public void setModel(ReportComponentModel model) {
        this.model = model;
    }

    public void loadModel() {
        // With no stored properties, a default set is built; the storage text read below has no
        // effect on it.
        properties = model.getPropertiesFromModel();
        if (properties.size() == 0) {
            properties = new Properties();
            properties.put(FONT_NAME, "serif");
            properties.put(FONT_SIZE, "11");
            properties.put(FONT_STYLE, "plain");
            properties.put(COLOR, Integer.toString(Color.black.getRGB()));
            properties.put(BOX_COUNT, "30");
            properties.put(OFFSET_POSITON_X, "0");
            properties.put(OFFSET_POSITON_Y, "0");
            properties.put(HEIGHT_RATIO, "1");
            properties.put(TOP_SHOW, TRUE);
            properties.put(BOTTOM_SHOW, TRUE);
            properties.put(SIDE_SHOW, TRUE);
            properties.put(TABLE_SHOW, FALSE);
            properties.put(CACHE, "");
            String text = model.getStorageFromModel();
            if (text != null && text.length() > 0) {
            } else {
                text = "";
            }

        }

        // The control source is kept in the map while editing, although the model stores it
        // separately.
        properties.put(CONTROL_SOURCE, model.getControlSource());
        applyProperties();
    }

    public void showPropertyEditor(Frame frame) {
        // The dialog edits the shared properties object, so applyProperties then rereads whatever
        // it left there before saving.
        new CacheViewerDialog(frame, properties, model).show();
        applyProperties();
        saveModel();
    }

    public void saveModel() {
        // The control source goes to its own model slot and is removed so savePropertiesToModel
        // does not persist it, then put back so the in-memory map stays complete for the next
        // edit.
        model.setControlSource(properties.get(CONTROL_SOURCE).toString());
        properties.remove(CONTROL_SOURCE);
        model.savePropertiesToModel(properties);
        // add back the properties.
        properties.put(CONTROL_SOURCE, model.getControlSource());

    }

    private void applyProperties() {
        // Font name, style and size must be present; a missing one makes toString throw out of
        // this method.
        font = FontManager.getInstance().getFont(properties.get(FONT_NAME).toString()
                , properties.get(FONT_STYLE).toString()
                , properties.get(FONT_SIZE).toString());
        Toolkit tKit = Toolkit.getDefaultToolkit();
        fontMetrics = tKit.getFontMetrics(font);
        try {
            // Each numeric property is parsed in its own try, so a bad value keeps the previous
            // setting and the rest still apply.
            boxCount = Integer.parseInt(properties.get(BOX_COUNT).toString());
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }

        try {
            offsetX = Integer.parseInt(properties.get(OFFSET_POSITON_X).toString());
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }
        try {
            offsetY = Integer.parseInt(properties.get(OFFSET_POSITON_Y).toString());
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }

        try {
            color = new Color(Integer.parseInt(properties.get(COLOR).toString()));
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }

        try {
            Object obj = properties.get(HEIGHT_RATIO);
            double ratio = (new Double(obj.toString())).doubleValue();
            // A ratio outside (0, 1] is ignored and the previous ratio stays.
            if (ratio > 0 && ratio <= 1) {
                heightRatio = ratio;
            }
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }

        String tmpObj = (String) properties.get(TABLE_SHOW);
        // A missing table flag is written back as FALSE, so later saves store it.
        if (tmpObj == null) {
            properties.put(TABLE_SHOW, FALSE);
            tableShow = false;
        } else {
            tableShow = tmpObj.equals(TRUE) ? true : false;
        }

        // Table mode forces top and bottom lines on and replaces side lines with column dividers.
        if (!tableShow) {
            topShow = properties.get(TOP_SHOW).equals(TRUE) ? true : false;
            bottomShow = properties.get(BOTTOM_SHOW).equals(TRUE) ? true : false;
            sideShow = properties.get(SIDE_SHOW).equals(TRUE) ? true : false;
        } else {
            topShow = true;
            bottomShow = true;
            sideShow = false;
        }

        Object cacheObj = properties.get(CACHE);
        if (cacheObj != null) {
            cacheName = cacheObj.toString();
        }

        // The column layout lives in the model's storage string, not in the properties.
        String columnString = model.getStorageFromModel();
        columns = parseColumns(columnString);
    }

    // Column definitions are stored as repeated source|start|end|align groups.
    private Column[] parseColumns(String columnValue) {
        // Expects groups of four values; "Name|0|9|L|Qty|10|14|R" gives two columns and columnEnds
        // {0, 10, 15}.
        String[] values = StringUtil.arrayOfSubstrings(columnValue, BAR);
        int length = values.length / 4;
        int count = 0;
        int count1 = 1;
        columnEnds = new int[length + 1];
        columnEnds[0] = 0;

        Column[] columns = new Column[length];

        for (int j = 0; j < values.length; j++) {
            String source = values[j];
            int startCol = Integer.parseInt(values[++j].trim());
            int endCol = Integer.parseInt(values[++j].trim());
            String align = values[++j].trim();
            columns[count++] = new Column(source, startCol, endCol, align);
            // endCol + 1 is the box just after the column, where its right divider is drawn.
            columnEnds[count1++] = endCol + 1;
        }
        return columns;
    }

    /**
    *@param columns The column definitions to join
    *@return The definitions as a '|' separated string, as read by parseColumns
    */
    public static String processArray(Column[] columns) {
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < columns.length; j++) {
            buffer.append(columns[j].source).append(BAR).append(columns[j].startCol).append(BAR).append(columns[j].endCol).append(BAR).append(columns[j].align);
            // BAR goes only between groups, so the result splits back into exactly four values per
            // column in parseColumns.
            if (j < columns.length - 1) {
                buffer.append(BAR);
            }
        }

        return buffer.toString();
    }

    /**
    *@param dataValue The new dataValue value
    */
    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
        dataChars = dataValue.toCharArray();
    }

    /**
    *@return The dataValue value
    */
    public String getDataValue() {
        return dataValue;
    }

    public void paintDesignContent(Graphics g) {
        // An empty value shows a localized placeholder; the design view draws one row at the top.
        if (dataValue.length() == 0) {
            displayChars = I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Multi-Row-Data-Cache-View.").toCharArray();
        } else {
            displayChars = dataValue.toCharArray();
        }

        drawRow(g, displayChars, 0);

    }

    public void paint(Graphics g) {
        drawContent(g);
    }

    public void drawContent(Graphics g) {
        int beginY = 0;
        // Uses the rows and count left by the last getCalculatedSize; stepping by height - 1
        // overlaps adjacent borders, matching the calculated height.
        for (int row = 0; row < rowCount; row++) {
            drawRow(g, cacheRows[row], beginY);
            beginY += cellSize.height - 1;
        }
    }

    private void drawRow(Graphics g, char[] cacheRow, int beginY) {
        g.setColor(color);
        g.setFont(font);
        // One pixel less than the cell so lines drawn at the far edges stay inside it.
        float width = cellSize.width - 1;
        int height = cellSize.height - 1;

        //draw top line
        if (topShow) {
            g.drawLine(0, beginY, (int) width, beginY);
        }

        //draw bottom Line
        if (bottomShow) {
            g.drawLine(0, height + beginY, (int) width, height + beginY);
        }
        // Fractional box width kept as a float sum so boxes do not drift: width 299 and 30 boxes
        // give about 9.97 pixels each.
        float scale = width / (float) boxCount;
        float beginX = 0;
        // Y offset where vertical lines start; height 19 with ratio 0.5 gives 19 - 9 = 10, so
        // lines run from 10 to 19.
        int bottomHeight = height - (int) (height * heightRatio);
        int fontHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
        // With height 19 and font height 13 the baseline is 19 - 3 = 16.
        int fontY = height - (height - fontHeight) / 2; //paint string started y position.
        int columnNum = 0;
        for (int j = 0; j < boxCount; j++) {
            if (tableShow) {
                // columnNum advances only on a match, so dividers appear only while columnEnds
                // ascends; an entry below the current box is never reached and stops later
                // dividers.
                if (columnNum < columnEnds.length) {
                    if (j == columnEnds[columnNum]) {
                        g.drawLine((int) beginX, bottomHeight + beginY, (int) beginX, height + beginY);
                        columnNum++;
                    }
                }
            } else {
                //draw Side Lines
                if (sideShow) {
                    g.drawLine((int) beginX, bottomHeight + beginY, (int) beginX, height + beginY);
                }
            }

            if (j < cacheRow.length) {
                // Centres each character in its box by its own width; offsetX and offsetY shift
                // all text.
                int variantX = (int) (beginX + (scale - fontMetrics.charWidth(cacheRow[j])) / 2.0f);
                g.drawString(cacheRow[j] + "", variantX + offsetX, fontY + offsetY + beginY);
            }
            beginX += scale;
        }
        // Closes the right edge of the last box.
        if (sideShow || tableShow) {
            g.drawLine((int) width, bottomHeight + beginY, (int) width, height + beginY);
        }

    }

    public static void main(String[] args) {
    }

    /**
     * One column definition: a cache field name or "=" expression, an inclusive box range and an
     * alignment code.
     */
    public static final class Column {
        public int startCol = 0;
        public int endCol = 0;
        public String source;
        public String align;

        public Column(String source, int startCol, int endCol, String align) {
            this.source = source;
            this.startCol = startCol;
            this.endCol = endCol;
            this.align = align;
        }
    }

}
