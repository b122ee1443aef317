// Stand-in for the silk Scheme interpreter's Environment (outside code no registry serves), written
// from its caller silk.Closure: new Environment(params, args, parent).
package silk;

import java.util.HashMap;

/**
 * One frame of variable bindings with a link to the enclosing frame. Symbols are Strings.
 */
public class Environment {
    private final HashMap bindings = new HashMap();
    public final Environment parent;

    public Environment() {
        this.parent = null;
    }

    /**
     * Binds params to args. params is a list of symbols, possibly dotted, or a single symbol that
     * takes the whole argument list.
     */
    public Environment(Object params, Object args, Environment parent) {
        this.parent = parent;
        while (params instanceof Pair) {
            if (!(args instanceof Pair))
                throw SchemeUtils.error("too few arguments");
            bindings.put(SchemeUtils.first(params), SchemeUtils.first(args));
            params = SchemeUtils.rest(params);
            args = SchemeUtils.rest(args);
        }
        if (params != null)
            bindings.put(params, args);
        else if (args != null)
            throw SchemeUtils.error("too many arguments");
    }

    private Environment frameOf(Object symbol) {
        for (Environment e = this; e != null; e = e.parent)
            if (e.bindings.containsKey(symbol))
                return e;
        return null;
    }

    public boolean isBound(Object symbol) {
        return frameOf(symbol) != null;
    }

    public Object lookup(Object symbol) {
        Environment e = frameOf(symbol);
        if (e == null)
            throw SchemeUtils.error("unbound variable: " + symbol);
        return e.bindings.get(symbol);
    }

    public Object define(Object symbol, Object value) {
        bindings.put(symbol, value);
        if (value instanceof Procedure && "anonymous procedure".equals(((Procedure) value).name))
            ((Procedure) value).name = symbol.toString();
        return symbol;
    }

    public Object set(Object symbol, Object value) {
        Environment e = frameOf(symbol);
        if (e == null)
            throw SchemeUtils.error("unbound variable: " + symbol);
        e.bindings.put(symbol, value);
        return value;
    }
}
