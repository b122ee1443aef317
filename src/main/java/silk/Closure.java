/*
 * Holds a user-defined procedure; applying it evaluates the body in a new Environment binding
 * params to args inside the captured environment.
 */
package silk;

public class Closure extends Procedure {
	Object params;
        Object body;
	Environment environment;
	public Closure (Object params, Object body, Environment environment) {
		this.params = params;
                this.environment = environment;
                // A one-expression body is unwrapped; any other body becomes a begin form.
                this.body = (body instanceof Pair &&
                    SchemeUtils.rest(body) == null) ?
                        SchemeUtils.first(body) : SchemeUtils.cons("begin", body);
	}
	public Object apply (Scheme scheme, Object args) {
            return scheme.eval(body, new Environment(params, args, environment));
	}
	
}
