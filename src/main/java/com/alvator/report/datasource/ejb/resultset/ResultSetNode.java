/*
 * A tree node that holds named values and an ordered list of children. Creating a node with a
 * parent appends it to that parent, and setParent moves it between parents. normalize rewrites the
 * tree so that optional siblings under one parent become nested: each later optional child is
 * removed and a copy is grafted under every child of the optional sibling before it. Merging the
 * values along one path through such a tree gives a single row, which is what RowEnumerator does
 * through copyValuesTo.
 */
package com.alvator.report.datasource.ejb.resultset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents an element of the result set.
 */
public class ResultSetNode
{
   // ---- members ----

   private ResultSetNode parent;
   /**
    * Read only by expandOptionalChildren and carried over by copyNode.
    */
   private boolean optional;
   private Map values = new HashMap();
   private List children = new ArrayList();

   // ---- constructors ----

   public ResultSetNode(ResultSetNode parent, boolean optional)
   {
      // The node is appended to the parent's list at construction, so creation order is child
      // order.
      this.parent = parent;
      this.optional = optional;
      if (this.parent != null)
      {
         this.parent.addChild(this);
      }
   }
   // ---- public interface ---

   public ResultSetNode getParent()
   {
      return parent;
   }

   /**
    * Detaching from the old parent first keeps a node moved this way from being listed under two
    * parents.
    */
   public void setParent(ResultSetNode parent)
   {
      if (this.parent != null)
      {
         this.parent.removeChild(this);
      }
      this.parent = parent;
      if (this.parent != null)
      {
         this.parent.addChild(this);
      }
   }

   public boolean isOptional()
   {
      return optional;
   }

   public Object getValue(String name)
   {
      return values.get(name);
   }

   public void setValue(String name, Object value)
   {
      values.put(name, value);

   }

   public void addChild(ResultSetNode child)
   {
      children.add(child);
   }

   public void removeChild(ResultSetNode child)
   {
      // The node does not override equals, so this removes the first entry that is this same
      // object.
      children.remove(child);
   }

   public int getChildCount()
   {
      return children.size();
   }

   public ResultSetNode getChild(int index)
   {
      return (ResultSetNode) children.get(index);
   }

   public Iterator childIterator()
   {
      return children.iterator();
   }

   public boolean hasChildren()
   {
      return children.size() > 0;
   }

   /**
    * putAll overwrites keys already in the target, so when several nodes are merged into one map
    * the last one copied wins a shared name.
    */
   public void copyValuesTo(Map targetMap)
   {
      targetMap.putAll(values);
   }

   /**
    * Produces values as "k=v, k=v" followed by the children's strings between "{" and "}" lines;
    * value order follows HashMap order and is not fixed.
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      Iterator iter = values.keySet().iterator();
      while (iter.hasNext())
      {
         String key = (String) iter.next();
         buf.append(key + "=" + values.get(key));
         if (iter.hasNext())
         {
            buf.append(", ");
         }
      }
      buf.append("{\n");
      iter = children.iterator();
      while (iter.hasNext())
      {
         buf.append(iter.next());
      }
      buf.append("}\n");
      return buf.toString();
   }

   // ---- utilities ---

   public void normalize()
   {
      expandOptionalChildren();
   }

   /**
    * Works bottom-up: each child is normalized before optional siblings at this level are
    * combined. Example: optional A with children a1 and a2, then optional B; B is removed and a
    * copy of B is added under a1 and under a2.
    */
   protected void expandOptionalChildren()
   {
      List optionalChildren = new ArrayList();

      // collect optional children

      Iterator iter = childIterator();
      while (iter.hasNext())
      {
         ResultSetNode child = (ResultSetNode) iter.next();
         child.expandOptionalChildren();
         if (child.isOptional())
         {
            optionalChildren.add(child);
         }
      }

      // if more than one, then zap them

      int count = optionalChildren.size();
      if (count <= 1)
      {
         return;
      }
      // Going from last to first matters: with optional A, B and C, C is grafted under B's
      // children first, so the copies of B made next already carry C.
      for (int i = count - 1; i > 0; i--)
      {
         ResultSetNode parent = (ResultSetNode) optionalChildren.get(i - 1);
         ResultSetNode child = (ResultSetNode) optionalChildren.get(i);
         children.remove(child);

         // for the duplication factor ...
         //   we use the size of children of immediate predecessor

         int factor = parent.getChildCount();

         // now expand the parent branches by the duplicate factor

         for (int j = 0; j < factor; j++)
         {
            parent.getChild(j).addChild(copyNode(child));
         }
      }

      return;
   }

   /**
    * Deep copy of values and subtree; the copy is created without a parent, and addChild does not
    * set one, so getParent on a copy returns null.
    */
   private static ResultSetNode copyNode(ResultSetNode source)
   {
      ResultSetNode copy = new ResultSetNode(null, source.optional);
      source.copyValuesTo(copy.values);
      int count = source.getChildCount();
      for (int i = 0; i < count; i++)
      {
         copy.addChild(copyNode(source.getChild(i)));
      }
      return copy;
   }
}
