/*
 * Orders Number values by their double value, ascending or descending as fixed at construction.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/**
 * This particular filter implements ordering of numeric values.
 */
public class NumericOrder
    implements ValueFilter
{
    private boolean ascending;

    // --- CONSTRUCTOR --------------------------------------------
    
    public NumericOrder(boolean asc) {
        ascending = asc;
    }

    // --- INSTANCE METHODS ---------------------------------------

    public boolean matches(Object aUpper, Object aLower) {
		return aUpper.equals(aLower);
    }

    public boolean test(Object aMember, Object aValue) {
		// Non-null arguments must be Number, else a ClassCastException; Integer 3 against Double
		// 3.5 tests true ascending, equal values test false both ways, and a null member tests
		// true only when ascending.
		if (aMember != null && aValue != null)
            return ascending ?
                (((Number) aMember).doubleValue() < ((Number) aValue).doubleValue()) :
                (((Number) aMember).doubleValue() > ((Number) aValue).doubleValue());
        else
            return ascending ? (aMember == null) : (aMember != null);
	}
	
	public void resetValues() {
	}

}
