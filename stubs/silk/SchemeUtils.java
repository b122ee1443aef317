// Stand-in for the silk Scheme interpreter's SchemeUtils (outside code no registry serves), written
// from its callers silk.Closure and silk.Continuation (first, rest, cons).
package silk;

/**
 * Static helpers on Scheme data. Symbols are Strings, strings are char[], numbers are Long or
 * Double, characters are Character, booleans are Boolean and the empty list is null.
 */
public class SchemeUtils {

    public static Object first(Object x) {
        return (x instanceof Pair) ? ((Pair) x).first : null;
    }

    public static Object rest(Object x) {
        return (x instanceof Pair) ? ((Pair) x).rest : null;
    }

    public static Object second(Object x) {
        return first(rest(x));
    }

    public static Object third(Object x) {
        return first(rest(rest(x)));
    }

    public static Pair cons(Object a, Object b) {
        return new Pair(a, b);
    }

    public static Pair list(Object a, Object b) {
        return new Pair(a, new Pair(b, null));
    }

    public static int length(Object x) {
        int n = 0;
        for (; x instanceof Pair; x = ((Pair) x).rest)
            n++;
        return n;
    }

    public static boolean truth(Object x) {
        return x != Boolean.FALSE;
    }

    /**
     * This stub only builds the exception and leaves throwing it to the caller, printing nothing;
     * silk's error reports the message and throws it itself.
     */
    public static RuntimeException error(String message) {
        return new RuntimeException("ERROR: " + message);
    }

    public static Pair pair(Object x) {
        if (x instanceof Pair)
            return (Pair) x;
        throw error("expected a pair, got: " + stringify(x, true));
    }

    public static Number num(Object x) {
        if (x instanceof Number)
            return (Number) x;
        throw error("expected a number, got: " + stringify(x, true));
    }

    public static char[] str(Object x) {
        if (x instanceof char[])
            return (char[]) x;
        throw error("expected a string, got: " + stringify(x, true));
    }

    public static String sym(Object x) {
        if (x instanceof String)
            return (String) x;
        throw error("expected a symbol, got: " + stringify(x, true));
    }

    public static char chr(Object x) {
        if (x instanceof Character)
            return ((Character) x).charValue();
        throw error("expected a character, got: " + stringify(x, true));
    }

    public static boolean isExact(Object x) {
        return x instanceof Long || x instanceof Integer || x instanceof Short || x instanceof Byte;
    }

    public static boolean eqv(Object x, Object y) {
        if (x == y)
            return true;
        if (x instanceof Number && y instanceof Number && isExact(x) == isExact(y))
            return ((Number) x).doubleValue() == ((Number) y).doubleValue();
        return (x instanceof Character || x instanceof Boolean) && x.equals(y);
    }

    public static boolean equal(Object x, Object y) {
        if (x instanceof Pair && y instanceof Pair)
            return equal(((Pair) x).first, ((Pair) y).first) && equal(((Pair) x).rest, ((Pair) y).rest);
        if (x instanceof char[] && y instanceof char[])
            return new String((char[]) x).equals(new String((char[]) y));
        return eqv(x, y);
    }

    /**
     * The printed form of x. With quoted set, strings keep their surrounding double quotes and
     * characters print as #\c.
     */
    public static String stringify(Object x, boolean quoted) {
        StringBuffer buf = new StringBuffer();
        stringify(x, quoted, buf);
        return buf.toString();
    }

    static void stringify(Object x, boolean quoted, StringBuffer buf) {
        if (x == null)
            buf.append("()");
        else if (x instanceof Boolean)
            buf.append(((Boolean) x).booleanValue() ? "#t" : "#f");
        else if (x instanceof Double) {
            double d = ((Double) x).doubleValue();
            buf.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) + ".0" : x.toString());
        } else if (x instanceof char[]) {
            if (quoted)
                buf.append('"');
            buf.append((char[]) x);
            if (quoted)
                buf.append('"');
        } else if (x instanceof Character) {
            char c = ((Character) x).charValue();
            if (!quoted)
                buf.append(c);
            else
                buf.append(c == ' ' ? "#\\space" : c == '\n' ? "#\\newline" : "#\\" + c);
        } else if (x instanceof Pair) {
            buf.append('(');
            stringify(((Pair) x).first, quoted, buf);
            Object tail = ((Pair) x).rest;
            for (; tail instanceof Pair; tail = ((Pair) tail).rest) {
                buf.append(' ');
                stringify(((Pair) tail).first, quoted, buf);
            }
            if (tail != null) {
                buf.append(" . ");
                stringify(tail, quoted, buf);
            }
            buf.append(')');
        } else
            buf.append(x);
    }
}
