/*
 * Walks tokens line by line across an element's children, starting at an offset and moving with
 * next and previous. Each line is retokenized when the walk enters it and empty lines are skipped.
 * Once either end is passed, tokens becomes null and both directions return null from then on.
 */
package elixir.ide.editor;

import javax.swing.text.Element;

public class TokenIterator
{

	public TokenIterator(Element element, int offset)
	{
		this.element = element;
		elementIndex = element.getElementIndex(offset);
		currentElement = (TokenDocument.TokenElement)element.getElement(elementIndex);
		int localOffset = offset - currentElement.getStartOffset();
		currentElement.retokenize();
		tokens = currentElement.getTokens();
		// skip the tokens of this line that lie before the requested offset
		for(tokenIndex = 0; tokenIndex < tokens.length && tokens[tokenIndex].kind < localOffset; tokenIndex++);
	}

	public Token next()
	{
		if(tokens == null)
			return null;
		for(; tokens != null && tokenIndex == tokens.length; advanceElement());
		if(tokens == null)
			return null;
		else
			return tokens[tokenIndex++];
	}

	public Token previous()
	{
		if(tokens == null)
			return null;
		// As with a list iterator, previous right after next returns the same token again.
		for(; tokens != null && tokenIndex <= 0; retreatElement());
		if(tokens == null)
			return null;
		else
			return tokens[--tokenIndex];
	}

	public int getElementIndex()
	{
		return elementIndex;
	}

	public TokenDocument.TokenElement getCurrentElement()
	{
		return currentElement;
	}

	private void advanceElement()
	{
		// Past the last line tokens becomes null; an empty line recurses on to the next one.
		if(elementIndex >= element.getElementCount() - 1)
		{
			tokens = null;
		} else
		{
			elementIndex++;
			currentElement = (TokenDocument.TokenElement)element.getElement(elementIndex);
			currentElement.retokenize();
			tokens = currentElement.getTokens();
			if(tokens.length == 0)
				advanceElement();
		}
		tokenIndex = 0;
	}

	private void retreatElement()
	{
		if(elementIndex <= 0)
		{
			tokens = null;
		} else
		{
			elementIndex--;
			currentElement = (TokenDocument.TokenElement)element.getElement(elementIndex);
			currentElement.retokenize();
			tokens = currentElement.getTokens();
			if(tokens.length == 0)
				retreatElement();
		}
		// The index goes to the end so that previous returns the line's last token.
		if(tokens != null)
			tokenIndex = tokens.length;
	}

	Element element;
	Token tokens[];
	int elementIndex;
	int tokenIndex;
	TokenDocument.TokenElement currentElement;
}
