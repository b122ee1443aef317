/*
 * Turns an EJB data source definition, given as XML text, into runtime properties and writes
 * property values back into that XML. The constructor parses the content into an EjbSchema and
 * keeps its access, home and accessor-tree elements. It then passes prefixed keys for the JNDI
 * name, server URL, username, password and parameter sets to loadProperty and hands the properties
 * to the PropertyManager. process copies the connection values back into the access element, then
 * applies parameter values through either the key sets or the plain value set. serialize runs
 * process first, so each call writes the document with the current values.
 */
package com.alvator.report.datasource.ejb;

import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.RuntimeParameters;
import com.alvator.enterprise.util.XMLCreator;
import com.alvator.report.datasource.ejb.resultset.EJBAccessorSchema;
import com.alvator.report.datasource.ejb.resultset.EjbSchema;
import com.alvator.report.datasource.ejb.resultset.ParametricAncestor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.util.PropertyManager;

public class EJBRuntimeParameterProcessor extends RuntimeParameters
{
    private EjbSchema document = null;
    private Element connectionElement = null;
    private Element rootElement = null;
    private Element accessorTree = null;

    /**
     * Default separator for value sets; tokenize also falls back to it whenever the delimiter it
     * is given is blank.
     */
    private static final String defaultValueDelimiter = ",".intern();
    /**
     * Default separator for both the key set and the key-value set, so pairs split on '|' and the
     * values inside a pair split on ','.
     */
    private static final String defaultKeyDelimiter = "|".intern();

    public EJBRuntimeParameterProcessor
        (
        String prefixArg,
        String content
        ) throws ProcessorException
    {
        try
        {
            this.prefix = prefixArg;
            this.propertyManager = PropertyManager.current();

            document = new EjbSchema(new InputSource(new StringReader(content)));
            this.connectionElement = document.getAccessElement();
            this.rootElement = document.getHomeElement();
            this.accessorTree = new EJBAccessorSchema(document.getAccessorTreeElement()).getEjbAccessorTree();

            // Each key is the prefix plus a fixed name, paired with the value attribute of the
            // named child of the access element.
            loadProperty(prefix + "elixir.report.ds.ejb.jndi.resource", DomUtils.getChildAttribute(connectionElement, "JNDIName", "value"));
            loadProperty(prefix + "elixir.report.ds.ejb.serverurl", DomUtils.getChildAttribute(connectionElement, "ServerURI", "value"));
            loadProperty(prefix + "elixir.report.ds.ejb.username", DomUtils.getChildAttribute(connectionElement, "Username", "value"));
            loadProperty(prefix + "elixir.report.ds.ejb.password", DomUtils.getChildAttribute(connectionElement, "Password", "value"));

            // The parameter sets are given empty values here; splitParameters acts only on a set
            // that reads back nonblank from the PropertyManager.
            loadProperty(prefix + "elixir.report.ds.parameter.keyset", "");
            loadProperty(prefix + "elixir.report.ds.parameter.keyset.delimiter", defaultKeyDelimiter);

            loadProperty(prefix + "elixir.report.ds.parameter.valueset", "");
            loadProperty(prefix + "elixir.report.ds.parameter.valueset.delimiter", defaultValueDelimiter);

            loadProperty(prefix + "elixir.report.ds.parameter.keyvalueset", "");

            propertyManager.add(properties);
        }
        catch(Exception e)
        {
            throw new ProcessorException(e);
        }
    }

    public void process() throws RuntimeParametersException
    {
        try
        {
            // These values come from the local properties with the prefix written out, while
            // splitParameters reads through propertyManager via getProperty.
            DomUtils.setChildAttribute(connectionElement, "JNDIName", "value", properties.getProperty(prefix + "elixir.report.ds.ejb.jndi.resource"));
            DomUtils.setChildAttribute(connectionElement, "ServerURI", "value", properties.getProperty(prefix + "elixir.report.ds.ejb.serverurl"));
            DomUtils.setChildAttribute(connectionElement, "Username", "value", properties.getProperty(prefix + "elixir.report.ds.ejb.username"));
            DomUtils.setChildAttribute(connectionElement, "Password", "value", properties.getProperty(prefix + "elixir.report.ds.ejb.password"));

            splitParameters();
        }
        catch(Exception e)
        {
            throw new RuntimeParametersException(e);
        }
    }

    public String serialize(OutputFormat of) throws ProcessorException
    {
        try
        {
            this.process();
            return new DocumentSerializer(document.getDocument()).serializeDocument(of);
        }
        catch(Exception e)
        {
            throw new ProcessorException(e);
        }
    }

    private boolean hasValueSet()
    {
        return this.hasProperty("elixir.report.ds.parameter.valueset");
    }

