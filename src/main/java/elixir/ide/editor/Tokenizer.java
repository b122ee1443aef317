/*
 * Splits one line into tokens, continuing from a given earlier token.
 */
package elixir.ide.editor;

import javax.swing.text.Segment;

public interface Tokenizer
{

	public abstract Token[] tokenize(Segment segment, Token token);

}
