/*
 * Names the message bundle base name and the keys looked up in it.
 */
package com.alvator.report.customplugin.cachetableview;

public interface MessageKeys {
    String MESSAGE_BUNDLE = "com.alvator.report.customplugin.cachetableview.resources.messages";

    String ERROR_VALUE_NOT_FOUND = "CacheTableView.error.value.not.found";

    String ERROR_FIELD_BIND = "TableDataModel.error.field.bind";

    String ERROR_VALUE_NULL = "CacheTableView.error.value.null";

    /**
     * The trailing space is part of this key, so a bundle entry must match it exactly.
     */
    String ERROR_INDEX_OUT_OF_BOUND = "Cell.error.index.outofbound ";
}
