package sg.com.telmezo.reportwriter.jgf;

import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;

import java.io.File;

/**
 * Document type for Java Graphics Format files.
 */
public class JGFFormat implements DocumentType
{
	// return a long description
	public String toString()
	{
		return getDescription();
	}

	// get the human readable name
	public String getDescription()
	{
		return "Java Graphics Format";
	}

	// the extension of the file
	public String getExtension()
	{
		return "jgf";
	}

	// accepts a file with this name
	public boolean accepts(String filename)
	{
		// Matches only names ending in ".jgf", e.g. "a.jgf" but not "ajgf".
		// JGFFileNode accepts only the first.
		return filename.endsWith("." + getExtension());
	}

	// return the right extended FileNode for the given file
	public ExtendedNode resolveFile(ExtendedNode parent, File file)
	{
		return new JGFFileNode(parent, file);
	}

	// create a view component for the document
	public ViewComponent createDocument(String path)
	{
		return new JGFDocument(path, this);
	}

	public boolean isEditable()
	{
		return true;
	}
}
