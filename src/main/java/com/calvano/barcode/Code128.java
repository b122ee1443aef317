/*
 * Turns text into Code 128 bar and space elements. prepareData picks a start character, then walks
 * the text choosing among code sets A, B and C, writing switch characters and packing digit pairs
 * into one character each; every character of the result is a table entry whose index is its code
 * value. The base class encode then calls addChecksum on that string, appends STOP, and looks each
 * character up in the symbol table to lay out its widths between two quiet zones. Display text is
 * the original input with non-printable characters removed.
 */
package com.calvano.barcode;

public class Code128 extends AbstractBarcodeStrategy {

  /**
   * Function characters callers may put in the input; all four lie at or below SHIFT, so
   * prepareData's range check lets them through.
   */
  public final static char FNC3 = (char)0x80;
  public final static char FNC2 = (char)0x81;
  public final static char FNC1 = (char)0x82;
  public final static char SHIFT = (char)0x83;
  
  /**
   * Written only by prepareData; input holding any of these is rejected because each is above
   * SHIFT.
   */
  private final static char START_A = (char)0x84;
  private final static char START_B = (char)0x85;
  private final static char START_C = (char)0x86;
  private final static char CODE_B = (char)0x87;
  private final static char CODE_A = (char)0x88;
  private final static char CODE_C = (char)0x89;
  private final static char FNC4 = (char)0x8A;
  private final static char STOP = (char)0x8B;
  
  
  		   
