package elixir.util;

import java.util.Vector;

public class StringUtil
{

/**
 * For a string of the form lhs op rhs, return an array containing the left-hand side and right-hand side,
 *  with any leading and trailing spaces stripped.
 *
 *  In the unlikely event that two operators are used, the first one takes effect.
 */
    public static String [] splitAtEquals(String s)
    {
        int middle;
        String lhs, rhs;

        // Only the first '=' splits. " a = b=c " gives {"a", "b=c"}. Without any '=', s comes back
        // untrimmed, paired with "".
        middle = s.indexOf('=');

        if (middle < 0)
            return new String[] {s, ""};

        lhs = s.substring(0, middle).trim();

        rhs = s.substring(middle+1).trim();

        return new String[] { lhs, rhs };
    }

    /**
     * at is clamped to 0..length. splitAt("abc", 5) gives {"abc", ""}, and splitAt("abc", -1)
     * gives {"", "abc"}.
     */
    public static String [] splitAt(String target, int at)
    {
        String [] result = new String[2];

        if (at <= 0)
        {
            result[0] = new String();
            result[1] = target;
        }
        else if (at >= target.length())
        {
            result[0] = target;
            result[1] = new String();
        }
        else
        {
            result[0] = target.substring(0, at);
            result[1] = target.substring(at);
        }

        return result;
    }

    /**
     * Returns the text before start, the range [start, end), and the rest. ("abcdef", 1, 3) gives
     * {"a", "bc", "def"}.
     */
    public static String [] splitRange(String target, int start, int end)
    {
        ReaderGuard.assertTrue(start <= end);

        String result[] = new String[3];

        String [] tmp = splitAt(target, start);

        result[0] = tmp[0];

        // The second split works on the remainder, so its offset is the range length rather than
        // end.
        tmp = splitAt(tmp[1], end-start);

        result[1] = tmp[0];
        result[2] = tmp[1];

        return result;
    }

/**
 * Splits a String into a String array at each occurrence of a character.
 * The inserted Strings do not contain c.
 *
 * @param target The String to split.
 * @param c The character representing where to split the String into an array of Strings.
 * @return A String array where each element is a part of the original string between occurrences of the specified character.
 */

    public static String[] splitOn(String target, char c)
    {
        // "a|b|" gives three elements, the last one empty, while "" gives an empty array.
        return toStringArray(splitChar(target, c));
    }

/**
 * Wraps a String to fit within textWidth while trying to break on a whitespace.
 *
 * @param text The String to break into tokens.
 * @param textWidth The max width of the String.
 * @return A String array where each element is no longer than textWidth.
 */

    public static String[] wrap(String text, int textWidth)
    {
        return wrapText(text, textWidth, 4 /*defaultTabWidth*/);
    }


/**
 * Wraps a String to fit within textWidth while trying to break on a whitespace.
 *
 * @param text The String to break into tokens.
 * @param textWidth The max width of the String.
 * @param tabWidth The width of a single tab.
 * @return A String array where each element is no longer than textWidth.
 */
    public static String[] wrapText(String text, int textWidth, int tabWidth)
    {
        Vector tokens = splitChar(text, ' ');
        tokens = expandTabs(tokens, tabWidth);

        Vector wrappedStrings = new Vector();
        String str = new String("");
        int remainingSpace = textWidth;
        String tempStr;

        for(int i = 0; i < tokens.size(); i++)
        {
            tempStr = (String)tokens.elementAt(i);

            if(tempStr.length() > remainingSpace)
            {
                if(str.trim().length() != 0)
                    wrappedStrings.addElement(str.trim());

                // A token wider than the line is cut into textWidth-sized pieces. Pieces made only
                // of whitespace are dropped.
                while(tempStr.length() > textWidth)
                {
                    if(tempStr.substring(0, textWidth).trim().length() != 0)
                        wrappedStrings.addElement(tempStr.substring(0, textWidth).trim());
                    tempStr = tempStr.substring(textWidth, tempStr.length());
                }

                str = tempStr + " ";
                remainingSpace = textWidth - str.length();

                continue;
            }

            if(tempStr.lastIndexOf("  ") == -1)
                str = str + tempStr + " ";
            else
                str += tempStr;

            remainingSpace = textWidth - str.length();
        }

        // The last line is trimmed, and it is not added at all if it is blank.
        if(str.endsWith(" "))
            str = str.substring(0, str.length()-1);

        if(str.trim().length() != 0)
            wrappedStrings.addElement(str.trim());

        return toStringArray(wrappedStrings);
    }

