/*
 * Reads a text file into a vector of lines, turning each tab into one space, and prints them on
 * landscape sheets with two pages side by side. The static print method reads the file and hands a
 * TwoUp holding those lines to the printer job. It shows a message and stops on any read or print
 * failure. The job then calls the instance print method with sheet 0, 1, 2 and so on until it
 * answers NO_SUCH_PAGE. Each page starts with a header of the title and its 1-based page number.
 */
package elixir.twoup;

import elixir.util.FileUtil;
import elixir.util.LineVisitor;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Prints a text file two pages to a sheet: the sheet is turned to landscape and split into a left
 * and a right column, each holding one page of lines in a small monospaced font.
 */
public class TwoUp implements Printable {

    private static final Font FONT = new Font("Monospaced", Font.PLAIN, 7);

    private final Vector lines;
    private final String title;

    TwoUp(String title, Vector lines) {
        this.title = title;
        this.lines = lines;
    }

    public static void print(String path, Frame frame) {
        final Vector lines = new Vector();
        try {
            FileUtil.readLines(path, new LineVisitor() {
                public void onLine(int line, String text) {
                    // A tab becomes a single space rather than being expanded to a tab stop.
                    lines.addElement(text.replace('\t', ' '));
                }
            });
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, e.toString());
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        pf.setOrientation(PageFormat.LANDSCAPE);
        job.setPrintable(new TwoUp(path, lines), pf);
        job.setJobName(path);
        // Printing starts only when the user confirms the dialog.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(frame, e.toString());
            }
        }
    }

    public int print(Graphics g, PageFormat pf, int sheet) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(FONT);
        int lineHeight = g2.getFontMetrics().getHeight();
        double columnWidth = pf.getImageableWidth() / 2;
        // The header line and one spare line are taken off the lines that fit. For example, a
        // height of 540 with a line height of 9 gives 60 - 2 = 58 text lines a page.
        int perPage = (int) (pf.getImageableHeight() / lineHeight) - 2;
        // The Math.max makes an empty file still print sheet 0, holding the headers alone, because
        // 0 >= 1 is false.
        if (perPage < 1 || sheet * 2 * perPage >= Math.max(lines.size(), 1)) {
            return NO_SUCH_PAGE;
        }
        for (int column = 0; column < 2; column++) {
            // Sheet 1 holds pages 2 and 3, which are headed 3 and 4.
            int page = sheet * 2 + column;
            int x = (int) (pf.getImageableX() + column * columnWidth);
            int y = (int) pf.getImageableY() + lineHeight;
            g2.drawString(title + "  " + (page + 1), x, y);
            for (int i = page * perPage; i < Math.min(lines.size(), (page + 1) * perPage); i++) {
                y += lineHeight;
                g2.drawString((String) lines.elementAt(i), x, y);
            }
        }
        return PAGE_EXISTS;
    }
}
