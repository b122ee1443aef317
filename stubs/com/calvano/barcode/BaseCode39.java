// Stand-in for com.calvano.barcode.BaseCode39 of the barcode library, which no registry serves:
// what Code 39 and extended Code 39 share, i.e. the symbol tables (3:1 and 2:1 narrow/wide ratio),
// the start/stop character and the optional modulo 43 check character.
package com.calvano.barcode;

/**
 * Supplies the Code 39 tables and fixed hooks to AbstractBarcodeStrategy: text passes unchanged,
 * '*' frames it, the quiet zone is 10, and the check character stays optional.
 */
public abstract class BaseCode39 extends AbstractBarcodeStrategy {

  /*
   * Widths in modules of the five bars and four spaces of each character, bar first, then the
   * narrow space between characters. The index is the character's value for the checksum.
   */
  protected static final Symbol[] code39Symbols = {
    new Symbol('0', new byte[] {1, 1, 1, 3, 3, 1, 3, 1, 1, 1}, 0),
    new Symbol('1', new byte[] {3, 1, 1, 3, 1, 1, 1, 1, 3, 1}, 1),
    new Symbol('2', new byte[] {1, 1, 3, 3, 1, 1, 1, 1, 3, 1}, 2),
    new Symbol('3', new byte[] {3, 1, 3, 3, 1, 1, 1, 1, 1, 1}, 3),
    new Symbol('4', new byte[] {1, 1, 1, 3, 3, 1, 1, 1, 3, 1}, 4),
    new Symbol('5', new byte[] {3, 1, 1, 3, 3, 1, 1, 1, 1, 1}, 5),
    new Symbol('6', new byte[] {1, 1, 3, 3, 3, 1, 1, 1, 1, 1}, 6),
    new Symbol('7', new byte[] {1, 1, 1, 3, 1, 1, 3, 1, 3, 1}, 7),
    new Symbol('8', new byte[] {3, 1, 1, 3, 1, 1, 3, 1, 1, 1}, 8),
    new Symbol('9', new byte[] {1, 1, 3, 3, 1, 1, 3, 1, 1, 1}, 9),
    new Symbol('A', new byte[] {3, 1, 1, 1, 1, 3, 1, 1, 3, 1}, 10),
    new Symbol('B', new byte[] {1, 1, 3, 1, 1, 3, 1, 1, 3, 1}, 11),
    new Symbol('C', new byte[] {3, 1, 3, 1, 1, 3, 1, 1, 1, 1}, 12),
    new Symbol('D', new byte[] {1, 1, 1, 1, 3, 3, 1, 1, 3, 1}, 13),
    new Symbol('E', new byte[] {3, 1, 1, 1, 3, 3, 1, 1, 1, 1}, 14),
    new Symbol('F', new byte[] {1, 1, 3, 1, 3, 3, 1, 1, 1, 1}, 15),
    new Symbol('G', new byte[] {1, 1, 1, 1, 1, 3, 3, 1, 3, 1}, 16),
    new Symbol('H', new byte[] {3, 1, 1, 1, 1, 3, 3, 1, 1, 1}, 17),
    new Symbol('I', new byte[] {1, 1, 3, 1, 1, 3, 3, 1, 1, 1}, 18),
    new Symbol('J', new byte[] {1, 1, 1, 1, 3, 3, 3, 1, 1, 1}, 19),
    new Symbol('K', new byte[] {3, 1, 1, 1, 1, 1, 1, 3, 3, 1}, 20),
    new Symbol('L', new byte[] {1, 1, 3, 1, 1, 1, 1, 3, 3, 1}, 21),
    new Symbol('M', new byte[] {3, 1, 3, 1, 1, 1, 1, 3, 1, 1}, 22),
    new Symbol('N', new byte[] {1, 1, 1, 1, 3, 1, 1, 3, 3, 1}, 23),
    new Symbol('O', new byte[] {3, 1, 1, 1, 3, 1, 1, 3, 1, 1}, 24),
    new Symbol('P', new byte[] {1, 1, 3, 1, 3, 1, 1, 3, 1, 1}, 25),
    new Symbol('Q', new byte[] {1, 1, 1, 1, 1, 1, 3, 3, 3, 1}, 26),
    new Symbol('R', new byte[] {3, 1, 1, 1, 1, 1, 3, 3, 1, 1}, 27),
    new Symbol('S', new byte[] {1, 1, 3, 1, 1, 1, 3, 3, 1, 1}, 28),
    new Symbol('T', new byte[] {1, 1, 1, 1, 3, 1, 3, 3, 1, 1}, 29),
    new Symbol('U', new byte[] {3, 3, 1, 1, 1, 1, 1, 1, 3, 1}, 30),
    new Symbol('V', new byte[] {1, 3, 3, 1, 1, 1, 1, 1, 3, 1}, 31),
    new Symbol('W', new byte[] {3, 3, 3, 1, 1, 1, 1, 1, 1, 1}, 32),
    new Symbol('X', new byte[] {1, 3, 1, 1, 3, 1, 1, 1, 3, 1}, 33),
    new Symbol('Y', new byte[] {3, 3, 1, 1, 3, 1, 1, 1, 1, 1}, 34),
    new Symbol('Z', new byte[] {1, 3, 3, 1, 3, 1, 1, 1, 1, 1}, 35),
    new Symbol('-', new byte[] {1, 3, 1, 1, 1, 1, 3, 1, 3, 1}, 36),
    new Symbol('.', new byte[] {3, 3, 1, 1, 1, 1, 3, 1, 1, 1}, 37),
    new Symbol(' ', new byte[] {1, 3, 3, 1, 1, 1, 3, 1, 1, 1}, 38),
    new Symbol('$', new byte[] {1, 3, 1, 3, 1, 3, 1, 1, 1, 1}, 39),
    new Symbol('/', new byte[] {1, 3, 1, 3, 1, 1, 1, 3, 1, 1}, 40),
    new Symbol('+', new byte[] {1, 3, 1, 1, 1, 3, 1, 3, 1, 1}, 41),
    new Symbol('%', new byte[] {1, 1, 1, 3, 1, 3, 1, 3, 1, 1}, 42),
    new Symbol('*', new byte[] {1, 3, 1, 1, 3, 1, 3, 1, 1, 1}, -1)
  };

