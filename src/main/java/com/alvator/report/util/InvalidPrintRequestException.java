package com.alvator.report.util;

/**
 * The object given to a print agent is not one it can print, or the request is malformed.
 */
public class InvalidPrintRequestException extends Exception {
    public InvalidPrintRequestException(String message) {
        super(message);
    }
}
