// Stand-in for the silk Scheme interpreter's Procedure (outside code no registry serves), written
// from its subclasses silk.Closure and silk.Continuation.
package silk;

/**
 * Anything that can be called: a closure, a continuation or a built-in.
 */
public abstract class Procedure {
    public String name = "anonymous procedure";

    public abstract Object apply(Scheme scheme, Object args);

    public String toString() {
        return "{" + name + "}";
    }
}
