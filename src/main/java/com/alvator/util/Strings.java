/*
 * Static string helpers built on StringBuffer and Vector. They cover splitting on a character or
 * on line breaks, replacing single characters with strings and the reverse, general substring
 * replacement, and converting between a delimited string and two-column pairs. The public split
 * feeds splitToVector's result through vectorToArray.
 */
package com.alvator.util;

import java.util.StringTokenizer;
import java.util.Vector;

// this class contains some frequently used String methods

public final class Strings {

    /**
     * Example: "a,,b," split on ',' gives ["a", "", "b"]. Inner and leading empty parts are kept,
     * the trailing one is dropped, and "" gives an empty array.
     */
    public static String[] split(String source, char delim) {

        return vectorToArray(splitToVector(source, delim));
    }

    private static String[] splitLines(String source) {

        int len;
        int i;
        char ch;
        StringBuffer line = new StringBuffer();
        Vector tokens = new Vector();

        len = source.length();

        for (i = 0; i < len; i++) {

            ch = source.charAt(i);

            // A CR-LF or LF-CR pair, and also two CRs or two LFs in a row, count as one break. So
            // "a\n\nb" gives ["a", "b"] with no empty line.
            if (ch == '\n' || ch == '\r') {
                if (i + 1 < len)
                    if (source.charAt(i + 1) == '\n' || source.charAt(i + 1) == '\r')
                        ++i;

                tokens.addElement(line.toString());
                line = new StringBuffer();
            } else
                line.append(ch);
        }

        // The last line is kept even without a break after it. A trailing break adds no empty
        // entry.
        if (line.length() > 0)
            tokens.addElement(line.toString());

        return vectorToArray(tokens);

    }

    private static Vector splitToVector(String source, char delim) {

        int pos;
        int prev;
        Vector parts = new Vector();

        pos = 0;
        prev = 0;
        for (pos = 0; (pos = source.indexOf(delim, pos)) != -1; ) {
            parts.addElement(source.substring(prev, pos));
            prev = ++pos;
        }

        if (prev < source.length())
            parts.addElement(source.substring(prev, source.length()));

        return parts;

    }

    private static String indent(int sp) {

        int i;
        StringBuffer ret = new StringBuffer("");

        // The test is <=, so the result has sp + 1 spaces, and indent(0) returns one space.
        for (i = 0; i <= sp; i++)
            ret.append(" ");

        return ret.toString();
    }

    private static Vector splitTabs(Vector v) {

        String x;
        Vector ret;
        int tab;
        int i;
        int p;

        int sz;

        ret = new Vector(v.size());

        sz = v.size();

        for (i = 0; i < sz; i++) {

            x = (String) v.elementAt(i);

            if (x.indexOf('\t') != -1) {
                // Each tab becomes its own "\t" element, and empty text before a tab is left out.
                // For example, "a\tb" gives "a", "\t", "b", while "a\t" gives "a", "\t", "",
                // because the leftover text is always added after the loop.
                for (p = -1; (tab = x.indexOf('\t')) != -1; x = x.substring(tab + 1)) {
                    if (tab == 0)
                        ret.addElement("\t");
                    else {
                        ret.addElement(x.substring(0, tab));
                        ret.addElement("\t");
                    }
                }
                ret.addElement(x);
            } else
                ret.addElement(x);

        }

        return ret;
    }

    public static String copyString(String s) {

        // chars is empty, so every character is copied unchanged and values is never read.
        return Strings.translateChars(s, new char[]{}, new String[]{"", "", "", "", ""});
    }

    /**
     * Each character is replaced by values[j] for the first chars[j] it equals. For example, chars
     * {'&'} with values {"&amp;"} turns "a&b" into "a&amp;b". values must be at least as long as
     * chars.
     */
    public static String translateChars(String name, char[] chars, String[] values) {

        StringBuffer newName;
        int i;
        int j;
        boolean found;
        int len;

        newName = new StringBuffer();

        len = name.length();

        for (i = 0; i < len; i++) {
            found = false;
            for (j = 0; j < chars.length; j++) {
                if (name.charAt(i) == chars[j]) {
                    newName.append(values[j]);
                    found = true;
                    break;
                }
            }
            if (!found)
                newName.append(name.charAt(i));
        }
        return newName.toString();
    }

