/*
 * Holds a single script console created by class name through reflection; loading a new engine
 * replaces the one held before.
 */
package elixir.script;

/**
 * the registry for scripting engines.
 */
public class ScriptEngines {
    static ScriptConsole engine;
    
    public static boolean loadEngine( String name ) {
        try {
            Class cls = Class.forName( name );
            // The class needs a public no-argument constructor and must implement ScriptConsole;
            // any failure is printed and returns false, leaving the current engine in place.
            ScriptEngines.engine = (ScriptConsole)cls.newInstance();
            return true;
        }
        catch( Exception e ) {
            System.out.println( 
                new StringBuffer()
                    .append( "Failed to initialise ScriptEngine " )
                    .append( name )
                    .toString() );
            System.out.println( e );
            return false;
        }
    }

    public static ScriptConsole getEngine() {
        // Null until a loadEngine call succeeds.
        return engine;
    }
}
