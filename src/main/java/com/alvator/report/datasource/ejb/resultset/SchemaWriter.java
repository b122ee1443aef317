/*
 * Builds a new schema document whose root holds the EJBAccess, EJBHome and EJBAccessorTree
 * sections, in that order. The add methods append an element built from an ElementSpec to one
 * section through XMLCreator.appendElement. writeNodes copies selected accessor-tree nodes into
 * the tree section along with their ancestor chains, reusing an ancestor copy that already exists
 * so that shared ancestors appear once.
 */
package com.alvator.report.datasource.ejb.resultset;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.XMLCreator;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to build the schema for the EJB DataSource.
 */
public final class SchemaWriter extends XMLCreator
{
    private Element accessElement = null;
    private Element homeElement = null;
    /**
     * Target of tree writes; appendAccessorElement and appendAccessorNode replace it with the
     * value DomUtils.appendCopy returns, and writeNodes appends to whatever it holds then.
     */
    private Element accessorTree = null;

    public SchemaWriter()
    {
        // The Xerces document is handed to XMLCreator, whose document field the lines below use to
        // create the sections.
        super(new DocumentImpl());
        Element eElement = document.createElement(SchemaConstants.dataSourceSchemaTag);
        accessElement = document.createElement(SchemaConstants.accessTag);
        homeElement = document.createElement(SchemaConstants.homeTag);
        accessorTree = document.createElement(SchemaConstants.accessorTreeTag);
        eElement.appendChild(accessElement);
        eElement.appendChild(homeElement);
        eElement.appendChild(accessorTree);
        document.appendChild(eElement);
    }

    /**
     * Any failure in appendElement is wrapped in SchemaWriterException; the new element is
     * returned so callers can add children to it.
     */
    public Element addAccessEntry(ElementSpec elementSpec) throws SchemaWriterException
    {
        try
        {
            return appendElement(accessElement, elementSpec);
        } catch (Exception e)
        {
            throw new SchemaWriterException(e);
        }
    }

    public Element addHomeEntry(ElementSpec elementSpec) throws SchemaWriterException
    {
        try
        {
            return appendElement(homeElement, elementSpec);
        } catch (Exception e)
        {
            throw new SchemaWriterException(e);
        }
    }

    public void appendAccessorElement(Element elem) throws Exception
    {
        accessorTree = DomUtils.appendCopy(accessorTree, elem);
    }

    public void appendAccessorNode(Element node) throws Exception
    {
        accessorTree = DomUtils.appendCopy(accessorTree, node);
    }

    /**
     * Example: selected nodes X and Y under the same R/M path. For X the fragment gets copies of
     * R, M and X, plus X's last child if it has one. For Y, R and M match those copies, so only Y
     * is added under the existing M.
     */
    public void writeNodes(List nodes) throws SchemaWriterException
    {
        try
        {
            DocumentFragment frag = document.createDocumentFragment();
            Iterator iter = nodes.iterator();
            while (iter.hasNext()){
                Node srcNode = (Node)iter.next();
                Stack ancestors = collectAncestors(srcNode);
                // Each selected node starts its descent at the top of the fragment.
                Node curDest = frag;
                while (!ancestors.empty())
                {
                   Node ancestor = (Node)ancestors.pop();
                   Node matchingChild = DomUtils.findMatchingChild(curDest, ancestor);
                   if (matchingChild == null)
                   {
                       // cloneElement gets document, so copies belong to this document. A newly
                       // created ancestor also gets its Parameter children copied.
                       curDest = curDest.appendChild( DomUtils.cloneElement(document, (Element) ancestor));
                       Iterator parameterIter = DomUtils.getChildrenByName(ancestor, "Parameter").iterator();
                       while (parameterIter.hasNext()) {
                           Element paramElement= (Element)parameterIter.next();
                           curDest.appendChild(DomUtils.cloneElement(document, paramElement));
                       }
                   } else
                   {
                      // The existing copy is reused, so its Parameter children are not copied a
                      // second time.
                      curDest = matchingChild;
                   }
                }
             }
            // Appending a fragment moves its children into the tree section, not the fragment
            // itself; an empty node list adds nothing.
            if (frag.hasChildNodes())
            {
               accessorTree.appendChild(frag);
            }
        } catch (Exception e)
        {
            throw new SchemaWriterException(e);
        }
    }

    /**
     * Pushes the selected node's last child if it has one, then the node, then each ancestor up to
     * but not including the EJBAccessorTree element, so popping yields the outermost ancestor
     * first. A null node gives an empty stack.
     */
    private Stack collectAncestors(Node selectedNode) throws SchemaWriterException
    {
        try
        {
            Stack result = new Stack();
            if (selectedNode != null)
            {
                Node child = selectedNode;
                Node grandChild = selectedNode.getLastChild();
                if (grandChild != null)
                    result.push(grandChild);
                result.push(child);
                Node parent = child.getParentNode();
                while(parent != null)
                {
                    if (parent.getNodeName().equals("EJBAccessorTree"))
                        {
                            break;
                        }

                    result.push(parent);
                    child = parent;
                    parent = child.getParentNode();
                }
            }
            return result;
        } catch (Exception e)
        {
            throw new SchemaWriterException(e);
        }
    }

    /**
     * Does not pass the message or cause to Exception, so getMessage returns null; the cause's
     * stack trace is printed to standard output when the exception is constructed.
     */
    public static class SchemaWriterException extends Exception
    {

        public SchemaWriterException(Exception e)
        {
            System.out.print("SchemaWriter Exception: ");
            e.printStackTrace(System.out);
            System.out.println();
        }

    }
}
