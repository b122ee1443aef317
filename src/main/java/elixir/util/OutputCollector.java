/*
 * Drains an input stream into a text buffer on its own thread, which the constructor starts so
 * reading begins at once. Each line is stored with a trailing newline, and an IOException ends
 * reading and appends its text. toString returns only what has been gathered so far, so a caller
 * needing all the output should join the thread first.
 */
package elixir.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OutputCollector extends Thread
{

    BufferedReader reader;
    StringBuffer buffer = new StringBuffer();

    public OutputCollector( InputStream input )
    {
        reader = new BufferedReader(new InputStreamReader( input ));
        this.start();
    }

    public OutputCollector( InputStream input, String message )
    {
        buffer.append(message);
        reader = new BufferedReader(new InputStreamReader( input ));
        this.start();
    }

    public void run()
    {
        try {
            while( true )
            {
                String line = reader.readLine();

                if (line == null) break;

                buffer.append(line);
                buffer.append('\n');
                yield();
             }
        }
        catch( IOException e )
        {
            buffer.append("\n");
            buffer.append(e.toString());
        }
    }

    public String toString()
    {
        return buffer.toString();
    }
}
