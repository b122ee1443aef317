/*
 * Edits the return type of each schema field in a three-column table and, for date fields, a
 * format parameter. The table model reads and writes the DataSchemaModel taken from the data
 * source. A chosen type name becomes an access method in schema column 1 and is itself stored in
 * schema column 4. A date type also gives the row's detail model a Parameter1 holding a default
 * format. Selecting a row loads that parameter into the text field, and the Apply button writes
 * the field's text back to the last selected row's detail model.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * <p>The <code>LDAPBatchPage</code> lets the user choose the return
 * type of each field and set the parameter of date fields.</p>
 *
 *
 */
public class LDAPBatchPage extends JPanel implements IDataSourceWizardPage {
    private JButton applyButton;
    private JTextField valueField;
    private JPanel parameterPanel;
    private JTable table;
    private LDAPDataSource dataSource;
    private DataSchemaModel schemaModel;
    /**
     * Last row picked in the table, starting at 0. Only the selection handler changes it, and it
     * keeps its value when the selection is cleared, so Apply writes to the most recently selected
     * row.
     */
    private int selectedRow;


    public LDAPBatchPage(LDAPDataSource ods) {
        dataSource = ods;
        schemaModel = ods.getDataSchema();
        buildUi();
    }

    /**
     * Invokded by wizard.
     */
    public void init() {
    }

    /**
     * Invokded by wizard.
     */
    public void activate() {
        // The field left disabled by deactivate comes back when a row is picked again.
        table.clearSelection();
    }

    /**
     * Invokded by wizard.
     */
    public void deactivate() {
        // Clears and disables the format field when the wizard leaves the page, without changing
        // the stored parameter.
        valueField.setText("");
        valueField.setEnabled(false);
        applyButton.setEnabled(false);
    }

    /**
     * Invokded by wizard.
     */
    public void end() {
    }

   /**
     * Invokded by wizard.
     */
    public void updateContent() {
    }

   /**
     * Invokded by wizard.
     */
    public void refresh() {
    }

