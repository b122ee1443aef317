// Stand-in for com.calvano.barcode.Codebar of the barcode library, which no registry serves: the
// Codabar symbology (digits and - $ : / . +, framed by the start character A and the stop
// character B), with the optional modulo 16 check character.
package com.calvano.barcode;

import java.io.Serializable;

public class Codebar extends AbstractBarcodeStrategy implements Serializable {

  /*
   * Widths of the four bars and three spaces of each character, bar first, then the narrow space
   * between characters. The index is the character's value for the checksum.
   */
  private static final Symbol[] symbols = {
    new Symbol('0', new byte[] {1, 1, 1, 1, 1, 3, 3, 1}, 0),
    new Symbol('1', new byte[] {1, 1, 1, 1, 3, 3, 1, 1}, 1),
    new Symbol('2', new byte[] {1, 1, 1, 3, 1, 1, 3, 1}, 2),
    new Symbol('3', new byte[] {3, 3, 1, 1, 1, 1, 1, 1}, 3),
    new Symbol('4', new byte[] {1, 1, 3, 1, 1, 3, 1, 1}, 4),
    new Symbol('5', new byte[] {3, 1, 1, 1, 1, 3, 1, 1}, 5),
    new Symbol('6', new byte[] {1, 3, 1, 1, 1, 1, 3, 1}, 6),
    new Symbol('7', new byte[] {1, 3, 1, 1, 3, 1, 1, 1}, 7),
    new Symbol('8', new byte[] {1, 3, 3, 1, 1, 1, 1, 1}, 8),
    new Symbol('9', new byte[] {3, 1, 1, 3, 1, 1, 1, 1}, 9),
    new Symbol('-', new byte[] {1, 1, 1, 3, 3, 1, 1, 1}, 10),
    new Symbol('$', new byte[] {1, 1, 3, 3, 1, 1, 1, 1}, 11),
    new Symbol(':', new byte[] {3, 1, 1, 1, 3, 1, 3, 1}, 12),
    new Symbol('/', new byte[] {3, 1, 3, 1, 1, 1, 3, 1}, 13),
    new Symbol('.', new byte[] {3, 1, 3, 1, 3, 1, 1, 1}, 14),
    new Symbol('+', new byte[] {1, 1, 3, 1, 3, 1, 3, 1}, 15),
    new Symbol('A', new byte[] {1, 1, 3, 3, 1, 3, 1, 1}, 16),
    new Symbol('B', new byte[] {1, 3, 1, 3, 1, 1, 3, 1}, 17)
  };

  public int requiresChecksum() {
    return CHECKSUM_OPTIONAL;
  }

  protected Symbol[] symbolTable() {
    return symbols;
  }

  /**
   * Appends the character that brings the sum of all values, start and stop included, to a
   * multiple of 16.
   */
  protected String addChecksum(String text) throws BarcodeException {
    int sum = findSymbol(prefixChar()).index + findSymbol(stopChar()).index;
    for (int i = 0; i < text.length(); i++) {
      Symbol symbol = findSymbol(text.charAt(i));
      if (symbol == null || symbol.index > 15)
        throw new BarcodeException("Invalid character in barcode");
      sum += symbol.index;
    }
    return text + findSymbolByValue((16 - sum % 16) % 16).character;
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
    return 'A';
  }

  protected char stopChar() {
    return 'B';
  }

  protected byte quietZoneWidth() {
    return 10;
  }

  protected String toDisplayText(String text) {
    return text;
  }
}
