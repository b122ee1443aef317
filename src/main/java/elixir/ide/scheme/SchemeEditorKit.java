package elixir.ide.scheme;

import elixir.ide.editor.KeymapEditorKit;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Editor kit that pairs SchemeView rendering with SchemeDocument content.
 */
class SchemeEditorKit extends KeymapEditorKit {
  /**
   * Holds no state, so a new instance serves as the clone.
   */
  public Object clone() {
    return new SchemeEditorKit();
  }

  public String getContentType() {
    // A MIME type: Swing builds the clipboard's data flavors from it.
    return "text/plain";
  }

  public View create(Element element) {
    return new SchemeView(element);
  }

  public Document createDefaultDocument() {
    return new SchemeDocument();
  }
}
