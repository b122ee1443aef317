package com.calvano.barcode;

public class Code128 extends AbstractBarcodeStrategy {

  public final static char FNC3 = (char)0x80;
  public final static char FNC2 = (char)0x81;
  public final static char FNC1 = (char)0x82;
  public final static char SHIFT = (char)0x83;
  
  private final static char START_A = (char)0x84;
  private final static char START_B = (char)0x85;
  private final static char START_C = (char)0x86;
  private final static char CODE_B = (char)0x87;
  private final static char CODE_A = (char)0x88;
  private final static char CODE_C = (char)0x89;
  private final static char FNC4 = (char)0x8A;
  private final static char STOP = (char)0x8B;
  
  
  		   
  protected static Symbol []symbols =
   {
    };


  public int requiresChecksum() {
    return CHECKSUM_OPTIONAL;
  }

  protected Symbol []symbolTable() {return symbols;}

  protected String toDisplayText(String text) {
    String displayText = new String();
    
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch >= ' ' && ch <= '~')
        displayText += ch;
    }
    
    return displayText;
  }

  protected byte quietZoneWidth() {
    return 11;
  }

  protected char prefixChar() {
    return (char)0xFFFF;
  }
  
  protected char stopChar() {
    return STOP;
  }

  protected boolean isTwoWidth() {
    return false;
  }

  protected String prepareData(String text) throws BarcodeException {
    int index = 0;
    String newText = new String();

    char currCh = 0;
    char nextCh = 0;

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
    if (ch1 >= '0' && ch1 <= '9' && nextCh >= '0' && nextCh <= '9' &&
        currCh != FNC2 && currCh != FNC1 && currCh != SHIFT) {
      newText += START_C;
      codeSet = 137;
    } else if (ch1 >= ' ' && ch1 <= 127) {
      newText += START_B;
      codeSet = 136;
    } else {
      newText += START_A;
      codeSet = 135;
    }

    for (int i = 0; i < text.length(); i++) {
      currCh = text.charAt(i);
      if (i + 1 < text.length())
        nextCh = text.charAt(i + 1);
      else
        nextCh = 0;

      if (currCh > SHIFT)
        throw new BarcodeException("Invalid character in barcode");

      switch (codeSet) {
        case 135: // code set A
          if (currCh >= '0' && currCh <= '9' && nextCh >= '0' && nextCh <= '9') {
            newText += CODE_C;
            codeSet = 137;
            i--;
          } else if (currCh < ' ') {
            newText += (char) (currCh + 96);
          } else if (currCh <= '_') {
            newText += currCh;
          } else if (currCh == FNC3 || currCh == FNC2 || currCh == FNC1) {
            newText += currCh;
          } else if (currCh == SHIFT) {
            newText += CODE_B;
          } else {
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
            newText += currCh;
          } else if (currCh == FNC3 || currCh == FNC2 || currCh == FNC1 || currCh == SHIFT) {
            newText += currCh;
          } else {
            newText += CODE_B;
            codeSet = 135;
            i--;
          }
          break;
        case 137: // code set C
          if (currCh == FNC3) {
            newText += FNC3;
          } else if (currCh >= '0' && currCh <= '9' && nextCh >= '0' && nextCh <= '9') {
            newText += digitPairToChar(text.substring(i, i + 2));
            i++;
          } else if (currCh >= ' ' && currCh <= 127) {
            newText += SHIFT;
            codeSet = 136;
            i--;
          } else {
            newText += CODE_B;
            codeSet = 135;
            i--;
          }
          break;
        default:
          break;
      }
    }

    return newText;

}

  /**
   * Maps a pair of digits to its code set C character.
   */
  private char digitPairToChar(String digits) {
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

  protected String normalize(String text) {
    return text;
  }

  protected String addChecksum(String text) throws BarcodeException {
    
    int checksum = findSymbol(text.charAt(0)).index;
    for (int i = 1; i < text.length(); i++) {
      char currentChar = text.charAt(i);
      Symbol symbol = findSymbol(currentChar);
      if (symbol == null)
        throw new BarcodeException("Invalid character in barcode");
      checksum += symbol.index * i;
    }

    Symbol checkelement = findSymbolByValue(checksum % 103);

    String checkedString = new String(text + checkelement.character);

    return checkedString;
  }
}
