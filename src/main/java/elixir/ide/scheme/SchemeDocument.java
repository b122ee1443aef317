/*
 * Token document for Scheme text that supplies a SchemeLexer as its tokenizer.
 */
package elixir.ide.scheme;

import elixir.ide.editor.TokenDocument;
import elixir.ide.editor.Tokenizer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StringContent;

class SchemeDocument extends TokenDocument {
  private Tokenizer lexer;
  public SchemeDocument() {
    this(new StringContent());
  }
  protected SchemeDocument(AbstractDocument.Content data) {
    super(data);
    lexer = new SchemeLexer();
  }
  @Override
  public Tokenizer getTokenizer() {
    // Covers the case where the field is still null, such as a call made during the superclass
    // constructor before this constructor assigns lexer.
    if (lexer == null) lexer = new SchemeLexer();
    return lexer;
  }
}
