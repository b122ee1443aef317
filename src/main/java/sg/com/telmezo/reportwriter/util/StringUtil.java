package sg.com.telmezo.reportwriter.util;

/**
 * String helpers shared by the writers and the engines.
 */
public class StringUtil
{
	/**
	 * Escapes the characters that XML text and attribute values cannot hold as they are. Null
	 * gives an empty string.
	 */
	public static String toXML(String text)
	{
		if (text == null)
		{
			return "";
		}
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
