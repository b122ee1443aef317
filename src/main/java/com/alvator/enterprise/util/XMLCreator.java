/*
 * Builds DOM elements inside one Xerces DocumentImpl and serializes them to strings. An
 * ElementSpec gathers an element name and an attribute map. createElement turns the spec into an
 * element owned by the wrapped document but not attached, and appendElement also hangs it under a
 * given parent. Serialization writes an element with XMLSerializer into a StringWriter using the
 * caller's OutputFormat. Failures are reported as XMLCreatorException, which prints the cause when
 * it is built.
 */
package com.alvator.enterprise.util;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLCreator {
    
    /**
     * Every element is created by this document, so elements belong to it; the constructor is
     * protected and expects subclasses to supply the document.
     */
    protected DocumentImpl                  document=null;
        
    protected XMLCreator(DocumentImpl document) {
	this.document=document;
    }

    public Document getDocument() {
        return(document);
    }

    public String serializeDocument(OutputFormat outputFormat)
                        throws XMLCreatorException {

        // Only the root element's subtree is handed to the serializer.
        return(serializeElement(outputFormat,document.getDocumentElement()));
    }

    protected String serializeElement(OutputFormat outputFormat, Element element)
                        throws XMLCreatorException{

        // A new writer and serializer are made on every call, so calls do not share output. Any
        // failure, including one from the OutputFormat settings, is wrapped in
        // XMLCreatorException.
        try{
            StringWriter serializedNode=new StringWriter();
        	XMLSerializer xmlSerializer=new XMLSerializer(serializedNode,outputFormat);
        	xmlSerializer.asDOMSerializer();
        	xmlSerializer.serialize(element);
        	
        	return(serializedNode.toString());
        }catch(Exception e){
            throw(new XMLCreatorException(e));
        }
    }

    private void printFormat(OutputFormat outputFormat)
    {
        System.out.println("outputFormat::indent: "+outputFormat.getIndent());
        System.out.println("outputFormat::indenting: "+outputFormat.getIndenting());
        System.out.println("outputFormat::lineWidth: "+outputFormat.getLineWidth());
    }

    /**
     *  Append A New Element To The Existing Element Passed And Return The 
     *  Appended Element.
     */
    public Element appendElement(Element element, ElementSpec elementSpec)
                    throws XMLCreatorException {
       
        // Returns the new child so callers can keep appending beneath it to build nested
        // structure.
        Element appendedElement=createElement(elementSpec);
        element.appendChild(appendedElement);
        return(appendedElement);
    }

    /**
     *  This Method Does Not Append The Element To A Parent In The
     *  Document.  It Can Then Be Added To The Document Or Another
     *  Document.  The Attributes Of The Spec Are Cleared Afterwards.
     */
    public Element createElement(ElementSpec elementSpec)
                    throws XMLCreatorException {
        try {       
            // Attributes are set in the map's iteration order, which for the default HashMap is
            // unspecified. Keys and values are cast to String, so other types end in
            // XMLCreatorException.
            Element element=document.createElement(elementSpec.getName());
        
            Map attributeSet=elementSpec.getAttributes();
            Set attributes=attributeSet.entrySet();

            for (Iterator attribIterator=attributes.iterator() ;
                    attribIterator.hasNext();) {

                Map.Entry entry=(Map.Entry)attribIterator.next();
                element.setAttribute((String)entry.getKey(),(String)entry.getValue());
            }

            // Clears the very map the spec holds, which may be a map the caller passed in, so
            // reusing the spec keeps its name but has no attributes.
            attributeSet.clear();
            
            return(element);
        }catch (Exception e) {
            throw(new XMLCreatorException(e));
        }
    }
    
    public static class ElementSpec {

        private String name="";
        private Map attributes=new HashMap();
        
        public ElementSpec(){
        }

        public ElementSpec(String name, Map attributesList){
            setNameAndAttributes(name, attributesList);
        }

        /**
         * Stores the caller's map itself, so later changes on either side, and the clear in
         * createElement, affect both.
         */
        public void setNameAndAttributes(String name, Map attributesList){
            this.name=name;
            attributes=attributesList;
        }

        public void setName(String name) {
            this.name=name;
        }
        
        public String getName() {
            return(name);
        }
        
        public void putAttribute(String name, String value) {
            attributes.put(name, value);
        }
    
        public void setAttributes(Map attributes) {
            this.attributes=attributes;
        }

        public Map getAttributes() {
            return(attributes);
        }
        
    }

    /**
     * Neither a message nor a cause is passed to Exception, so getMessage and getCause return
     * null; the details appear only in the stack trace printed to standard output.
     */
    public static class XMLCreatorException extends java.lang.Exception  {

        public XMLCreatorException (Exception e){
	    System.out.print("XMLCreator Exception: ");
	    e.printStackTrace(System.out);
	    System.out.println();
        }
    }
}
