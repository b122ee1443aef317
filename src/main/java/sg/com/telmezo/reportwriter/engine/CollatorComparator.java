/*
 * Orders and groups strings by the default locale's Collator, with nulls placed at one end.
 * Ascending puts nulls first and descending puts them last. The nested PrefixComparator compares
 * only an upper-cased leading prefix.
 */
package sg.com.telmezo.reportwriter.engine;

import java.text.Collator;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/** A collation based comparator for strings. */
public class CollatorComparator implements ValueFilter {
	
	/**
	 * When true, test reports whether value1 collates before value2; when false, whether it
	 * collates after.
	 */
	protected boolean ascending;
	public CollatorComparator(boolean aAscending) { ascending = aAscending; }
	
	/**
	 * Plain equality. A null value1 throws NullPointerException.
	 */
	public boolean matches(Object value1, Object value2) { 
		return value1.equals(value2);
	}
	/** Tests the collation order of the two strings. */
	public boolean test(Object value1, Object value2) {
		// If both values are null, ascending returns true and descending returns false.
		if ((value1 == null) || (value2 == null)) { 
			return ascending ? (value1 == null) : (value1 != null);
		}
		// A fresh Collator is taken on each call, so a change to the default locale applies to
		// later comparisons.
		Collator collator = Collator.getInstance();
		int result = collator.compare((String)value1, (String)value2);
		return ascending ? (result < 0) : (result > 0);
	}

	/** @see ValueFilter#resetValues */
	public void resetValues() {}

	/**
	 * Both values are upper-cased and cut to at most prefixLength characters before they are
	 * compared. For example, with length 2, "apple" and "Apricot" both become "AP" and match.
	 */
	public static final class PrefixComparator extends CollatorComparator {
		int prefixLength = 0;
		public PrefixComparator(boolean ascending, int aPrefixLength) { 
			super(ascending); 
			prefixLength = aPrefixLength;
			// A negative length is clamped to 0, which reduces every string to "" so that all
			// non-null values match.
			if (prefixLength < 0) prefixLength = 0;
		}
		public boolean matches(Object value1, Object value2) { 
			String string1 = ((String)value1).toUpperCase();
			String string2 = ((String)value2).toUpperCase();
			string1 = prefixLength < string1.length() 
				? string1.substring(0, prefixLength) : string1;
			string2 = prefixLength < string2.length()
				? string2.substring(0, prefixLength) : string2;
			return string1.equals(string2);
		}
		/**
		 * Collation runs on the truncated upper-case prefixes, so strings that differ only after
		 * the prefix are never ordered against each other.
		 */
		public boolean test(Object value1, Object value2) {
			if ((value1 == null) || (value2 == null)) {
				return ascending ? (value1 == null) : (value1 != null);
			}
			String string1 = ((String)value1).toUpperCase();
			String string2 = ((String)value2).toUpperCase();
			string1 = prefixLength < string1.length() 
				? string1.substring(0, prefixLength) : string1;
			string2 = prefixLength < string2.length()
				? string2.substring(0, prefixLength) : string2;
			Collator collator = Collator.getInstance();
			int result = collator.compare(string1, string2);
			return ascending ? (result < 0) : (result > 0);
		}
	}
}
