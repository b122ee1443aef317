package com.alvator.report.datasource.ldap;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * <strong>LDAPQuery</strong> searches an LDAP directory with the
 * given configuration attributes.  <strong>crossProduct()</strong>
 * then expands the values of each result into rows.
 *
 * <strong> configure(...)</strong> parameters include the
 * following:
 * <UL>
 *   <LI>baseDn </LI>
 *   <LI>host </LI>
 *   <LI>port </LI>
 *   <LI>objectClass </LI>
 *   <LI>filter </LI>
 *   <LI>attributeNames </LI>
 * </UL>
 *
 * Set the connection attributes with <code>setConnection(...)</code>
 *
 */
public final class LDAPQuery {
    /**
     * attributeCount always equals attributeNames.length because only setAttributeNames() sets it,
     * and query() uses it as the width of every row.
     */
    private int                    attributeCount = 0;
    /**
     * A limit of zero puts no time or count limit on the directory search.
     */
    private int                    timeLimit = 0;
    private int                    countLimit = 0;
    private String []              attributeNames = null;
    private boolean                useAuthentication = false;
    private String                 protocol = "false";
    private String                 securityLevel = "";
    private String                 authMechanism = "none";
    private String                 userName = "";
    private String                 password = "";
    private boolean                traceBer = false;
    private String                 baseDn = "";
    private String                 host = "";
    private int                    port = 389;
    /**
     * The default single "*" makes buildFilter() produce objectClass=*, which matches every entry.
     */
    private String []              objectClasses = {"*"};
    private String                 filter = "";
    private boolean                schemaBugs = false;

