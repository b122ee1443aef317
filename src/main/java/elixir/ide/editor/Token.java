/*
 * Holds a token's kind, line and flags as public mutable ints, together with numbered constants
 * KIND_0 to KIND_21.
 */
package elixir.ide.editor;

/**
* A class used to describe a token
*/
public class Token
{
  public int kind;
  public int line;
  public int flags;

  public final static int KIND_0 = 0;
  public final static int KIND_1 = 1;
  public final static int KIND_2 = 2;
  public final static int KIND_3 = 3;
  public final static int KIND_4 = 4;
  public final static int KIND_5 = 5;
  public final static int KIND_6 = 6;
  public final static int KIND_7 = 7;
  public final static int KIND_8 = 8;
  public final static int KIND_9 = 9;
  public final static int KIND_10 = 10;
  public final static int KIND_11 = 11;
  public final static int KIND_12 = 12;
  public final static int KIND_13 = 13;
  public final static int KIND_14 = 14;
  public final static int KIND_15 = 15;
  public final static int KIND_16 = 16;
  public final static int KIND_17 = 17;
  public final static int KIND_18 = 18;
  public final static int KIND_19 = 19;
  public final static int KIND_20 = 20;
  public final static int KIND_21 = 21;

  public Token(int kind, int line, int flags)
  {
    this.kind = kind;
    this.line = line;
    this.flags = flags;
  }

  /**
   * Compares flags, not kind, with the constants: new Token(3, 1, 8).isValue() is false, while new
   * Token(8, 1, 0).isValue() is true.
   */
  public boolean isValue()
  {
    if (flags== KIND_8) return false;
    if (flags== KIND_11) return false;
    return true;
  }

}
