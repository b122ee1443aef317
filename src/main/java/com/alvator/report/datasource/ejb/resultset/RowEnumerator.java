package com.alvator.report.datasource.ejb.resultset;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapts an EjbResultSet to Enumeration. Each element is one row: the merged values of the nodes
 * on one root-to-leaf path.
 */
public class RowEnumerator implements Enumeration
{
    // ---- members ----

    private EjbResultSet source = null;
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
        // hasMoreElements consumes a row. Calling it twice skips a row, and nextElement returns
        // the row built by the latest call (null before the first call).
        if (source.hasNext())
        {
             buildRow((Object[]) source.next());   // buildRow processes the next call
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
        return currentRow;
    }

    // ---- implementation ----

    private void buildRow(Object[] source)
    {
        // Values are merged root first, so a deeper node's value replaces an ancestor's value of
        // the same name.
        Map targetMap = new HashMap();
        for (int i = 0; i < source.length; i++)
        {
           ( (ResultSetNode) source[i]).copyValuesTo(targetMap);
        }
        currentRow = new RowOfValues(targetMap);
    }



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
