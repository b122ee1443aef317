/*
 * Orders values by hashCode, with nulls first when ascending and last when descending. Values with
 * equal hash codes are ordered neither way. Grouping uses equals, so a null value1 throws.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

final class HashComparator implements ValueFilter {
	
	private boolean ascending = true;
	public HashComparator(boolean isAscending) { ascending = isAscending; }
	public boolean matches(Object value1, Object value2) { return value1.equals(value2); }
	public boolean test(Object value1, Object value2) {
		if ((value1 == null) || (value2 == null)) { 
			return ascending ? (value1 == null) : (value1 != null);
		}
		return ascending 
			? (value1.hashCode() < value2.hashCode())
			: (value1.hashCode() > value2.hashCode());
	}

	/** @see ValueFilter#resetValues */
	public void resetValues() {}
	
}
