/*
 * Checked exception that carries only a message string.
 */
package com.alvator.report.jgf;

public final class InvalidFormatException extends Exception {
    public InvalidFormatException(String message) {
        super(message);
    }
}
