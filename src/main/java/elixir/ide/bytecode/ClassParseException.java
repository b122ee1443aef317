package elixir.ide.bytecode;

/**
 * A class file whose contents do not follow the class file format.
 */
public class ClassParseException extends Exception {
    public ClassParseException(String message) {
        super(message);
    }
}
