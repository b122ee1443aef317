package com.calvano.barcode;

public abstract class AbstractBarcodeStrategy implements BarcodeStrategy {
  
  public static class Symbol {
    public char character;
    public int index;
    public byte[] pattern;
    
    public Symbol(char character, byte pattern[], int index) {
      this.character = character;
      this.pattern = pattern;
      this.index = index;
    }
  }
  
  protected abstract Symbol[] symbolTable();
  protected abstract String addChecksum(String text) throws BarcodeException;
  protected abstract String prepareData(String text) throws BarcodeException;
  protected abstract boolean isTwoWidth();
  protected abstract char prefixChar();
  protected abstract char stopChar();
  protected abstract byte quietZoneWidth();
  protected abstract String toDisplayText(String text);
  protected abstract String normalize(String text);

  /**
   * 
   * @param text text to be encoded
   * @param addChecksum whether a checksum character is appended
   * @return the encoded elements and the display text
   * @throws BarcodeException if the text cannot be encoded
   */
  public EncodedBarcode encode(String text, boolean addChecksum) throws BarcodeException {        
    String originalText = text;
    text = prepareData(text);
    if (addChecksum)
      text = this.addChecksum(text);
    text = normalize(text);
    
    if ((prefixChar() != (char)0xFFFF && text.indexOf(prefixChar()) >= 0) || text.indexOf(stopChar()) >= 0)
        throw new BarcodeException("Invalid character in barcode");
    
    if (prefixChar() != (char)0xFFFF)
      text = prefixChar() + text;
    
    text += stopChar();
    
    /* Calculate the element count for the string */
    int elementCount = countElements(text);
    
    BarcodeElement barcodeElement[] = new BarcodeElement[elementCount];
    barcodeElement[0] = new BarcodeElement();
    barcodeElement[0].isBar = false;
    
    barcodeElement[0].width = quietZoneWidth();
    
    int symbolSize = text.length();
    int elementIndex = 1;
         
    for (int i = 0; i < symbolSize; i++) {
      char currentChar  = text.charAt(i);
      Symbol symbol = findSymbol(currentChar);
      if (symbol == null) // if for some reason we don't have the symbol defined
        throw new BarcodeException("Invalid character in barcode");
      
      for (int j = 0; j < symbol.pattern.length; j++) {
        barcodeElement[elementIndex] = new BarcodeElement();
        barcodeElement[elementIndex].width = symbol.pattern[j];
        
        //odd indices are bars
        barcodeElement[elementIndex].isBar = elementIndex % 2 != 0;
        
        if (isTwoWidth() &&
            (currentChar != prefixChar() && currentChar != stopChar()))
          elementIndex += 2;
        else 
          elementIndex++;
      }
      
      if (isTwoWidth() &&
          (currentChar != prefixChar() && currentChar != stopChar())) {
        if (i%2==1)
          elementIndex -= symbol.pattern.length * 2 - 1;
        else
          elementIndex--;
      }
    }

    barcodeElement[elementIndex] = new BarcodeElement();
    barcodeElement[elementIndex].isBar = false;
        
    barcodeElement[elementIndex].width = quietZoneWidth();

    elementIndex++;
    
    if (elementIndex != elementCount)
      throw new BarcodeException("Unexpected barcode size");
        
    return new EncodedBarcode(barcodeElement, toDisplayText(originalText));
  }

  /**
   * Find the symbol corresponding to the character
   * */
  protected Symbol findSymbol(char character) {
    Symbol[] table = symbolTable();
    for (int i = 0; i < table.length; i++) {
      if (table[i].character == character)
        return table[i];
    }
    return null;    
  }
    
  /**
   * Find the symbol corresponding to the character's index.
   * */
  protected Symbol findSymbolByValue(int value) {
    Symbol[] table = symbolTable();
    for (int i = 0; i < table.length; i++) {
      if (table[i].index == value)
        return table[i];
    }
    return null;
  }

  /**
   * Count up the elements in a barcode
   * */
  protected int countElements(String data) throws BarcodeException {    
    int elements = 0;
    int symbolSize = data.length();
    for (int i = 0; i < symbolSize; i++) {
      char currentChar  = data.charAt(i);
      Symbol symbol = findSymbol(currentChar);
      if (symbol == null) // if for some reason we don't have the symbol defined
        throw new BarcodeException("Invalid character in barcode");
      
      elements += symbol.pattern.length;
    }
    
    elements += 2; //add leader and trailer
    return elements;
  }
}
