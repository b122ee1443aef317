package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *  CellDefinition is an abstract class that implements the hooks and definitions
 *  commonly required by Cell Components.
 */
public abstract class CellDefinition implements TablePart {

    /**
     * The parent row of the cell.
     */
    private TableRow row;

    // =========================================================================
    // Abstract methods
    // =========================================================================

    /**
     * Returns the line count; by default the given value.
     */
    public int getLineCount(int pageRow) {
        return pageRow;
    }

    /**
     * Computes the size of the cell based on the values.
     */
    public abstract Dimension computeSize(int contentWidth, int contentHeight);

    /**
     * Paints the content of this cell at the specified position.
     */
    public abstract void paint(Graphics g, int x, int y, int cellHeight);

    /**
     * Creates a new CellDefinition with the given data source
     */
    public abstract CellDefinition copyWithDataSource(TableDataSource dataSource);

    /*
     * Computes and returns the value of this cell.
     */
    public abstract Object getValue();

    public abstract String getText();

    /**
     * Set the parent row.
     */
    public void setRow(TableRow row) {
        this.row = row;
    }

    /**
     * Get text of the parent view.
     */
    protected Object getCellText(int lineHeight, int pageRow) {
        // setRow must have been called before this, or it throws NullPointerException.
        return row.getView().getCellText(lineHeight, pageRow);
    }

    /**
     * Change the control source of the cell values.
     */
    public void setControlSource(String controlSource) {
        // Writes into the values object. Cells made with the copy constructor share that object,
        // so they see the change too.
        values.put(TablePart.CONTROL_SOURCE, controlSource);
    }

    /**
     * The properties of this cell.
     */
    protected PropertyValues values;

    /**
     * The data source of this cell.
     */
    protected TableDataSource dataSource;

    /****************************************************************************
     * CELL PROPERTIES
     ****************************************************************************/
    protected boolean transparent = false;
    protected Color background = Color.white;
    protected Color borderColor = Color.black;
    protected int borderWidth = 1;
    /**
     * Space between the cell's edges and its content.
     */
    protected int padding = 3;

    protected boolean borderTop = true;
    protected boolean borderBottom = true;
    protected boolean borderLeft = true;
    protected boolean borderRight = true;

    /**
     * Size of the cell and the size computed in setSize.
     */
    protected Dimension size = new Dimension();
    protected Dimension computedSize = new Dimension();

    /**
     * Uses the given property values and data source.
     */
    public CellDefinition(PropertyValues pv, TableDataSource ds) {
        setDataSource(ds);
        values = pv;
    }

    /**
     * Copy constructor. Creates a new object from another cell, but set a different data source
     */
    public CellDefinition(CellDefinition c, TableDataSource ds) {
        setDataSource(ds);
        // The properties object is shared, not copied. The sizes are copied, so each copy keeps
        // its own size.
        values = c.values;
        size = new Dimension(c.size);
        computedSize = new Dimension(c.computedSize);
    }

    public CellDefinition(TableDataSource ds) {
        setDataSource(ds);
        // Default cell properties. CELL_TYPE is not set, so getCellType returns null for such a
        // cell.
        values = new PropertyValues("Cell", 7);

        values.put(TablePart.CONTROL_SOURCE, 	"");
        values.put(TablePart.WIDTH, 			new Integer(25));
        values.put(TablePart.HEIGHT,			new Integer(20));
        values.put(TablePart.BG_COLOR,			Color.white);
        values.put(TablePart.TRANSPARENT,		new Boolean(true));
        values.put(TablePart.BORDER_COLOR, 		Color.black);
        values.put(TablePart.BORDER_WIDTH, 		new Integer(1));
        values.put(TablePart.BORDER_TOP, 		new Boolean(true));
        values.put(TablePart.BORDER_BOTTOM, 	new Boolean(true));
        values.put(TablePart.BORDER_LEFT, 		new Boolean(true));
        values.put(TablePart.BORDER_RIGHT, 		new Boolean(true));
    }

    public void setDataSource(TableDataSource ds) {
    	this.dataSource = ds;
    }

    /**
     * Loads the properties to be the values for an object
     * be sure to fix all values before calling this,
     */
    public void loadProperties() {
        // Each key must hold the type its getter expects. A missing color gives null, and a
        // missing BORDER_WIDTH throws. Border flags and transparency fall back to false.
        background = values.getColor(TablePart.BG_COLOR);

        borderColor = values.getColor(TablePart.BORDER_COLOR);
        transparent = values.getBoolean(TablePart.TRANSPARENT);
        borderWidth = values.getInt(TablePart.BORDER_WIDTH);

        borderTop = values.getBoolean(TablePart.BORDER_TOP);
        borderBottom = values.getBoolean(TablePart.BORDER_BOTTOM);
        borderLeft = values.getBoolean(TablePart.BORDER_LEFT);
        borderRight = values.getBoolean(TablePart.BORDER_RIGHT);
    }

    /**
     * Sets the size of the cell as a percentage of the given width and height,
     * taking the percentages from the width and height settings.
     *
     * @param width the width the percentage applies to
     * @param height the height the percentage applies to
     */
    public void setSize(int width, int height) {
        // from values
        double widthValue = values.getDouble(TablePart.WIDTH);
        double heightValue = values.getDouble(TablePart.HEIGHT); // all percentage for now

        // from computed parent or table
        computedSize.width = (int)(width * widthValue / (double)100);
        // The values are percentages, truncated toward zero. For example, 25 of width 130 gives
        // 32.
        computedSize.height = (int)(height * heightValue / (double)100);

        size.setSize(computedSize.width, computedSize.height);
    }

    public int getWidth() {
        return computedSize.width;
    }

    /**
     * Distance from the top of the cell to its content.
     */
    public int getTopOffset() {
        return padding;
    }

    protected void paintCell(Graphics g, int x , int y, int width, int height) {

        // Transparent cells skip the fill, so whatever was painted underneath shows through.
        if (!transparent) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }

        g.setColor(borderColor);

        if (borderTop) {
            // Top and right edges stop at x + width - 1, inside the cell. Bottom and left edges
            // run to y + height, so a 20-high cell at y 0 gets its bottom line at y 20.
            g.drawLine(x, y, x + width - 1 , y);
        }

        if (borderBottom) {
            g.drawLine(x, y + height, x + width - 1, y + height);
        }

        if (borderLeft) {
            g.drawLine(x, y, x, y + height);
        }

        if (borderRight) {
            g.drawLine(x + width - 1, y, x + width - 1 , y + height);
        }
    }

    /**
     * Returns the cell's own properties object. Changes to it affect this cell and any copies
     * sharing it.
     */
    PropertyValues getValues() {
    	return values;
    }

    public String getCellType() {
        return values.getString(TablePart.CELL_TYPE);
    }

    public int getBorderWidth() {
        return borderWidth;
    }
}