    public static String replaceEachEmpty(String name) {

        // Every value is empty and so skipped, which returns name unchanged. chars is never
        // indexed.
        return Strings.replaceEach(name, new char[]{}, new String[]{"", "", "", "", ""});

    }

    /**
     * The reverse of translateChars: every occurrence of values[i] becomes chars[i]. Passes run in
     * array order, so later passes see the output of earlier ones. For example, "a&amp;b" becomes
     * "a&b".
     */
    public static String replaceEach(String name, char[] chars, String[] values) {
        int i;
        StringBuffer newName = null;

        for (i = 0; i < values.length; i++) {
            // An empty search string stands for nothing to replace.
            if (values[i].length() == 0)
                continue;
            int start = 0;
            int end = 0;
            newName = new StringBuffer();

            // Skipping empty values matters here. indexOf with an empty string matches at start,
            // so start would never advance and this loop would not end.
            while (end > -1) {
                end = name.indexOf(values[i], start);
                if (end > -1) {
                    newName.append(name.substring(start, end)).append(chars[i]);
                    start = end + values[i].length();
                } else
                    newName.append(name.substring(start, name.length()));
            }
            name = newName.toString();
        }
        return name;

    }

    public static String replace(String name, char find, String replace) {

        return Strings.replace(name, String.valueOf(find), replace);
    }

    /**
     * Matches are found left to right without overlap. For example, "aaa" with find "aa" and
     * replace "b" gives "ba".
     */
    public static String replace(String name, String find, String replace) {

        StringBuffer newName = new StringBuffer();
        int start = 0;
        int end = 0;

        while (end > -1) {
            end = name.indexOf(find, start);
            if (end > -1) {
                newName.append(name.substring(start, end)).append(replace);
                start = end + find.length();
            } else
                newName.append(name.substring(start, name.length()));
        }
        return newName.toString();

    }

    public static String replaceAll(String name, String[] find, String[] replace) {

        int i;
        String s = name;

        // Replacements are applied in order, each to the result of the previous one. replace needs
        // at least as many entries as find.
        for (i = 0; i < find.length; i++)
            s = Strings.replace(s, find[i], replace[i]);

        return s;
    }

    public static String nullToEmpty(String name) {
        return name == null ? "" : name;
    }

    private static String[] vectorToArray(Vector elements) {

        String[] ret = new String[elements.size()];
        int i;

        for (i = 0; i < elements.size(); i++)
            ret[i] = (String) elements.elementAt(i);

        return ret;
    }


    // tokens alternate between the first and second element of each pair
    public static String[][] parsePairs(String string, String delimiters) {
        // Two passes: the first counts tokens to size the array, the second fills it. Runs of
        // delimiters merge, so no empty tokens appear. An odd count overruns the last row, and the
        // catch then returns an empty array. A null string also ends in that catch.
        try {
            int i = 0;
            int j = 0;

            StringTokenizer st = new StringTokenizer(string, delimiters);
            while (st.hasMoreTokens()) {
                st.nextToken();
                ++i;
            }

            // Example: four tokens a, 1, b, 2 give two rows, {a, 1} and {b, 2}.
            String[][] pairs = new String[i / 2][2];

            st = new StringTokenizer(string, delimiters);
            boolean first = true;
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                if (first) {
                    pairs[j][0] = s;
                } else {
                    pairs[j][1] = s;
                    ++j;
                }
                first = !first;
            }
            return pairs;
        } catch (Exception ex) {
            return new String[0][0];
        }
    }

    public static String joinPairs(String[][] array, String delimiters) {
        // Each pair is written as first + "," + second, with delimiters between pairs but not
        // after the last. For example, {{"a","1"},{"b","2"}} with ";" gives "a,1;b,2", which
        // parsePairs reads back when given ",;". A null array or a row shorter than two gives "".
        String s = "";
        try {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                s += array[i][0] + ",";
                s += array[i][1];
                if (i < len - 1)
                    s += delimiters;
            }
            return s;
        } catch (Exception ex) {
            return "";
        }
    }

    public static final int NONE = 0;
    /**
     * Not final, so any code can change this value at run time.
     */
    public static int DEFAULT_COUNT = 4;

}
