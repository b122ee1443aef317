/*
 * Builds node trees from objects by reflection and decides which types should be expanded further.
 * buildNode invokes one method on a target object and wraps the call in an AccessorNode on a fresh
 * document. It then passes the result to that node's reproduceObject, with this factory as the
 * IReproduce. The nested DefaultDisplayProcessor answers a tree model's questions about children
 * and selection.
 */
package com.alvator.enterprise.representation.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.IReproduce;
import com.alvator.enterprise.representation.ISelectableNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.util.DomUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;

public class ReflectiveNodeFactory implements IReproduce {

	protected static final String getPrefix = "get";

	/**
	 * Each entry is loaded once through loadClass and cached in the static fields declared below;
	 * those fields have no initializers, so the values set here are not reset.
	 */
	protected static final Class[] simpleTypes = new Class[] {
			(ReflectiveNodeFactory.integerClass == null ? (ReflectiveNodeFactory.integerClass = loadClass("java.lang.Integer"))
					: ReflectiveNodeFactory.integerClass),
			(ReflectiveNodeFactory.stringClass == null ? (ReflectiveNodeFactory.stringClass = loadClass("java.lang.String"))
					: ReflectiveNodeFactory.stringClass),
			(ReflectiveNodeFactory.dateClass == null ? (ReflectiveNodeFactory.dateClass = loadClass("java.util.Date"))
					: ReflectiveNodeFactory.dateClass) };

	/**
	 * Only a Class argument can be reproducible: Calendar.class gives true, while int.class,
	 * String.class or any non-Class object gives false.
	 */
	public boolean isReproducible(Object param) {
		if (param instanceof Class) {
			Class clazz = (Class) param;
			for (int i = 0; i < simpleTypes.length; i++) {
				Class type = simpleTypes[i];
				if (clazz.equals(type)) {
					return false;
				}
			}
			if (clazz.isPrimitive()) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Keeps methods whose names start with get, so {getTime, setTime} yields {getTime}; if none
	 * match, the original array is returned unchanged rather than an empty one.
	 */
	public Method[] filterMethods(Method[] methods) {
		List list = new ArrayList();
		for (int i = 0; i < methods.length; i++) {
			if (!(methods[i].getName().startsWith(getPrefix))) {
				continue;
			}
			list.add(methods[i]);
		}
		int size = list.size();
		Method[] results = methods;
		if (size > 0) {
			results = new Method[size];
			list.toArray(results);
		}
		return results;
	}

	public ObjectNode buildNode(Object node, Method method, Object[] params)
			throws Exception {
		AccessorNode aNode = new AccessorNode(new DocumentImpl(), method);
		if (null != params) {
			aNode.setParameterValues(params);
		}
		// A null params array suits a no-argument method; any failure from invoke propagates to
		// the caller.
		Object result = method.invoke(node, params);
		return (ObjectNode) aNode.reproduceObject(result, this);
	}

	public static class DefaultDisplayProcessor implements
			IDisplayProcessor {
		public boolean hasChildren(ElementImpl element) throws Exception {
			// For an AccessorNode only child elements named Object count, so other child elements
			// alone do not give it children.
			if (element instanceof AccessorNode) {
				List childList = DomUtils.getChildrenByName(
						(AccessorNode) element, "Object");
				return (childList.size() > 0);
			} else
				return element.hasChildNodes();
		}

		public boolean isSelectable(ElementImpl element)
				throws Exception {
			if (element instanceof ISelectableNode) {
				return ((ISelectableNode) element).isSelected();
			} else
				return false;
		}
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class integerClass;

	static Class stringClass;

	static Class dateClass;

}
