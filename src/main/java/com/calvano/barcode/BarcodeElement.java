/*
 * A single bar or space of an encoded barcode, with its width.
 */
package com.calvano.barcode;

import java.io.Serializable;

public class BarcodeElement implements Serializable {

  public byte width;
  
  public boolean isBar;
}
