/*
 * Parses an EJB data source schema from an InputSource, or wraps an existing Xerces document, and
 * returns its three top-level sections. Each getter finds one named child of the document element
 * (EJBAccess, EJBHome or EJBAccessorTree) and turns its absence, or any other failure, into
 * SchemaReaderException.
 */
package com.alvator.report.datasource.ejb.resultset;

import com.alvator.enterprise.util.DomUtils;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class EjbSchema
{
    /**
     * Set by one of the two constructors; if null is passed in, each getter fails and reports the
     * resulting exception as SchemaReaderException.
     */
    DocumentImpl document = null;

    public EjbSchema(InputSource inputSource) throws SchemaReaderException
    {
        try
        {
            DOMParser parser = new DOMParser();
            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(inputSource);
            document = (DocumentImpl) parser.getDocument();

        } catch (Exception e)
        {
            // Any parse or I/O failure leaves no object behind; the exception is wrapped and
            // thrown.
            SchemaReaderException ee = new SchemaReaderException(e);
            throw ee;
        }

    }

    public EjbSchema(DocumentImpl doc)
    {
        document = doc;
    }

    public DocumentImpl getDocument()
    {
        return document;
    }


    public Element getAccessElement() throws SchemaReaderException
    {
        try
        {
            Element rootElement = document.getDocumentElement();
            // Only a direct child of the root element is looked for; if findChild returns null,
            // the explicit exception is caught below and wrapped like any other failure.
            Element accessElement = DomUtils.findChild(rootElement, SchemaConstants.accessTag);
            if (accessElement == null)
                throw new Exception("No EJB Access Element");
            return accessElement;
        } catch (Exception e)
        {
            throw new SchemaReaderException(e);
        }
    }

    public Element getHomeElement() throws SchemaReaderException
    {
        try
        {
            Element rootElement = document.getDocumentElement();
            Element homeElement = DomUtils.findChild(rootElement, SchemaConstants.homeTag);
            if (homeElement == null)
                throw new Exception("No EJB Home Element");
            return homeElement;
        } catch (Exception e)
        {
            throw new SchemaReaderException(e);
        }
    }

    public Element getAccessorTreeElement() throws SchemaReaderException
    {
        try
        {
            Element rootElement = document.getDocumentElement();
            rootElement = document.getDocumentElement();
            Element treeElement = DomUtils.findChild(rootElement, SchemaConstants.accessorTreeTag);
            if (treeElement == null)
            {
                throw new Exception("No Accessor Tree Element");
            }
            return treeElement;
        } catch (Exception e)
        {
            throw new SchemaReaderException(e);
        }
    }


    public static class SchemaReaderException extends Exception
    {

        /**
         * Copies only the cause's message, without chaining the cause, and prints the cause's
         * stack trace to standard output at construction.
         */
        public SchemaReaderException(Exception e)
        {
            super(e.getMessage());
            System.out.print("SchemaReader Exception: ");
            e.printStackTrace(System.out);
            System.out.println();
        }
    }
}