  /**
   * Each entry gives a character, its six bar and space widths (seven for STOP) and its code
   * value; for ' ' to 127 the value is the character minus 32, so 'A' (65) is 33.
   */
  protected static Symbol []symbols =
   {
    new Symbol(' ', new byte[] {2, 1, 2, 2, 2, 2}, 0),
    new Symbol('!', new byte[] {2, 2, 2, 1, 2, 2}, 1),
    new Symbol('"', new byte[] {2, 2, 2, 2, 2, 1}, 2),
    new Symbol('#', new byte[] {1, 2, 1, 2, 2, 3}, 3),
    new Symbol('$', new byte[] {1, 2, 1, 3, 2, 2}, 4),
    new Symbol('%', new byte[] {1, 3, 1, 2, 2, 2}, 5),
    new Symbol('&', new byte[] {1, 2, 2, 2, 1, 3}, 6),
    new Symbol('\'', new byte[] {1, 2, 2, 3, 1, 2}, 7),
    new Symbol('(', new byte[] {1, 3, 2, 2, 1, 2}, 8),
    new Symbol(')', new byte[] {2, 2, 1, 2, 1, 3}, 9),
    new Symbol('*', new byte[] {2, 2, 1, 3, 1, 2}, 10),
    new Symbol('+', new byte[] {2, 3, 1, 2, 1, 2}, 11),
    new Symbol(',', new byte[] {1, 1, 2, 2, 3, 2}, 12),
    new Symbol('-', new byte[] {1, 2, 2, 1, 3, 2}, 13),
    new Symbol('.', new byte[] {1, 2, 2, 2, 3, 1}, 14),
    new Symbol('/', new byte[] {1, 1, 3, 2, 2, 2}, 15),
    new Symbol('0', new byte[] {1, 2, 3, 1, 2, 2}, 16),
    new Symbol('1', new byte[] {1, 2, 3, 2, 2, 1}, 17),
    new Symbol('2', new byte[] {2, 2, 3, 2, 1, 1}, 18),
    new Symbol('3', new byte[] {2, 2, 1, 1, 3, 2}, 19),
    new Symbol('4', new byte[] {2, 2, 1, 2, 3, 1}, 20),
    new Symbol('5', new byte[] {2, 1, 3, 2, 1, 2}, 21),
    new Symbol('6', new byte[] {2, 2, 3, 1, 1, 2}, 22),
    new Symbol('7', new byte[] {3, 1, 2, 1, 3, 1}, 23),
    new Symbol('8', new byte[] {3, 1, 1, 2, 2, 2}, 24),
    new Symbol('9', new byte[] {3, 2, 1, 1, 2, 2}, 25),
    new Symbol(':', new byte[] {3, 2, 1, 2, 2, 1}, 26),
    new Symbol(';', new byte[] {3, 1, 2, 2, 1, 2}, 27),
    new Symbol('<', new byte[] {3, 2, 2, 1, 1, 2}, 28),
    new Symbol('=', new byte[] {3, 2, 2, 2, 1, 1}, 29),
    new Symbol('>', new byte[] {2, 1, 2, 1, 2, 3}, 30),
    new Symbol('?', new byte[] {2, 1, 2, 3, 2, 1}, 31),
    new Symbol('@', new byte[] {2, 3, 2, 1, 2, 1}, 32),
    new Symbol('A', new byte[] {1, 1, 1, 3, 2, 3}, 33),
    new Symbol('B', new byte[] {1, 3, 1, 1, 2, 3}, 34),
    new Symbol('C', new byte[] {1, 3, 1, 3, 2, 1}, 35),
    new Symbol('D', new byte[] {1, 1, 2, 3, 1, 3}, 36),
    new Symbol('E', new byte[] {1, 3, 2, 1, 1, 3}, 37),
    new Symbol('F', new byte[] {1, 3, 2, 3, 1, 1}, 38),
    new Symbol('G', new byte[] {2, 1, 1, 3, 1, 3}, 39),
    new Symbol('H', new byte[] {2, 3, 1, 1, 1, 3}, 40),
    new Symbol('I', new byte[] {2, 3, 1, 3, 1, 1}, 41),
    new Symbol('J', new byte[] {1, 1, 2, 1, 3, 3}, 42),
    new Symbol('K', new byte[] {1, 1, 2, 3, 3, 1}, 43),
    new Symbol('L', new byte[] {1, 3, 2, 1, 3, 1}, 44),
    new Symbol('M', new byte[] {1, 1, 3, 1, 2, 3}, 45),
    new Symbol('N', new byte[] {1, 1, 3, 3, 2, 1}, 46),
    new Symbol('O', new byte[] {1, 3, 3, 1, 2, 1}, 47),
    new Symbol('P', new byte[] {3, 1, 3, 1, 2, 1}, 48),
    new Symbol('Q', new byte[] {2, 1, 1, 3, 3, 1}, 49),
    new Symbol('R', new byte[] {2, 3, 1, 1, 3, 1}, 50),
    new Symbol('S', new byte[] {2, 1, 3, 1, 1, 3}, 51),
    new Symbol('T', new byte[] {2, 1, 3, 3, 1, 1}, 52),
    new Symbol('U', new byte[] {2, 1, 3, 1, 3, 1}, 53),
    new Symbol('V', new byte[] {3, 1, 1, 1, 2, 3}, 54),
    new Symbol('W', new byte[] {3, 1, 1, 3, 2, 1}, 55),
    new Symbol('X', new byte[] {3, 3, 1, 1, 2, 1}, 56),
    new Symbol('Y', new byte[] {3, 1, 2, 1, 1, 3}, 57),
    new Symbol('Z', new byte[] {3, 1, 2, 3, 1, 1}, 58),
    new Symbol('[', new byte[] {3, 3, 2, 1, 1, 1}, 59),
    new Symbol('\\', new byte[] {3, 1, 4, 1, 1, 1}, 60),
    new Symbol(']', new byte[] {2, 2, 1, 4, 1, 1}, 61),
    new Symbol('^', new byte[] {4, 3, 1, 1, 1, 1}, 62),
    new Symbol('_', new byte[] {1, 1, 1, 2, 2, 4}, 63),
    new Symbol('`', new byte[] {1, 1, 1, 4, 2, 2}, 64),
    new Symbol('a', new byte[] {1, 2, 1, 1, 2, 4}, 65),
    new Symbol('b', new byte[] {1, 2, 1, 4, 2, 1}, 66),
    new Symbol('c', new byte[] {1, 4, 1, 1, 2, 2}, 67),
    new Symbol('d', new byte[] {1, 4, 1, 2, 2, 1}, 68),
    new Symbol('e', new byte[] {1, 1, 2, 2, 1, 4}, 69),
    new Symbol('f', new byte[] {1, 1, 2, 4, 1, 2}, 70),
    new Symbol('g', new byte[] {1, 2, 2, 1, 1, 4}, 71),
    new Symbol('h', new byte[] {1, 2, 2, 4, 1, 1}, 72),
    new Symbol('i', new byte[] {1, 4, 2, 1, 1, 2}, 73),
    new Symbol('j', new byte[] {1, 4, 2, 2, 1, 1}, 74),
    new Symbol('k', new byte[] {2, 4, 1, 2, 1, 1}, 75),
    new Symbol('l', new byte[] {2, 2, 1, 1, 1, 4}, 76),
    new Symbol('m', new byte[] {4, 1, 3, 1, 1, 1}, 77),
    new Symbol('n', new byte[] {2, 4, 1, 1, 1, 2}, 78),
    new Symbol('o', new byte[] {1, 3, 4, 1, 1, 1}, 79),
    new Symbol('p', new byte[] {1, 1, 1, 2, 4, 2}, 80),
    new Symbol('q', new byte[] {1, 2, 1, 1, 4, 2}, 81),
    new Symbol('r', new byte[] {1, 2, 1, 2, 4, 1}, 82),
    new Symbol('s', new byte[] {1, 1, 4, 2, 1, 2}, 83),
    new Symbol('t', new byte[] {1, 2, 4, 1, 1, 2}, 84),
    new Symbol('u', new byte[] {1, 2, 4, 2, 1, 1}, 85),
    new Symbol('v', new byte[] {4, 1, 1, 2, 1, 2}, 86),
    new Symbol('w', new byte[] {4, 2, 1, 1, 1, 2}, 87),
    new Symbol('x', new byte[] {4, 2, 1, 2, 1, 1}, 88),
    new Symbol('y', new byte[] {2, 1, 2, 1, 4, 1}, 89),
    new Symbol('z', new byte[] {2, 1, 4, 1, 2, 1}, 90),
    new Symbol('{', new byte[] {4, 1, 2, 1, 2, 1}, 91),
    new Symbol('|', new byte[] {1, 1, 1, 1, 4, 3}, 92),
    new Symbol('}', new byte[] {1, 1, 1, 3, 4, 1}, 93),
    new Symbol('~', new byte[] {1, 3, 1, 1, 4, 1}, 94),
    new Symbol((char)127, new byte[] {1, 1, 4, 1, 1, 3}, 95),
    // Values 96 to 102 go to the constants as prepareData and digitPairToChar use them: FNC3 is
    // the one kept in code set C (102), SHIFT switches to code set B (100) and CODE_B to set A (101).
    new Symbol(FNC1, new byte[] {1, 1, 4, 3, 1, 1}, 96),
    new Symbol(FNC2, new byte[] {4, 1, 1, 1, 1, 3}, 97),
    new Symbol(FNC4, new byte[] {4, 1, 1, 3, 1, 1}, 98),
    new Symbol(CODE_C, new byte[] {1, 1, 3, 1, 4, 1}, 99),
    new Symbol(SHIFT, new byte[] {1, 1, 4, 1, 3, 1}, 100),
    new Symbol(CODE_B, new byte[] {3, 1, 1, 1, 4, 1}, 101),
    new Symbol(FNC3, new byte[] {4, 1, 1, 1, 3, 1}, 102),
    new Symbol(START_A, new byte[] {2, 1, 1, 4, 1, 2}, 103),
    new Symbol(START_B, new byte[] {2, 1, 1, 2, 1, 4}, 104),
    new Symbol(START_C, new byte[] {2, 1, 1, 2, 3, 2}, 105),
    new Symbol(STOP, new byte[] {2, 3, 3, 1, 1, 1, 2}, 106)
    };


