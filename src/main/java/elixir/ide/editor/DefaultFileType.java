/*
 * Catch-all document type: it accepts every file name, turns files into source-file tree nodes,
 * opens them as default file views, reports itself as not editable and shows "Default File"
 * through toString.
 */
package elixir.ide.editor;

import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;

import java.io.File;

public class DefaultFileType
	implements DocumentType
{

	public DefaultFileType() {}

	public String toString()
	{
		return getExtension();
	}

	public String getExtension()
	{
		return "Default File";
	}

	public String getDescription()
	{
		return "";
	}

	public boolean accepts(String name)
	{
		return true;
	}

	public ExtendedNode resolveFile(ExtendedNode parent, File file)
	{
		return new SourceFileNode(parent, file);
	}

	public ViewComponent createDocument(String name)
	{
		return new DefaultFileView(name, this);
	}

	public boolean isEditable()
	{
		return false;
	}
}
