/*
 * Runs a text search over a fixed list of file paths off the event thread, then queues the matches
 * on the event thread for display.
 */
package elixir.ide.files;

import elixir.util.FileUtil;
import elixir.util.Match;

import javax.swing.SwingUtilities;

class FindTask implements Runnable {
  private final String findText;
  private final String[] files;
  private final FolderNode.FindInFolderAction action;

  FindTask(FolderNode.FindInFolderAction action, String findText, String[] files) {
    this.action = action;
    this.findText = findText;
    this.files = files;
  }

  public void run() {
    Match results[] = FileUtil.grepFileList(findText, files);
    // The search blocks until every file is read; its results reach the Swing view only through
    // the event queue.
    SwingUtilities.invokeLater(new FindResultsUpdate(this, results));
  }
}
