package elixir.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class HexDumpView extends JComponent {

    private byte[] data;


    public static void show(String title, byte[] content) {
	final JFrame frame = new JFrame("HexDump: "+title);
	frame.getContentPane().add(new HexDumpView(content));
	// Disposing on close frees this window without exiting the application.
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.pack();
	frame.setVisible(true);
    }

    public HexDumpView(byte[] data) {
	this.data = data;
	setFont(new Font("Monospaced",Font.PLAIN,12));
	setOpaque(true);
	setBackground(Color.white);
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    public Dimension getPreferredSize() {
	// Long enough to hold the entire data, with plenty of padding.
	Graphics g = getGraphics();
	FontMetrics fm = g.getFontMetrics();
	int m = fm.charWidth('m'); // m is a wide char.
	int h = fm.getHeight();
	g.dispose();
	// 71 columns: 5 for the address and its space, 48 for 16 hex pairs with spaces, 16 for the
	// characters, and 2 spare.
	int width = m * 71;
	// One line per 16 bytes plus two spare, so 40 bytes give 4 lines for 3 drawn rows.
	int height = h * (2 + data.length/16);
	return new Dimension(width, height);
    }

    public void paintComponent(Graphics g) {

	FontMetrics fm = g.getFontMetrics();
	int h = fm.getHeight();

	Dimension dim = getSize();
	g.setColor(Color.white);
	g.fillRect(0,0,dim.width,dim.height);

	int alignBytesAt = fm.stringWidth("0000 ");
	// drawString places text by its baseline, so the first row starts one line height down.
	int y = h;

	for (int i=0; i<data.length; i+=16) {
	    StringBuffer hex = new StringBuffer();
	    StringBuffer chars = new StringBuffer();
	    int padding = 0;

	    int endIndex = (i+16 > data.length ? data.length : i+16);
	    for (int j=i; j<endIndex; j++) {
		int byt = data[j];
		// Bytes are signed, so -1 becomes 255 here.
		if (byt < 0) byt += 256; // handle negative chars
		hex.append(toPaddedHex(byt,2));
		hex.append(' ');
		chars.append(toPrintableChar(byt));
	    }
	    // If this is a partial line, fill in the padding...
	    padding = endIndex-i;
	    // A partial row gets three blanks per missing byte so its characters line up with full
	    // rows. A 5-byte row needs 11 blanks.
	    for (int j=padding; j<16; j++) {
		hex.append("   ");
	    }

	    // Draw the address
	    g.setColor(Color.blue);
	    // The offset is shown in hex with at least four digits, so offset 16 shows as 0010.
	    g.drawString(toPaddedHex(i,4),0,y);

	    // Draw the data
	    g.setColor(Color.black);
	    g.drawString(hex.toString()+chars.toString(),alignBytesAt,y);

	    // Line feed
	    y += h;
	}
    }

    static char toPrintableChar(int b) {
	char c = (char) b;
	// Control characters below 32 print as a dot.
	if (b < 32) return '.';
	if (b >= 127 && b <= 159) return '.';
	return c;
    }

    /**
     *  Returns the string representation of a positive integer
     *  as a hex number padded with zeros.
     */
    static String toPaddedHex(int i, int minDigits) {
	// minDigits is only a minimum, so longer values keep all their digits.
	String hex = Integer.toHexString(i);
	while (hex.length() < minDigits) {
	    hex = "0"+hex;
	}
	return hex;
    }

}
