package sg.com.telmezo.reportwriter.rt;

/**
 * A report preview shown in a caller's container; the caller closes it when done.
 */
public interface ISession {
    /** Frees the pages the preview holds. */
    void close();
}
