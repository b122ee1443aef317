package elixir.ide.scheme;

import static org.junit.Assert.assertEquals;

import elixir.ide.editor.Token;

import javax.swing.text.Segment;

import org.junit.Test;

public class SchemeLexerTest {

    /** An escaped quote stays inside its string; a string left open runs to the end as type 5,
     *  one closed at the end of the line stays one string. */
    @Test
    public void stringsEscapesAndAnOpenString() {
        String line = "(s \"a\\\"b\" 7 \"open";
        Token[] t = new SchemeLexer().tokenize(new Segment(line.toCharArray(), 0, line.length()), null);
        assertEquals(3, t.length);
        assertEquals("\"a\\\"b\"", line.substring(t[0].kind, t[0].line + 1));
        assertEquals(2, t[0].flags);
        assertEquals("7", line.substring(t[1].kind, t[1].line + 1));
        assertEquals(4, t[1].flags);
        assertEquals("\"open", line.substring(t[2].kind, t[2].line + 1));
        assertEquals(5, t[2].flags);

        line = "(s \"closed\"";
        t = new SchemeLexer().tokenize(new Segment(line.toCharArray(), 0, line.length()), null);
        assertEquals(1, t.length);
        assertEquals(2, t[0].flags);
    }
}
