/*
 * Describes one kind of document: its file extension and description, which paths it accepts, and
 * how it makes tree nodes and views.
 */
package elixir.project;

import elixir.tree.ExtendedNode;

import java.io.File;

public interface DocumentType
{
  public String getExtension();

  public String getDescription();

  public boolean accepts(String path);

  public ExtendedNode resolveFile(ExtendedNode parent, File path);

  public ViewComponent createDocument(String path);

  public boolean isEditable();
}
