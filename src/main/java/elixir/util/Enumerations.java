package elixir.util;

import elixir.util.functional.Predicate;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains static methods useful for applying simple functional operations to Enumerations.
**/
public class Enumerations {

    /** 
     * Count the number of elements in an Enumeration. This operation makes no assumption about the ability to mark a position in the Enumeration so it will be lost after the operation. Enumerations can only be traversed in one direction in any case.
     * @param e an Enumerations
     * @return the number of elements 
     **/

    public static int count(Enumeration e) {
        // Every method here consumes e; afterwards it has no more elements.
        ReaderGuard.assertNotNull(e);
        int count = 0;
        while (e.hasMoreElements()) {
            e.nextElement();
            count += 1;
        }
        return count;
    }

    /** 
     * Count  elements in an Enumeration qualified by predicate. This operation has the same restrictions as 'count' about consing on the Enumeration.
     * @param e an Enumeration
     * @param p a predicate to be tested on each element of e
     * @return the number of passing elements 
     **/
    public static int countMatching(Enumeration e, Predicate p) {
        ReaderGuard.assertNotNull(e);
        ReaderGuard.assertNotNull(p);
        int count = 0;
        while (e.hasMoreElements()) {
            if (p.test(e.nextElement())) ++count;
        }
        return count;
    }

    /** 
     * Non-destructively filter an Enumeration
     * @param e an Enumeration
     * @param p a predicate to be tested on each element of e
     * @return an Enumeration
     **/

    public static Enumeration filter(Enumeration e, Predicate p) {
        ReaderGuard.assertNotNull(e);
        ReaderGuard.assertNotNull(p);
        // Eager: e is read to the end and the result enumerates a snapshot of the passing
        // elements.
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            Object value = e.nextElement();
            if (p.test(value))
                v.addElement(value);
        }
        return v.elements();
    }

    /**
     *  Find is like count but returns the first value that makes a predicate true.
     * @param e an enumeration
     * @param p predicate to test elements of e
     * @return the first element in e that passes p, or null if none do.
     */
    public static Object find(Enumeration e, Predicate p) {
        // Stops at the first match and leaves the rest of e unread. A null element that passes p
        // is indistinguishable from no match.
        ReaderGuard.assertNotNull(e);
        ReaderGuard.assertNotNull(p);
        while (e.hasMoreElements()) {
            Object value = e.nextElement();
            if (p.test(value))
                return value;
        }
        return null;
    }

    /** 
     * Should not be used to build big Enumerations since the complexity is O(n ** 2)
     * @param e an enumeration
     * @return a new Enumeration with the elements of e in reverse order 
     **/

    public static Enumeration reverse(Enumeration e) {
        ReaderGuard.assertNotNull(e);
        // Each insert at 0 shifts every stored element, hence the quadratic cost. For example, a,
        // b, c yields c, b, a.
        Vector v = new Vector();
        while (e.hasMoreElements()) v.insertElementAt(e.nextElement(), 0);
        return v.elements();
    }

    /**
     * Keeps the order of e.
     */
    public static Vector toVector(Enumeration e) {
        ReaderGuard.assertNotNull(e);
        Vector result = new Vector();
        while (e.hasMoreElements()) result.addElement(e.nextElement());
        return result;
    }

}
