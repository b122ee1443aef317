/*
 * Finds names that do not clash within a table column or within a list of AccessorNode parametric
 * ids. Candidates take the form name, name.1, name.2 and so on. getRelativeCount counts existing
 * values that are the name itself or the name plus one dotted suffix; that count becomes the first
 * suffix tried, and it is raised until the name is free. ColumnValueEnumeration supplies column
 * values, reading rows from last to first.
 */
package com.alvator.report.datasource.ejb;

import com.alvator.enterprise.representation.AccessorNode;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class Utils
{
    static public boolean isUnique
        (
        ColumnValueEnumeration enumeration
        )
    {
        HashSet set = new HashSet();
        while(enumeration.hasMoreElements())
        {
            // HashSet.add returns false for a value already seen, so the first duplicate ends the
            // scan; the enumeration is used up either way.
            if(!set.add((String) enumeration.nextElement())) return false;
        }

        return true;
    }

    static public boolean isUnique
        (
        int row,
        int column,
        TableModel model
        )
    {
        int end = model.getRowCount();
        // Cells are compared by toString, and the row being checked is skipped so it does not
        // match itself.
        String value = model.getValueAt(row, column).toString();
        for(int i=0; i<end; i++)
        {
            if(i != row && value.equals(model.getValueAt(i, column).toString()))
            {
                return false;
            }
        }
        return true;
    }

    static public int getRelativeCount
        (
        String arg,
        ColumnValueEnumeration enumeration
        ) throws Exception
    {
        int count = 0;
        while(enumeration.hasMoreElements())
        {
            String tmp = (String) enumeration.nextElement();
            // With arg "a", the values "a", "a.1" and "a.b.2" count 2, because "a.b.2" cuts at its
            // last dot to "a.b", which differs from "a".
            if(isSameOrParentName(tmp, arg)) count++;
        }
        return count;
    }

    static public int getRelativeCount(String token, List list)
    {
        int count = 0;
        for(Iterator i=list.iterator(); i.hasNext();)
        {
            AccessorNode node = (AccessorNode) i.next();
            String tmp = node.getParametricId();
            // Nodes with an empty parametric id are not counted.
            if(tmp.length() > 0 && isSameOrParentName(tmp, token)) count++;
        }
        return count;
    }

    static public String deriveUniqueNameInStrColumn
        (
        String arg,
        int column,
        DefaultTableModel model
        ) throws Exception
    {
        // Example: the column holds "a" and "a.2", so count is 2; "a.2" exists, so the loop moves
        // on to "a.3". With count 0 the name is returned as is, since no cell equals it.
        int count = getRelativeCount(arg, new ColumnValueEnumeration(column, model));
        String name = appendCountSuffix(count, arg);
        while(count > 0 && containsValue(name, column, model)) name = appendCountSuffix(++count, arg);
        return name;
    }

    static private boolean containsValue(String value, int column, DefaultTableModel model) throws Exception
    {
        ColumnValueEnumeration e = new ColumnValueEnumeration(column, model);
        while(e.hasMoreElements())
        {
            if(value.equals(e.nextElement())) return true;
        }
        return false;
    }

    static public String deriveUniqueNameInAncestorList
        (
        String arg,
        List list
        )
    {
        int count = getRelativeCount(arg, list);
        String name = appendCountSuffix(count, arg);
        while(count > 0 && getRelativeCount(name, list) > 0) name = appendCountSuffix(++count, arg);
        return name;
    }

    // True if name1 equals name2, or is name2 followed by a ".suffix"
    static private boolean isSameOrParentName(String name1, String name2)
    {
        if(name1.equals(name2)) return true;

        int dot = name1.lastIndexOf('.');
        return (dot >= 0 && name1.substring(0, dot).equals(name2));
    }

    static private String appendCountSuffix(int count, String name)
    {
        if(count == 0) return name;
        else return new StringBuffer().append(name).append('.').append(String.valueOf(count)).toString();
    }

    static public class ColumnValueEnumeration implements Enumeration
    {
        private int remaining = -1;
        private int column = -1;
        private DefaultTableModel model = null;

        public ColumnValueEnumeration(int columnArg, DefaultTableModel modelArg) throws Exception
        {
            if(columnArg >= modelArg.getColumnCount())
            {
                throw new Exception("Invalid Column Number Supplied!");
            }
            // The row count is taken here, so rows added or removed afterwards are not seen by
            // this enumeration.
            this.remaining = modelArg.getRowCount();
            this.column = columnArg;
            this.model = modelArg;
        }

        public DefaultTableModel getModel()
        {
            return model;
        }

        public boolean hasMoreElements()
        {
            return remaining > 0;
        }

        public Object nextElement()
        {
            String value = null;
            int index = remaining-1;
            if(index >= 0)
            {
                // Rows are read from the last down to row 0; once none remain, null is returned
                // and the model is not read.
                value = model.getValueAt(index, column).toString();
                remaining--;
            }
            return value;
        }
    }
}
