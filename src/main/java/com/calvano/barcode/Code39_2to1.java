/*
 * Behaves like Code39, upper-casing included, but takes its symbols from the code39Symbols2to1
 * table.
 */
package com.calvano.barcode;

import java.io.Serializable;

  public class Code39_2to1 extends Code39 implements Serializable  {

  protected AbstractBarcodeStrategy.Symbol []symbolTable() {return BaseCode39.code39Symbols2to1;}

  public Code39_2to1() {}
}
