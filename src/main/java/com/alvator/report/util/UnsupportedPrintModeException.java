package com.alvator.report.util;

/**
 * The print agent cannot print in the requested mode (without a dialog, or to a named printer).
 */
public class UnsupportedPrintModeException extends Exception {
    public UnsupportedPrintModeException(String message) {
        super(message);
    }
}
