package elixir.ide.bytecode;

/**
 * A class file that cannot be found or written.
 */
public class ClassFormatException extends Exception {
    public ClassFormatException(String message) {
        super(message);
    }
}
