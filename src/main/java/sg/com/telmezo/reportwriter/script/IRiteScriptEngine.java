package sg.com.telmezo.reportwriter.script;

/**
 * The engine that the report components evaluate their expressions with.
 */
public interface IRiteScriptEngine {

	/**
	 * Evaluates a Scheme expression and returns the printed form of its value: #t for true, ()
	 * for an empty list or a missing value, and a string inside double quotes, which the callers
	 * strip. An unbound name or any other error is thrown as a RuntimeException.
	 */
	public String evaluateValue(String expression);
}
