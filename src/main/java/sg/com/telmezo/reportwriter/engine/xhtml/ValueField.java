package sg.com.telmezo.reportwriter.engine.xhtml;

/**
 * An element whose value is worked out for the row being written: TableLayout evaluates it when
 * the element is laid out and hands the value back before writing it.
 */
public interface ValueField {
    /** 0 makes the element evaluate itself when written; other rows write the value set. */
    void setRowIndex(int row);

    Object evaluate(Object[] data);

    void setValue(Object value);
}
