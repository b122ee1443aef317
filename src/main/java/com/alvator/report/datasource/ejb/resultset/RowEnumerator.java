/*
 * Presents an EjbResultSet as an Enumeration of RowOfValues objects. Each element merges the value
 * maps of the nodes on one root-to-leaf path returned by the result set into a single map.
 */
package com.alvator.report.datasource.ejb.resultset;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class RowEnumerator implements Enumeration
{
    // ---- members ----

    private EjbResultSet source = null;
    /**
     * Replaced with a new RowOfValues on every nextElement call.
     */
    private RowOfValues currentRow = null;

    // ---- constructors ----

    public RowEnumerator(EjbResultSet source)
    {
        this.source = source;
    }

    // ---- public interface ----

    /* Enumeration Interface */

    public boolean hasMoreElements()
    {
        boolean output;
        // hasMoreElements only checks for a remaining row. nextElement consumes the row and
        // returns it.
        if (source.hasNext())
        {
             output = true;
        }
        else
        {
            output = false;
        }
        return output;
    }

    public Object nextElement()
    {
        // Checked before consuming, so a call past the end throws NoSuchElementException instead
        // of building a row.
        if (!source.hasNext())
        {
            throw new NoSuchElementException();
        }
        buildRow((Object[]) source.next());   // buildRow processes the next call
        return currentRow;
    }

    // ---- implementation ----

    private void buildRow(Object[] source)
    {
        Map targetMap = new HashMap();
        // The array lists the path root first, so on a shared name the deeper node's value
        // replaces the ancestor's.
        for (int i = 0; i < source.length; i++)
        {
           ( (ResultSetNode) source[i]).copyValuesTo(targetMap);
        }
        currentRow = new RowOfValues(targetMap);
    }



    /**
     * Prints each key and value of the map to standard output.
     */
    private void printMap(Map map)
    {
        Iterator it = map.entrySet().iterator();
        System.out.println("map contents...");
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            System.out.println("key: " + entry.getKey() + " value: " + entry.getValue());
        }
    }




}
