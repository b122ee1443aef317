package elixir.script;

/**
 * interface for scripting engine consoles.
 */
public interface ScriptConsole {
    /**
     * @return the name of the scripting engine.
     */
    public String getName();

    /**
     * @return the number of items in the command history.
     * @see #getHistory
     */
    public int getHistorySize();

    /**
     * gets the item at the given position in the history, 1 relative with item
     * 1 as the last command.
     */
    public String getHistory( int at );

    /**
     * submit some text for evaluation using this engine.
     */
    public void submit( String text );

    /**
     * evaluate some text, producing a suitable level of visible output.
     */
    public void evaluate( String text );

    /**
     * loads a file, to save others having the same functionallity.
     */
    public void load( String path );
}
