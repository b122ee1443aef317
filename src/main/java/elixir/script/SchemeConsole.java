/*
 * A Swing console panel that runs Scheme text through one interpreter instance and shows the
 * results in a single text area. Text reaches evaluate either from the Enter key listener, which
 * reads the current line after the prompt, or from submit, which echoes the text, evaluates it and
 * records it in the history. Each evaluation appends its output followed by a new prompt, then
 * asks the frame manager to rebuild its actions. buildUi must run before any evaluation or append,
 * since all of them write to the area it creates.
 */
package elixir.script;

import elixir.project.FrameManager;
import elixir.project.SitePanel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import elixir.ui.MenuAction;
import silk.Scheme;

/**
 * Scheme script engine.
 */
public class SchemeConsole 
    extends SitePanel
    implements ScriptConsole {

    /**
     * One interpreter is shared by load and every evaluation, so definitions from a loaded file or
     * an earlier line stay visible to later ones.
     */
    Scheme scheme = new Scheme( new String[ 0 ] );

    // ui
    JTextArea area;

    /**
     * Newest command first: submit inserts at index 0. Lines evaluated with the Enter key are not
     * added here.
     */
    Vector history = new Vector();
    
    final static public String PROMPT = ">";

    public String getName() {
        return "Scheme";
    }

    public MenuAction[] getActions() {
        return new MenuAction[ 0 ];
    }

    public void buildUi() {
        // The area starts with a prompt so that the first line typed follows it, as every later
        // line does.
        area = new JTextArea( PROMPT );
        area.setFont( FrameManager.current().getFont( "Scheme" ) );
        area.addKeyListener( new InputKeyListener() );
        add( new JScrollPane( area ), BorderLayout.CENTER );
    }

    public void load( String path ) {
        scheme.load( path );
    }
    
    public void submit( final String txt ) {
        // The echo, evaluation and history update run together in one deferred task, so the
        // history only grows after the text has been evaluated.
        FrameManager.current().invokeFuture( new Runnable() {
            public void run() {
                appendLine( txt );
                evaluate( txt );
                history.insertElementAt( txt, 0 );
            }
        } );
    }

    public void evaluate( String s ) {
        try {
            // On success the output ends with the prompt so the next input line starts after it;
            // on failure the exception text is shown instead and the prompt is still appended,
            // leaving the console ready for input.
            String result = scheme.evaluate( s );
            area.append( result );
            area.append( PROMPT );
        }
        catch( Exception e ) {
            e.printStackTrace();
            area.append(
                new StringBuffer()
                    .append( "Scheme Exception: " )
                    .append( e )
                    .append( "\n" )
                    .append( PROMPT )
                    .toString() );
        }

        // Runs after both outcomes, so the actions are rebuilt even when evaluation throws.
        FrameManager.current().buildActions();
    }

    public int getHistorySize() {
        return history.size();
    }
    
    public String getHistory( int at ) {
        // Position 0 gives an empty string and position n gives history element n - 1, so 1 is the
        // last command. With history ["b", "a"], getHistory(1) is "b" and getHistory(2) is "a".
        if( at == 0 )
            return "";
        return (String)history.elementAt( at - 1 );
    }
    
    public void append2( String what ) {
        area.append( what );
        scrollToEnd();
    }

    public void appendLine( String line ) {
        area.append( new StringBuffer().append( line ).append( "\n" ).toString() );
        scrollToEnd();
    }

    private void refresh() {
        area.repaint( 0 );
        Thread.currentThread().yield();
    }
    
    private void scrollToEnd() {
        // Puts the caret at the start of the last line and scrolls that spot into view; a location
        // failure is ignored, leaving the view where it was.
        try {
            int n = area.getLineCount();
            int o = area.getLineStartOffset( n - 1 );
            area.setCaretPosition( o );
            Rectangle r = area.modelToView( o );
            area.scrollRectToVisible( r );
        }
        catch( Exception e ) {           
        }
    }
    
    /**
     * evaluates a line of text on an enter key. A more advanced console
     * would handle funky caret movements.
     */
    class InputKeyListener implements KeyListener {
        public void keyPressed( KeyEvent event ) {
            // ignore all but enter
            if( event.getKeyCode() != KeyEvent.VK_ENTER )
                return;
            // Consuming Enter stops the text area's own key handling from inserting a newline at
            // the caret; the newline is appended at the end below instead.
            event.consume();

            try {
                // grab  the line.
                int offset = area.getCaretPosition();
                int line = area.getLineOfOffset( offset );
                int start = area.getLineStartOffset( line );
                // Takes only the text from the start of the caret's line up to the caret, so
                // anything to the right of the caret is not evaluated. With "> (+ 1 2)" and the
                // caret at the end, the prompt is stripped, leaving " (+ 1 2)".
                String text = area.getText( start, offset - start );
                if( text.startsWith( PROMPT ) )
                    text = text.substring( PROMPT.length() );
                
                area.append( "\n" );
                evaluate( text );
                scrollToEnd();
            }
            catch( BadLocationException ex ) {
            }
        }

        public void keyReleased( KeyEvent event ) {
        }

        public void keyTyped( KeyEvent event ) {
        }
    }
}