    /**
     * Any exception while building is printed to standard error and not rethrown, so the page may
     * hold only the components added before the failure.
     */
    private void buildUi() {
        try {
            setPreferredSize(IDataSourceConstant.UISIZE);
            setLayout(new BorderLayout());
            add(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Set-the-return-type"), BorderLayout.NORTH);
            table = new JTable(new ParameterTableModel(this));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(new SelectionHandler());

            // Return types offered by the combo box editor of table column 2. Each is turned into
            // an access method by toAccessMethod; java.lang.String falls through to getItemAt.
            String [] items = {"java.lang.String", "int", "double",
                               "byte", "float", "long", "java.util.Date"};
            JComboBox cbox = new JComboBox(items);
            DefaultCellEditor dcPatternEditor = new DefaultCellEditor(cbox);
            table.getColumnModel().getColumn(2).setCellEditor(dcPatternEditor);
            add(new JScrollPane(table), BorderLayout.CENTER);
            parameterPanel = new JPanel();
            parameterPanel.setEnabled(false);
            parameterPanel.add(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Set-Parameter"));
            valueField = new JTextField(25);
            parameterPanel.add(valueField);
            applyButton = I18N.getButton("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Apply-Value", null);
            applyButton.addActionListener(new ApplyHandler());
            parameterPanel.add(applyButton);
            add(parameterPanel, BorderLayout.SOUTH);
       }
        catch (Exception error) {
            System.err.println("Exception: " + error);
        }
    }

    /**
     * Adapts the page's schema model to the table: the row count follows the schema, and only the
     * Return-Type column is editable. It reads the page's private fields directly, so setValueAt
     * needs the page's schemaModel, valueField, applyButton and table to be built.
     */
    final static class ParameterTableModel extends AbstractTableModel {
        private final LDAPBatchPage page;

        ParameterTableModel(LDAPBatchPage page) {
            this.page = page;
        }

        public int getRowCount() {
            return page.schemaModel.getRowCount();
        }

        public int getColumnCount() {  // the access methods table has 3 columns
            return 3;
        }

        public String getColumnName(int column) {
            String name;

            switch (column) {
                case 0:
                    name =  I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Field-Name");
                    break;
                case 1:
                    name =  I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Access-Method");
                    break;
                case 2:
                    name =  I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Return-Type");
                    break;
                default:
                    name = "";
            }

            return name;
        }

        public boolean isCellEditable(int row, int column) {
            if (column == 2) {
                return true;
            }

            return false;
        }

        public Object getValueAt(int row, int column) {
            page.parameterPanel.setEnabled(false);
            // Table column 2 shows schema column 4, the stored return type; columns 0 and 1 map
            // straight to the schema's own columns 0 and 1.
            if (column == 2) {
                column = 4;
            }
            return page.schemaModel.getValueAt(row, column);
        }

        public void setValueAt(Object value, int row, int column) {
            if (column == 2) {
                column = 4;
                // For example, choosing long stores getLongAt in schema column 1 and takes the
                // else branch below.
                String newMethod = toAccessMethod((String)value);
                page.schemaModel.setValueAt(newMethod, row, 1);
                // A date type needs a format, so Parameter1 is set to a default pattern. The
                // pattern is shown in the field, and the field and Apply button are enabled so the
                // user can change it.
                if (newMethod.equals("getDateAt")) {
                    IModel detail;
                    String defaultFormat =
                            "extract example - dd-MM-yyyy HH:mm:ss";
                    detail = page.schemaModel.getDetailModel(row);
                    DataSchemaModel.setParameter(detail, "Parameter1",
                            "java.lang.String", defaultFormat);
                    page.applyButton.setEnabled(true);
                    page.valueField.setEnabled(true);
                    page.applyButton.setEnabled(true);
                    page.valueField.setText(defaultFormat);
                }
                else {
                    // Any other type drops Parameter1 from the row's detail model and sets its
                    // hidden Parameter Counter to 1. It also clears and disables the format field.
                    IModel detail;
                    detail = page.schemaModel.getDetailModel(row);
                    detail.removeModel("Parameter1");
                    detail.setHiddenPropertyValue("Parameter Counter", "1");
                    page.valueField.setEnabled(false);
                    page.applyButton.setEnabled(false);
                    page.valueField.setText("");
                }
            }
            // With column remapped to 4 above, the chosen type name itself is written to schema
            // column 4. That column is what getValueAt and the selection handler read later.
            if (column != 2 || column != 3) {
                page.schemaModel.setValueAt(value, row, column);
            }
           page.table.repaint();
        }
    }

    /**
     * Maps a type name to the schema's access method name; any name not listed, such as
     * java.lang.String, gives getItemAt.
     */
    private static String toAccessMethod(String value) {
        if (value.equals("int")) {
            value = "getIntAt";
        }
        else if (value.equals("double")) {
            value = "getDoubleAt";
        }
        else if (value.equals("byte")) {
            value = "getByteAt";
        }
        else if (value.equals("float")) {
            value = "getFloatAt";
        }
        else if (value.equals("short")) {
            value = "getShortAt";
        }
        else if (value.equals("long")) {
            value = "getLongAt";
        }
        else if (value.equals("java.util.Date")) {
            value = "getDateAt";
        }
        else {
            value = "getItemAt";
        }

        return value;
    }

    /**
     * On every selection change, resets the format field and Apply button. They are re-enabled
     * only when the selected row's stored type in schema column 4 is java.util.Date, and the field
     * is then loaded from that row's Parameter1 Parameter Value.
     */
    final class SelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            int row = table.getSelectedRow();

            applyButton.setEnabled(false);
            valueField.setEnabled(false);
            valueField.setText("");
            // getSelectedRow gives -1 when nothing is selected, as after activate's
            // clearSelection; selectedRow then keeps its previous value.
            if (row > -1) {
                selectedRow = row;

                Object value = schemaModel.getValueAt(row, 4);
                if (value.equals("java.util.Date")) {
                    IModel detail = schemaModel.getDetailModel(row);
                    IModel parm = detail.getModel("Parameter1");
                    valueField.setText(parm.getPropertyValue("Parameter Value"));
                    applyButton.setEnabled(true);
                    valueField.setEnabled(true);
                }
            }
        }
    }

    /**
     * Saves the text field as Parameter1, a java.lang.String parameter, on the detail model of
     * selectedRow; the text is stored as typed.
     */
    final class ApplyHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            IModel detail;
            detail = schemaModel.getDetailModel(selectedRow);
            DataSchemaModel.setParameter(detail,
                    "Parameter1", "java.lang.String", valueField.getText());
        }
    }
}
