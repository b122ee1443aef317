/*
 * Panel that shows the table's cells as a single-select grid, built on the table model from
 * CacheTableData. The grid's button panel sits on its east side. The grid pane is built once, in
 * the constructor, and fills the center of a BorderLayout.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.ui.JSelectionTablePane;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ColumnListPanel extends JPanel {

    /**
     * Source of the table model that the grid displays.
     */
    private CacheTableData properties;

    public ColumnListPanel(CacheTableData properties){
        this.properties = properties;
        buildLayout();
    }

    private void buildLayout(){
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, createColumnTable());
    }

    /**
     * If anything throws, the exception is printed and rethrown unchecked.
     */
    private JPanel createColumnTable(){
        try {
            // Holds six values, one per column in header order: Column, width, Cell_Type,
            // Control_Source, Header, Footer. Only the Cell_Type slot is non-empty, holding Text.
            // The list is passed to the pane together with the model.
            Vector blank = new Vector();
                    blank.add("");
                    blank.add("");
                    blank.add("Text");
                    blank.add("");
                    blank.add("");
                    blank.add("");
            String[] headers = {
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Column"),
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","width"),
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Cell_Type"),
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Control_Source"),
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Header"),
                    I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Footer"),
            };
            // Maximum widths, paired by position with the six headers; for example, Control_Source
            // gets 150.
            int[] columnWidths = {45, 55, 55, 150, 130, 130};
           JSelectionTablePane tablePane = new JSelectionTablePane(
                    properties.createTableModel(), blank);
            // Single selection means at most one cell row is selected at a time.
            tablePane.setSingleSelect(true);
            tablePane.setColumnMaxWidths(headers, columnWidths);
            I18N.current().createComboBox("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
                            new String[]{"Text","Label"});
            tablePane.addButtonPanel(BorderLayout.EAST, false);

                JPanel gridPanel = new JPanel();
                gridPanel.setBorder(BorderFactory.createEmptyBorder());
                gridPanel.add(BorderLayout.CENTER, tablePane);
            return tablePane;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
