/*
 * One search hit: the file path, line, column and trimmed line text, as FileLineSearch fills them.
 * The fields are public and mutable. The protected constructor leaves them null and zero.
 */
package elixir.util;

public class Match
{
    public String file;
    public int line;
    public int column;
    public String text;

    public Match(String file, int line, int column, String text)
    {
        this.file = file;
        this.line = line;
        this.column = column;
        this.text = text;
    }

    public String getFile()
    {
        return file;
    }

    public int getLine()
    {
        return line;
    }

    public int getColumn()
    {
        return column;
    }

    public String getText()
    {
        return text;
    }

    protected Match()
    {
    }
}
