package elixir.util.functional;

/**
 * A test on one object, as Enumerations applies it to each element.
 */
public interface Predicate {
    boolean test(Object value);
}
