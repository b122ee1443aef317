/*
 * Checked exception with only a message, declared by findColumn for column names.
 */
package com.alvator.report.customplugin.cachetableview;

public final class ColumnNameNotMatchedException extends Exception {
    public ColumnNameNotMatchedException(String s) {
	    super(s);
    }
}
