package com.alvator.pdf.obj;

/**
 * This interface is the visitor interface used by the PdfWriter class
 * to write out individual pdf elements.
 */

public interface PdfVisitor{
  /**
   * Write out the pdf object.
   *
   * @param pdf The pdf object.
   */
  public void visit(PdfObject pdf);
  /**
   * Write out the content stream.
   *
   * @param pdf The content stream.
   */
  public void visit(PdfContentStream pdf);
}