  /**
   * Callers are told a checksum is needed; encode still appends one only when its flag is true.
   */
  public int requiresChecksum() {
    return CHECKSUM_REQUIRED;
  }

  protected Symbol []symbolTable() {return symbols;}

  /**
   * Keeps only ' ' through '~' of the original input, so control characters, DEL and function
   * characters are dropped: FNC1 followed by "12" shows as "12".
   */
  protected String toDisplayText(String text) {
    String displayText = new String();
    
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch >= ' ' && ch <= '~')
        displayText += ch;
    }
    
    return displayText;
  }

  /**
   * Width encode gives the leading and trailing space elements.
   */
  protected byte quietZoneWidth() {
    return 11;
  }

  /**
   * 0xFFFF tells encode to add no prefix, since prepareData already writes the start character.
   */
  protected char prefixChar() {
    return (char)0xFFFF;
  }
  
  protected char stopChar() {
    return STOP;
  }

  /**
   * False makes encode lay out each symbol's widths one after another, alternating bar and space.
   */
  protected boolean isTwoWidth() {
    return false;
  }

  /**
   * The text needs at least one character, and at least two when it begins with a function
   * character, or charAt throws.
   */
  protected String prepareData(String text) throws BarcodeException {
    int index = 0;
    String newText = new String();

    char currCh = 0;
    char nextCh = 0;

    // A leading function character is skipped here so the start set is chosen from the first data
    // character; the loop below, starting at index 0, still writes it.
    char ch1 = text.charAt(0);
    if (ch1 == FNC3 || ch1 == FNC2 || ch1 == FNC1 || ch1 == SHIFT) {
      currCh = ch1;
      ch1 = text.charAt(1);
      if (text.length() > 2)
        nextCh = text.charAt(2);
    } else if (text.length() > 1)
      nextCh = text.charAt(1);

    // 135: code set A, 136: code set B, 137: code set C
    int codeSet;
    // Set C starts only when the first two data characters are digits and the text does not lead
    // with FNC2, FNC1 or SHIFT; a leading FNC3 still allows it, as set C writes FNC3 directly.
    if (ch1 >= '0' && ch1 <= '9' && nextCh >= '0' && nextCh <= '9' &&
        currCh != FNC2 && currCh != FNC1 && currCh != SHIFT) {
      newText += START_C;
      codeSet = 137;
    } else if (ch1 >= ' ' && ch1 <= 127) {
      // A printable first character, DEL included, starts in set B; a control character starts in
      // set A.
      newText += START_B;
      codeSet = 136;
    } else {
      newText += START_A;
      codeSet = 135;
    }

    // Each pass writes the current character in the active set or writes a switch; after a switch,
    // i-- makes the loop handle the same character again in the new set.
    for (int i = 0; i < text.length(); i++) {
      currCh = text.charAt(i);
      if (i + 1 < text.length())
        nextCh = text.charAt(i + 1);
      else
        nextCh = 0;

      // Rejects START_A to STOP as data, so the STOP that encode appends never comes from the
      // input.
      if (currCh > SHIFT)
        throw new BarcodeException("Invalid character in barcode");

      switch (codeSet) {
        case 135: // code set A
          // Two digits in a row switch to set C, where they take one character instead of two.
          if (currCh >= '0' && currCh <= '9' && nextCh >= '0' && nextCh <= '9') {
            newText += CODE_C;
            codeSet = 137;
            i--;
          } else if (currCh < ' ') {
            // Control characters move up by 96 onto values 64 to 95: carriage return (13) becomes
            // 'm' (109), value 77.
            newText += (char) (currCh + 96);
          } else if (currCh <= '_') {
            // Written unchanged, so the value is the character minus 32.
            newText += currCh;
          } else if (currCh == FNC3 || currCh == FNC2 || currCh == FNC1) {
            newText += currCh;
          } else if (currCh == SHIFT) {
            // An input SHIFT is written as CODE_B, value 101, and the tracked set stays A.
            newText += CODE_B;
          } else {
            // Any other character ('`' to DEL) needs set B: SHIFT (value 100) is written and set B
            // holds until the next switch.
            newText += SHIFT;
            codeSet = 136;
            i--;
          }
          break;
        case 136: // code set B
          if (currCh >= '0' && currCh <= '9' && nextCh >= '0' && nextCh <= '9') {
            newText += CODE_C;
            codeSet = 137;
            i--;
          } else if (currCh >= ' ' && currCh <= 127) {
            // Printable characters and DEL pass through with value equal to the character minus
            // 32.
            newText += currCh;
          } else if (currCh == FNC3 || currCh == FNC2 || currCh == FNC1 || currCh == SHIFT) {
            // Function characters, SHIFT included, pass through unchanged in set B.
            newText += currCh;
          } else {
            // Only control characters reach here; CODE_B (value 101) moves to set A, where the +96
            // mapping handles them.
            newText += CODE_B;
            codeSet = 135;
            i--;
          }
          break;
        case 137: // code set C
          // FNC3 is the one function character written directly in set C.
          if (currCh == FNC3) {
            newText += FNC3;
          } else if (currCh >= '0' && currCh <= '9' && nextCh >= '0' && nextCh <= '9') {
            // Packs the pair into one character, and i++ skips its second digit: "42" becomes 'J',
            // value 42.
            newText += digitPairToChar(text.substring(i, i + 2));
            i++;
          } else if (currCh >= ' ' && currCh <= 127) {
            // A lone digit, such as the last of an odd-length run, or any other printable
            // character moves to set B.
            newText += SHIFT;
            codeSet = 136;
            i--;
          } else {
            // Control characters and FNC2, FNC1 or SHIFT move to set A, which writes all of them.
            newText += CODE_B;
            codeSet = 135;
            i--;
          }
          break;
        default:
          break;
      }
    }

    // Start character plus data and switch characters; encode adds the checksum and STOP
    // afterwards.
    return newText;

}

  /**
   * Maps a pair of digits to its code set C character.
   */
  private char digitPairToChar(String digits) {
    // Adding 32 puts pairs 00 to 95 on ' ' to DEL, whose value is the pair itself; 96 to 99 land
    // on 0x80 to 0x83, which the switch remaps to values 96 to 99, e.g. 98 gives FNC1 and becomes
    // FNC4, value 98.
    char c = (char) (32 + new Integer(digits).intValue());
    switch (c) {
      case FNC3:
        c = FNC1;
        break;
      case FNC2:
        c = FNC2;
        break;
      case FNC1:
        c = FNC4;
        break;
      case SHIFT:
        c = CODE_C;
        break;
      default:
        break;
    }
    return c;
  }

  /**
   * Returns the text unchanged; encode calls it after the checksum is added.
   */
  protected String normalize(String text) {
    return text;
  }

  /**
   * The start value plus each later character's value times its position, mod 103: START_B, 'A',
   * 'B' gives 104 + 33*1 + 34*2 = 205, and 205 mod 103 = 102 appends FNC3.
   */
  protected String addChecksum(String text) throws BarcodeException {
    
    // Called from encode, the first character is the start character prepareData writes, so this
    // lookup finds it.
    int checksum = findSymbol(text.charAt(0)).index;
    for (int i = 1; i < text.length(); i++) {
      char currentChar = text.charAt(i);
      Symbol symbol = findSymbol(currentChar);
      if (symbol == null)
        throw new BarcodeException("Invalid character in barcode");
      checksum += symbol.index * i;
    }

    // The remainder is 0 to 102, and every value from 0 to 106 has an entry, so a symbol is found.
    Symbol checkelement = findSymbolByValue(checksum % 103);

    String checkedString = new String(text + checkelement.character);

    return checkedString;
  }
}
