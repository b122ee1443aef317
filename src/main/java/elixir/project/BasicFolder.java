/*
 * Shows a project folder as a tree node whose children are listed in a plain text file, one path
 * per line. loadChildren reads that file and turns each line into a child node through the
 * DocumentType registered for its extension. addChild, removeChild and childChanged change the
 * child array, fire the matching tree model event and then rewrite the whole file with
 * saveChildren. Paths under the WorkRoot string are stored with a leading '.' and expanded again
 * on load. Children are read lazily: getChildNodes and saveChildren load them first when the array
 * is null. The nested MenuAction classes let the user remove, rename, add files to, open or create
 * folders; each is enabled only when the relevant folder file can be written.
 */
package elixir.project;

import com.alvator.report.util.I18N;

import elixir.tree.ExtendedNode;
import elixir.tree.FolderFirstComparator;
import elixir.tree.FolderNode;
import elixir.ui.ExistingFileChooser;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class BasicFolder extends FolderNode
{
  /**
   * Directory that holds this folder's file; getFullPath joins it with the node name.
   */
  protected String parentPath;
  /**
   * One comparator shared by every instance, used by markDirty to re-sort children.
   */
  private static FolderFirstComparator placeholderNode = new FolderFirstComparator();

  public BasicFolder (ExtendedNode parent, File file)
  {
    super (parent, file.getName());
    parentPath = file.getParent();
  }

  public Icon getIcon (boolean expanded) { return null; }

  /**
   * Reloads on every call, so callers check for a null child array before calling it.
   */
  protected void loadIfNeeded ()
  {
    loadChildren();
  }

  public void addChild (ExtendedNode child)
  {
    // The sort in markDirty runs before the index lookup, so the inserted event reports the
    // child's position after sorting.
    super.addChild (child);
    markDirty();
    int [] childIndices = { getIndex (child) };
    Object [] children = { child };
    getModel().fireNodesInserted (getTreePath(), childIndices, children);
    // The file is rewritten on every change, so the file always matches the in-memory list.
    saveChildren();
  }

  public void removeChild (ExtendedNode child)
  {
    int [] childIndices = { getIndex (child) };
    // getIndex gives -1 for a node that is not a child; it is reported and nothing else changes.
    if (childIndices [0] == -1)
    {
      System.out.println ("BasicFolder: Attempt to remove non-existent child");
      return;
    }
    Object [] children = { child };

    // The index was taken while the child is still in the array, and the removal event is fired
    // after the child leaves it.
    super.removeChild (child);
    getModel().fireNodesRemoved (getTreePath(), childIndices, children);
    saveChildren();
  }

  public void childChanged (ExtendedNode child)
  {
    // Re-sorts first because the change may move the child; the event then carries its new index.
    markDirty();
    int [] childIndices = { getIndex (child) } ;
    Object [] children = { child };
    getModel().fireNodesChanged (getTreePath(), childIndices, children);
    saveChildren();
  }

  public void reloadChildren()
  {
    // Listeners are told that every current child left (indices 0 to n-1) before the array is
    // replaced, then that every freshly loaded child arrived, so the tree never sees a mix of old
    // and new indices.
    int n = getChildCount();
    int [] childIndices = new int [n];
    Object [] children = new Object [n];

    for (int k = 0; k < n; k++)
    {
      childIndices [k] = k;
      children [k] = getChildAt (k);
    }

    getModel().fireNodesRemoved (getTreePath(), childIndices, children);
    loadChildren();
    n = getChildCount();
    int [] newChildIndices = new int [n];
    Object [] newChildren = new Object [n];

    for (int k = 0; k < n; k++)
    {
      newChildIndices [k] = k;
      newChildren [k] = getChildAt (k);
    }
    getModel().fireNodesInserted (getTreePath(), newChildIndices, newChildren);
    fireChanged();
  }

  private void markDirty()
  {
    sortChildren (placeholderNode);
  }

  public String getBaseName()
  {
    // The last dot splits the name, so "a.b.folder" gives "a.b" and a name with no dot is returned
    // whole.
    int fullStop = name.lastIndexOf ('.');

    if (fullStop >= 0)
      return name.substring (0, fullStop);
    return name;
  }

  public String getParentPath()
  {
    return parentPath;
  }

  public String getFullPath()
  {
    return new StringBuffer().append (parentPath).append
      (File.separator).append (name).toString();
  }

  /**
   * Returns the text after the last dot: "x/a.txt" gives "txt", a path with no dot gives "", and
   * null gives null.
   */
  public String getExtension (String filename)
  {
    if (filename == null)
      return null;

    int fullStop = filename.lastIndexOf ('.');
    if (fullStop >= 0)
      return filename.substring (fullStop + 1);
    return "";
  }

  public void setName (String newName)
  {
    File oldFile = new File (getFullPath());
    String oldName = name;
    // The new name is set before the rename because getFullPath builds the target from name; if
    // the rename fails the old name is put back. No tree event is fired and the parent file is not
    // rewritten here.
    name = newName;
    if (!oldFile.renameTo (new File (getFullPath())))
      name = oldName;
  }

  public JPopupMenu createPopupMenu()
  {
    return null;
  }

  /**
   * Each nonblank line is trimmed, expanded and resolved in order; lines whose extension has no
   * DocumentType are skipped. For example, with WorkRoot "/work" on a '/' system, ".\docs\a.txt"
   * becomes "/work\docs\a.txt", then "/work/docs/a.txt", with extension "txt".
   */
  public void loadChildren()
  {
    ConsolePanel log = ConsolePanel.getInstance();
    FileReader fileReader = null;
    try
    {
      String workRoot = StringProviders.lookup ("WorkRoot");

      fileReader = new FileReader (getFullPath());
      BufferedReader bufReader = new BufferedReader (fileReader);
      String line;
      Vector nodeList = new Vector();
      while ((line = bufReader.readLine()) != null)
      {
        String path = line.trim();
        if (path.length() > 0)
        {
          // Only a leading '.' is replaced; substring(1) keeps the separator that follows it.
          if (path.charAt (0) == '.' && workRoot != null)
            path = new StringBuffer().append (workRoot).
              append (path.substring (1)).toString();

          // Backslashes and forward slashes are both mapped to the local separator, so files
          // written on either kind of system still load.
          if (File.separatorChar == '/')
            path = path.replace ('\\', '/');
          else if (File.separatorChar == '\\')
            path = path.replace ('/', '\\');

          // A path with no dot keeps the whole path as its extension key.
          String extension = path;
          int fullStop = path.lastIndexOf ('.');
          if (fullStop >= 0)
            extension = path.substring (fullStop + 1);

          DocumentType docManager;
          docManager = FrameManager.current().getDocManager (extension);
          if (docManager != null)
          {
            ExtendedNode node = docManager.resolveFile (this, new File (path));
            nodeList.addElement (node);
          }
        }
      }
      children = new ExtendedNode [nodeList.size()];
      nodeList.copyInto (children);
      // Sorting here gives the freshly loaded children the same order that addChild and
      // childChanged keep.
      markDirty();
    }
    catch (Exception e)
    {
      StringBuffer buf = new StringBuffer();
      buf.append ("Folder read error : ");
      buf.append (e);
      buf.append ('\n');
      // Any failure, such as a missing file, leaves the folder empty and logs the error with the
      // parent's path when there is a parent.
      BasicFolder parentFolder = (BasicFolder) getParent();
      if (parentFolder != null)
      {
        buf.append ("within ");
        buf.append (parentFolder.getFullPath());
      }
      String message = buf.toString();

      if (log != null)
        log.appendLine (message);
      else
        System.out.println (message);
      children = new ExtendedNode [0];
    }
    finally
    {
      if (fileReader != null)
      {
        try
        {
          fileReader.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  public void saveChildren()
  {
    // A save requested before any load first reads the current entries, so the loop has an array
    // to write.
    if (children == null)
      loadIfNeeded();

    ConsolePanel log = ConsolePanel.getInstance();
    FileWriter fileWriter = null;

    try
    {
      File file = new File (getFullPath());

      String directories = file.getParent();

      // Missing parent directories are created so a folder placed in a new location can still be
      // written.
      if (directories != null)
        (new File (directories)).mkdirs();

      String workRoot = StringProviders.lookup ("WorkRoot");
      fileWriter = new FileWriter (file);
      PrintWriter writer = new PrintWriter (fileWriter);
      for (int k = 0; k < children.length; k++)
      {
        String path = children [k].getFullPath();
        // The separator check stops "/workshop/x" from counting as under WorkRoot "/work". With
        // WorkRoot "/work", "/work/docs/a.txt" leaves "/docs/a.txt" and is written as
        // "./docs/a.txt"; with "/work/", the remainder "docs/a.txt" gets "./" added and gives the
        // same line.
        if (workRoot != null && path.startsWith (workRoot)
          && (workRoot.endsWith (File.separator) || path.length() == workRoot.length()
            || path.charAt (workRoot.length()) == File.separatorChar))
        {
          String remainder = path.substring (workRoot.length());
          if (remainder.charAt (0) != File.separatorChar)
            path = new StringBuffer().append (".").
              append (File.separator).append (remainder).toString();
          else
            path = new StringBuffer().append (".").append (remainder).
              toString();
        }
        writer.println (path);
      }
      writer.close();
      fileWriter.close();
    }
    catch (Exception e)
    {
      // Write errors reach the console only when a ConsolePanel exists; otherwise nothing is
      // reported.
      if (log != null)
        log.appendLine (new StringBuffer().append ("Write error : ").
          append (e).toString());
    }
    finally
    {
      // Closes the underlying writer if an exception skipped the close calls in the try block.
      if (fileWriter != null)
      {
        try
        {
          fileWriter.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  public boolean isWritable()
  {
    File file = new File (getFullPath());
    return file.canWrite();
  }

  public Vector getAllDescendants()
  {
    Vector children = new Vector();
    collectDescendants (this, children);
    return children;
  }

  /**
   * Depth-first pre-order: for a child A holding A1, followed by child B, the list is A, A1, B.
   * getChildCount may trigger loading of nested folders.
   */
  private void collectDescendants (ExtendedNode node, Vector list)
  {
    int n = node.getChildCount();
    for (int k = 0; k < n; k++)
    {
      ExtendedNode child = (ExtendedNode) node.getChildAt (k);
      list.addElement (child);
      collectDescendants (child, list);
    }
  }

  protected ExtendedNode[] getChildNodes()
  {
    if (children == null)
      loadIfNeeded();
    return children;
  }

  public Vector getChildPaths()
  {
    // Reuses the descendant Vector and replaces each node in place with its full path string,
    // keeping the same order.
    Vector children = getAllDescendants();
    int size = children.size();
    for (int k = 0; k < size; k++)
    {
      ExtendedNode node = (ExtendedNode) children.elementAt (k);
      children.setElementAt (node.getFullPath(), k);
    }
    return children;
  }

  protected BasicFolder openFolder (File file)
  {
    // Folder files are resolved through the DocumentType registered under the key "folder", and
    // the result is cast to BasicFolder; null is returned when no such type exists.
    DocumentType dm = FrameManager.current().getDocManager ("folder");
    if (dm != null)
      return (BasicFolder) dm.resolveFile (this, file);
    System.out.println ("No document manager for folder");
    return null;
  }

  public static class RemoveFolderAction extends MenuAction
  {
    private final BasicFolder folder;

    public RemoveFolderAction (BasicFolder folder)
    {
      super ("elixir.fx.resources.elixirfx", "Remove-folder", null);
      this.folder = folder;
    }

    /**
     * Removal goes through the parent, which fires the tree event and rewrites the parent's file;
     * the folder's own file is left on disk.
     */
    public void actionPerformed (ActionEvent event)
    {
      FolderNode parent = (FolderNode) folder.getParent();
      parent.removeChild (folder);
    }

    /**
     * Disabled for a folder with no parent; otherwise it depends on whether the parent's file can
     * be written, since that is the file that changes.
     */
    public boolean isEnabled()
    {
      BasicFolder parent = (BasicFolder) folder.getParent();
      if (parent == null)
        return false;
      return parent.isWritable();
    }
  }

  protected static class RenameFolderAction extends MenuAction
  {
    private final BasicFolder folder;

    public RenameFolderAction (BasicFolder folder)
    {
      super ("elixir.fx.resources.elixirfx", "Rename-folder", null);
      this.folder = folder;
    }

    /**
     * Expects the menu item to sit in a popup menu whose invoker is the JTree; editing then starts
     * on this folder's node.
     */
    public void actionPerformed (ActionEvent event)
    {
      JMenuItem source = (JMenuItem) event.getSource();
      JPopupMenu popup = (JPopupMenu) source.getParent();
      JTree tree = (JTree) popup.getInvoker();
      tree.startEditingAtPath (folder.getTreePath());
    }

    public boolean isEnabled()
    {
      return folder.isWritable();
    }
  }

  public static class AddFileAction extends MenuAction
  {
    /**
     * Each entry is a two-element array of extension and description, applied to the chooser in
     * the order added.
     */
    private Vector fileFilters;
    private final BasicFolder folder;

    public AddFileAction (BasicFolder folder)
    {
      super ("elixir.fx.resources.elixirfx", "Add-file", null);
      this.folder = folder;
      fileFilters = new Vector();
    }

    public void addFilter (String extension, String meaning)
    {
      String [] filter = { extension, meaning };
      fileFilters.addElement (filter);
    }

    public void actionPerformed (ActionEvent event)
    {
      chooseFile();
    }

    private void chooseFile()
    {
      FileChooser fileChooser = new ExistingFileChooser();
      fileChooser.setDialogTitle (I18N.getMessage
        ("elixir.fx.resources.elixirfx", "Add-file"));
      fileChooser.setApproveButtonMnemonic ('a');
      for (int k = 0; k < fileFilters.size(); k++)
      {
        String [] filter = (String []) fileFilters.elementAt (k);
        fileChooser.addExtensionFilter (filter [0], filter [1]);
      }

      JFrame frame = FrameManager.current().getFrame();
      int returnValue = fileChooser.showDialog (frame,
        I18N.getMessage ("elixir.fx.resources.elixirfx", "Add"));

      // The chosen file's extension selects the DocumentType; an unknown extension is logged and
      // nothing is added.
      if (returnValue == JFileChooser.APPROVE_OPTION)
      {
        String path = fileChooser.getSelectedFile().getPath();
        String extension = folder.getExtension (path);
        DocumentType docType = FrameManager.current().getDocManager (extension);
        if (docType != null)
        {
          File file = new File (path);
          ExtendedNode node = docType.resolveFile (folder, file);
          folder.addChild (node);
        }
        else
        {
          String message = new StringBuffer().append (
            "Unrecognised extension: ").append (extension).toString();
          ConsolePanel log = ConsolePanel.getInstance();
          if (log != null)
            log.appendLine (message);
          else
            System.out.println (message);
        }
      }
    }

    public boolean isEnabled()
    {
      return folder.isWritable();
    }
  }
      
  public static class OpenFolderAction extends MenuAction
  {
    private final BasicFolder folder;

    public OpenFolderAction (BasicFolder folder)
    {
      super ("elixir.fx.resources.elixirfx", "Open-folder", null);
      this.folder = folder;
    }

    public void actionPerformed (ActionEvent event)
    {
      FileChooser fileChooser = new ExistingFileChooser();
      fileChooser.setDialogTitle (I18N.getMessage
        ("elixir.fx.resources.elixirfx", "Open-folder"));
      fileChooser.setExtensionFilter (".folder",
        I18N.getMessage ("elixir.fx.resources.elixirfx", "Folders"));
      fileChooser.setApproveButtonMnemonic ('o');
      JFrame frame = FrameManager.current().getFrame();

      int returnValue = fileChooser.showDialog (frame,
        I18N.getMessage ("elixir.fx.resources.elixirfx", "Open"));

      if (returnValue == JFileChooser.APPROVE_OPTION)
      {
        BasicFolder child;
        // A null result from openFolder, meaning there is no folder DocumentType, adds nothing.
        child = folder.openFolder (fileChooser.getSelectedFile());
        if (child != null)
          folder.addChild (child);
      }
    }

    public boolean isEnabled()
    {
      return folder.isWritable();
    }
  }

  public static class NewFolderAction extends MenuAction
  {
    private final BasicFolder folder;

    public NewFolderAction (BasicFolder folder)
    {
      super ("elixir.fx.resources.elixirfx", "New-folder", null);
      this.folder = folder;
    }

    public void actionPerformed (ActionEvent event)
    {
      FileChooser fileChooser = new OverwriteConfirmChooser();
      fileChooser.setDialogTitle (I18N.getMessage
        ("elixir.fx.resources.elixirfx", "New-folder"));
      fileChooser.setApproveButtonMnemonic ('n');
      fileChooser.setExtensionFilter (".folder",
        I18N.getMessage ("elixir.fx.resources.elixirfx", "Folders"));
      JFrame frame = FrameManager.current().getFrame();

      int returnValue = fileChooser.showDialog (frame,
        I18N.getMessage ("elixir.fx.resources.elixirfx", "New"));

      if (returnValue == JFileChooser.APPROVE_OPTION)
      {
        String pathname = fileChooser.getSelectedFile().getPath();
        // Makes sure the name ends in ".folder": "notes" becomes "notes.folder", "notes." becomes
        // "notes.folder", and "notes.folder" is unchanged.
        if (!pathname.endsWith (".folder"))
        {
          if (pathname.endsWith ("."))
            pathname = new StringBuffer().append (pathname).
              append ("folder").toString();
          else
            pathname = new StringBuffer().append (pathname).
              append (".folder").toString();
        }

        try
        {
          // Opening and closing a FileWriter creates an empty file, which loads as a folder with
          // no children.
          FileWriter writer = new FileWriter (pathname);
          writer.close();
          BasicFolder child = folder.openFolder (new File (pathname));
          if (child != null)
            folder.addChild (child);
        }
        catch (IOException e)
        {
          String message = new StringBuffer().append ("New folder ").
            append (pathname).append (": ").append (e).toString();
          ConsolePanel.getInstance().appendLine (message);
        }
      }
    }

    public boolean isEnabled()
    {
      return folder.isWritable();
    }
  }
}