    /**
     * The search is literal, not a regular expression. Scanning resumes after the inserted text,
     * so replaceAll("aa", "a", "ab") gives "abab" rather than rescanning the replacement.
     */
    public static String replaceAll( String input, String search, String replace ) {
        int idx = 0;
        String [] tokens;

        while( (idx = input.indexOf( search, idx )) != -1 ) {
            tokens = splitRange( input, idx, idx+search.length() );
            input = tokens[0] + replace + tokens[2];
            idx = idx+replace.length();
        }

        return input;
    }

    /**
     * The separator goes only between elements, and an empty array gives "".
     */
    public static String join( String [] tokens, String separator ) {
        StringBuffer sb = new StringBuffer();

        for( int i = 0, len = tokens.length; i < len; i++ ) {
            sb.append( tokens[i] );
            if( i < len-1 )
                sb.append( separator );
        }

        return sb.toString();
    }

    /**
     * Each tab becomes its own token of spaces. The text before and after the tab becomes separate
     * tokens.
     */
    private static Vector expandTabs(Vector list, int tabWidth)
    {
        Vector tabslessList = new Vector();

        for(int i = 0; i < list.size(); i++)
        {
            String word = (String)list.elementAt(i);

            // If the word doesn't have a tab in it, keep it the same!!!
            if (word.indexOf('\t')==-1)
            {
                tabslessList.addElement(word);
            }
            else // the word has a tab in it, so we must expand that to tab stops
            {
                int position = -1;
                int lastStop = 0;

                while ( (position = word.indexOf('\t')) !=-1)
                {
                    if (position==0) // the last token we added ends with \t
                    {
                        tabslessList.addElement(spaces(tabWidth));
                    }
                    else // stuff in this string before the tab
                    {
                        tabslessList.addElement(word.substring(lastStop, position));

                        if (word.substring(lastStop, position).endsWith("\n"))
                        {
                            tabslessList.addElement(spaces(tabWidth));
                        }
                        else if (tabWidth >= position)
                        {
                            tabslessList.addElement(spaces(tabWidth-(position+1)));
                        }
                        else
                        {
                            tabslessList.addElement(spaces((position+1)%tabWidth));
                        }
                    }
                    word = word.substring(position+1);
                }
                // The string is done, but we must put whatever is left in the last token
                tabslessList.addElement(word);
            }
        }
        return tabslessList;
    }

    private static String spaces(int numSpaces)
    {
        String spaces = new String("");
        for (int i = 0; i <=numSpaces; i++) spaces = spaces.concat(" ");
        return spaces;
    }

    private static String [] toStringArray(Vector v)
    {
        String [] result = new String[v.size()];

        for (int i = 0; i < v.size(); i++)
        {
            result[i] = (String)v.elementAt(i);
        }

        return result;
    }

    /**
     * An empty target gives an empty vector, not one empty element. Adjacent separators give empty
     * elements between them.
     */
    private static Vector splitChar(String target, char c)
    {
        Vector list = new Vector();
        int curIdx = 0;
        int lastIdx = 0;

        if(target.length() > 0)
        {
            while((curIdx = target.indexOf(c, curIdx)) != -1)
            {
                list.addElement(target.substring(lastIdx, curIdx));
                curIdx++;
                lastIdx = curIdx;
            }

            list.addElement(target.substring(lastIdx, target.length()));

            return list;
        }

        return list;
    }

    /**
     * Prints each actual count next to the expected count.
     */
    public static void main(String[] args)
    {
        String init = "a|b|c";

        String [] result = StringUtil.splitOn(init, '|');
	System.out.println(result.length+" = "+3);

        init = "a|b|";
        result = StringUtil.splitOn(init, '|');
	System.out.println(result.length+" = "+3);

        init = "a";
        result = StringUtil.splitOn(init, '|');
	System.out.println(result.length+" = "+1);

        init = "";
        result = StringUtil.splitOn(init, '|');
	System.out.println(result.length+" = "+0);
    }

}
