/*
 * Document type for plain text files. It matches names ending in ".txt", shows them in the tree as
 * SourceFileNode entries, and opens them with a ProjectEditorKit as the view component.
 */
package elixir.ide.text;

import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.ide.editor.ProjectEditorKit;
import elixir.ide.editor.SourceFileNode;
import elixir.tree.ExtendedNode;

import java.io.File;

public class TextFileType implements DocumentType {
  public String toString() {
    return getExtension();
  }
  public String getExtension() {
    return "Text File";
  }
  public String getDescription() {
    return "txt";
  }

  /**
   * The match is case-sensitive and on the suffix only, so "notes.txt" is accepted while
   * "notes.txt.bak" and "NOTES.TXT" are not.
   */
  public boolean accepts(String file) {
    String ext = new StringBuffer().append(".").append(getDescription()).toString();
    return file.endsWith(ext);
  }

  public ExtendedNode resolveFile(ExtendedNode parent, File f) {
    return new SourceFileNode(parent, f);
  }

  public ViewComponent createDocument(String name) {
    return new ProjectEditorKit(name, this);
  }

  public boolean isEditable() {
    return true;
  }
}
