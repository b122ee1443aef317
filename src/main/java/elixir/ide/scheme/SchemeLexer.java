/*
 * Splits one segment of Scheme text into tokens, each holding a start index, an end index and a
 * type number. Comments, digit runs, closed strings, unclosed strings and braces produce tokens;
 * identifiers and all other characters are passed over. tokenize stores the segment and a cursor
 * in fields that the scanning helpers share, then copies the collected tokens into an array.
 */
package elixir.ide.scheme;

import elixir.ide.editor.Token;
import elixir.ide.editor.Tokenizer;

import java.util.Vector;

import javax.swing.text.Segment;

class SchemeLexer implements Tokenizer {
  private transient Segment segment;
  private transient int position;

  public SchemeLexer() {
  }

  public Token[] tokenize(Segment buffer, Token initialToken) {
    segment = buffer;
    // -1 means nothing has been read yet; the first nextChar moves to index 0, and getPosition
    // then returns that character's index.
    position = -1;
    Vector tokens = new Vector();
    scanTokens(tokens);
    Token[] list = new Token[tokens.size()];
    tokens.copyInto(list);
    return list;
  }

  private void scanTokens(Vector tokens) {
    int start, end;
    while (hasMoreChars()) {
      char c = nextChar();
      start = getPosition();
      switch (c) {
        // A ';' yields one token from itself to the last index and ends the scan, so everything
        // after it in the segment belongs to that token.
        case ';':
          // the rest of the line is a comment
          end = getLastIndex();
          tokens.addElement(new Token(start,end,1));
          return;
      }
      if (Character.isLetter(c)) {
          // identifiers are skipped without producing a token
          end = start;
          while (hasMoreChars()) {
            c = nextChar();
            if (c == '-' || Character.isLetterOrDigit(c))
               continue;
            else {
               // Stepping back lets the outer loop reread the character that ended the word; for
               // "ab)" the ')' at 2 is read, the cursor returns to 1, and end becomes 1.
               back();
               end = getPosition();
               break;
            }
          }
          // When the input runs out inside the word, the word extends to the segment's last index.
          if (!hasMoreChars())
             end = getLastIndex();
      }
      else if (Character.isDigit(c)) {
        end = start;
        while (hasMoreChars()) {
          c = nextChar();
          if (Character.isDigit(c)) continue;
          else {
            back();
            end = getPosition();
            break;
          }
        }
        if (!hasMoreChars())
           end = getLastIndex();

        // For "42 x", the scan reads the space at 2, steps back to 1, and adds a token (0,1,4).
        // For "42" alone, the input runs out and end becomes the last index, 1.
        tokens.addElement(new Token(start,end,4));
      }
      else {
        switch (c) {
          case '"':
            boolean closed = false;
            while (hasMoreChars()) {
              c = nextChar();
              // A backslash consumes the next character, so an escaped quote does not close the
              // string.
              if (c == '\\') {
                c = nextChar();
                continue;
              }
              if (c == '"') {
                // The token spans the opening quote through the closing quote, both inclusive.
                tokens.addElement(new Token(start,getPosition(),2));
                closed = true;
                break;
              }
            }
            // A string left open runs as a type 5 token from the quote to the segment end, and
            // scanning stops.
            if (!closed) {
              tokens.addElement(new Token(start,getLastIndex(),5));
              return;
            }
            break;
          case '{':
          case '}':
            tokens.addElement(new Token(start,getPosition(),5));
            break;
        }
      }
    }
  }
  private boolean hasMoreChars() {
    return (position < getLastIndex());
  }
  private char nextChar() {
    // At or past the last index this returns character 0 and leaves the cursor where it is.
    if (position >= getLastIndex()) return (char) 0;
    position++;
    return segment.array[segment.offset +position];
  }
  private int getLastIndex() {
    // Indices are relative to segment.offset. An empty segment gives -1, so hasMoreChars is false
    // at once and tokenize returns an empty array.
    return segment.count-1;
  }
  private String substring(int start, int end) {
    // Both bounds are inclusive and relative to segment.offset.
    return new String(segment.array, segment.offset +start, end - start + 1);
  }
  private void back() {
    // The cursor never moves below -1.
    if (position >= 0)
      position--;
  }
  private int getPosition() {
    return position;
  }
}
