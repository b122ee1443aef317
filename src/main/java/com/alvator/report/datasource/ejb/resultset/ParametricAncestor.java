/*
 * Finds and edits accessors that have Parameter children, identified by their parametric_id
 * attribute. getParametricAncestors gathers such accessors above a list of object nodes without
 * duplicates. buildAutoId gives any of them that lacks an id a new one, built from its ancestor
 * object types. setParametricAncestorStrValues looks one accessor up by id and overwrites its
 * parameter texts by position.
 */
package com.alvator.report.datasource.ejb.resultset;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.report.datasource.ejb.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jaxen.SimpleVariableContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Element;

public class ParametricAncestor {

	Element rootElement = null;
	public ParametricAncestor( Element schemaRoot ) {
		
		rootElement = schemaRoot;
	}

	
	/**
	 * If no accessor has refName as its id, nothing changes; otherwise value i goes to parameter
	 * i, and the two counts must be equal.
	 */
	public void setParametricAncestorStrValues( List newValues, String refName )
		throws Exception { 

		AccessorNode objectAncestor = (AccessorNode)getParametricAncestor( refName );
		if( objectAncestor != null ) {
			ParameterNode[] params = objectAncestor.getParameters();
			if( params.length != newValues.size() ) // sanity check
				throw new Exception( "Invalid Parametric Accessor Parameters Replacement!" );
			
			for( int i = 0; i < params.length; i++ )
				params[i].setValueText( (String)newValues.get( i ) );
		}
	}

	public Element getParametricAncestor( String refId )
		throws Exception {
		
		// The id is bound as a variable rather than written into the expression; // searches the
		// whole document owning rootElement and the first match or null is returned.
		DOMXPath domPath = new DOMXPath( "//Accessor[@parametric_id=$refId]" );
		SimpleVariableContext variables = new SimpleVariableContext();
		variables.setVariableValue( "refId", String.valueOf( refId ) );
		domPath.setVariableContext( variables );
		return (Element)domPath.selectSingleNode( rootElement );
	}


	/**
	 * mergeUnique keeps only the first occurrence, so an accessor above several objects is listed
	 * once.
	 */
	public List getParametricAncestors( List objects )
		throws Exception {

		ArrayList ancestors = new ArrayList();
		for( Iterator oit = objects.iterator(); oit.hasNext(); ) {
			ObjectNode obj = (ObjectNode)oit.next();
			List objAncestors = findParametricAncestors( obj );
			if( objAncestors != null )
			    mergeUnique( ancestors, objAncestors );
		}
		
		return ancestors;
	}

	public List buildAutoId( List objects )
		throws Exception {

		List ancestors = getParametricAncestors( objects );
		if( ancestors != null ) {
			for( Iterator it = ancestors.iterator(); it.hasNext(); ) {
				AccessorNode node = (AccessorNode)it.next();
				
				// Only accessors without an id get one; the whole ancestor list is passed along
				// with the qualified name when deriving it.
				if( node.getParametricId().length() == 0 ) { // auto generate parametric id for parametric accessor
	
					String qName = buildQualifiedName( node );
					String refId = Utils.deriveUniqueNameInAncestorList( qName, ancestors );
	
					node.setParametricId( refId );
				}
			}
		}
		
		return ancestors;
	}

	private void mergeUnique( List target, List source )
		throws Exception {

		for( Iterator it = source.iterator(); it.hasNext(); ) {

			AccessorNode m = (AccessorNode)it.next();
				if( ! target.contains( m ) ) {
					target.add( m );
				}
		}
	}

	private List findParametricAncestors( ObjectNode refNode ) 
		throws Exception {
		DOMXPath domPath;
		domPath = new DOMXPath( "ancestor::Accessor[Parameter]" );
		return domPath.selectNodes( refNode );
		
	}

	/**
	 * Joins the simple type names of the ancestor Objects, in the order the query returns them,
	 * each followed by a dot, adds the accessor's string form, and upper-cases the result.
	 * Example: an Object ancestor of type Order above accessor text getLines gives ORDER.GETLINES;
	 * with no Object ancestor the result is HOME.GETLINES.
	 */
	private String buildQualifiedName( AccessorNode node )
		throws Exception {
 
		StringBuffer buffer = new StringBuffer();

		DOMXPath domPath = new DOMXPath( "ancestor::Object" );
		List ancestors = domPath.selectNodes( node );
		if( ancestors != null ) {
			if( ancestors.size() > 0 ) {
				for( Iterator it = ancestors.iterator(); it.hasNext(); ) {
					ObjectNode ancestor = (ObjectNode)it.next();
					buffer.append( ancestor.getSimpleTypeName() ).append(".");
				}
				
				buffer.append( node.toString() );
			}
			else
				buffer.append( "HOME." ).append( node.toString() );
		}
		
		return buffer.toString().toUpperCase();
	}
}
