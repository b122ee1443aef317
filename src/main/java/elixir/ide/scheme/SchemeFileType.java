/*
 * Document type that recognizes Scheme files by suffix, maps them to SchemeFile tree nodes, and
 * opens them in a SchemeEditor.
 */
package elixir.ide.scheme;

import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;

import java.io.File;

public class SchemeFileType implements DocumentType {
  public String toString() {
    return getExtension();
  }
  public String getExtension() {
    return "Scheme File";
  }
  public String getDescription() {
    return "scm";
  }

  /**
   * The suffix is built from getDescription, so accepts("lib.scm") is true, while "lib.SCM" and a
   * bare "scm" without the dot are false.
   */
  public boolean accepts(String file) {
    String ext = new StringBuffer().append(".").append(getDescription()).toString();
    return file.endsWith(ext);
  }

  public ExtendedNode resolveFile(ExtendedNode parent, File f) {
    return new SchemeFile(parent, f);
  }

  public ViewComponent createDocument(String name) {
    return new SchemeEditor(name, this);
  }

  public boolean isEditable() {
    return true;
  }
}
