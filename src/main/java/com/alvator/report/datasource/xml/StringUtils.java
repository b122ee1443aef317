/*
 * Static helpers that turn string arrays into delimited strings and back, with pair variants for
 * two-column data. Both tokenizing methods read the input twice: the first pass counts tokens to
 * size the array, and the second fills it. The default variants always use
 * XMLDataSource.listSeparator as the delimiter. Most failures are printed to standard error and
 * give an empty result instead of propagating; join is the exception.
 */
package com.alvator.report.datasource.xml;

import java.util.StringTokenizer;

final class StringUtils {

    /**
     * Splits on any character of delim. Runs of delimiters yield no empty tokens, so the array
     * length equals the number of non-empty pieces.
     */
    static String[] tokenize(String s, String delim)
    {
        try 
        {
            int count = 0 ;
            StringTokenizer items = new StringTokenizer(s,delim) ;
            while (items.hasMoreTokens()) 
            {
                 items.nextToken() ;
                 count++ ;
            }
            String[] value = new String[count] ;

            // A fresh tokenizer is needed because the counting pass used up the first one; the
            // array already has the exact size.
            items = new StringTokenizer(s,delim) ;        
            boolean revision = true ;
            count = 0 ;
            while (items.hasMoreTokens()) 
            {
                 value[count] = items.nextToken() ;
                 count++ ;
            }
            return(value) ;      
        } 
        catch (Exception e)
        {
            System.err.println("Exception: "+e) ;
        }
        return new String[0] ;
    }

    /**
     * An empty item is written as a single space because StringTokenizer skips empty tokens. For
     * example, {"a","","b"} with "," becomes "a, ,b", which tokenize splits back into three items.
     * This method has no catch, so a null array or null item throws to the caller.
     */
    static String join(String[] items, String delim)
    {
        String value = "" ;
        int len = items.length ;
        for ( int i = 0 ; i < len ; i++ )
        {
            if ( items[i].length() == 0 )
                value += " " ;
            else
                value += items[i] ;
            if (i < (len-1))
                value += delim ;
        }
        return value ;
    }

    static String joinDefault(String[] items)
    {
        return join(items, XMLDataSource.listSeparator) ;
    }

    static String[] tokenizeDefault(String s)
    {
        return tokenize(s, XMLDataSource.listSeparator) ;
    }

    /**
     * Writes each pair as first,second and puts the list separator between pairs, so
     * {{"x","1"},{"y","2"}} gives "x,1", the separator, then "y,2". An inner array shorter than
     * two entries throws, and the method returns "".
     */
    static String joinPairs(String[][] pairs)
    {
        String value = "" ;
        try 
        {
            int len = pairs.length ;
            for ( int i = 0 ; i < len ; i++ )
            {
                value += pairs[i][0] ;
                value += ","+pairs[i][1] ;
               if (i < (len-1))
                    value += XMLDataSource.listSeparator ;
            }
        } 
        catch (Exception e)
        {
            System.err.println("Exception: "+e) ;
            return "" ;
        }
        return value ;
    }

    static String[][] splitPairs(String data)
    {
        try 
        {
            int count = 0 ;
            StringTokenizer items = new StringTokenizer(data, XMLDataSource.listSeparator) ;
            while (items.hasMoreTokens()) 
            {
                 items.nextToken() ;
                 count++ ;
            }
            // Tokens are taken alternately as the first and second element of a pair. With an odd
            // count, such as 5 tokens, only 2 pairs are allocated. The fifth token then indexes a
            // third pair, which throws, and the method returns an empty array.
            String[][] value = new String[count/2][2] ;

            items = new StringTokenizer(data,XMLDataSource.listSeparator) ;        
            boolean revision = true ;
            count = 0 ;
            int pair = 0 ;
            while (items.hasMoreTokens())
            {
                String token = items.nextToken() ;
                if (revision)
                    value[pair][0] = token ;
                else
                {
                    value[pair][1] = token ;
                    pair++ ;
                }
                revision = !revision ;
            }
            return(value) ;      
        } 
        catch (Exception e)
        {
            System.err.println("Exception: "+e) ;
        }
        return new String[0][0] ;
    }

}
