/*
 * Orders objects by their hashCode, with the direction fixed at construction.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/**
 * This particular filter implements hashcode ordering.
 */
final class HashCodeOrder
    implements ValueFilter
{

    private boolean ascending;

    // --- CONSTRUCTOR --------------------------------------------
    
	public HashCodeOrder(boolean asc) {
        ascending = asc;
    }

    // --- INSTANCE METHODS ---------------------------------------

    public boolean matches(Object aUpper, Object aLower) {
		return aUpper.equals(aLower);
    }

    public boolean test(Object aMember, Object aValue) {
		// Ascending, test is true when the member's hash is smaller; with a null on either side it
		// is true only if the member is null, so nulls sort first, and descending reverses both
		// rules.
		if (aMember != null && aValue != null)
            return ascending ?
                (aMember.hashCode() < aValue.hashCode()) :
                (aMember.hashCode() > aValue.hashCode());
        else
            return ascending ? (aMember == null) : (aMember != null);
    }
    
    public void resetValues() {
    }
	
}
