/*
 * Holds a method description: its name, a return type name, an element type name for iterable
 * returns, and an ordered list of ParameterValue entries. It is filled either through setters or
 * from a method element and a return element in a DOM tree. toObjectMethod turns the collected
 * data into an ObjectMethod that can be invoked on a target. Two specs count as equal when name
 * and return type match, whatever their parameters.
 */
package com.alvator.enterprise.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class MethodSpec {

    private String name = "";
    private String type ="";
    private String elementType = "";

    private Vector parameters=new Vector(); // Parameter Values

    public MethodSpec() {
    }

    /**
     * Reads the "name" attribute, then each "Parameter" child's type and value attributes in
     * document order, then the return element's "type". The ParameterValue constructor resolves
     * each type name and throws for an unknown class.
     */
    public MethodSpec(Element methodSpecElement, Element returnElement) 
            throws Exception{

        name=methodSpecElement.getAttribute("name");

        List Vparameters=DomUtils.getChildrenByName(methodSpecElement,"Parameter");
        if (Vparameters.size() > 0) {   

            for (Iterator iterator = Vparameters.iterator() ; iterator.hasNext();) {
                Element element = (Element) iterator.next();
                String parameterType = element.getAttribute("type");
		String parameterValue = element.getAttribute("value");
		ObjectMethod.ParameterValue pv=new ObjectMethod.ParameterValue(
		parameterType, parameterValue);
		addParameter(pv);
	    }
        }
	    
	type=returnElement.getAttribute("type");
			
	// For iterable return types such as "java.util.Collection", the return element is expected to
	// carry an "Object" child whose type attribute names the element type.
	if(IterableUtil.isIterableTypeName(this.type)) {
	    Element objectElement = DomUtils.findChild(returnElement, "Object");
	    this.setElementType(objectElement.getAttribute("type"));
	}
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return(name);
    }

    /**
     * Appends the array's entries in order after any parameters already held.
     */
    public void addParameters(ObjectMethod.ParameterValue[] nodes){
         List list=Arrays.asList(nodes);
         parameters.addAll(list);
    }

    public void addParameter(ObjectMethod.ParameterValue parameter){
        parameters.add(parameter);
    }

    /**
     * Returns the live Vector, so changes made through it change this spec and the next
     * toObjectMethod result.
     */
    public Vector getParameters(){
        return parameters;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return(type);
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getElementType() {
        return(elementType);
    }
    
    /**
     * Copies the Vector into an array, so every element must be an ObjectMethod.ParameterValue or
     * a ClassCastException follows. With no parameters it passes null rather than an empty array,
     * which invoke treats as a no-argument lookup.
     */
    public ObjectMethod toObjectMethod(){
        ObjectMethod.ParameterValue[] pvArray=null;
        ObjectMethod objectMethod=null;
        int size=parameters.size();
        
        if (size > 0){
            pvArray=new ObjectMethod.ParameterValue[size];
            
            for (int i=0; i < size; i++)
                pvArray[i]=(ObjectMethod.ParameterValue)parameters.elementAt(i);
                    
            return(new ObjectMethod(this.name,pvArray,type));
        }
        
        return(new ObjectMethod(this.name,null,type));
    }
    
    public boolean equals(Object other) {
        if (other instanceof MethodSpec){
            MethodSpec m=(MethodSpec)other;
            boolean bName = this.name.equals(m.getName());
            boolean bType = this.type.equals(m.getType());
            return bName && bType;
        }
        return false;
    }
}
