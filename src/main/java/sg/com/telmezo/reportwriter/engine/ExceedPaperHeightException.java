package sg.com.telmezo.reportwriter.engine;

/**
 * The page header and footer leave no room for the detail band on the page.
 */
public class ExceedPaperHeightException extends Exception {
    public ExceedPaperHeightException(String message) {
        super(message);
    }
}
