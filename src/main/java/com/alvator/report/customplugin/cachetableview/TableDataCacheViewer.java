/*
 * Wraps a CacheTableView as a report plugin. loadModel builds the table from the model's stored
 * property text or from factory defaults, getCalculatedSize binds it to a data cache and sizes it,
 * and the paint methods draw it. setModel must come before loadModel, and loadModel must come
 * before any method that uses the table, because the table field is only created there. The
 * property editor rebuilds the table from edited values and writes them back to the model as
 * serialized text.
 */
package com.alvator.report.customplugin.cachetableview;

import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.customplugin.cachetableview.editor.CacheTableEditor;
import com.alvator.report.util.I18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.StringUtil;

/**
 * Plugin component that shows the content of a data cache as a table.
 */
public final class TableDataCacheViewer implements IPluginComponent {

    static {
	// Runs once at class load; if loading fails, the icon stays null and getIcon returns null.
	try {
	    icon = I18N.current().getIcon("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "table.gif");
	} catch (Exception ex) {
	    System.err.println("Exception: " + ex);
	}
    }

    private static Icon icon;

    public static void main(String[] args) {
    }

    private static String name = "Table";
    private static String version = "1.0";

    public String getName() {
        return name;
    }
    public String getDisplayName() {
        return I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "DisplayName");
    }
    public Icon getIcon() {
	return icon;
    }
    public String getVersion() {
	return version;
    }

    public boolean isLoadable() {
	try {
            // The plugin counts as loadable only if both platform classes resolve.
            Class.forName("java.awt.image.BufferedImage");
            Class.forName("java.util.HashSet");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private ReportComponentModel componentModel;
    private CacheTableView table;

    public int getSplitHeight (int x) {
        return table.getSplitRowHeight(x);
    }

    public void setSize (int width, int height) {
        table.setSize(width, height);
    }

    public void setModel(ReportComponentModel m) {
        this.componentModel = m;
    }

    public void loadModel() {
        String storage = componentModel.getStorageFromModel();

        // allowance for 10 chars so that we know the table actually has properties
        if (storage.length() < 10) {
            PropertyValues[] defaults = new PropertyValues[4];
            defaults[0] = CacheTableFactory.tableDefaults();
            defaults[1] = CacheTableFactory.textCellDefaults();
            defaults[2] = CacheTableFactory.defaultsFor(TablePart.HEADER);
            defaults[3] = CacheTableFactory.defaultsFor(TablePart.FOOTER);
            table = CacheTableFactory.createTable(defaults);
        } else {
            PropertyValuesParser cacheTableParser = new PropertyValuesParser();
            // Parses the text that showPropertyEditor stored through TablePropertySaver.
            PropertyValues[] parsedValues = cacheTableParser.parseArray(storage);
            table = CacheTableFactory.createTable(parsedValues);
        }

        // Rows may split only when the model's keep-together flag is off.
        table.setAllowRowSplit(!componentModel.isKeepTogether());
    }

    public void saveModel() {
    }

    public void setDataValue(String newData) { }

    public String getDataValue() {
        return "";
    }

    public Dimension getCalculatedSize() {
        // toString throws NullPointerException if the table properties have no control source
        // entry.
        String controlSource = table.markDirtyAndGetProperties().get(TablePart.CONTROL_SOURCE).toString();
        // if control source is a formula, evaluate it
        if (controlSource.startsWith("=")) {
            evaluateFormula(controlSource);
        }

        String cacheName = table.markDirtyAndGetProperties().get(TablePart.CACHE_NAME).toString();
        boolean isCacheNameBlank = cacheName.equals("");

        // The choice depends only on the cache name: a blank name gives an empty data source even
        // when a control source is set.
        if ((controlSource.equals("") && isCacheNameBlank) || isCacheNameBlank) {
            EmptyTableDataSource eds = new EmptyTableDataSource();
            table.setDataSource(eds);
        } else {
            CacheDataSource cds = new CacheDataSource();
            // selectCache makes this cache the current one in the shared DataCache before reading
            // it.
            cds.selectCache(cacheName);
            table.setDataSource(cds);
        }

        // Size is computed after the data source is set, so it reflects the chosen cache's
        // contents.
        return table.computePreferredSize();
    }

    public void showPropertyEditor(Frame frame) {

        ArrayList defaultsArray = new ArrayList();

        // add table defaults
        defaultsArray.add(table.markDirtyAndGetProperties());

        // add body row cell defaults
        CellDefinition[] cells = table.getBodyRow().getCells();
        for (int i=0; i<cells.length; i++) {
            // The cells' own PropertyValues objects are passed, not copies.
            defaultsArray.add(cells[i].getValues());
        }

        // add header row cell defaults
        cells = table.getHeaderRow().getCells();
        for (int i=0; i<cells.length; i++) {
            defaultsArray.add(cells[i].getValues());
        }

        // add footer row cell defaults
        cells = table.getFooterRow().getCells();
        for (int i=0; i<cells.length; i++) {
            defaultsArray.add(cells[i].getValues());
        }

        PropertyValues[] values = (PropertyValues[])defaultsArray.toArray(new PropertyValues[defaultsArray.size()]);

        // Cache Table Editor
        CacheTableEditor cacheTableEditor = new CacheTableEditor(frame, values);
        TablePropertySaver propSaver  = new TablePropertySaver();

        PropertyValues[] updatedValues = cacheTableEditor.getValues();
        // The table is rebuilt from the editor's values before the result code is checked, and
        // storage and control source are written only on OK.
        table = CacheTableFactory.createTable(updatedValues);

        if (cacheTableEditor.getResultCode() == JOptionPane.OK_OPTION) {
            // The serialized text becomes the model storage that loadModel parses on the next
            // load.
            componentModel.saveStorageToModel(propSaver.serialize(updatedValues));
            componentModel.setControlSource(table.markDirtyAndGetProperties().get(TablePart.CONTROL_SOURCE).toString());
        }
    }

    public void paintDesignContent (Graphics g) {
        // The design view draws only the header and footer, while paint draws the body.
        table.paintHeaderFooter(g);
    }

    public void paint (Graphics g) {
        table.paintBody(g);
    }

    /**
     * Evaluates a formula such as =[Age]: the leading '=' is removed and
     * bracketed names become cursor lookups.
     */
    private String evaluateFormula(String value) {
        value = value.trim();
        // Example: " =[Age] " trims to "=[Age]" and then loses the '=', giving "[Age]".
        value = value.substring(1, value.length()); // remove the '=' symbol

        // change to table lookup expression which is "(dcursor-lookup  \"column Name\")"
        String replacements[] = { "(dcursor-lookup  \"", "\")"  };
        // Following the lookup form above, "[Age]" becomes (dcursor-lookup  "Age").
        value = StringUtil.findAndReplace(value, new String[] { "[", "]" } , replacements);

        value = ScriptManager.getInstance().evaluateValue(value).trim();

        // an empty list becomes "", a quoted value loses its quotes
        if(value.equals("()")) {
            // Example: a script result of "Bob" in quotes returns Bob, and "()" returns "".
            value = "";
        } else if (value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length()-1);
        }

        return value;
    }
}
