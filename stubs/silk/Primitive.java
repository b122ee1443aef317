// Stand-in for the silk Scheme interpreter's built-in procedures (outside code no registry serves).
package silk;

/**
 * The built-in procedures: numbers, booleans, characters, strings, lists, apply/map/for-each,
 * call/cc (through Continuation), eval, load, display and error.
 */
public class Primitive extends Procedure {
    /**
     * The table installs fewer built-ins than silk does; silk's own Primitive also defines vector
     * procedures and others that are not listed here.
     */
    private static final String[] NAMES = {
        "+", "-", "*", "/", "quotient", "remainder", "modulo", "=", "<", ">", "<=", ">=",
        "abs", "min", "max", "number?", "integer?", "zero?", "number->string", "string->number",
        "not", "boolean?", "eq?", "eqv?", "equal?",
        "cons", "car", "cdr", "cadr", "cddr", "set-car!", "set-cdr!", "list", "length", "append",
        "reverse", "list-ref", "memq", "member", "assq", "assoc", "null?", "pair?", "list?",
        "string?", "string-length", "string-ref", "substring", "string-append", "string=?",
        "string<?", "string->symbol", "symbol->string", "string->list", "list->string",
        "string-upcase", "string-downcase", "symbol?",
        "char?", "char->integer", "integer->char", "char=?",
        "procedure?", "apply", "map", "for-each", "call/cc", "call-with-current-continuation",
        "eval", "load", "display", "write", "newline", "error", "exact->inexact", "round", "floor"
    };

    private final int code;