    private boolean hasKeySets()
    {
        return
            this.hasProperty("elixir.report.ds.parameter.keyset") &&
            this.hasProperty("elixir.report.ds.parameter.keyvalueset");
    }

    private void splitParameters() throws Exception
    {
        // Key sets take precedence, so the value set is not applied when both key set and
        // key-value set are filled; with neither filled, the parsed parameters stay as they are.
        if(hasKeySets())
        {
            // Both lists split on the key-set delimiter: keyset "HOME.a|x" and keyvalueset "1,2|3"
            // give keys [HOME.a, x] and values ["1,2", "3"].
            mapParametricAncestors
                (
                tokenize(getProperty("elixir.report.ds.parameter.keyset"), getProperty("elixir.report.ds.parameter.keyset.delimiter")),
                tokenize(getProperty("elixir.report.ds.parameter.keyvalueset"), getProperty("elixir.report.ds.parameter.keyset.delimiter"))
                );
        }
        else if(hasValueSet())
        {
            replaceHomeParameters(getProperty("elixir.report.ds.parameter.valueset"), getProperty("elixir.report.ds.parameter.valueset.delimiter"));
        }
    }

    private void mapParametricAncestors
        (
        List keyList,
        List keyValueList
        ) throws Exception
    {
        int count = keyList.size();

        // Keys and values pair by position, so the two counts must match before any pair is
        // applied.
        if(count != keyValueList.size())
        {
            throw new Exception("KeyList and KeyValueList Tokens Not In Sync");
        }

        ParametricAncestor ancestor = new ParametricAncestor(this.accessorTree);

        for(int i=0; i<count; i++)
        {
            String key = (String) keyList.get(i);
            String keyValue = (String) keyValueList.get(i);
            // A key starting with HOME. also replaces the home accessor's parameters; in the
            // example above, "1,2" then needs exactly two Parameter elements. The values still go
            // to the ancestor tree afterwards.
            if(key.startsWith("HOME."))
            {
                replaceHomeParameters(keyValue, getProperty("elixir.report.ds.parameter.valueset.delimiter"));
            }
            ancestor.setParametricAncestorStrValues(tokenize(keyValue, getProperty("elixir.report.ds.parameter.valueset.delimiter")), key);
        }
    }

    private void replaceHomeParameters(String values, String delimiter) throws Exception
    {
        // Parameter children of the Accessor under EJBHomeObject take the tokens in order; the
        // counts must be equal, otherwise the exception is raised before any attribute is changed.
        List accessorParams = DomUtils.getChildrenByName(getAccessorElement(), "Parameter");
        List newValueArray = tokenize(values, delimiter);
        if(accessorParams.size() == newValueArray.size())
        {
            int i = 0;
            for(Iterator iter = accessorParams.iterator(); iter.hasNext(); i++)
            {
                Element tmp = (Element) iter.next();
                tmp.setAttribute("value", (String) newValueArray.get(i));
            }
        }
        else
        {
            throw new Exception("Invalid Home Interface Accessor Parameters Replacement!");
        }
    }

    private Element getAccessorElement() throws Exception
    {
        return DomUtils.findChild(DomUtils.findChild(this.rootElement, "EJBHomeObject"), "Accessor");
    }

    /**
     * A key counts as set only when its value has a non-whitespace character; getProperty adds the
     * prefix, so callers pass the bare key.
     */
    private boolean hasProperty(String key)
    {
        return (getProperty(key).trim().length() > 0);
    }

    private String getProperty(String key)
    {
        return propertyManager.getPropertyValue(prefix + key);
    }

    private List tokenize
        (
        String content,
        String delimiter
        )
    {
        List tokens = new ArrayList();
        // A blank or whitespace-only delimiter is replaced by ','.
        if(delimiter.trim().length() == 0)
        {
            delimiter = defaultValueDelimiter;
        }

        // StringTokenizer treats each delimiter character as a separator and skips empty tokens,
        // so "a,,b" yields two tokens and an empty string yields none.
        for(StringTokenizer token = new StringTokenizer(content, delimiter); token.hasMoreTokens(); )
        {
            tokens.add(token.nextToken());
        }
        return tokens;
    }

    /**
     * Lets the parsed document's DocumentImpl be written out through XMLCreator.
     */
    private class DocumentSerializer extends XMLCreator
    {
        public DocumentSerializer(DocumentImpl doc)
        {
            super(doc);
        }
    }

    public static class ProcessorException extends Exception
    {
        /**
         * The wrapped exception's stack trace is printed to standard output as soon as this is
         * constructed.
         */
        public ProcessorException(Exception e)
        {
            System.out.print("EJBRuntimeParameterProcessor Exception: ");
            e.printStackTrace(System.out);
            System.out.println();
        }
    }
}
