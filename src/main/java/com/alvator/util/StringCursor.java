/*
 * A forward-moving cursor for scanning a string by hand. peekChar returns char 0 at the end as a
 * sentinel, and skipWhitespace and readUntil rely on it to stop.
 */
package com.alvator.util;

public final class StringCursor {

    private String text;
    private int position = 0;

    public StringCursor(String text) {
        this.text = text;
    }

    public char peekChar() {
        // A real '\0' in the text looks the same as the end, so scanning stops there too.
        if (position >= text.length())
            return (char) 0;
        else
            return text.charAt(position);
    }

    public void advance() {
        // Unlike skip, this does not clamp. Past the end, peekChar still returns 0, but remaining
        // throws StringIndexOutOfBoundsException.
        ++position;
    }

    public void skip(int n) {
        // The position is capped at the length but not limited below, so a negative n moves
        // backward. For example, skip(10) on "abc" at position 1 leaves position 3.
        position += n;
        if (position > text.length())
            position = text.length();
    }

    public String getText() {
        return text;
    }

    public String substring(int start, int end) {
        return text.substring(start, end);
    }

    public char charAt(int i) {
        return text.charAt(i);
    }

    public int getPosition() {
        return position;
    }

    public void skipWhitespace() {
        char c = peekChar();
        while (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
            advance();
            c = peekChar();
        }
    }

    /**
     * The delimiter is not consumed. For example, "key=val" gives "key" and leaves the cursor on
     * '='.
     */
    public String readUntil(char c) {
        StringBuffer b = new StringBuffer();
        char cc = peekChar();
        while (cc != c && cc != (char) 0) {
            b.append(cc);
            advance();
            cc = peekChar();
        }
        return b.toString();
    }

    public String remaining() {
        return text.substring(position, text.length());
    }

}
