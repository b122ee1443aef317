/*
 * Holds a DOM tree of Accessor, Object, Collection and Parameter elements that records a saved
 * selection, and can rebind that tree onto a live result tree. When parsing is requested, the
 * constructor serializes the given element and re-parses it through SchemaHandler, so each tag
 * becomes its representation node class, and the new fragment replaces the original in its parent.
 * The selection list is then built from every Object carrying a fieldname. NodeSynchronizer walks
 * the schema from its display root in step with the live tree, finding or creating matching
 * children. It then makes the live element's parent the new root and rebuilds the selection list,
 * so it changes this object's shared state.
 */
package com.alvator.report.datasource.ejb.resultset;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.IReproduce;
import com.alvator.enterprise.representation.ISelectableNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.report.datasource.ejb.gui.tree.AccessorTreeBuilder;
import com.alvator.report.util.I18N;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.XMLSerializer;
import org.jaxen.SimpleVariableContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class EJBAccessorSchema {
	
	/**
	 * Filled by buildSelectedList, which assigns a fresh list on each rebuild rather than clearing
	 * this one.
	 */
	private ArrayList selectedNodes = new ArrayList();
	private Element rootElement = null;


	public EJBAccessorSchema( Element schemaRoot )
		throws Exception {
			
		this( schemaRoot, true );
	}

	/**
	 * With parse false the element is used as given, so unless its nodes are already
	 * representation classes the selection list finds nothing; with parse true the element must
	 * have a parent, since the re-parsed fragment is put in its place there.
	 */
	public EJBAccessorSchema( Element schemaRoot, boolean parse )
		throws Exception {
			
		rootElement = schemaRoot;
		
		if( parse ) {
			// re-parse the schema so that its elements become representation nodes
			DocumentFragment fragment = 
				parseFragment( new InputSource( new ByteArrayInputStream( serializeRoot() ) ) );
			
			// Taken before replaceChild, because inserting a fragment moves its children out and
			// leaves the fragment empty.
			Element fragmentRoot = (Element)fragment.getFirstChild();
			schemaRoot.getParentNode().replaceChild( fragment, schemaRoot );
			rootElement = fragmentRoot;
		}
		
		buildSelectedList();
	}
	


	/**
	 * Writes rootElement as XML bytes with the Xerces serializer so they can be parsed again; on
	 * failure it prints the trace and returns null.
	 */
	private byte[] serializeRoot() {
		try {
			XMLSerializer serializer = new XMLSerializer();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutputByteStream( os );
			serializer.serialize( rootElement );
			
			return os.toByteArray();
		}
		catch( Exception ex ) { ex.printStackTrace(); }
		
		return null;
	} 

	/**
	 * Feeds the bytes to a SAX parser whose SchemaHandler builds nodes owned by rootElement's own
	 * document, so the returned fragment can replace the original without importing; on failure it
	 * prints the trace and returns null.
	 */
	private DocumentFragment parseFragment( InputSource iSource ) {
		try {
			DocumentImpl doc = (DocumentImpl)rootElement.getOwnerDocument();
			DocumentFragment docFragment = doc.createDocumentFragment();
			SchemaHandler handler = new SchemaHandler( doc.createDocumentFragment() );
	
			SAXParser parser = new org.apache.xerces.parsers.SAXParser();
			parser.setContentHandler( handler );
	
			parser.parse( iSource );
			DocumentFragment fragment  = handler.getFragment();
			
			return fragment;
		}
		catch( Exception ex ) { ex.printStackTrace(); }
		
		return null;
	}


	public Element getEjbAccessorTree() {

		return rootElement;
	}

	/**
	 * The root's first child is taken as the top accessor, and its Object child is preferred over
	 * its Collection child. After a re-parse there are no text nodes to trip the cast, since
	 * SchemaHandler ignores character data; any failure becomes a SchemaException.
	 */
	public Element getDisplayRootNode()
		throws SchemaException {
			
		try {
			Element accRootNode = (Element)rootElement.getFirstChild();
			Element objNode = DomUtils.findChild( accRootNode, "Object" );
			
			if( objNode != null )
				return objNode;
			else
				return DomUtils.findChild( accRootNode, "Collection" );
			
		} catch( Exception ex ) {
  			throw new SchemaException( ex );
  		}
	}

	public List getSelectedList()
		throws SchemaException {

		try {
			// Rebuilt lazily when empty, so a schema with no selected objects repeats the XPath
			// search on every call.
			if( selectedNodes.isEmpty() )
				buildSelectedList();
				
			return selectedNodes;
		} catch( Exception ex ) {
  			throw new SchemaException( ex );
  		}
	}


    /**
     * Returns the live result element from constants; afterwards rootElement is that element's
     * parent and the selection list refers to live nodes.
     */
    public ElementImpl syncWithLiveNode( EJBDataSourceConstants constants )
    	throws SchemaException {
    			
		try { 
			return new NodeSynchronizer( constants ).synchronize();
		} catch( Exception ex ) {
  			throw new SchemaException( ex );
		}
    }

	protected class NodeSynchronizer {

		private ElementImpl liveNode = null;
		private IReproduce reproducer = null;

		public NodeSynchronizer( EJBDataSourceConstants constants )
			throws Exception {
			
			liveNode = constants.getResultElement();
			reproducer = constants.getReproducer();
		}

		public ElementImpl synchronize()
			throws Exception {

			// Starting at the parent means the schema's display root is matched among the parent's
			// children, which include the live element itself.
			Element parentLiveNode = (Element)liveNode.getParentNode();
			Element schemaTree = syncChildren( parentLiveNode, getDisplayRootNode() );
			rootElement = schemaTree;
			
			buildSelectedList();

			return liveNode;
		}

		/**
		 * Finds buildTarget's child matching schemaSubtree by tag and attributes; under an
		 * accessor with no match it creates Parameter nodes or a reproduced child. It then
		 * recurses into the subtree's first child under the match, and into the subtree's next
		 * sibling under the same target, so one call covers a whole sibling chain. An unmatched
		 * subtree is skipped with all its children. It returns buildTarget itself.
		 */
		protected Element syncChildren( Element buildTarget, Element schemaSubtree )
			throws SchemaException {
			
			try {
				Element newBuildTarget = findMatchingElement( buildTarget, schemaSubtree );
					
				Element child;
				
				if( buildTarget instanceof AccessorNode ) {
					if( newBuildTarget == null ) {
						AccessorNode accessorTarget = (AccessorNode)buildTarget;
	
						if( isParameterElement( schemaSubtree ) )
							newBuildTarget = addParameters( accessorTarget, schemaSubtree );
						else
							newBuildTarget = resolveAccessorChild( accessorTarget, schemaSubtree );
					}
				} else if( buildTarget instanceof CollectiveObjectNode ) {
					// Under a collection the schema Object is mapped to the collection's existing
					// Object child, and only its field name is copied over.
					if( isObjectElement( schemaSubtree ) && hasFieldName( schemaSubtree ) ) {
						ObjectNode node = (ObjectNode)DomUtils.findChild( buildTarget, "Object" );
						node.setFieldName( schemaSubtree.getAttribute( "fieldname" ) );
						newBuildTarget = node;
					}
				} 
				
				// parametric_id is excluded from matching, so it is copied onto the matched or
				// created accessor here.
				if( newBuildTarget != null && isAccessorElement( schemaSubtree ) && ( schemaSubtree.hasAttribute( "parametric_id" ) ) )
					((AccessorNode)newBuildTarget).setParametricId( schemaSubtree.getAttribute( "parametric_id" ) );

				// The Element casts rely on the schema holding no text nodes between elements,
				// which is the case after the SchemaHandler re-parse.
				if( newBuildTarget != null && (child = (Element)schemaSubtree.getFirstChild()) != null )
					syncChildren( newBuildTarget, child );

				if( (child = (Element)schemaSubtree.getNextSibling()) != null )
					syncChildren( buildTarget, child );
	
				return buildTarget;
			}
			catch( Exception ex ) {
	  			throw new SchemaException( ex );
			}
		}


		/**
		 * Turns baseElement and every later Parameter sibling into ParameterNodes and sets them on
		 * the accessor in one call. Example: schema children Parameter, Parameter, Object give two
		 * ParameterNodes. It returns whatever is the accessor's last child after setParameters,
		 * and the walk continues under that.
		 */
		private Element addParameters( AccessorNode accessorParent, Element baseElement )
			throws Exception {

			DocumentImpl owner = (DocumentImpl)accessorParent.getOwnerDocument();
			List parameters = findFollowingParameters( baseElement );
			// following-sibling yields only later siblings, so the base is inserted first to keep
			// document order.
			parameters.add( 0, baseElement ); // adjust baseElement to index 0

			int parametersCount = parameters.size();
			ParameterNode[] parameterNodes = new ParameterNode[parametersCount];
			for( int x = 0; x < parametersCount; x++ )
				parameterNodes[x] = new ParameterNode( owner, (Element)parameters.get( x ) );
				
			accessorParent.setParameters( parameterNodes );
			Element lastParameter = (Element)parameters.get( parametersCount - 1 );
			return (Element)accessorParent.getLastChild();
		}

		/**
		 * Reproduces the accessor's value, then searches its children for a match. If none is
		 * found and the return type differs from the schema's type attribute, it throws the
		 * localized outdated-schema error. An Object with a field name instead gets a new
		 * ObjectNode built from the accessor's invoked result and appended to it. Any other
		 * unmatched element yields null, so its subtree is skipped.
		 */
		private Element resolveAccessorChild( AccessorNode accessorParent, Element schemaSubtree )
			throws Exception {

			accessorParent.reproduceValue( reproducer );
			Element foundAccessor = (Element)DomUtils.findMatchingChild( accessorParent, schemaSubtree );
			if( foundAccessor == null ) {

				if( matchesAccessorType( accessorParent, schemaSubtree ) == false )
					throw new Exception( I18N.getMessage( "com.alvator.report.datasource.ejb.resources.ejbdatasource",
									"Outdated-Schema!" ) );
				else if( isObjectElement( schemaSubtree ) && hasFieldName( schemaSubtree ) ) {

					DocumentImpl owner = (DocumentImpl)accessorParent.getOwnerDocument();
					Object reproducedValue = accessorParent.invokeMethod();
					ObjectNode newObjectNode = new ObjectNode( owner, reproducedValue );
					
					newObjectNode.setFieldName( schemaSubtree.getAttribute( "fieldname" ) );
					newObjectNode.updateIcon( reproducer );
					foundAccessor = (Element)accessorParent.appendChild( newObjectNode );
				}
			}
			
			return foundAccessor;
		}


		private boolean hasFieldName( Element elt ) {

			return DomUtils.hasAttribute( elt, "fieldname" );
		}



		private Element findMatchingElement( Element lookupTarget, Element primerChild )
			throws Exception {
				
			StringBuffer xpath = new StringBuffer( primerChild.getTagName() );
			xpath.append( "[" );
			SimpleVariableContext variables = new SimpleVariableContext();

			NamedNodeMap attributes = primerChild.getAttributes();
			int att_count = attributes.getLength();			
			for( int attIndex = 0; attIndex < att_count; attIndex++ ) {

				Attr att = (Attr)attributes.item( attIndex );
				String attName = att.getName();

				if( attName.equals( "parametric_id" ) == false ) { // exclude 'parametric_id' 
					if( xpath.charAt( xpath.length() - 1 ) != '[' )
					   xpath.append(" and ");
				
					// attribute values are bound as variables, not written into the expression
					xpath.append( "@" ).append( attName ).append( "=$v" ).append( attIndex );
					variables.setVariableValue( "v" + attIndex, att.getValue() );
				}
			}

			// With no attribute added the bare tag is queried, since an empty predicate is not
			// valid XPath.
			if( xpath.charAt( xpath.length() - 1 ) == '[' )
				xpath.deleteCharAt( xpath.length() - 1 );
			else
				xpath.append( "]" );
			
			DOMXPath domPath = new DOMXPath( xpath.toString() );
			domPath.setVariableContext( variables );
			return (Element)domPath.selectSingleNode( lookupTarget );
		}

		/**
		 * Matches every later Parameter sibling, adjacent or not.
		 */
		private List findFollowingParameters( Element baseElement )
			throws Exception {
			
			DOMXPath domPath = new DOMXPath( "following-sibling::Parameter" );
			return domPath.selectNodes( baseElement );
		}
	}


	/**
	 * Keeps only the cause's message, not the cause, and prints the cause's trace to standard
	 * output when built; the recursive walk wraps again at each level, so one failure prints once
	 * per level.
	 */
	public static class SchemaException
		extends Exception {

		public SchemaException( Exception ex ) {

			super( ex.getMessage() );
			System.out.print( "EJBAccessorSchema Exception: " );
			ex.printStackTrace( System.out );
			System.out.println();
		}

	}
 
	/**
	 * Rebuilds parsed XML as representation nodes in the fragment's document: Accessor, Object,
	 * Collection and Parameter map to their node classes, and other tags map to plain elements.
	 * The stack of open elements supplies each new element's parent, and top-level elements go
	 * into the fragment. Character data is not handled, so no text nodes are created.
	 */
	public static class SchemaHandler
		extends org.xml.sax.helpers.DefaultHandler
	{
		DocumentFragment fragment = null;
		Stack elementStack = new Stack();
		AccessorTreeBuilder selectionModel = new AccessorTreeBuilder();

		public SchemaHandler( DocumentFragment f ) {

			super();
			fragment = f;
		}

		public void startElement( java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName, org.xml.sax.Attributes attributes ) {

			ElementImpl elt = null;
			DocumentImpl owner = (DocumentImpl)fragment.getOwnerDocument();

			if( qName.equals( "Accessor" ) )
				elt = new AccessorNode( owner );
			else if( qName.equals( "Object" ) )
				elt = new ObjectNode( owner );
			else if( qName.equals( "Collection" ) )
				elt = new CollectiveObjectNode( owner );
			else if( qName.equals( "Parameter" ) )
				elt = new ParameterNode( owner );
			else
				elt = new org.apache.xerces.dom.ElementImpl( owner, qName );


			int attLen = attributes.getLength();
			for( int i = 0; i < attLen; i++ ) {
				
				elt.setAttribute( attributes.getQName( i ), attributes.getValue( i ) );
			}


			ElementImpl parentNode = peekParent();
			if( parentNode != null ) {
				parentNode.appendChild( elt );

				// An accessor parent's icon is refreshed each time a child is appended, and each
				// selectable element's own icon when it is created, both through one shared
				// AccessorTreeBuilder.
				if( parentNode instanceof AccessorNode )
					((ISelectableNode)parentNode).updateIcon( selectionModel );
			}
			else
				fragment.appendChild( elt );

			if( elt instanceof ISelectableNode )
				((ISelectableNode)elt).updateIcon( selectionModel );

			// Pushed after attaching, so elements opened before the matching endElement become its
			// children; endElement pops it.
			elementStack.push( elt );
		}

		public void endElement( java.lang.String namespaceURI,
								java.lang.String localName,
								java.lang.String qName ) {

			elementStack.pop();
		}

		public ElementImpl getFirstElement() {
			return (ElementImpl)fragment.getFirstChild();
		}
		
		public DocumentFragment getFragment() {
			return fragment;
		}


		private ElementImpl peekParent() {
			if( !elementStack.empty() )
				return (ElementImpl)elementStack.peek();
				
			return null;
		}
	}


	private boolean isObjectElement( Element elt ) {

		return elt.getTagName().equals( "Object" );
	}

	private boolean isAccessorElement( Element elt ) {

		return elt.getTagName().equals( "Accessor" );
	}

	private boolean isParameterElement( Element elt ) {

		return elt.getTagName().equals( "Parameter" );
	}

	private boolean isCollectionElement( Element elt ) {
		
		return elt.getTagName().equals( "Collection" );
	}


	/**
	 * DOM getAttribute gives an empty string when type is absent, so such an element matches only
	 * an empty return type.
	 */
	private boolean matchesAccessorType( AccessorNode accTarget, Element lookupTarget ) {

		return accTarget.getReturnType().equals( lookupTarget.getAttribute( "type" ) );
	}



	/**
	 * Marks as selected the accessor parent of each Object that has a fieldname, or the Object
	 * itself when its parent is not an accessor, so an accessor is added once per such child. The
	 * leading // makes the search cover the whole document owning rootElement.
	 */
	private void buildSelectedList()
		throws Exception {

		selectedNodes = new ArrayList();
		DOMXPath domPath = new DOMXPath( "//Object[@fieldname]" );
		List objects = domPath.selectNodes( rootElement );
		for( Iterator it = objects.iterator(); it.hasNext(); ) {

			Node obj = (Node)it.next();
			Node accessor = obj.getParentNode();
			if( accessor instanceof AccessorNode )
				addSelected( (AccessorNode)accessor );
			else if( obj instanceof ObjectNode )
				addSelected( (ObjectNode)obj );
		}
	}

	private void addSelected( ISelectableNode node ) {
		
		node.setSelected( true );
		selectedNodes.add( node );
	}
}
