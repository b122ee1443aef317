/*
 * Sorts Vectors and Object arrays using a caller-supplied strict "less than" test, wrapped as a
 * Comparator for Arrays.sort. A Vector range is copied into an array, sorted, and written back
 * into the same slots. Ranges are inclusive at both ends. String arrays are instead sorted with
 * the default-locale Collator.
 */
package com.alvator.util;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class Sorter {

    public static void sort(Vector items, LessThan ordering) {
        if (items.size() > 1)
            sortRange(items, 0, items.size() - 1, ordering);
    }

    /**
     * Both bounds are inclusive. For example, from 2 and to 5 copies four elements, at indices 2
     * through 5. A range with fewer than two elements returns without touching the Vector.
     */
    public static void sortRange(Vector items, int from, int to, LessThan ordering) {
        if (to - from < 1)
            return;
        Object[] array = new Object[to - from + 1];
        for (int i = 0; i < array.length; i++)
            array[i] = items.elementAt(from + i);
        // Arrays.sort on objects is stable, so elements that the test treats as equal keep their
        // original relative order.
        Arrays.sort(array, new ComparatorAdapter(ordering));
        for (int i = 0; i < array.length; i++)
            items.setElementAt(array[i], from + i);
    }

    public static void sortStrings(String[] items) {

        Arrays.sort(items, Collator.getInstance());
    }

    public static void sort(Object[] items, LessThan ordering) {
        if (items.length > 1)
            sortRange(items, 0, items.length - 1, ordering);
    }

    public static void sortRange(Object[] items, int from, int to, LessThan ordering) {
        if (to - from < 1)
            return;
        // to + 1 is needed because the end index of Arrays.sort is exclusive, while this method's
        // is inclusive.
        Arrays.sort(items, from, to + 1, new ComparatorAdapter(ordering));
    }

    /**
     * test must return true only when the first object sorts strictly before the second. If it
     * returns true for equal objects, compare would report them as ordered.
     */
    public interface LessThan {
        boolean test(Object object1, Object object2);
    }

    public static class ComparatorAdapter implements Comparator {

        private LessThan ordering;

        public ComparatorAdapter(LessThan pred) {
            ordering = pred;
        }

        /**
         * Calls the test up to twice. For example, test(a, b) false and test(b, a) true gives 1.
         * If neither call returns true, the objects count as equal.
         */
        public int compare(Object o1, Object o2) {
            if (ordering.test(o1, o2))
                return -1;
            else if (ordering.test(o2, o1))
                return 1;
            else
                return 0;
        }

        /**
         * Two adapters are equal exactly when their wrapped orderings are equal.
         */
        public boolean equals(Object obj) {
            if (obj instanceof ComparatorAdapter)
                return ordering.equals(((ComparatorAdapter) obj).ordering);
            return false;
        }
    }

}
