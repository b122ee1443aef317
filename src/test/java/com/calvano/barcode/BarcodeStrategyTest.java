package com.calvano.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Code 39, Code 128 and Interleaved 2 of 5 against the widths of their published symbol tables.
 */
public class BarcodeStrategyTest {

  /** The element widths between the quiet zones, which must alternate from a bar. */
  private static String bars(EncodedBarcode b) {
    StringBuffer s = new StringBuffer();
    for (int i = 1; i < b.elements.length - 1; i++) {
      assertEquals(i % 2 == 1, b.elements[i].isBar);
      s.append(b.elements[i].width);
    }
    return s.toString();
  }

  /** The Code 128 symbol values, read back through the symbol table. */
  private static List values(EncodedBarcode b) {
    String widths = bars(b);
    List values = new ArrayList();
    for (int i = 0; i < widths.length(); i += 6)
      for (int j = 0; j < Code128.symbols.length; j++) {
        byte[] p = Code128.symbols[j].pattern;
        String pattern = "";
        for (int k = 0; k < p.length; k++)
          pattern += p[k];
        if (widths.startsWith(pattern, i))
          values.add(new Integer(Code128.symbols[j].index));
      }
    return values;
  }

  private static List list(int[] values) {
    List l = new ArrayList();
    for (int i = 0; i < values.length; i++)
      l.add(new Integer(values[i]));
    return l;
  }

  private static void refused(BarcodeStrategy strategy, String text, boolean checksum) {
    try {
      strategy.encode(text, checksum);
      fail(text + " was encoded");
    } catch (BarcodeException expected) {
    }
  }

  @Test
  public void code39() throws Exception {
    EncodedBarcode b = new Code39().encode("12", true);
    assertEquals("12", b.text);
    // * 1 2 3(check) *, each followed by the narrow gap
    String expected = "1311313111" + "3113111131" + "1133111131" + "3133111111" + "1311313111";
    assertEquals(expected, bars(b));
    assertEquals(expected.replace('3', '2'), bars(new Code39_2to1().encode("12", true)));
  }

  @Test
  public void code39ChecksumAndExtendedMapping() throws Exception {
    // 35 + 9 = 44, modulo 43 gives 1
    assertEquals(bars(new Code39().encode("Z91", false)), bars(new Code39().encode("z9", true)));
    refused(new Code39(), "A*B", false);
    refused(new Code39(), "A!B", true);

    EncodedBarcode b = new ExtendedCode39().encode("a!\0~", true);
    assertEquals("a!\0~", b.text);
    assertEquals(bars(new Code39().encode("+A/A%U%S", true)), bars(b));
    assertEquals(bars(new Code39_2to1().encode("+A/A%U%S", true)),
        bars(new ExtendedCode39_2to1().encode("a!\0~", true)));
  }

  @Test
  public void code128() throws Exception {
    EncodedBarcode b = new Code128().encode("AB", true);
    assertEquals("AB", b.text);
    // start B (104), A (33), B (34), check (104 + 33 + 2 * 34) % 103 = 102, stop
    assertEquals("211214" + "111323" + "131123" + "411131" + "2331112", bars(b));
  }

  @Test
  public void code128CodeSetsAndChecksum() throws Exception {
    // start C and digit pairs
    assertEquals(list(new int[] {105, 12, 34, 56, 44, 106}), values(new Code128().encode("123456", true)));
    // B, code A for the tab (9 + 64), code B back, code C for the pair
    assertEquals(list(new int[] {104, 65, 101, 73, 100, 66, 99, 12, 41, 106}),
        values(new Code128().encode("a\tb12", true)));
    // start A for a leading control character; a lone digit stays in the set
    assertEquals(list(new int[] {103, 73, 17, 4, 106}), values(new Code128().encode("\t1", true)));
    refused(new Code128(), "caf\u00e9", true);
  }

  @Test
  public void interleaved25() throws Exception {
    EncodedBarcode b = new Interleaved25().encode("1234567", true);
    assertEquals("1234567", b.text);
    // start, pairs 12 34 56 70 (bars from the first digit, spaces from the second), stop
    String expected = "1111" + "3113111133" + "3131131113" + "3113331111" + "1111133331" + "311";
    assertEquals(expected, bars(b));
    assertEquals(expected.replace('3', '2'), bars(new Interleaved25_2to1().encode("1234567", true)));
  }

  @Test
  public void interleaved25EvenLength() throws Exception {
    assertEquals(bars(new Interleaved25().encode("0123", false)), bars(new Interleaved25().encode("123", false)));
    // check digit 6 makes the length even; check digit 8 makes it odd, so a 0 leads
    assertEquals(bars(new Interleaved25().encode("1236", false)), bars(new Interleaved25().encode("123", true)));
    assertEquals(bars(new Interleaved25().encode("012348", false)), bars(new Interleaved25().encode("1234", true)));
    refused(new Interleaved25(), "12A4", false);
    refused(new Interleaved25(), "12x4", true);
  }
}
