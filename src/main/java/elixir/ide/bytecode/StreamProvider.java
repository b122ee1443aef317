package elixir.ide.bytecode;

import java.io.DataInputStream;

/** An interface that will provide input streams.
 *
 */
public interface StreamProvider {

    /**
     * Failure to open is reported as ClassFormatException, not IOException.
     */
    public DataInputStream openStream(String filename) throws ClassFormatException;
}
