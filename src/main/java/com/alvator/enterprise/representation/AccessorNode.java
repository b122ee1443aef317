/*
 * Wraps one reflected method as a DOM element whose children are its ParameterNode arguments
 * followed by the value nodes produced by calling it. The constructor taking a Method stores it as
 * user data and builds one parameter child per declared parameter type. reproduceValue resolves
 * those parameters and invokes the method on the object held by the parent ObjectNode. It appends
 * the result as an ObjectNode or CollectiveObjectNode. When the IReproduce accepts the return
 * type, it adds a new AccessorNode beneath the result for each filtered public method, so the tree
 * grows one level per call.
 */
package com.alvator.enterprise.representation;

import com.alvator.enterprise.representation.CollectiveObjectNode.CollectiveObjectNodeException;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.IterableUtil;

import elixir.images.Files;
import elixir.images.Folders;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class AccessorNode extends ElementImpl implements ISelectableNode, IRepresentationNode {
	private boolean selected = false;
	private static final Icon fileIcon = Files.GREENFILE;
	private static final Icon selectedFileIcon = Files.GREENFILE_RING;
	private static final Icon folderIcon = Folders.YELLOWFOLDER;
	private static final Icon selectedFolderIcon = Folders.YELLOWFOLDER_RING;
	/**
	 * Starts as a folder; updateIcon and reproduceObject switch it among the four static icons.
	 */
	private Icon icon = folderIcon;
	
	/**
	 * Logs itself at error level through log4j as soon as it is constructed, so each failure
	 * wrapped below is logged at the point of wrapping.
	 */
	public static class AccessorNodeException extends Exception {
		private Category logger = Category.getInstance("AccessorNode");
		public AccessorNodeException(String msg) {
			super(msg);
			logger.error("AccessorNodeException Exception : ", this);
		}
	}
	public AccessorNode(DocumentImpl doc) {
		super(doc, IXMLSchemaConstant.ACCESSOR_TAG);
	}
	/**
	 * Requires m to be non-null; parameter children follow the declared order of m's parameter
	 * types, so their positions match the arguments later passed to invoke.
	 */
	public AccessorNode(DocumentImpl doc, Method m) throws AccessorNodeException {
		this(doc);
		this.setUserData(m);
		this.setName(m.getName());
		this.setReturnType(m.getReturnType().getName());
		// Build Parameter Nodes If They Are There
		Class[] params = m.getParameterTypes();
		// A no-argument method gets no parameter children, which later makes getParameters and
		// getParameterValues return null.
		if(params.length != 0) {
			ParameterNode[] param_nodes = new ParameterNode[params.length];
			for(int i = 0; i < params.length; i++) {
				param_nodes[i] = new ParameterNode(doc, params[i]);
			}
			this.setParameters(param_nodes);
		}
	}	
	/**
	 * Expects a Method as this node's user data. When the reproducer rejects the method's return
	 * type, nothing is appended, this accessor gets the plain file icon and null is returned.
	 */
	public ElementImpl reproduceObject(Object value, IReproduce reproducer) throws CollectiveObjectNodeException, AccessorNodeException, Exception {
		Method m = (Method)this.getUserData();
		ElementImpl reproduced = null;
		if(reproducer.isReproducible(m.getReturnType())) {
			DocumentImpl doc = (DocumentImpl)this.getOwnerDocument();
			reproduced = this.appendValueNode(doc, value);
			ObjectNode ref_node = null;
			// For a collection, the child accessors go under its first-element ObjectNode, not
			// under the collection element itself.
			if(reproduced instanceof CollectiveObjectNode) {
				CollectiveObjectNode col_node = (CollectiveObjectNode)reproduced;
				ref_node = col_node.getContent();
			} else {
				ref_node = (ObjectNode)reproduced;
			}
			// Methods are taken from the runtime class of the value, not the declared return type,
			// so a method declared to return an interface lists the concrete class's public
			// methods.
			Class type = ref_node.getUserData().getClass();
			// A leaf result is returned without child accessors, so expansion stops here.
			if(ref_node.updateIcon(reproducer)) {
				return reproduced;
			}
			Method[] methods = reproducer.filterMethods(type.getMethods());
			for(int i = 0; i < methods.length; i++) {
				AccessorNode acc_node = new AccessorNode(doc, methods[i]);
				// Each new accessor's icon is set at creation so the leaf and parameter state
				// shows before it is ever invoked.
				acc_node.updateIcon(reproducer);
				ref_node.appendChild(acc_node);	
			}
		} else {
			icon = fileIcon;
		}
		return reproduced;
	}
	public ElementImpl reproduceValue(IReproduce reproducer) throws CollectiveObjectNodeException, 
			IllegalAccessException, 
			IllegalArgumentException, 
			InvocationTargetException, 
			AccessorNodeException,
    		Exception 
	{
		// The call runs before anything is appended, so a failing invocation throws with the tree
		// unchanged.
		Object invoker_value = this.invokeMethod();
    	return reproduceObject(invoker_value, reproducer);
	}
	public Object invokeMethod() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, AccessorNodeException {
		Object[] values = this.getParameterValues();
		return this.invokeWithValues(values);
	}
	/**
	 * Builds a typed ObjectNode with no user data from the return type attribute alone; collection
	 * return types are refused because a CollectiveObjectNode needs a live iterable.
	 */
	public ElementImpl appendObjectNode() throws CollectiveObjectNodeException, AccessorNodeException {
		DocumentImpl doc = (DocumentImpl)this.getOwnerDocument();
		String rtn_classname = this.getReturnType();
		if(IterableUtil.isIterableTypeName(rtn_classname)) {
			throw new AccessorNodeException("Cannot Use This Method To Reproduce Collection Nodes");
		}
		ObjectNode object_node = new ObjectNode(doc);
		object_node.setType(rtn_classname);
		this.appendChild(object_node);
		return object_node;
	}
	public ElementImpl appendValue(Object object) throws CollectiveObjectNodeException {
		DocumentImpl doc = (DocumentImpl)this.getOwnerDocument();
		return this.appendValueNode(doc, object);
	}
	
	public ElementImpl appendValueNode(DocumentImpl doc, Object object) throws CollectiveObjectNodeException {
		// An iterable value becomes a CollectiveObjectNode, whose constructor throws when no first
		// element is found. Anything else becomes an ObjectNode typed by the declared return type
		// rather than by the runtime class.
		if(IterableUtil.isIterable(object)) {
			CollectiveObjectNode collection_node = new CollectiveObjectNode(doc, object);
			this.appendChild(collection_node);
			return collection_node;
		} 
		ObjectNode object_node = new ObjectNode(doc, object, this.getReturnType());
		this.appendChild(object_node);
		return object_node;
	}	
	public boolean hasParameters() throws AccessorNodeException {
		boolean hasParams = false;
		try {
			List params = DomUtils.getChildrenByName(this, IXMLSchemaConstant.PARAMETER_TAG);
			hasParams = !params.isEmpty();
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}
		return hasParams;
	}
	/**
	 * True once a value node, single or collection, has been appended, for example by
	 * reproduceValue or appendObjectNode.
	 */
	public boolean isContainer() throws AccessorNodeException {
		boolean isContainer = false;
		try {
			boolean hasObjects = DomUtils.hasChild(this, IXMLSchemaConstant.OBJECT_TAG);
			boolean hasCollections = DomUtils.hasChild(this, IXMLSchemaConstant.COLLECTION_TAG);
			isContainer = hasObjects || hasCollections;
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}
		return isContainer;		
	}
	/**
	 * Makes a real trial call, so any side effect of the method happens. It returns true only for
	 * a non-null result that is either not iterable or has a non-null first element; an empty
	 * collection or any exception gives false. With null params it uses the node's own parameter
	 * children.
	 */
	public boolean canInvoke(ParameterNode[] params) {
		boolean isInvokable = false;
		try {
			Object test_result = null;
			if(params != null) {
				Object[] param_values = new Object[params.length];
				for(int i = 0; i < param_values.length; i++) {
					param_values[i] = params[i].resolveValue();
				}
				test_result = this.invokeWithValues(param_values);
			} else {
				test_result = this.invokeMethod();				
			}
			if(test_result == null)
				return false;
			if(!IterableUtil.isIterable(test_result)) {
				return true;
			}
			return (IterableUtil.firstElement(test_result) != null);
		} catch (Exception e) {
			// No Problem...
		}
		return isInvokable;
	}
	/**
	 * getParameters returns null when this node has no children, which routes canInvoke to
	 * invokeMethod; Method.invoke treats a null argument array as no arguments.
	 */
	public boolean canInvokeWithChildParameters() throws AccessorNodeException {
		return this.canInvoke(this.getParameters());
	}
	public void setParameters(ParameterNode[] params) throws AccessorNodeException {
		try {
			if(this.hasChildNodes()) {
				List existing_params = DomUtils.getChildrenByName(this, IXMLSchemaConstant.PARAMETER_TAG);
				int size = existing_params.size();
				for(int i = 0; i < size; i++) {
					this.removeChild((Node)existing_params.get(i));
				}				
			}
			// Parameters are placed ahead of any remaining children
			Node mtd_node = this.getFirstChild();
			// Every insert uses the same reference node, so order is kept: children [Object] with
			// params [P1, P2] become [P1, P2, Object]. With no remaining children the reference is
			// null and insertBefore appends.
			for(int i = 0; i < params.length; i++) {
				this.insertBefore(params[i], mtd_node);
			}
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}
	}
	/**
	 * Returns null when the node has no children at all, and an empty array when it has children
	 * but none are parameters.
	 */
	public ParameterNode[] getParameters() throws AccessorNodeException {
		ParameterNode[] params = null;
		try {
			if(this.hasChildNodes()) {
				List existing_params = DomUtils.getChildrenByName(this, IXMLSchemaConstant.PARAMETER_TAG);
				int size = existing_params.size();
				params = new ParameterNode[size];
				for(int i = 0; i < size; i++) {
					params[i] = (ParameterNode)existing_params.get(i);
				}
			}
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}
		return params;
	}
	/**
	 * Values are applied by position only when their count equals the number of parameter
	 * children; any other length is ignored without error.
	 */
	public void setParameterValues(Object[] param_values) throws AccessorNodeException {
		try {
			if(this.hasChildNodes()) {
				List existing_params = DomUtils.getChildrenByName(this, IXMLSchemaConstant.PARAMETER_TAG);
				int size = existing_params.size();
				if(param_values.length == size) {
					for(int i = 0; i < size; i++) {
						ParameterNode param = (ParameterNode)existing_params.get(i);
						param.setValue(param_values[i]);
					}
				}
			}
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}		
	}		
	/**
	 * Each value comes from ParameterNode.resolveValue in child order; the result is null when
	 * there are no children.
	 */
	public Object[] getParameterValues() throws AccessorNodeException {
		Object[] values = null;;
		try {
			if(this.hasChildNodes()) {
				List existing_params = DomUtils.getChildrenByName(this, IXMLSchemaConstant.PARAMETER_TAG);
				int size = existing_params.size();
				values = new Object[size];
				for(int i = 0; i < size; i++) {
					ParameterNode param = (ParameterNode)existing_params.get(i);
					values[i] = param.resolveValue();
				}
			} 
		} catch (Exception e) {
			throw new AccessorNodeException(e.getMessage());
		}
		return values;
	}
	public void setName(String name) {
		this.setAttribute(IXMLSchemaConstant.NAME_ATTR, name);		
	}
	public String getMethodName() {
		return this.getAttribute(IXMLSchemaConstant.NAME_ATTR);		
	}
	public void setReturnType(String rtn_type) {
		this.setAttribute(IXMLSchemaConstant.RETURN_TYPE_ATTR, rtn_type);		
	}
	public String getReturnType() {
		return this.getAttribute(IXMLSchemaConstant.RETURN_TYPE_ATTR);		
	}
	public void setParametricId(String param_id) {
		this.setAttribute(IXMLSchemaConstant.PARAMETRIC_ID_ATTR, param_id);
	}
	public String getParametricId() {
		return this.getAttribute(IXMLSchemaConstant.PARAMETRIC_ID_ATTR);		
	}	
	public void setSelected(boolean selected) {
		try {
			this.selected = selected;
		} catch (Exception e) {
			new AccessorNodeException(e.getMessage());
		}
	}
	public boolean isSelected() {
		return this.selected;
	}
	public String toString() {
		return getMethodName();
	}
	
	/**
	 * Uses the Method in user data when present; a node without one falls back to the return type
	 * attribute string and its parameter children. Leaf or not picks file or folder, and having
	 * parameters picks the ring variant. The return value is the leaf flag.
	 */
	public boolean updateIcon(IReproduce reproducer) {
		boolean has_params = false;
		boolean is_leaf = false;
		Method m = (Method)this.getUserData();
		if(m != null) {
			is_leaf = !reproducer.isReproducible(m.getReturnType());
			has_params = (m.getParameterTypes().length>0);
		} else {
			is_leaf = !reproducer.isReproducible(this.getReturnType());
			try {
				has_params = this.hasParameters();
			} catch (Exception e) {
				new AccessorNodeException(e.getMessage());
			}
		}
		if(is_leaf) {
			if(has_params) {
				icon = selectedFileIcon;
			} else {
				icon = fileIcon;
			}
		} else {
			if(has_params) {
				icon = selectedFolderIcon;
			} else {
				icon = folderIcon;
			}
		}
		return is_leaf;
	}
	public javax.swing.Icon getIcon() {
		return icon;
	}		
	/**
	 * The target is the user data of the parent, which must be an ObjectNode; for a static method
	 * Method.invoke ignores it.
	 */
	private Object invokeWithValues(Object[] param_values) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, AccessorNodeException {
		ObjectNode parent_node = (ObjectNode)this.getParentNode();
		Object object = parent_node.getUserData();
		Method method = (Method)this.getUserData();
		return method.invoke(object, param_values);
	}
}
