/*
 * Declares a single printing contract: one print path that may show dialogs over a parent frame,
 * six non-interactive overloads that combine pages, copies and a printer name, and two helpers
 * that list printers and print a test page.
 */
package com.alvator.report.util;

import java.awt.Frame;

/**
 * Prints a document (for the JGF agents, a JGFModel) with or without dialogs. PrintManager loads
 * one implementation by class name.
 */
public interface IPrintAgent {
    /**
     * Answers whether the non-interactive overloads can be used at all; each of them declares
     * UnsupportedPrintModeException for a mode the agent cannot serve.
     */
    boolean canPrintNonInteractive();

    void printInteractive(Object doc, Frame parent) throws InvalidPrintRequestException;

    void printNonInteractive(Object doc)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    void printNonInteractive(Object doc, int numCopies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    void printNonInteractive(Object doc, int[] pageNumbers, int numCopies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    void printNonInteractive(Object doc, String printerName)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    void printNonInteractive(Object doc, int numCopies, String printerName)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    void printNonInteractive(Object doc, int[] pageNumbers, int numCopies, String printerName)
      throws UnsupportedPrintModeException, InvalidPrintRequestException;

    String[] getPrinters();

    void printTestPage();
}