    private Primitive(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static void installPrimitives(Environment env) {
        for (int i = 0; i < NAMES.length; i++)
            env.define(NAMES[i].intern(), new Primitive(i, NAMES[i]));
    }

    /** A Long for an integer token, a Double for a decimal one, else null. */
    public static Object parseNumber(String token) {
        int start = (token.startsWith("-") || token.startsWith("+")) ? 1 : 0;
        if (token.length() <= start || !(Character.isDigit(token.charAt(start))
            || token.charAt(start) == '.' && token.length() > start + 1 && Character.isDigit(token.charAt(start + 1))))
            return null;
        try {
            return Long.valueOf(start == 1 && token.charAt(0) == '+' ? token.substring(1) : token);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(token);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public Object apply(Scheme scheme, Object args) {
        Object x = SchemeUtils.first(args);
        Object y = SchemeUtils.second(args);
        switch (code) {
        case 0: case 1: case 2: case 3:
            return arithmetic(args);
        case 4: case 5: case 6: {
            long a = SchemeUtils.num(x).longValue(), b = SchemeUtils.num(y).longValue();
            if (b == 0)
                throw SchemeUtils.error("division by zero");
            long r = code == 4 ? a / b : a % b;
            return new Long(code == 6 && r != 0 && (r < 0) != (b < 0) ? r + b : r);
        }
        case 7: case 8: case 9: case 10: case 11:
            for (; SchemeUtils.rest(args) != null; args = SchemeUtils.rest(args)) {
                int c = compare(SchemeUtils.num(SchemeUtils.first(args)), SchemeUtils.num(SchemeUtils.second(args)));
                boolean ok = code == 7 ? c == 0 : code == 8 ? c < 0 : code == 9 ? c > 0 : code == 10 ? c <= 0 : c >= 0;
                if (!ok)
                    return Boolean.FALSE;
            }
            return Boolean.TRUE;
        case 12:
            return compare(SchemeUtils.num(x), new Long(0)) < 0 ? combine(2, new Long(-1), (Number) x) : x;
        case 13: case 14: {
            Number best = SchemeUtils.num(x);
            for (args = SchemeUtils.rest(args); args != null; args = SchemeUtils.rest(args)) {
                int c = compare(SchemeUtils.num(SchemeUtils.first(args)), best);
                if (code == 13 ? c < 0 : c > 0)
                    best = (Number) SchemeUtils.first(args);
            }
            return best;
        }
        case 15:
            return Boolean.valueOf(x instanceof Number);
        case 16:
            return Boolean.valueOf(SchemeUtils.isExact(x)
                || x instanceof Double && ((Double) x).doubleValue() == Math.rint(((Double) x).doubleValue()));
        case 17:
            return Boolean.valueOf(SchemeUtils.num(x).doubleValue() == 0);
        case 18:
            return SchemeUtils.stringify(SchemeUtils.num(x), false).toCharArray();
        case 19: {
            Object n = parseNumber(new String(SchemeUtils.str(x)).trim());
            return n != null ? n : Boolean.FALSE;
        }
        case 20:
            return Boolean.valueOf(x == Boolean.FALSE);
        case 21:
            return Boolean.valueOf(x instanceof Boolean);
        case 22:
            return Boolean.valueOf(x == y || x instanceof Boolean && x.equals(y));
        case 23:
            return Boolean.valueOf(SchemeUtils.eqv(x, y));
        case 24:
            return Boolean.valueOf(SchemeUtils.equal(x, y));
        case 25:
            return SchemeUtils.cons(x, y);
        case 26:
            return SchemeUtils.pair(x).first;
        case 27:
            return SchemeUtils.pair(x).rest;
        case 28:
            return SchemeUtils.pair(SchemeUtils.pair(x).rest).first;
        case 29:
            return SchemeUtils.pair(SchemeUtils.pair(x).rest).rest;
        case 30:
            return SchemeUtils.pair(x).first = y;
        case 31:
            return SchemeUtils.pair(x).rest = y;
        case 32:
            return args;
        case 33:
            return new Long(SchemeUtils.length(x));
        case 34:
            return append(args);
        case 35:
            return Scheme.reverse(x);
        case 36: {
            for (long k = SchemeUtils.num(y).longValue(); k > 0; k--)
                x = SchemeUtils.pair(x).rest;
            return SchemeUtils.pair(x).first;
        }
        case 37: case 38:
            for (; y instanceof Pair; y = ((Pair) y).rest)
                if (code == 37 ? ((Pair) y).first == x : SchemeUtils.equal(((Pair) y).first, x))
                    return y;
            return Boolean.FALSE;
        case 39: case 40:
            for (; y instanceof Pair; y = ((Pair) y).rest) {
                Object entry = ((Pair) y).first;
                if (code == 39 ? SchemeUtils.first(entry) == x : SchemeUtils.equal(SchemeUtils.first(entry), x))
                    return entry;
            }
            return Boolean.FALSE;
        case 41:
            return Boolean.valueOf(x == null);
        case 42:
            return Boolean.valueOf(x instanceof Pair);
        case 43:
            for (; x instanceof Pair; x = ((Pair) x).rest)
                ;
            return Boolean.valueOf(x == null);
        case 44:
            return Boolean.valueOf(x instanceof char[]);
        case 45:
            return new Long(SchemeUtils.str(x).length);
        case 46:
            return new Character(SchemeUtils.str(x)[SchemeUtils.num(y).intValue()]);
        case 47: {
            String s = new String(SchemeUtils.str(x));
            Object end = SchemeUtils.third(args);
            return s.substring(SchemeUtils.num(y).intValue(),
                end == null ? s.length() : SchemeUtils.num(end).intValue()).toCharArray();
        }
        case 48: {
            StringBuffer buf = new StringBuffer();
            for (; args != null; args = SchemeUtils.rest(args))
                buf.append(SchemeUtils.str(SchemeUtils.first(args)));
            return buf.toString().toCharArray();
        }
        case 49:
            return Boolean.valueOf(new String(SchemeUtils.str(x)).equals(new String(SchemeUtils.str(y))));
        case 50:
            return Boolean.valueOf(new String(SchemeUtils.str(x)).compareTo(new String(SchemeUtils.str(y))) < 0);
        case 51:
            return new String(SchemeUtils.str(x)).intern();
        case 52:
            return SchemeUtils.sym(x).toCharArray();
        case 53: {
            Object list = null;
            char[] s = SchemeUtils.str(x);
            for (int i = s.length - 1; i >= 0; i--)
                list = SchemeUtils.cons(new Character(s[i]), list);
            return list;
        }
        case 54: {
            StringBuffer buf = new StringBuffer();
            for (; x instanceof Pair; x = ((Pair) x).rest)
                buf.append(SchemeUtils.chr(((Pair) x).first));
            return buf.toString().toCharArray();
        }
        case 55:
            return new String(SchemeUtils.str(x)).toUpperCase().toCharArray();
        case 56:
            return new String(SchemeUtils.str(x)).toLowerCase().toCharArray();
        case 57:
            return Boolean.valueOf(x instanceof String);
        case 58:
            return Boolean.valueOf(x instanceof Character);
        case 59:
            return new Long(SchemeUtils.chr(x));
        case 60:
            return new Character((char) SchemeUtils.num(x).intValue());
        case 61:
            return Boolean.valueOf(SchemeUtils.chr(x) == SchemeUtils.chr(y));
        case 62:
            return Boolean.valueOf(x instanceof Procedure);
        case 63: {
            // (apply f a b '(c d)) calls f with a b c d.
            Object spread = null;
            Object rest = SchemeUtils.rest(args);
            if (rest != null) {
                Object init = Scheme.reverse(rest);
                spread = SchemeUtils.first(init);
                for (init = SchemeUtils.rest(init); init != null; init = SchemeUtils.rest(init))
                    spread = SchemeUtils.cons(SchemeUtils.first(init), spread);
            }
            return Scheme.procedure(x).apply(scheme, spread);
        }
        case 64: case 65: {
            Procedure f = Scheme.procedure(x);
            Object results = null;
            for (; y instanceof Pair; y = ((Pair) y).rest) {
                Object value = f.apply(scheme, SchemeUtils.cons(((Pair) y).first, null));
                if (code == 64)
                    results = SchemeUtils.cons(value, results);
            }
            return Scheme.reverse(results);
        }
        case 66: case 67: {
            RuntimeException escape = new RuntimeException("continuation");
            Continuation k = new Continuation(escape);
            try {
                return Scheme.procedure(x).apply(scheme, SchemeUtils.cons(k, null));
            } catch (RuntimeException e) {
                if (e == escape)
                    return k.value;
                throw e;
            }
        }
        case 68:
            return scheme.eval(x);
        case 69:
            return scheme.load(new String(SchemeUtils.str(x)));
        case 70: case 71:
            scheme.output.print(SchemeUtils.stringify(x, code == 71));
            scheme.output.flush();
            return null;
        case 72:
            scheme.output.println();
            return null;
        case 73: {
            StringBuffer buf = new StringBuffer();
            for (; args != null; args = SchemeUtils.rest(args))
                buf.append(SchemeUtils.stringify(SchemeUtils.first(args), false)).append(' ');
            throw SchemeUtils.error(buf.toString().trim());
        }
        case 74:
            return new Double(SchemeUtils.num(x).doubleValue());
        case 75: case 76: {
            if (SchemeUtils.isExact(x))
                return x;
            double d = SchemeUtils.num(x).doubleValue();
            return new Double(code == 75 ? Math.rint(d) : Math.floor(d));
        }
        }
        throw SchemeUtils.error("internal error: " + name);
    }

    private static Object append(Object lists) {
        if (lists == null)
            return null;
        if (SchemeUtils.rest(lists) == null)
            return SchemeUtils.first(lists);
        Object result = append(SchemeUtils.rest(lists));
        for (Object l = Scheme.reverse(SchemeUtils.first(lists)); l != null; l = SchemeUtils.rest(l))
            result = SchemeUtils.cons(SchemeUtils.first(l), result);
        return result;
    }

    /** +, -, *, / over the list; (- x) negates and (/ x) inverts. */
    private Object arithmetic(Object args) {
        if (args == null)
            return new Long(code == 2 ? 1 : 0);
        Number result = SchemeUtils.num(SchemeUtils.first(args));
        if (SchemeUtils.rest(args) == null && (code == 1 || code == 3))
            return combine(code, new Long(code == 1 ? 0 : 1), result);
        for (args = SchemeUtils.rest(args); args != null; args = SchemeUtils.rest(args))
            result = combine(code, result, SchemeUtils.num(SchemeUtils.first(args)));
        return result;
    }

    /** Exact operands give a Long, except a division that leaves a remainder. */
    static Number combine(int op, Number a, Number b) {
        if (SchemeUtils.isExact(a) && SchemeUtils.isExact(b)) {
            long x = a.longValue(), y = b.longValue();
            switch (op) {
            case 0: return new Long(x + y);
            case 1: return new Long(x - y);
            case 2: return new Long(x * y);
            default:
                if (y == 0)
                    throw SchemeUtils.error("division by zero");
                if (x % y == 0)
                    return new Long(x / y);
            }
        }
        double x = a.doubleValue(), y = b.doubleValue();
        return new Double(op == 0 ? x + y : op == 1 ? x - y : op == 2 ? x * y : x / y);
    }

    private static int compare(Number a, Number b) {
        if (SchemeUtils.isExact(a) && SchemeUtils.isExact(b))
            return a.longValue() < b.longValue() ? -1 : a.longValue() == b.longValue() ? 0 : 1;
        return Double.compare(a.doubleValue(), b.doubleValue());
    }
}
