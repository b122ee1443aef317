// Stand-in for the silk Scheme interpreter's reader (outside code no registry serves): turns text
// into the data that Scheme.eval takes.
package silk;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reads one datum at a time from a Reader; read() returns EOF at the end of the input.
 */
public class InputPort {
    public static final String EOF = "#!EOF";

    private final PushbackReader in;

    public InputPort(Reader reader) {
        this.in = new PushbackReader(reader, 2);
    }

    private int next() {
        try {
            return in.read();
        } catch (IOException e) {
            throw SchemeUtils.error("read: " + e);
        }
    }

    private void back(int c) {
        try {
            if (c != -1)
                in.unread(c);
        } catch (IOException e) {
            throw SchemeUtils.error("read: " + e);
        }
    }

    /** Skips blanks and ; comments, and returns the next character without consuming it. */
    private int peek() {
        int c = next();
        while (true) {
            if (c == ';') {
                while (c != -1 && c != '\n')
                    c = next();
            } else if (c != -1 && Character.isWhitespace((char) c))
                c = next();
            else
                break;
        }
        back(c);
        return c;
    }

    public Object read() {
        int c = peek();
        if (c == -1)
            return EOF;
        c = next();
        switch (c) {
        case '(':
            return readTail();
        case ')':
            throw SchemeUtils.error("read: unexpected )");
        case '\'':
            return SchemeUtils.list("quote", readDatum());
        case '"':
            return readString();
        default:
            back(c);
            return atom(readToken());
        }
    }

    private Object readDatum() {
        Object x = read();
        if (x == EOF)
            throw SchemeUtils.error("read: unexpected end of input");
        return x;
    }

    private Object readTail() {
        int c = peek();
        if (c == -1)
            throw SchemeUtils.error("read: missing )");
        if (c == ')') {
            next();
            return null;
        }
        Object x = readDatum();
        if (".".equals(x)) {
            Object tail = readDatum();
            if (peek() != ')')
                throw SchemeUtils.error("read: bad dotted list");
            next();
            return tail;
        }
        return new Pair(x, readTail());
    }

    private char[] readString() {
        StringBuffer buf = new StringBuffer();
        int c;
        while ((c = next()) != '"') {
            if (c == -1)
                throw SchemeUtils.error("read: missing closing \"");
            if (c == '\\') {
                c = next();
                if (c == 'n')
                    c = '\n';
                else if (c == 't')
                    c = '\t';
            }
            buf.append((char) c);
        }
        return buf.toString().toCharArray();
    }

    private String readToken() {
        StringBuffer buf = new StringBuffer();
        int c = next();
        // "#\(" and "#\ " name a character even though the character would end a token.
        if (c == '#') {
            buf.append('#');
            c = next();
            if (c == '\\') {
                buf.append('\\').append((char) next());
                c = next();
            }
        }
        // Backquote and comma neither end a token nor become quasiquote or unquote here, so `x and
        // ,x read as symbols that keep the sign, where silk's reader gives (quasiquote x) and
        // (unquote x).
        while (c != -1 && !Character.isWhitespace((char) c) && "()'\";".indexOf(c) < 0) {
            buf.append((char) c);
            c = next();
        }
        back(c);
        return buf.toString();
    }

    private Object atom(String token) {
        if (token.equals("#t"))
            return Boolean.TRUE;
        if (token.equals("#f"))
            return Boolean.FALSE;
        if (token.startsWith("#\\")) {
            String name = token.substring(2);
            if (name.equals("space"))
                return new Character(' ');
            if (name.equals("newline"))
                return new Character('\n');
            if (name.length() == 1)
                return new Character(name.charAt(0));
            throw SchemeUtils.error("read: unknown character " + token);
        }
        Object n = Primitive.parseNumber(token);
        return n != null ? n : token.intern();
    }
}
