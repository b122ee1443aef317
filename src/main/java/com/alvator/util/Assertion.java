/*
 * An unchecked exception type, together with static checks that throw it when a condition fails.
 * Every message starts with "Assertion failure: " and then carries either a fixed tag naming the
 * check or the caller's text. Because it extends RuntimeException, callers need no throws clause
 * or try block, and a failure unwinds until some caller catches it.
 */
package com.alvator.util;

public class Assertion extends RuntimeException {

    public static void assertNotNull(Object obj) {
        if (obj == null)
            throw new Assertion("Assertion failure: notNull");
    }

    public static void assertNull(Object obj) {
        if (obj != null)
            throw new Assertion("Assertion failure: isNull");
    }

    public static void assertTrue(boolean obj) {
        if (obj != true)
            throw new Assertion("Assertion failure: isTrue");
    }

    public static void assertFalse(boolean obj) {
        if (obj != false)
            throw new Assertion("Assertion failure: isFalse");
    }

    /**
     * The caller's text is joined into the message by string concatenation, so a null message
     * shows up as the word "null" rather than failing.
     */
    public static void assertNotNull(Object obj, String message) {
        if (obj == null)
            throw new Assertion("Assertion failure: " + message);
    }

    public static void assertNull(Object obj, String message) {
        if (obj != null)
            throw new Assertion("Assertion failure: " + message);
    }

    public static void assertTrue(boolean obj, String message) {
        if (obj != true)
            throw new Assertion("Assertion failure: " + message);
    }

    public static void assertFalse(boolean obj, String message) {
        if (obj != false)
            throw new Assertion("Assertion failure: " + message);
    }

    /**
     * The require and ensure checks test the same thing and differ only in the tag placed in the
     * message.
     */
    public static void require(boolean condition) {
        if (condition != true)
            throw new Assertion("Assertion failure: require");
    }

    public static void ensure(boolean condition) {
        if (condition != true)
            throw new Assertion("Assertion failure: ensure");
    }

    /**
     * Both obsolete and deadEnd throw on every call with no condition, so any line after a call to
     * them is never reached.
     */
    public static void obsolete() {
        throw new Assertion("Assertion failure: obsolete");
    }

    public static void deadEnd() {
        throw new Assertion("Assertion failure: deadEnd");
    }

    public Assertion(String s) {
        super(s);
    }

}
