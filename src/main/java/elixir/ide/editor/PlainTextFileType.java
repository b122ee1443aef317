package elixir.ide.editor;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;

public class PlainTextFileType extends KeymapEditorKit
{

	/**
	 * Returns a fresh kit instead of copying this one.
	 */
	public Object clone()
	{
		return new PlainTextFileType();
	}

	public String getContentType()
	{
		// A MIME type: Swing builds the clipboard's data flavors from it.
		return "text/plain";
	}

	/**
	 * Every element is drawn by PlainView, so cached tokens play no part in rendering.
	 */
	public View create(Element elem)
	{
		return new PlainView(elem);
	}

	/**
	 * Documents made by this kit are EditorDocument instances.
	 */
	public Document createDefaultDocument()
	{
		return new EditorDocument();
	}

	public PlainTextFileType()
	{
	}
}
