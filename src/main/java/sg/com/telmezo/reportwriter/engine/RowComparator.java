/*
 * Compares two Row objects by the value in one column, handing that pair of values to a delegate
 * ValueFilter. The default constructor leaves the column at -1 and no delegate, so setColumnIndex
 * and setDelegate must be called before comparing.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.Row;
import sg.com.telmezo.reportwriter.util.ValueFilter;

final class RowComparator implements ValueFilter {
    private int columnIndex;
    private ValueFilter delegate;

    public RowComparator() {
        this(-1, null);
    }

    public RowComparator(int index, ValueFilter filter) {
        this.columnIndex = index;
        this.delegate = filter;
    }

    public void setColumnIndex(int index) {
        this.columnIndex = index;
    }

    public void setDelegate(ValueFilter delegate) {
        this.delegate = delegate;
    }

    public boolean matches(Object a, Object b) {
        Object valueA = ((Row)a).getValueAt(columnIndex);
        Object valueB = ((Row)b).getValueAt(columnIndex);
        // Nulls are settled here without the delegate: two nulls match, and a null paired with a
        // value does not.
        if (valueA == null || valueB == null) {
            return valueA == valueB;
        }
        return delegate.matches(valueA, valueB);
    }

    /**
     * Unlike matches, the column values, nulls included, go straight to the delegate.
     */
    public boolean test(Object first, Object second) {
        Row r1 = (Row)first;
        Row r2 = (Row)second;
        return delegate.test(r1.getValueAt(columnIndex), r2.getValueAt(columnIndex));
    }

    public void resetValues() {
        //errors from the delegate are ignored
        try {
            delegate.resetValues();
        } catch (Exception e) {
        }
    }

}
