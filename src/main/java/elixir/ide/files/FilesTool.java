/*
 * Module titled "Files" that shows a tree of the folders on the configured source path and opens
 * files into document views. The constructor builds the module's one menu action and stores itself
 * in a static field that file nodes use to reach it. populate rebuilds the tree model when the
 * looked-up source path changes, and clears it when no path is set. openFile hands an OpenFileTask
 * to the frame manager's future runner and returns the BlockingValue that the task fills with the
 * opened view.
 */
package elixir.ide.files;

import com.alvator.report.util.I18N;

import elixir.project.DocumentType;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ModuleBase;
import elixir.project.StringProviders;
import elixir.project.ViewComponent;
import elixir.project.ViewSite;
import elixir.ui.ExistingFileChooser;
import elixir.ui.MenuAction;
import elixir.util.BlockingValue;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FilesTool extends ModuleBase {
  protected String sourcePath;
  protected MenuAction[] actions;
  /**
   * Set by the last constructor to run; null until a FilesTool has been created.
   */
  static FilesTool instance;

  public static FilesTool getInstance() {
    return instance;
  }

  public FilesTool() {
    super("Files");

    actions = new MenuAction [] {
      new OpenFileAction(this),
    };

    instance = this;
  }

  public void populate() {
    String path = StringProviders.lookup("SourcePath");

    if (path != null) {
      // The model is rebuilt only when the path text differs, so repeated populate calls with the
      // same path keep the current tree.
      if (! path.equals(sourcePath)) {
        sourcePath = path;
        tree.setModel(new SourcePathModel(sourcePath));
      }
    }
    else {
      // Resetting the field to null makes any path that is set later count as a change and rebuild
      // the tree.
      sourcePath = null;
      tree.setModel(null);
    }
  }

  public MenuAction[] getActions() {
    return actions;
  }

  /**
   * Returns at once; the caller can wait on the returned value for the view, which the task stores
   * only when it finishes opening or activating a document.
   */
  public BlockingValue openFile(String pathName) {
    BlockingValue callback = new BlockingValue();
    OpenFileTask opener = new OpenFileTask(pathName, callback);
    FrameManager.current().invokeFuture(opener, callback);
    return callback;
  }

  /**
   * Copies each line of the stream to standard output on its own thread, which the constructor
   * starts; the thread ends at end of stream or on the first IOException.
   */
  static class ThreadedReader extends Thread {
    BufferedReader reader;
    private final FilesTool filesTool;

    public ThreadedReader(FilesTool tool, InputStream in) {
	filesTool = tool;
	reader = new BufferedReader(new InputStreamReader(in));
	start();
    }

    public void run() {
	String s;
	try {
	    while ((s = reader.readLine()) != null) {
		System.out.println(s);
	    }
	} catch (IOException ex) {
	    System.out.println("ThreadedReader Exception: " + ex);
	}
    }
  }

  static class OpenFileAction extends MenuAction {
    private final FilesTool filesTool;

    public OpenFileAction(FilesTool tool) {
      super("File|Open", FrameManager.current().getIcon("OpenFile"));
      filesTool = tool;
    }

    /**
     * Nothing happens unless the user approves a choice; the value returned by openFile is not
     * waited on here.
     */
    public void actionPerformed(ActionEvent ev) {
      JFileChooser fileDialog = new ExistingFileChooser();
      fileDialog.setDialogTitle("Open File");

      if (fileDialog.showOpenDialog(FrameManager.current().getFrame()) ==
          JFileChooser.APPROVE_OPTION) {
        File f = fileDialog.getSelectedFile();
        filesTool.openFile(f.getAbsolutePath());
      }
    }
  }

  class OpenFileTask implements Runnable {
    String path;
    BlockingValue callback;
    ViewComponent document;

    OpenFileTask(String pathName, BlockingValue callback) {
      path = pathName;
      this.callback = callback;
    }

    public void run() {
      ConsolePanel.getInstance().appendLine
        (I18N.getMessage("elixir.fx.resources.elixirfx", "Opening", path));

      ViewSite viewSite = FrameManager.current().getViewSite();
      // A document already open for this path is reused and brought to the front instead of
      // opening a second copy.
      ViewComponent doc = viewSite.findDocument(path);
      DocumentType docManager;
      if (doc == null) {
        String name;
        // The document manager is chosen by the text after the last dot, so "/src/A.java" gives
        // "java"; a path with no dot uses the whole path as the lookup name.
        int pos = path.lastIndexOf('.');
        name = path;
        if (pos >= 0) {
          name = path.substring(pos + 1);
        }

        docManager = FrameManager.current().getDocManager(name);
        if (docManager == null) {
          ConsolePanel.getInstance().appendLine
            (I18N.getMessage("elixir.fx.resources.elixirfx",
                             "Unrecognised-extention", name));
          // Returns without storing anything in the callback, so a caller waiting on it gets no
          // view for an unknown extension.
          return;
        }
        doc = docManager.createDocument(path);
        show(viewSite, doc, true);
      }
      else {
        show(viewSite, doc, false);
      }
      document = doc;
      callback.putValue(doc);
    }

    /**
     * The view site's tabs are Swing components, so the document is added or activated on the
     * event thread; from this thread a tab change can race the event thread's focus handling and
     * leave another document active.
     */
    private void show(final ViewSite viewSite, final ViewComponent doc, final boolean add) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            if (add)
              viewSite.addDocument(doc);
            else
              viewSite.activate(doc);
          }
        });
      } catch (Exception e) {
        // Failures from the event-thread call are only logged; run still records the document and
        // fills the callback afterwards.
        ConsolePanel.getInstance().appendLine("Exception: " + e);
      }
    }
  }
}
