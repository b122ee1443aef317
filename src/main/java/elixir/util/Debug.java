/*
 * Debug helpers that print either the current call stack or an exception's stack trace to an
 * output stream, cut to a given number of lines. Another helper shows a throwable's stack trace in
 * a modal Swing dialog, and a third prints messages to standard output with an
 * hours:minutes:seconds prefix. The trace helpers first write the whole trace into a string, then
 * copy it out line by line.
 */
package elixir.util;

import elixir.project.FrameManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

/**
 * This class contains some simple debugging methods.
**/
public class Debug {

  public static void printTraceTo(OutputStream out, int lines) {
    StringWriter str = new StringWriter();
    PrintWriter pw = new PrintWriter(str);
    PrintWriter printer = new PrintWriter(new OutputStreamWriter(out));
    try {
      // A ReaderGuard is thrown and caught here only to capture the stack at this point.
      throw new ReaderGuard("TraceCalls");
    } catch (Throwable e) {
      try {
        e.printStackTrace(pw);
        BufferedReader br = new BufferedReader(new StringReader(str.toString()));

        // skip preamble

        br.readLine();
        // The two skipped lines are the exception's message line and the frame of printTraceTo
        // itself, so the output starts at the caller.
        br.readLine();

        // If lines exceeds what remains of the trace, readLine returns null and the word null is
        // printed for each extra line.
        for (int i = 0; i < lines; i++)
          printer.println(br.readLine());
        printer.flush();
      } catch (IOException ioe) {
        printer.println("Exception : " + ioe);
      }
    }
  }

  public static void printExceptionTo(Exception e,
                                      OutputStream out,
                                      int lines) {
    StringWriter str = new StringWriter();
    PrintWriter pw = new PrintWriter(str);
    PrintWriter printer = new PrintWriter(new OutputStreamWriter(out));
    try {
      e.printStackTrace(pw);
      BufferedReader br = new BufferedReader(new StringReader(str.toString()));

      // Unlike printTraceTo, nothing is skipped here, so the first line printed is the exception's
      // own description.
      for (int i = 0; i < lines; i++)
        printer.println(br.readLine());
      printer.flush();
    } catch (IOException ioe) {
      printer.println("Exception : " + ioe);
    }
  }

  /**
   Show the stack trace of an exception in a modal Swing dialog
   @param title title text for dialog
   @param e Exception to display
  **/

  public static void showErrorDialog(String title, final Throwable e) {
    System.out.println(title + " : " + e.toString());
    final JFrame frame = new JFrame("Debug");
    // The dialog is modal and owned by a frame that is never shown, so setVisible blocks the
    // caller until Continue disposes both windows.
    final JDialog dialog =
        new JDialog(frame, title + " : " + e.toString(), true);
    // Closing from the window border does nothing, so Continue is the only way out.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contents = dialog.getContentPane();

    JTextPane stack = new JTextPane();
    StringWriter str = new StringWriter();
    PrintWriter pw = new PrintWriter(str);
    e.printStackTrace(pw);
    stack.setText(str.toString());
    contents.add(new JScrollPane(stack));
    JPanel panel = new JPanel();
    JButton okButton = new JButton("Continue");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        frame.dispose();
      }
    });
    panel.add(okButton);
    contents.add(panel, BorderLayout.SOUTH);

    dialog.pack();
    // Setting the size after pack replaces the packed size with a fixed 320 by 200.
    dialog.setSize(320, 200);
    FrameManager.current().centerDialog(dialog);
    dialog.setVisible(true);
  }

  public static void logWithTime(String message) {
    Date now = new Date();
    // The fields come from Date in the default time zone; for example, 9:05:03 prints as 09:05:03.
    System.out.println(padLeft(now.getHours(), '0', 2) + ":"
                                       + padLeft( now.getMinutes(), '0', 2) + ":"
                                       + padLeft( now.getSeconds(), '0', 2) + " " +
                                       message);
  }

  private static String padLeft(int n, char c, int width) {
    // Fill characters are prepended until width is reached; longer numbers are kept whole, so
    // padLeft(123, '0', 2) gives 123.
    StringBuffer s = new StringBuffer(Integer.toString(n));
    while (s.length()<width) s.insert(0, c);
    return s.toString();
  }
}
