// Stand-in for com.calvano.barcode.BarcodeException of the barcode library, which no registry
// serves: the exception that the barcode strategies throw for data they cannot encode.
package com.calvano.barcode;

public class BarcodeException extends Exception {

  public BarcodeException(String message) {
    super(message);
  }
}
