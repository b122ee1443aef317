/*
 * A read-only Swing table model that lists methods in two columns, the method and its return type.
 * Each row stores the raw Method and Class objects. getValueAt turns them into names for display,
 * while getRawValueAt returns the stored objects. Column headers are localized through I18N from
 * the objrep resource bundle.
 */
package com.alvator.enterprise.representation.gui.table;

import com.alvator.report.util.I18N;

import java.lang.reflect.Method;

import javax.swing.table.DefaultTableModel;

public class MethodTableModel extends DefaultTableModel {
    private String[] columnNames = { I18N.getMessage("com.alvator.enterprise.resources.objrep", "Name"),
            I18N.getMessage("com.alvator.enterprise.resources.objrep", "Return-Type")
    };

    /**
     * Each entry loads its Class only when the static field below is still null and stores it
     * there, so later instances reuse the cached Class.
     */
    private Class[] columnClasses = { 
            (methodClass == null) ? methodClass = loadClass("java.lang.reflect.Method") : methodClass,
            (classClass == null) ? classClass = loadClass("java.lang.Class") : classClass,
    };

    static Class methodClass;
    static Class classClass;

    public MethodTableModel() {
        this.setColumnIdentifiers(columnNames);
        this.setNumRows(0);
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnClasses.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Column 0 is cast to Method and column 1 to Class, so rows must be added in that shape or a
     * ClassCastException follows. For example, a row {String.class.getMethod("length"), int.class}
     * displays as "length" and "int". Any other column gives null.
     */
    public Object getValueAt(int row, int col) {
        Object value = super.getValueAt(row, col);
        switch (col) {
            case 0:
                return ((Method)value).getName();
            case 1:
                return ((Class)value).getName();
        }

        return null;
    }

    public Object getRawValueAt(int row, int col) {
        return super.getValueAt(row, col);
    }

    /**
     * ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so this can be
     * called from field initializers that cannot declare checked exceptions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
