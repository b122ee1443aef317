// Stand-in for the silk Scheme interpreter's Pair (outside code no registry serves), written from
// its callers in silk.Closure and silk.Continuation.
package silk;

/**
 * A cons cell. The empty list is null.
 */
public class Pair {
    public Object first;
    public Object rest;

    public Pair(Object first, Object rest) {
        this.first = first;
        this.rest = rest;
    }

    public String toString() {
        return SchemeUtils.stringify(this, true);
    }
}
