/*
 * Result of encoding: the bar and space elements in order plus display text; the four-argument
 * constructor also stores data and label, which the other leaves null.
 */
package com.calvano.barcode;

import java.io.Serializable;

public class EncodedBarcode implements Serializable {
    
  public EncodedBarcode(BarcodeElement[] elements, String text) {
    this.elements = elements;
    this.text = text;
  }

  public EncodedBarcode(BarcodeElement[] elements, String data, String text, String label){
    this.elements = elements;
    this.data = data;
    this.text = text;
    this.label = label;
  }

  public BarcodeElement[] elements;
  
  public String text;
  
  public String data;
  
  public String label;
         
  
}
