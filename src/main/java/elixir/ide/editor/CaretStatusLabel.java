/*
 * Shows the editor's caret position as a one-based line and column in a label of fixed width. The
 * label registers itself as the editor's caret listener and rewrites its text on each caret move.
 */
package elixir.ide.editor;

import elixir.ui.EditorPane;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class CaretStatusLabel extends JLabel implements CaretListener {

  EditorPane editor;

  public CaretStatusLabel(EditorPane editor) {
    this.editor = editor;
    this.editor.addCaretListener(this);
    setText("Line 1, Col 1");
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();

    // The width is measured on a sample with three-digit line and column numbers, so the label
    // keeps one size as the caret moves; the minimum and maximum sizes return this same size.
    int w = getFontMetrics(getFont()).stringWidth(" Line 999, Col: 999");

    return new Dimension(w, d.height);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public void caretUpdate(CaretEvent e) {
    int offset = e.getDot();
    try {
      int line = editor.getLineForOffset(offset) + 1;
      int col = editor.getColumnOfOffset(offset) + 1;

      StringBuffer sb = new StringBuffer();
      sb.append(" Line ");
      sb.append(line);
      sb.append(", Col ");
      sb.append(col);
      setText(sb.toString());
    }
    catch (BadLocationException ble) {
      setText("Unknown!");
    }
  }
}