    /**
     * Create a directory context.
     *
     * @return the directory context
     */
    public InitialDirContext createContext() throws NamingException {
        String ldapUrlFilt;
        String ldapUrl =
                        "ldap://" + getHost() + ":" + getPort();
        String ldapUrl2 = ldapUrl + "/" + getBaseDn();
        String ldapUrl3 = ldapUrl2 + "??sub";
        ldapUrlFilt = ldapUrl3 + buildFilter();
        Hashtable env = new Hashtable(5, 0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                   "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapUrlFilt);

        if (useAuthentication) {
            // securityLevel becomes the security protocol only when it is non-empty; otherwise the
            // JNDI default applies.
            if (securityLevel != null && securityLevel.length() > 0)
                env.put(Context.SECURITY_PROTOCOL, securityLevel);

            // Without useAuthentication, no mechanism, principal or credentials are placed in the
            // environment.
            env.put(Context.SECURITY_AUTHENTICATION, authMechanism);
            env.put(Context.SECURITY_PRINCIPAL, userName);
            env.put(Context.SECURITY_CREDENTIALS, password);
        }

        if (schemaBugs)
            env.put("com.sun.naming.netscape.schemaBugs", "true");

        if (traceBer) {
            // The JNDI LDAP provider writes a trace of the BER encoded traffic to this stream.
            env.put("com.sun.jndi.ldap.trace.ber", System.err);
        }

        return new InitialDirContext(env);
    }

    /**
     * Perform a search that will return all objects matching the filter
     * spec.
     *
     * <strong>crossProduct()</strong> converts each returned result
     * into individual rows.
     *
     * @return a vector containing the rows returned from the search.
     */
    public Vector query() throws NamingException {
        int                       colrow = 0;
        NamingEnumeration         results;
        InitialDirContext         initialDirContext;
        SearchResult              searchResult;
        String []                 row;
        String [][]               data;
        Vector                    record = null;
        LDAPRowValues             rowValues;
        // setAttributeNames() or configure() must run before query(), since attributeNames and
        // attributeCount are read for every result.
        initialDirContext = this.createContext();
        results = null;
        try {
        results = search(initialDirContext);
        record = new Vector();

        try {
        while (results.hasMore()) {
            searchResult = (SearchResult)results.next();
            Attributes attributes = searchResult.getAttributes();
            int        attrCount = attributeNames.length;
            Vector     attributes1 = new Vector();

            for (int index = 0; index < attrCount; index++) {
                Attribute attr;
                int       valueIndex;
                Vector    attrValue = new Vector();
                Object    attrObject = null;
                // An attribute missing from the entry leaves an empty vector, which crossProduct()
                // turns into null in every row for that column.
                attr = attributes.get(attributeNames[index]);

                if (attr != null) {
                    try {
                        // Values read before the exception are kept, so a partly read attribute
                        // still contributes what it had.
                        for (valueIndex = 0; ; valueIndex++) {
                            attrValue.addElement(attr.get(valueIndex).toString());
                        }
                    }

                    // We have reached one after the last value in this
                    // attribute
                    catch (Exception e) {}
                }

                attributes1.addElement(attrValue);

            }

            // An entry with multi-valued attributes yields several rows, and an entry with none of
            // the attributes yields one row of nulls.
            data = crossProduct(attributes1);

            for (int index = 0; index < data.length; index++) {
                row = data[index];
                rowValues = new LDAPRowValues(attributeCount);

                for (colrow = 0; colrow < attributeCount; colrow++) {
                    rowValues.setItemAt(row[colrow], colrow);

                }
                record.addElement(rowValues);
            }
        }
        } catch (SizeLimitExceededException limit) {
            // The count limit (the wizard's Batchsize) is reached: the rows read so far are the result.
        }

        return record;
        } finally {
            if (results != null)
                results.close();
            initialDirContext.close();
        }
    }

    /**
        Converts a vector of vectors into an array of string arrays.
        <UL>
          <LI> Each vector in Mapping gets a corresponding column (parameter)
               in the nxm array.
          <LI> The rows hold each combination of the columns' values once:
               the first column changes slowest and the last one on every
               row, so a value of a column with mapping.size() values
               appears numberOfRows/mapping.size() times.
          <LI> if a given vector (column) in Mapping has no member, then a
               null value is placed in its place.
        </UL>
        @param Mapping a vector vectors.  Each vector in the vector specifies a column in the resulting array.
        @return an array of arrays. Each array in the array specifies a row in the column.
    */
    private String [][] crossProduct(Vector Mapping) {
        int       mappingSize;
        // With two columns holding {a1,a2} and {b1,b2,b3}, totalPairs is 6 and the rows are a1 b1,
        // a1 b2, a1 b3, a2 b1, a2 b2, a2 b3.
        int       totalPairs = 1;
        int       numberOfParams = Mapping.size();
        String [][] pairs;
        int       column = -1, row = -1, value = -1;
        Vector    vector;
        String    valueString;
        int       increment;
        // The rows of one round of the columns done so far: the product of their sizes.
        int       roundPairs = 1;
        String    nullValue = null;

        // count how many pairs we need first.
        for (column = 0; column < Mapping.size(); column++) {
            mappingSize = ((Vector)Mapping.elementAt(column)).size();
            mappingSize = (mappingSize == 0) ? 1 : mappingSize;
            //always have one repetition of null values

            totalPairs *= mappingSize;
        }

        // An empty Mapping gives one row with no columns.
        pairs = new String [totalPairs][numberOfParams];

        for (column = 0; column < numberOfParams; column++) {
            vector = ((Vector)Mapping.elementAt(column));
            mappingSize = vector.size();

            // if this column has no values, then just set value to null.
            if (mappingSize == 0) {

                for (row = 0; row < totalPairs; row++) {
                    pairs[row][column] = nullValue;
                }
            } else {
                roundPairs *= mappingSize;
                increment = totalPairs / roundPairs;
                value = 0;

                for (row = 0; row < totalPairs; ) {
                    valueString = (String)vector.elementAt(value);
                    pairs[row][column] = valueString;
                    row++;
                    // Each value holds for increment rows, one for every combination of the
                    // columns after it; value then wraps to the first element after the last.
                    if (row % increment == 0)
                        value = (value == (vector.size() - 1)) ? 0 : (value + 1);
                }

            }

        }

        return pairs;
    }


    /**
     * Perform a search on the initialDirContext that will return all
     * objects matching the filter spec.
     *
     * @param initialDirContext The <code>InitialDirContext</code>
     * @return an naming enumeration
     */
    public NamingEnumeration search(InitialDirContext initialDirContext)
                            throws NamingException {
        SearchControls searchResult;
        String      returnedAttrs[];
        searchResult = new SearchControls();
        searchResult.setTimeLimit(timeLimit);
        searchResult.setCountLimit(countLimit);
        // Only the configured attribute names are requested from the server.
        returnedAttrs = attributeNames;
        searchResult.setReturningAttributes(returnedAttrs);

        // The empty name searches from the base DN given in the provider URL, using the filter set
        // by setFilter().
        NamingEnumeration results = initialDirContext.search("",
                                                 this.getFilter(),
                                                 searchResult);

        return results;
    }

    /**
        Initialise important LDAP connection properties in the query.
     */

    public void configure(String baseDn, String host, int port,
                          String [] objectClasses, String filter,
                          String [] columns) {
        setBaseDn(baseDn);
        setHost(host);
        setPort(port);
        setObjectClasses(objectClasses);
        setFilter(filter);
        setAttributeNames(columns);
    }

    /**
       Initialise the LDAP connection in the query.
     */
    public void setConnection(String protocol, String securityLevel,
                              String authMechanism,
                              String userName, String password) {
        this.protocol = protocol;
        this.securityLevel = securityLevel;
        this.authMechanism = authMechanism;
        this.userName = userName;
        this.password = password;
    }


    public void setSchemaBugs(boolean schemaBugs) {
        this.schemaBugs = schemaBugs;
    }

    public boolean isSchemaBugs() {
        return schemaBugs;
    }

    public String [] getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(String [] attributeNames) {
        this.attributeNames = attributeNames;
        // A null array throws here, since its length is read.
        attributeCount = attributeNames.length;
    }


    public void setPort(int port) {
        this.port = port;
    }


    public int getPort() {
        return port;
    }

    /**
     * Returns the filter part of the provider URL, including its leading "?". No object classes
     * gives objectClass=*, one blank class gives no filter part at all, and one class gives
     * objectClass=name.
     */
    private String buildFilter() {
        String objectList = "";
        int    len = objectClasses.length;

        if (len == 0) {
            objectList = "?objectClass=*";
            return objectList;
        }
        if (len == 1) {
            if (objectClasses[0].trim().length() == 0) {
                objectList = "";
                return objectList;
            }
            objectList = "?objectClass=" + objectClasses[0];
            return objectList;
        }
        objectList = "(|";
        for (int index = 0; index < len; index++) {
            objectList = objectList + "(objectClass=" + objectClasses[index]
                       + ")";
        }
        objectList = "?" + objectList + ")";
        return objectList;
    }

    public void setObjectClasses(String [] objectClasses) {
        this.objectClasses = objectClasses;
    }


    public String [] getObjectClasses() {
        return objectClasses;
    }


    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getBaseDn() {
        if (baseDn.length() == 0)
            return "";

        return baseDn;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

   /**
     * Set time limit (milliseconds).
     */
    public void setTimeLimit(int mSeconds) {
        timeLimit = mSeconds;
    }

   /**
     * Return the timelimit (milliseconds)
     *
     * @return limit
     */
    public int getTimeLimit() {
        return timeLimit;
    }

   /**
     * Set count limit.
     *
     * @param numResults
     */
    public void setCountLimit(int numResults) {
        countLimit = numResults;
    }

   /**
     * Return the count limit.
     *
     * @return limit
     */
    public int getCountLimit() {
        return countLimit;
    }


    public void setUseAuthentication(boolean useAuthentication) {
        this.useAuthentication = useAuthentication;
    }
}
