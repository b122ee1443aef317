/*
 * Encodes with BaseCode39's code39Symbols table, upper-casing both the data to encode and the text
 * returned for display.
 */
package com.calvano.barcode;

import java.io.Serializable;

  public class Code39 extends BaseCode39 implements Serializable {

  protected AbstractBarcodeStrategy.Symbol[] symbolTable() {return BaseCode39.code39Symbols;}

  protected String prepareData(String text) { return text.toUpperCase(); }
  protected String toDisplayText(String text) { return text.toUpperCase(); }

  public Code39() {}
}
