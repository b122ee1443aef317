/*
 * An unchecked exception together with static check helpers. Each helper throws a ReaderGuard
 * whose message begins with "Assertion failure: " when its condition fails, and returns quietly
 * otherwise.
 */
package elixir.util;

/**
 * The ReaderGuard class simplifies the placing of tests in the code that - like assertions - should never fail.
 * Each failed test throws a ReaderGuard with an "Assertion failure" message.
 **/
public class ReaderGuard extends RuntimeException {
    public static void assertNotNull(Object value){if (value==null) throw new ReaderGuard("Assertion failure: notNull");}
    public static void assertIsNull(Object value){if (value!=null) throw new ReaderGuard ("Assertion failure: isNull");}
    /**
     * assertNotTrue and assertFalse perform the same test, as do assertTrue, assertNotFalse,
     * requireTrue and ensureTrue; only the message suffix differs.
     */
    public static void assertNotTrue(boolean expression){if (expression) throw new ReaderGuard ("Assertion failure: notTrue");}
    public static void assertTrue(boolean expression){if (!expression) throw new ReaderGuard ("Assertion failure: isTrue");}
    public static void assertNotFalse(boolean expression){if (!expression) throw new ReaderGuard("Assertion failure: notFalse");}
    public static void assertFalse(boolean expression){if (expression) throw new ReaderGuard("Assertion failure: isFalse");}

    /**
     * The caller's text replaces the fixed suffix, so a message "x" gives "Assertion failure: x".
     */
    public static void assertNotNullWithMessage(Object value, String message){if (value==null) throw new ReaderGuard("Assertion failure: " + message);}
    public static void assertIsNullWithMessage(Object value,  String message){if (value!=null) throw new ReaderGuard("Assertion failure: " + message);}
    public static void assertTrueWithMessage(boolean expression, String message){if (!expression) throw new ReaderGuard ("Assertion failure: " + message);}
    public static void assertFalseWithMessage(boolean expression, String message){if (expression) throw new ReaderGuard ("Assertion failure: " + message);}

    public static void requireTrue(boolean expression) {if (!expression) throw new ReaderGuard("Assertion failure: require");} 
    public static void ensureTrue(boolean expression){ if (!expression) throw new ReaderGuard("Assertion failure: ensure");}
    /**
     * These two have no condition and throw on every call.
     */
    public static void failObsolete(){throw new ReaderGuard ("Assertion failure: obsolete");}
    public static void failDeadEnd(){throw new ReaderGuard ("Assertion failure: deadEnd");}
    /**
     * As a RuntimeException it needs no throws clause, and Debug.printTraceTo also throws one just
     * to capture a stack trace.
     */
    public ReaderGuard(String message){super(message);}
} // ReaderGuard
