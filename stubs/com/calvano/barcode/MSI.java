// Stand-in for com.calvano.barcode.MSI of the barcode library, which no registry serves: the MSI
// (modified Plessey) symbology, digits only, each digit four bits drawn as a wide bar and a narrow
// space (1) or a narrow bar and a wide space (0), with the optional modulo 10 check digit.
package com.calvano.barcode;

import java.io.Serializable;

public class MSI extends AbstractBarcodeStrategy implements Serializable {

  private static final Symbol[] symbols = {
    new Symbol('0', new byte[] {1, 2, 1, 2, 1, 2, 1, 2}, 0),
    new Symbol('1', new byte[] {1, 2, 1, 2, 1, 2, 2, 1}, 1),
    new Symbol('2', new byte[] {1, 2, 1, 2, 2, 1, 1, 2}, 2),
    new Symbol('3', new byte[] {1, 2, 1, 2, 2, 1, 2, 1}, 3),
    new Symbol('4', new byte[] {1, 2, 2, 1, 1, 2, 1, 2}, 4),
    new Symbol('5', new byte[] {1, 2, 2, 1, 1, 2, 2, 1}, 5),
    new Symbol('6', new byte[] {1, 2, 2, 1, 2, 1, 1, 2}, 6),
    new Symbol('7', new byte[] {1, 2, 2, 1, 2, 1, 2, 1}, 7),
    new Symbol('8', new byte[] {2, 1, 1, 2, 1, 2, 1, 2}, 8),
    new Symbol('9', new byte[] {2, 1, 1, 2, 1, 2, 2, 1}, 9),
    new Symbol('S', new byte[] {2, 1}, -1),
    new Symbol('E', new byte[] {1, 2, 1}, -1)
  };

  public int requiresChecksum() {
    return CHECKSUM_OPTIONAL;
  }

  protected Symbol[] symbolTable() {
    return symbols;
  }

  /**
   * Appends the modulo 10 (Luhn) check digit: from the right, every other digit, starting with the
   * last, is doubled and the digits of the products summed.
   */
  protected String addChecksum(String text) throws BarcodeException {
    int sum = 0;
    for (int i = text.length() - 1, doubled = 1; i >= 0; i--, doubled ^= 1) {
      Symbol symbol = findSymbol(text.charAt(i));
      if (symbol == null || symbol.index < 0)
        throw new BarcodeException("Invalid character in barcode");
      int value = symbol.index << doubled;
      sum += value / 10 + value % 10;
    }
    return text + (10 - sum % 10) % 10;
  }

  protected String prepareData(String text) {
    return text;
  }

  protected String normalize(String text) {
    return text;
  }

  protected boolean isTwoWidth() {
    return false;
  }

  protected char prefixChar() {
    return 'S';
  }

  protected char stopChar() {
    return 'E';
  }

  protected byte quietZoneWidth() {
    return 10;
  }

  protected String toDisplayText(String text) {
    return text;
  }
}
