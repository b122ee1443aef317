/*
 * Decides which types expand into child nodes and which methods become accessor nodes.
 */
package com.alvator.enterprise.representation;

import java.lang.reflect.Method;

public interface IReproduce {
	public boolean isReproducible(Object object);
	public Method[] filterMethods(Method[] methods);
}
