/*
 * Converts between delimited strings and string arrays, splitting with StringTokenizer and joining
 * with a delimiter placed only between elements.
 */
package com.alvator.report.datasource;

import java.util.StringTokenizer;

public class DataSourceUtil {

    /**
     * Counts tokens on a first pass to size the array, then fills it on a second pass; runs of
     * delimiters give no empty tokens, so "a,,b" with "," yields {"a","b"}.
     */
    public static String[] tokenize(String source,  String delim) {
        String token;
        int sized;
        String retval[];
        try {
            StringTokenizer st;
                    
            sized = 0;
            st = new StringTokenizer(source,delim);
            while(st.hasMoreTokens()) {
                token = st.nextToken();
                sized++;        
            }
           
            retval = new String[sized];
            st = new StringTokenizer(source,delim);
            int i = 1;
            sized=0;
            while(st.hasMoreTokens()) {
                token = st.nextToken();
                retval[sized]=token;
                sized++;
            }
            return retval;
        } catch(Exception e) {
            System.err.println("Exception: "+e);
        }
        return new String[0];
    }
    
    /**
     * Each empty element becomes one space, so {"a","","b"} with "," gives "a, ,b", and an empty
     * array gives "".
     */
    public static String join(String[] s, String delim) {
        String result = "";
        int len = s.length;
        for(int i=0;i<len;i++) {
            if(s[i].length()==0) result+=" "; else result+=s[i];
            if(i<(len-1)) result+=delim;		    
        }
        return result;
    }
    
    
}
