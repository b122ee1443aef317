/*
 * Escape procedure: applying it saves the first argument in value, then throws the stored
 * exception.
 */
package silk;

public class Continuation extends Procedure {
	RuntimeException exception = null;
        public Object value = null;
	public Continuation (RuntimeException exception) {
		this.exception = exception;
	}
	public Object apply (Scheme scheme, Object args) {
            value = SchemeUtils.first(args);
            throw exception;
        }
}
