/*
 * Starts an external process and, through waitFor, captures its output. The ExecArray string
 * provider decides how the command is passed. A value starting with Y or y makes splitArguments
 * break the command into an argument array; otherwise the whole string goes to Runtime.exec.
 * waitFor starts one StreamPumper per output stream, waits for the process to exit, and joins both
 * pumpers. It then replaces stdout and stderr with in-memory streams over the captured text, so
 * getStdout and getStderr return those copies afterwards.
 */
package elixir.util;

import elixir.project.StringProviders;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

public class ProcessRunner {

    Process process;
    InputStream stdout;
    InputStream stderr;

    ByteArrayOutputStream stdoutBuffer;
    ByteArrayOutputStream stderrBuffer;

    boolean finished = false;

    public ProcessRunner( String command, String[] envp ) throws IOException {
        try {
            String execArray = StringProviders.lookup("ExecArray");
            boolean bool = (execArray != null && (execArray.charAt(0) == 'Y' || execArray.charAt(0) == 'y'));

            if( bool ) {
                String [] commandArgs = splitArguments( command );

                process = Runtime.getRuntime().exec( commandArgs, envp );
            } else {
                process = Runtime.getRuntime().exec( command, envp );
            }

            stdout = process.getInputStream();
            stderr = process.getErrorStream();
        }
        catch( IOException e ) {
            System.out.println( "Exception: " + e );
            throw e;
        }
    }

    public InputStream getStdout() { return stdout; }
    public InputStream getStderr() { return stderr; }
    public OutputStream getStdin() { return process.getOutputStream(); }

    public int exitValue() { return process.exitValue(); }
    public void destroy() { process.destroy(); }

    public int waitFor()
    {
        // Returns -1 at once when the streams are absent.
        if( stdout == null || stderr == null )
            return -1;

        try {
            stdoutBuffer = new ByteArrayOutputStream();
            // Both pumpers start before process.waitFor, because a process can block once an
            // unread output pipe fills; draining both pipes in parallel keeps it running.
            StreamPumper stdoutPumper = new StreamPumper( this, "In", stdout, stdoutBuffer );
            stderrBuffer = new ByteArrayOutputStream();
            StreamPumper stderrPumper = new StreamPumper( this, "Err", stderr, stderrBuffer );
            int ret = process.waitFor();

            // The joins make the buffers complete before they are wrapped in streams, since each
            // pumper flushes only at the end of its run.
            stdoutPumper.join();
            stderrPumper.join();

            // The text is decoded and re-encoded with the platform charset, and lines end with the
            // platform separator, so these bytes can differ from what the process wrote.
            stdout = new ByteArrayInputStream( stdoutBuffer.toByteArray() );
            stderr = new ByteArrayInputStream( stderrBuffer.toByteArray() );
            return ret;
        } catch( InterruptedException e ) {
            // On interruption, -1 is returned and stdout and stderr keep the original, partly read
            // streams.
            System.out.println( "ProcessEx2.sync: " + e );
        }

        return -1;
    }

    /**
     * Splits a command line on spaces into arguments, honouring double quotes
     * and backslash-escaped quotes.
     */
    public static String[] splitArguments( String command ) {
        StringReader sr = new StringReader( command );
        Vector tokens = new Vector();
        StringBuffer buf = new StringBuffer();
        char c = 0;

        try {
            loop:
            while( true ) {
                c = (char) sr.read();
                if( c == (char) -1 ) {
                    if( buf.length() > 0 )
                        tokens.addElement( buf.toString() );
                    break;
                } else if( c == ' ' ) {
                    if( buf.length() > 0 ) {
                        tokens.addElement( buf.toString() );
                        buf = new StringBuffer();
                    }
                } else if( c == '\\' ) {
                    // A backslash escapes only a double quote; before any other character it is
                    // kept, so a\b stays a\b.
                    c = (char) sr.read();
                    if( c != '"' )
                        buf.append( '\\' );
                    buf.append( c );
                } else if( c == '"' ) {
                    while( true ) {
                        c = (char) sr.read();
                        // An unclosed quote runs to the end of input. The outer loop's next read
                        // also sees the end, so the collected text becomes the last token.
                        if( c == (char) -1 )
                            continue loop;
                        else if( c == '\\' ) {
                            c = (char) sr.read();
                            if( c != '"' )
                                buf.append( '\\' );
                            buf.append( c );
                        }
                        else if( c == '"' ) {
                            // A closing quote always ends a token, even an empty one, so "" gives
                            // an empty argument. Text before the opening quote joins the same
                            // token: x"y z" gives xy z.
                            tokens.addElement( buf.toString() );
                            buf = new StringBuffer();
                            continue loop;
                        }
                        else
                            buf.append( c );
                    }
                }
                else
                    buf.append( c );
            }
        } catch( IOException e ) { }

        String [] result = new String[tokens.size()];
        tokens.copyInto( result );

        return result;
    }

    /**
     * Copies one stream line by line into an output buffer on its own thread, which the
     * constructor starts.
     */
    static class StreamPumper extends Thread {
        String name;
        BufferedReader stream;
        PrintWriter buffer;
        private final ProcessRunner owner;

        public StreamPumper( ProcessRunner owner, String name, InputStream input, OutputStream output ) {
            this.owner = owner;
            this.name = name;
            stream = new BufferedReader( new InputStreamReader( input ) );

            buffer = new PrintWriter( new OutputStreamWriter( output ) );

            start();
        }

        public void run() {
            try {
                String line;

                while( (line = stream.readLine()) != null ) {
                    buffer.println( line );
                    yield();
                }
            }
            catch( IOException e ) { System.out.println( "Streamer Exception:  " + e ); }

            // The writer is flushed only here, once the stream ends or fails, which is why waitFor
            // joins before reading the buffer.
            buffer.flush();
        }
    }
}
