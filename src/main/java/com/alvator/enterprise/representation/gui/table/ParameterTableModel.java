/*
 * A table model that holds a method's parameters as rows of (type Class, value text), where only
 * the value column can be edited. Rows can be filled from a reflected Method, from stored
 * ParameterNode objects, or from ObjectMethod.ParameterValue arrays. They are read back either as
 * ParameterValue arrays for invocation or as ParameterNode objects built in a given DOM document.
 * getValueAt shows the class name and the value text, while getRawValueAt gives back the stored
 * Class that the read-back methods need.
 */
package com.alvator.enterprise.representation.gui.table;

import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.enterprise.util.PrimitiveTypeObject;
import com.alvator.report.util.I18N;

import java.lang.reflect.Method;

import javax.swing.table.DefaultTableModel;

import org.apache.xerces.dom.DocumentImpl;

public class ParameterTableModel extends DefaultTableModel {
    protected String[] columnNames = {
        I18N.getMessage("com.alvator.enterprise.resources.objrep","Type"),
        I18N.getMessage("com.alvator.enterprise.resources.objrep","Value")
    };
    
    /**
     * Lazily loads each column Class into the static fields below on first construction; later
     * instances reuse them.
     */
    protected Class[] columnClasses = {
         (classClass==null) ? classClass=loadClass("java.lang.Class") : classClass,
         (objectClass==null) ? objectClass=loadClass("java.lang.Object") : objectClass
    };
      
    static Class classClass;
    static Class objectClass;
    
    public ParameterTableModel(){
        this.setColumnIdentifiers(columnNames);
	this.setNumRows(0);
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }
          
    public int getColumnCount() {
        return columnClasses.length;
    }

    public String getColumnName(int col) {
       return columnNames[col];
    }	    
             
    /**
     * Column 0 must hold a Class. Column 1 is shown through toString, so each row's value must be
     * non-null. Other columns give null.
     */
    public Object getValueAt(int row, int col) {
        Object value = super.getValueAt(row, col);
        switch (col) {
            case 0:
                return ((Class)value).getName();
            case 1:
                return value.toString();
        }
	    
        return null;
    }
          
    public Object getRawValueAt(int row, int col) {
        return super.getValueAt(row, col);
    }

    /**
     *  Add A Series Of Parameter Types To The Model's Parameters.  The
     *  Values All Start As Empty Strings.
     */
    public void addParameterTypes(Method m) {
        // Rows are appended after any existing rows, one per parameter in declaration order, each
        // with an empty value. For m(int, String) this adds {int, ""} and {java.lang.String, ""}.
        Class[] params=m.getParameterTypes();
	Object[][] p=new Object[params.length][2];
	
	for (int i = 0; i < params.length; i++) {
            p[i][0]=params[i];
            p[i][1]=new String("");
	    addRow(p[i]);
        }	
    }

    /**
     *  Add A Series Of Previously Obtained Parameter Nodes To The Model's 
     *  Parameters.
     */
    public void addParameterNodes(ParameterNode[] MethodParameters)
                        throws ClassNotFoundException {

	// The 2-D array only serves as per-row storage passed to addRow; it is not kept afterwards.
	Object[][] p=new Object[MethodParameters.length][2];
	
	for (int i = 0; i < MethodParameters.length; i++) {
            String typename=MethodParameters[i].getTypeName();
	    // Primitive names such as "int" cannot be loaded by Class.forName, so they are looked up
	    // first. An unknown non-primitive name throws ClassNotFoundException, leaving the rows
	    // added so far in place.
	    Class pClass=PrimitiveTypeObject.findPrimitiveClass(typename);

            // For All Non Primitives Load Class From Name
            if (pClass == null)
	        p[i][0]=Class.forName(typename);
            else
		p[i][0]=pClass;

            p[i][1]=MethodParameters[i].getValueText();
	    addRow(p[i]);
        }	
    }

    /**
     *  addParameterValues -
     *      Adds A Series Of ParameterValues To The Model's Parameters.
     */
    public void addParameterValues(ObjectMethod.ParameterValue[] MethodParameters) {

	// Each entry is copied through addParameter with its raw value text, unresolved, so any
	// template variables stay in the table as typed.
	for (int i = 0; i < MethodParameters.length; i++) {
            ObjectMethod.ParameterValue param = MethodParameters[i];
            this.addParameter(param.getType(), param.getValue());
        }	
    }

    /**
     *  addParameter -
     *      Adds A Single Parameter To The Model's Parameters.
     */
    public void addParameter(Class parameterClass, String parameterValue) {
	this.addRow(new Object[]{parameterClass,parameterValue});
    }

    /**
     *  getParameterValues
     *      Returns The Parameters Set Up To Be Invoked Upon.
     */
    public ObjectMethod.ParameterValue[] getParameterValues() {
        // Builds one ParameterValue per row in row order from the raw Class and the displayed
        // value text. The ParameterValue constructor recomputes whether the text holds template
        // variables.
        int numParams=this.getRowCount();
	ObjectMethod.ParameterValue[] params=new ObjectMethod.ParameterValue[numParams];
	
	for (int i = 0; i < numParams; i++) {
            Class tmpClass=(Class)this.getRawValueAt(i,0);
	    String tmpValue=(String)this.getValueAt(i,1);
	    params[i]=new ObjectMethod.ParameterValue(tmpClass, tmpValue);
        }

	return(params);
    }
            
    /**
     *  toParameterNodes
     *      Builds A Parameter Node In The Given Document For Each Row.
     */
    public ParameterNode[] toParameterNodes(DocumentImpl document)
                    throws Exception {
        // Each row's text is converted through ParameterValue.toObject: empty text gives null,
        // primitives are parsed, and other types are built by constructor. The result is attached
        // to a ParameterNode created for that type in the given document. A conversion failure for
        // any row aborts the whole call with an Exception.
        int numParams=this.getRowCount();
	ParameterNode[] params=new ParameterNode[numParams];
	
	for (int i = 0; i < numParams; i++) {
            Class tmpClass=(Class)this.getRawValueAt(i,0);
	    String tmpValue=(String)this.getValueAt(i,1);
	    ObjectMethod.ParameterValue pv= new ObjectMethod.ParameterValue(tmpClass, tmpValue);

	    params[i]=new ParameterNode(document, tmpClass);
            params[i].setValue(pv.toObject());
        }
	return(params);
    }
            
    /**
     *  Can Edit Only Value String.
     */ 
    public boolean isCellEditable(int row, int col) {	
        // The header is compared with a fresh lookup of the localized "Value" text, so only the
        // second column is editable as long as both I18N lookups return equal strings.
        return (columnNames[col].equals(
                    I18N.getMessage("com.alvator.enterprise.resources.objrep","Value")
               )
        );
    }	
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so it can be used in the column-class
     * field initializer.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
