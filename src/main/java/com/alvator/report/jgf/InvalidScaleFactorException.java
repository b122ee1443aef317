/*
 * Checked exception with a message, declared by IViewControl.setScaleFactor.
 */
package com.alvator.report.jgf;

public final class InvalidScaleFactorException extends Exception {
    public InvalidScaleFactorException(String message) {
        super(message);
    }
}
