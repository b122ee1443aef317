/*
 * Parses RCS text in two passes. tokenize splits the whole input into words, single ';' and ':'
 * tokens and '@' strings; then read walks that list with pos as a cursor, filling an RCSFile with
 * symbol labels, each delta's number, date and author, and each delta's log message. ISO-8859-1
 * maps every byte to one char, so no input byte fails to decode.
 */
package elixir.rcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads an RCS file: the admin section (symbols), the delta headers (date, author) and the log
 * message of each delta text. Strings are enclosed in '@', with "@@" standing for one '@'.
 */
public class RCSParser {
    /**
     * Filled once by tokenize; peek, next and expect then read it from pos, which only moves
     * forward.
     */
    private Vector tokens = new Vector();
    private int pos;

    public static RCSFile parse(InputStream in) throws IOException {
        RCSParser parser = new RCSParser();
        parser.tokenize(new InputStreamReader(in, "ISO-8859-1"));
        return parser.read();
    }

    private void tokenize(Reader in) throws IOException {
        StringBuffer word = new StringBuffer();
        int c = in.read();
        while (c >= 0) {
            // An '@' ends any pending word and opens a string.
            if (c == '@') {
                if (word.length() > 0)
                    tokens.addElement(word.toString());
                word.setLength(0);
                StringBuffer s = new StringBuffer();
                while (true) {
                    c = in.read();
                    if (c < 0)
                        throw new IOException("RCS: unterminated string");
                    // After an '@', a second '@' appends one '@' and the string goes on; any other
                    // char closes the string and stays in c, which is why the outer loop continues
                    // without reading again.
                    if (c == '@' && (c = in.read()) != '@')
                        break;
                    s.append((char) c);
                }
                tokens.addElement(new StringBuffer(s.toString()));
                continue;
            }
            // ';' and ':' become tokens of their own, while whitespace only separates: "symbols
            // v1:1.2;" yields symbols, v1, :, 1.2 and ;.
            if (c == ';' || c == ':' || Character.isWhitespace((char) c)) {
                if (word.length() > 0)
                    tokens.addElement(word.toString());
                word.setLength(0);
                if (!Character.isWhitespace((char) c))
                    tokens.addElement(String.valueOf((char) c));
            } else {
                word.append((char) c);
            }
            c = in.read();
        }
        if (word.length() > 0)
            tokens.addElement(word.toString());
    }

    /**
     * Words are Strings; '@' strings are kept as StringBuffers so that a message reading "desc"
     * is not taken for the keyword.
     */
    private RCSFile read() throws IOException {
        RCSFile file = new RCSFile();
        // Admin section: "keyword values ;" phrases up to the first delta number (or "desc" when
        // the file holds no revision).
        while (pos < tokens.size() && !isNumber(peek()) && !"desc".equals(peek())) {
            String key = String.valueOf(next());
            // Only under symbols is each name followed by ':' and a revision, which is stored as a
            // label; other keywords' values are read and dropped.
            while (!";".equals(peek())) {
                Object name = next();
                if (key.equals("symbols")) {
                    expect(":");
                    file.getLabels().put(String.valueOf(name), String.valueOf(next()));
                }
            }
            // Consumes the ';' ending the phrase.
            next();
        }
        // Delta headers: "num date D; author A; state S; branches; next N;".
        while (pos < tokens.size() && isNumber(peek())) {
            RCSFile.Revision rev = new RCSFile.Revision();
            rev.revision = (String) next();
            while (pos < tokens.size() && !isNumber(peek()) && !"desc".equals(peek())) {
                String key = String.valueOf(next());
                // A phrase with no value, such as "branches;", gets null.
                Object value = ";".equals(peek()) ? null : next();
                if (key.equals("date"))
                    rev.date = String.valueOf(value);
                else if (key.equals("author"))
                    rev.author = String.valueOf(value);
                while (!";".equals(next()))
                    ;
            }
            file.addRevision(rev);
        }
        expect("desc");
        next();
        // Delta texts: "num log @...@ text @...@".
        while (pos < tokens.size()) {
            // A log for a number with no delta header is still read, then dropped.
            RCSFile.Revision rev = file.findRevision(String.valueOf(next()));
            expect("log");
            String log = String.valueOf(next());
            if (rev != null)
                rev.log = log;
            // Skips to the text keyword; the next call drops the text string, so delta bodies are
            // not kept.
            while (pos < tokens.size() && !"text".equals(next()))
                ;
            next();
        }
        return file;
    }

    /**
     * Returns null at the end instead of throwing, and equals on null is false, so guards can look
     * ahead.
     */
    private Object peek() {
        return pos < tokens.size() ? tokens.elementAt(pos) : null;
    }

    private Object next() throws IOException {
        if (pos >= tokens.size())
            throw new IOException("RCS: unexpected end of file");
        return tokens.elementAt(pos++);
    }

    private void expect(String word) throws IOException {
        Object token = next();
        if (!word.equals(token))
            throw new IOException("RCS: expected " + word + ", found " + token);
    }

    private static boolean isNumber(Object token) {
        if (!(token instanceof String) || ((String) token).length() == 0)
            return false;
        String s = (String) token;
        for (int i = 0; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i)) && s.charAt(i) != '.')
                return false;
        return true;
    }
}
