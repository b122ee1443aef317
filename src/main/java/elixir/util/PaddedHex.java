/*
 * Formats n as lowercase hex, left-padded with spaces to at least pad characters; for example, 255
 * with pad 4 gives "  ff".
 */
package elixir.util;

public class PaddedHex
{

    static String toPaddedHex(int n, int pad)
    {
        String s = Integer.toHexString(n);

        while (s.length() < pad)
        {
            s = new StringBuffer(" ").append(s).toString();
        }

        return s;
    }

}
