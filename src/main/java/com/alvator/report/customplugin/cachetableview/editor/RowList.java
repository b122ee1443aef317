/*
 * Wraps an untyped list of rows and returns entries cast to PropertyValues by position. lastIndex
 * returns the list's last index whatever lastRow is, and init, release and flush do nothing.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.PropertyValues;

import java.util.ArrayList;

public class RowList {
    private ArrayList rows;

    public RowList(ArrayList rows) {
        this.rows = rows;
    }

    public PropertyValues getSecond() {
        // Reads index 1, so a list with fewer than two rows makes ArrayList throw
        // IndexOutOfBoundsException.
        return (PropertyValues) rows.get(1);
    }

    public PropertyValues get(int index) {
        return (PropertyValues) rows.get(index);
    }

    public int lastIndex(int lastRow) {
        return rows.size() - 1;
    }

    public void init() {
    }

    public void release() {
    }

    public void flush() {
    }
}