  protected static final Symbol[] code39Symbols2to1 = {
    new Symbol('0', new byte[] {1, 1, 1, 2, 2, 1, 2, 1, 1, 1}, 0),
    new Symbol('1', new byte[] {2, 1, 1, 2, 1, 1, 1, 1, 2, 1}, 1),
    new Symbol('2', new byte[] {1, 1, 2, 2, 1, 1, 1, 1, 2, 1}, 2),
    new Symbol('3', new byte[] {2, 1, 2, 2, 1, 1, 1, 1, 1, 1}, 3),
    new Symbol('4', new byte[] {1, 1, 1, 2, 2, 1, 1, 1, 2, 1}, 4),
    new Symbol('5', new byte[] {2, 1, 1, 2, 2, 1, 1, 1, 1, 1}, 5),
    new Symbol('6', new byte[] {1, 1, 2, 2, 2, 1, 1, 1, 1, 1}, 6),
    new Symbol('7', new byte[] {1, 1, 1, 2, 1, 1, 2, 1, 2, 1}, 7),
    new Symbol('8', new byte[] {2, 1, 1, 2, 1, 1, 2, 1, 1, 1}, 8),
    new Symbol('9', new byte[] {1, 1, 2, 2, 1, 1, 2, 1, 1, 1}, 9),
    new Symbol('A', new byte[] {2, 1, 1, 1, 1, 2, 1, 1, 2, 1}, 10),
    new Symbol('B', new byte[] {1, 1, 2, 1, 1, 2, 1, 1, 2, 1}, 11),
    new Symbol('C', new byte[] {2, 1, 2, 1, 1, 2, 1, 1, 1, 1}, 12),
    new Symbol('D', new byte[] {1, 1, 1, 1, 2, 2, 1, 1, 2, 1}, 13),
    new Symbol('E', new byte[] {2, 1, 1, 1, 2, 2, 1, 1, 1, 1}, 14),
    new Symbol('F', new byte[] {1, 1, 2, 1, 2, 2, 1, 1, 1, 1}, 15),
    new Symbol('G', new byte[] {1, 1, 1, 1, 1, 2, 2, 1, 2, 1}, 16),
    new Symbol('H', new byte[] {2, 1, 1, 1, 1, 2, 2, 1, 1, 1}, 17),
    new Symbol('I', new byte[] {1, 1, 2, 1, 1, 2, 2, 1, 1, 1}, 18),
    new Symbol('J', new byte[] {1, 1, 1, 1, 2, 2, 2, 1, 1, 1}, 19),
    new Symbol('K', new byte[] {2, 1, 1, 1, 1, 1, 1, 2, 2, 1}, 20),
    new Symbol('L', new byte[] {1, 1, 2, 1, 1, 1, 1, 2, 2, 1}, 21),
    new Symbol('M', new byte[] {2, 1, 2, 1, 1, 1, 1, 2, 1, 1}, 22),
    new Symbol('N', new byte[] {1, 1, 1, 1, 2, 1, 1, 2, 2, 1}, 23),
    new Symbol('O', new byte[] {2, 1, 1, 1, 2, 1, 1, 2, 1, 1}, 24),
    new Symbol('P', new byte[] {1, 1, 2, 1, 2, 1, 1, 2, 1, 1}, 25),
    new Symbol('Q', new byte[] {1, 1, 1, 1, 1, 1, 2, 2, 2, 1}, 26),
    new Symbol('R', new byte[] {2, 1, 1, 1, 1, 1, 2, 2, 1, 1}, 27),
    new Symbol('S', new byte[] {1, 1, 2, 1, 1, 1, 2, 2, 1, 1}, 28),
    new Symbol('T', new byte[] {1, 1, 1, 1, 2, 1, 2, 2, 1, 1}, 29),
    new Symbol('U', new byte[] {2, 2, 1, 1, 1, 1, 1, 1, 2, 1}, 30),
    new Symbol('V', new byte[] {1, 2, 2, 1, 1, 1, 1, 1, 2, 1}, 31),
    new Symbol('W', new byte[] {2, 2, 2, 1, 1, 1, 1, 1, 1, 1}, 32),
    new Symbol('X', new byte[] {1, 2, 1, 1, 2, 1, 1, 1, 2, 1}, 33),
    new Symbol('Y', new byte[] {2, 2, 1, 1, 2, 1, 1, 1, 1, 1}, 34),
    new Symbol('Z', new byte[] {1, 2, 2, 1, 2, 1, 1, 1, 1, 1}, 35),
    new Symbol('-', new byte[] {1, 2, 1, 1, 1, 1, 2, 1, 2, 1}, 36),
    new Symbol('.', new byte[] {2, 2, 1, 1, 1, 1, 2, 1, 1, 1}, 37),
    new Symbol(' ', new byte[] {1, 2, 2, 1, 1, 1, 2, 1, 1, 1}, 38),
    new Symbol('$', new byte[] {1, 2, 1, 2, 1, 2, 1, 1, 1, 1}, 39),
    new Symbol('/', new byte[] {1, 2, 1, 2, 1, 1, 1, 2, 1, 1}, 40),
    new Symbol('+', new byte[] {1, 2, 1, 1, 1, 2, 1, 2, 1, 1}, 41),
    new Symbol('%', new byte[] {1, 1, 1, 2, 1, 2, 1, 2, 1, 1}, 42),
    new Symbol('*', new byte[] {1, 2, 1, 1, 2, 1, 2, 1, 1, 1}, -1)
  };

  public int requiresChecksum() {
    return CHECKSUM_OPTIONAL;
  }

  /**
   * Appends the character whose value is the sum of the values of all characters modulo 43.
   */
  protected String addChecksum(String text) throws BarcodeException {
    int sum = 0;
    for (int i = 0; i < text.length(); i++) {
      Symbol symbol = findSymbol(text.charAt(i));
      // '*' carries index -1, so a start or stop character inside the text throws just as an
      // unknown character does, instead of entering the sum.
      if (symbol == null || symbol.index < 0)
        throw new BarcodeException("Invalid character in barcode");
      sum += symbol.index;
    }
    // For example, text whose values are 10, 11 and 12 sums to 33, and 33 % 43 = 33, so the
    // character of value 33 is appended.
    return text + findSymbolByValue(sum % 43).character;
  }

  protected String normalize(String text) {
    return text;
  }

  protected boolean isTwoWidth() {
    return false;
  }

  protected char prefixChar() {
    return '*';
  }

  protected char stopChar() {
    return '*';
  }

  protected byte quietZoneWidth() {
    return 10;
  }
}
