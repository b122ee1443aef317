package com.calvano.barcode;

public interface BarcodeStrategy {
  public static final int CHECKSUM_NONE     = 0;
  public static final int CHECKSUM_OPTIONAL = 1;
  public static final int CHECKSUM_REQUIRED = 2;
  
  /**
   * The barcode encode strategy
   * 
   * @param text - text to be encoded
   * @param needsChecksum whether a checksum character is appended
   * @return encoded text and data
   * @throws BarcodeException if the text cannot be encoded
   */
  public EncodedBarcode encode(String text, boolean needsChecksum) throws BarcodeException;
  
  /**
   * @return  CHECKSUM_NONE, CHECKSUM_OPTIONAL or CHECKSUM_REQUIRED
   */
  public int requiresChecksum();
}
