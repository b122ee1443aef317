package sg.com.telmezo.reportwriter.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document for a decimal number with at most a given count of digits after the
 * point, such as the label wizard's measures ("2.5" inches). An insert that would make the text
 * anything else is dropped whole.
 */
public class DigitLimitDocument extends PlainDocument
{
	private final int decimals;

	public DigitLimitDocument(int decimals)
	{
		this.decimals = decimals;
	}

	public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException
	{
		if (text == null)
			return;
		String current = getText(0, getLength());
		String result = current.substring(0, offset) + text + current.substring(offset);
		int point = result.indexOf('.');
		for (int i = 0; i < result.length(); i++)
		{
			char c = result.charAt(i);
			if (!Character.isDigit(c) && !(c == '.' && i == point))
				return;
		}
		if (point >= 0 && result.length() - point - 1 > decimals)
			return;
		super.insertString(offset, text, attr);
	}
}
