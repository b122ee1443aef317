package com.alvator.report.datasource.xml2;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The column panel of the XML2 wizard's configuration page: the row XPath and a
 * {@link ColumnTableModel} of column titles, XPaths and merges, with preview rows of the document
 * below them. The model tells it of added and removed columns and of each edit.
 */
public class TableChangeListener extends JPanel {

    private static final int PREVIEW_ROWS = 10;

    private XMLDatasource datasource;
    private PlaceholderResolver resolver = new PlaceholderResolver(new MapLookup(new java.util.HashMap()));
    private ColumnTableModel model = new ColumnTableModel(this);
    private JTextField rootField = new JTextField();
    private JTable table = new JTable(model) {
        public TableCellEditor getCellEditor(int row, int column) {
            // the merge row is chosen from the known merges
            return row == 2 ? new DefaultCellEditor(new JComboBox(XPathRowSource.ALL_MERGES))
                    : super.getCellEditor(row, column);
        }
    };

    public TableChangeListener() {
        super(new BorderLayout());
        JPanel north = new JPanel(new BorderLayout());
        north.add("West", new JLabel(I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Row-XPath")));
        north.add("Center", rootField);
        JButton remove = new JButton(I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Remove-Column"));
        remove.addActionListener(e -> {
            int col = table.getSelectedColumn();
            if (col >= 0 && col < model.getColumnCount() - 1) {
                model.removeColumn(col);
            }
        });
        north.add("East", remove);
        rootField.addActionListener(e -> modelChanged());
        add("North", north);
        table.setDefaultRenderer(String.class, new SingleLineCellRenderer());
        table.setDefaultRenderer(Object.class, new SingleLineCellRenderer());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add("Center", new JScrollPane(table));
    }

    /** Placeholders in the location and XPaths are resolved through this lookup for the preview. */
    public void setLookup(PlaceholderResolver.Lookup lookup) {
        resolver = new PlaceholderResolver(lookup);
    }

    /** Loads the row XPath and the columns of the datasource; the last column stays the template. */
    public void setDatasource(XMLDatasource ds) {
        datasource = ds;
        model = new ColumnTableModel(this);
        String[] names = ds.getColumnFieldNames();
        String[] paths = ds.getColumnXPaths();
        XPathRowSource.MergeMode[] merges = XPathRowSource.fromNames(ds.getColumnMerges());
        for (int i = 0; i < paths.length; i++) {
            model.putValue(i < names.length ? names[i] : "", 0, i);
            model.putValue(paths[i], 1, i);
            model.putValue(i < merges.length && merges[i] != null ? merges[i] : XPathRowSource.SPACE, 2, i);
        }
        if (paths.length > 0) {
            model.putValue("", 0, paths.length);
        }
        table.setModel(model);
        rootField.setText(ds.getRootXPath());
        modelChanged();
    }

    /** Writes the row XPath and the columns, all but the template, back to the datasource. */
    public void apply() {
        if (datasource == null) {
            return;
        }
        int n = model.getColumnCount() - 1;
        String[] names = new String[n];
        String[] paths = new String[n];
        String[] merges = new String[n];
        for (int i = 0; i < n; i++) {
            names[i] = String.valueOf(model.getValueAt(0, i));
            paths[i] = String.valueOf(model.getValueAt(1, i));
            merges[i] = String.valueOf(model.getValueAt(2, i));
        }
        datasource.setRootXPath(rootField.getText());
        datasource.setColumnFieldNames(names);
        datasource.setColumnXPaths(paths);
        datasource.setColumnMerges(merges);
    }

    public void columnAdded() {
        model.fireTableStructureChanged();
    }

    public void columnRemoved(int columnIndex) {
        model.fireTableStructureChanged();
    }

    /** Shows the first rows that the row XPath and the columns select from the document. */
    public void modelChanged() {
        List rows = new ArrayList();
        try {
            int n = model.getColumnCount() - 1;
            String[] paths = new String[n];
            XPathRowSource.MergeMode[] merges = new XPathRowSource.MergeMode[n];
            for (int i = 0; i < n; i++) {
                paths[i] = resolver.resolve(String.valueOf(model.getValueAt(1, i)));
                merges[i] = (XPathRowSource.MergeMode) model.getValueAt(2, i);
            }
            File file = new File(resolver.resolve(datasource.getLocation()));
            Enumeration e = new XPathRowSource(resolver.resolve(rootField.getText()), paths, merges)
                    .selectRows(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
            while (e.hasMoreElements() && rows.size() < PREVIEW_ROWS) {
                rows.add(e.nextElement());
            }
        } catch (Exception ex) {
            // no document or no valid XPath yet: no preview rows
        }
        model.setRows(rows);
    }
}
