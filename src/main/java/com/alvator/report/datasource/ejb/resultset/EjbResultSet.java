package com.alvator.report.datasource.ejb.resultset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to process the returned objects and populate
 * the columns in the report.  Essentially, when the report engin
 * need a new "col" value, they issue a ".next()" call.  Here, the
 * logic is to decide whether we need to process another row or not.
 */
public class EjbResultSet implements Iterator
{
    // ---- members ----

    private ResultSetNode root;
    /**
     * Set once no node can advance. more stays true for one more next() so that the last row is
     * still returned.
     */
    private boolean exhausted;
    private boolean more = true;
    private Object[] current;
    private Map positions = new HashMap();

    // ---- constructors ----

    public EjbResultSet(ResultSetNode root)
    {
        this.root = root;
        // The first row is built eagerly. A root with no children yields exactly one row, [root].
        buildCurrent();
    }

    // ---- public interface ---

    /* Iterator Interface */

    public boolean hasNext()
    {
        return more;
    }

    public Object next()
    {
        // Returns the prebuilt row and precomputes the following one.
        Object[] result = current;
        buildCurrent();
        return result;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    // ---- implementation ---

    protected void buildCurrent()
    {
        List nodes = new ArrayList();
        collectNodes(nodes, root);
        // Positions advance after the nodes are collected, so current holds the path as it was
        // before the advance.
        advance(nodes);
        current = new Object[nodes.size()];
        nodes.toArray(current);
    }

    protected void collectNodes(List nodes, ResultSetNode node)
    {
        nodes.add(node);
        if (node.getChildCount() > 0)
        {
            collectNodes(nodes, node.getChild(getPosition(node)));
        }
    }

    /**
     * Odometer step: the deepest node that still has an unused child moves to its next child. For
     * root with children A(a1, a2) and B, the rows are [root,A,a1], [root,A,a2], [root,B]. Each
     * interior node is passed only once, so positions are never reset.
     */
    protected int advance(List childList)
    {
        int result;
        if (exhausted)
        {
            more = false;
            result = -1;
        }
        else
        {
            for (result = childList.size() - 1; result >= 0; result--)
            {
                ResultSetNode child = (ResultSetNode)childList.get(result);
                int position = getPosition(child);
                if (position < child.getChildCount() - 1)
                {
                    setPosition(child, position + 1);
                    break;
                }
            }
            exhausted = result == -1;
        }

        return result;
    }

    protected int getPosition(ResultSetNode node)
    {
        // Keys are node identities, because ResultSetNode does not override equals or hashCode. A
        // node with no entry is at position 0.
        Integer position = (Integer)positions.get(node);
        return position != null ? position.intValue() : 0;
    }

    protected void setPosition(ResultSetNode node, int position)
    {
        positions.put(node, new Integer(position));
    }
}
