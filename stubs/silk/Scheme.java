// Stand-in for the silk Scheme interpreter (outside code no registry serves), written from its
// callers: silk.Closure, silk.Continuation and elixir.script.SchemeConsole.
package silk;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;

/**
 * The evaluator. Special forms: quote, define, set!, lambda, if, cond, begin, let, let*, and, or.
 * Built-in procedures are installed by Primitive.
 */
public class Scheme {
    public Environment globalEnvironment = new Environment();
    public PrintWriter output = new PrintWriter(System.out, true);

    /** Loads each of files after the built-ins are defined. */
    public Scheme(String[] files) {
        Primitive.installPrimitives(globalEnvironment);
        for (int i = 0; i < files.length; i++)
            load(files[i]);
    }

    /**
     * Loads the file; an error in it (or a file that can't be read) is reported on output and ends
     * the load, which then returns null, as the console's load and the designer's start expect.
     */
    public Object load(String fileName) {
        try {
            Reader reader = new FileReader(fileName);
            try {
                return load(new InputPort(reader));
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            output.println(SchemeUtils.error("can't load " + fileName + ": " + e).getMessage());
        } catch (RuntimeException e) {
            output.println(e.getMessage() + " (loading " + fileName + ")");
        }
        return null;
    }

    /** Evaluates every datum of the port in the global environment; returns the last value. */
    public Object load(InputPort in) {
        Object result = null;
        for (Object x = in.read(); x != InputPort.EOF; x = in.read())
            result = eval(x);
        return result;
    }

    /** Evaluates text and returns the printed form of its last value, ending in a newline. */
    public String evaluate(String text) {
        return SchemeUtils.stringify(load(new InputPort(new StringReader(text))), true) + "\n";
    }

    public Object eval(Object x) {
        return eval(x, globalEnvironment);
    }

    /** Tail positions loop here instead of recursing, so a tail-recursive loop runs in constant stack. */
    public Object eval(Object x, Environment env) {
        while (true) {
            if (x instanceof String)
                return env.lookup(x);
            if (!(x instanceof Pair))
                return x;
            Object fn = SchemeUtils.first(x);
            Object args = SchemeUtils.rest(x);
            if (fn == "quote")
                return SchemeUtils.first(args);
            else if (fn == "begin") {
                for (; SchemeUtils.rest(args) != null; args = SchemeUtils.rest(args))
                    eval(SchemeUtils.first(args), env);
                x = SchemeUtils.first(args);
            } else if (fn == "define") {
                Object target = SchemeUtils.first(args);
                if (target instanceof Pair)
                    return env.define(SchemeUtils.first(target),
                        new Closure(SchemeUtils.rest(target), SchemeUtils.rest(args), env));
                return env.define(target, eval(SchemeUtils.second(args), env));
            } else if (fn == "set!")
                return env.set(SchemeUtils.first(args), eval(SchemeUtils.second(args), env));
            else if (fn == "lambda")
                return new Closure(SchemeUtils.first(args), SchemeUtils.rest(args), env);
            else if (fn == "if")
                x = SchemeUtils.truth(eval(SchemeUtils.first(args), env)) ? SchemeUtils.second(args)
                    : SchemeUtils.third(args);
            else if (fn == "cond") {
                Object clause = null;
                Object test = Boolean.FALSE;
                for (; args != null; args = SchemeUtils.rest(args)) {
                    clause = SchemeUtils.first(args);
                    test = SchemeUtils.first(clause) == "else" ? Boolean.TRUE : eval(SchemeUtils.first(clause), env);
                    if (SchemeUtils.truth(test))
                        break;
                }
                if (args == null || SchemeUtils.rest(clause) == null)
                    return args == null ? null : test;
                x = SchemeUtils.cons("begin", SchemeUtils.rest(clause));
            } else if (fn == "and" || fn == "or") {
                if (args == null)
                    return Boolean.valueOf(fn == "and");
                for (; SchemeUtils.rest(args) != null; args = SchemeUtils.rest(args)) {
                    Object value = eval(SchemeUtils.first(args), env);
                    if (SchemeUtils.truth(value) != (fn == "and"))
                        return value;
                }
                x = SchemeUtils.first(args);
            } else if (fn == "let" || fn == "let*") {
                Object bindings = SchemeUtils.first(args);
                if (fn == "let") {
                    Object vars = null, vals = null;
                    for (Object b = reverse(bindings); b != null; b = SchemeUtils.rest(b)) {
                        vars = SchemeUtils.cons(SchemeUtils.first(SchemeUtils.first(b)), vars);
                        vals = SchemeUtils.cons(eval(SchemeUtils.second(SchemeUtils.first(b)), env), vals);
                    }
                    env = new Environment(vars, vals, env);
                } else
                    for (Object b = bindings; b != null; b = SchemeUtils.rest(b))
                        env = new Environment(SchemeUtils.cons(SchemeUtils.first(SchemeUtils.first(b)), null),
                            SchemeUtils.cons(eval(SchemeUtils.second(SchemeUtils.first(b)), env), null), env);
                x = SchemeUtils.cons("begin", SchemeUtils.rest(args));
            } else {
                Object f = eval(fn, env);
                Object argValues = evalList(args, env);
                if (f instanceof Closure) {
                    Closure c = (Closure) f;
                    x = c.body;
                    env = new Environment(c.params, argValues, c.environment);
                } else
                    return procedure(f).apply(this, argValues);
            }
        }
    }

    Object evalList(Object list, Environment env) {
        if (list == null)
            return null;
        return SchemeUtils.cons(eval(SchemeUtils.first(list), env), evalList(SchemeUtils.rest(list), env));
    }

    static Object reverse(Object list) {
        Object result = null;
        for (; list instanceof Pair; list = SchemeUtils.rest(list))
            result = SchemeUtils.cons(SchemeUtils.first(list), result);
        return result;
    }

    public static Procedure procedure(Object x) {
        if (x instanceof Procedure)
            return (Procedure) x;
        throw SchemeUtils.error("not a procedure: " + SchemeUtils.stringify(x, true));
    }
}
