/*
 * Describes an EJB data source: the accessor schema chosen in the wizard, a property model whose
 * EJBDataSourceSchema entry carries the serialized schema XML, and one shared XML output format.
 * commitSchema is the central step. It builds the schema, stores its XML in the property and
 * rebuilds the data schema details through SchemaDetailBuilder. Unless the schema is being
 * reproduced, it also writes the accessor tree to a per-name file that loadSchema reads back
 * through parseSchema.
 */
package com.alvator.report.datasource.ejb;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.PrimitiveTypeObject;
import com.alvator.report.datasource.ejb.resultset.EJBAccessorSchema;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;
import com.alvator.report.datasource.ejb.resultset.SchemaWriter;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDSMActionEventManager;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public final class EJBDataSource extends AbstractDataSource implements IDSMActionEventManager {
    public static final int STATE_NEW = 10;
    public static final int STATE_EDIT = 11;

    /**
     * A path under the user's home directory that ends in a separator; schema files live here as
     * the data source name plus SCHEMA_EXTENSION, e.g. Orders.schema for a source named Orders.
     */
    public static final String SCHEMA_DIR = 
		new StringBuffer(System.getProperty("user.home"))
    	.append(File.separator) 
    	.append(".ElixirReport")
    	.append(File.separator)
    	.append("3.5.1")
    	.append(File.separator)
    	.append("ejb")
    	.append(File.separator)
    .toString();
    public static final String SCHEMA_EXTENSION = ".schema";

    /**
     * Declared before dsmListener because field initializers run in textual order; the other way
     * round, OkActionListener would be built with a null argument.
     */
    public final EJBUserDSNActionListener userDsnListener = new EJBUserDSNActionListener();
    public final OkActionListener dsmListener = new OkActionListener(userDsnListener);

    private EJBDataSourceConstants schema = new EJBDataSourceConstants();
    private OutputFormat outputFormat = new OutputFormat();
    /**
     * Resolved once and cached in the static classRowOfValues; a missing class surfaces as
     * NoClassDefFoundError from loadClass and fails the constructor.
     */
    private final Class rowOfValuesClass = classRowOfValues == null
    	? classRowOfValues = loadClass("com.alvator.report.datasource.ejb.resultset.RowOfValues") : classRowOfValues;
    private int processState = STATE_NEW;

    public EJBDataSource() {
    	super();

    	setName("EJB Data Source");
    	setDescription("Data Source for Enterprise Java Beans");
    		
    	setType("EJB Data Source");
    	setWizardClassName("com.alvator.report.datasource.ejb.EJBDataSourceWizard");
    	
    	propertyModel.addProperty("EJBDataSourceSchema", "");
    }

    public void setProcessState(int processState) throws EJBDataSourceException {
	// Only the two STATE_ constants are accepted; the wizard uses STATE_EDIT to skip its
	// duplicate-name check.
	if ((processState!=STATE_NEW) && (processState!=STATE_EDIT))
	    throw new EJBDataSourceException(new Exception("Invalid Process State!"));
	this.processState = processState;
    }
    
    public int getProcessState() {
    	return this.processState;
    }

    /**
     * Changes apply to every later serialization that uses this shared format: writeElement, the
     * property XML written by commitSchema and the runtime schema built by EJBDataProvider.
     */
    public void configureOutput(String method, String encoding, boolean indenting) {
    	outputFormat.setMethod(method);
    	outputFormat.setEncoding(encoding);
    	outputFormat.setIndenting(indenting);
    }

    public OutputFormat getOutputFormat() {
    	return outputFormat;
    }

    public void setSchema(EJBDataSourceConstants schema) {
    	this.schema = schema;
    }

    public EJBDataSourceConstants getSchema() {
    	return schema;
    }

    public void writeElement(Element element, OutputStream output) throws Exception {
    	new XMLSerializer(output, outputFormat).serialize(element);
    }

    /**
     * SAX events become DOM nodes inside a fragment of a fresh document, and appending that
     * fragment moves its children into the document, so the schema may have only one top element;
     * with none, null is returned.
     */
    public ElementImpl parseSchema(InputStream input) throws Exception {
	    InputSource iSource = new InputSource(input);
	    DocumentImpl document = new DocumentImpl();
	    EJBAccessorSchema.SchemaHandler handler = new EJBAccessorSchema.SchemaHandler(document.createDocumentFragment());
	    	
	    SAXParser parser = new SAXParser();
	    // no external entities or DTDs are resolved from the schema file
	    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
	    parser.setContentHandler(handler);
	    parser.parse(iSource);
	
	    document.appendChild(handler.getFragment());
	    return (ElementImpl)document.getDocumentElement();
    }

    /**
     * Writes the given schema element to a file named after this data source
     * in the schema directory.
     * @param element 
     *            element that contains the schema to write out
     * @throws EJBDataSourceException 
     *            thrown when the file cannot be written
     */
    public void saveSchema(Element element) throws EJBDataSourceException {
    	try {
        	File dir = new File(SCHEMA_DIR);
        	
        	if (!dir.exists()) dir.mkdirs();
        	
        	File file = new File(dir, getName() + SCHEMA_EXTENSION);
        	if (!file.createNewFile()) {
        		file.delete();
        		file.createNewFile();
        	}
        	
        	FileOutputStream output = new FileOutputStream(file);
        	// The finally block closes the stream even when serialization throws, and the failure
        	// still reaches the catch below.
        	try {
        		writeElement(element, output);
        		output.flush();
        	} finally {
        		output.close();
        	}
        	
        } catch (Exception e) {
    		throw new EJBDataSourceException(e);
    	}
    }

    /**
     * Returns the parsed root element of the schema file named after this data source; a missing
     * file is reported as DataFilesMissingException, other failures as EJBDataSourceException.
     */
    public ElementImpl loadSchema() throws DataFilesMissingException, EJBDataSourceException {
    	try {
            StringBuffer buffer = new StringBuffer();
            File file = new File(SCHEMA_DIR, getName() + SCHEMA_EXTENSION);
            if (!file.exists()) throw new DataFilesMissingException();
            
            FileInputStream input = new FileInputStream(file);
            try {
                return parseSchema(input);
            } finally {
                input.close();
            }
    	} catch (DataFilesMissingException e) {
    		throw e;
    	} catch (Exception e) {
    		throw new EJBDataSourceException(e);
    	}

    }

    /**
     * Stores the serialized schema in the data source properties, rebuilds
     * the data schema details and, unless the schema is being reproduced,
     * saves the accessor tree to the schema file.
     * 
     * @throws EJBDataSourceException
     */
    public void commitSchema() throws EJBDataSourceException {
    	try {
        	SchemaWriter writer = schema.buildSchema();
        	propertyModel.setPropertyValue("EJBDataSourceSchema", writer.serializeDocument(outputFormat));
        	new SchemaDetailBuilder().populate();
            
            // The wizard's edit path sets reproducing, so editing a data source updates the
            // property and the details but leaves the schema file as it was.
            if (!schema.getReproducing()) {
                // appendChild below moves this node out of its current parent into the new tree;
                // the wrappers are created from the node's own document because DOM rejects
                // children from another document.
                ElementImpl element = (ElementImpl)schema.getResultElement().getParentNode();
                DocumentImpl document = (DocumentImpl)element.getOwnerDocument();
                Element tree = document.createElement("EJBAccessorTree"); 
                Element parent = document.createElement("EJBDataSourceSchema");
                tree.appendChild(element);
                parent.appendChild(tree);
                saveSchema(parent);
            }
    	} catch (Exception e) {
    		throw new EJBDataSourceException(e);
    	}
    }

    /**
     * Constructing it points the data schema model at the row class and clears every existing
     * detail, so populate must follow or the model is left without fields.
     */
    protected class SchemaDetailBuilder {
    	private final Class stringClass = classString == null
    		? classString = loadClass("java.lang.String") : classString;
    	DataSchemaModel schemaModel = null;

    	public SchemaDetailBuilder() {
    		super();
    		schemaModel = getDataSchema();
    		schemaModel.setObjectClassName(rowOfValuesClass.getName());
    		schemaModel.removeAllDetails();
        }

        public void populate() throws EJBDataSourceException {
        	try {
        		addNodes(schema.getSelectedList());
        	} catch (Exception e) {
        		throw new EJBDataSourceException(e);
        	}
        }

        /**
         * An AccessorNode takes its field name and type from its child Object node and its return
         * type from the accessor; an ObjectNode uses its own type as the return type; any other
         * node still adds a detail with all three values empty.
         */
        public void addNodes(List nodeList) throws Exception {
    		for (Iterator iterator=nodeList.iterator(); iterator.hasNext();) {
                Node node = (Node)iterator.next();

                String fieldName = ""; 
                String type = "";
                String returnType = "";

                if(node instanceof AccessorNode){
                    AccessorNode muRoot = (AccessorNode)node;
                    ObjectNode muNode = (ObjectNode)DomUtils.findChild(muRoot, "Object");

                    fieldName = muNode.getFieldName();
                    type = muNode.getType();
                    returnType = muRoot.getReturnType();
                } else if(node instanceof ObjectNode){
                    ObjectNode muNode = (ObjectNode)node;
                    fieldName = muNode.getFieldName();
                    type = muNode.getType();
                    returnType = type;
                }
                
                addDetail(fieldName, type, returnType);
            }
        }

        /**
         * The reader method name comes from PrimitiveTypeObject first; when that gives none,
         * java.lang.String maps to getString, java.util.Date maps to getDate, and any other type,
         * e.g. java.math.BigDecimal, maps to getObject.
         */
        public void addDetail(String fieldName, String type, String returnType) {
            String retFieldType = PrimitiveTypeObject.getReaderMethodName(PrimitiveTypeObject.findPrimitiveClass(type));
            
            if (retFieldType == null) {
            	if (type.equals((classString == null
            		? classString = loadClass("java.lang.String") : classString
            	).getName())) {
            		retFieldType = "getString";
                } else if (type.equals((classDate == null
                	? classDate = loadClass("java.util.Date") : classDate
                ).getName())) {
                	retFieldType = "getDate";
                } else {
                	retFieldType = "getObject";
                }
            }

            // The field name is passed twice, and the third argument is always the String class
            // name, whatever the field's type.
            schemaModel.addDetail(fieldName, retFieldType, stringClass.getName(), fieldName, returnType);
        }
    }

    public boolean isDpuiDialogShown() {
    	// The dialog is shown for any property value except exactly "no", including when the
    	// property is unset, since it then defaults to "yes".
    	return !PropertyManager.current().getPropertyValue("elixir.report.showdpuidialog","yes").equals("no");
    }

    // Overrides
    
    public IDataProvider getDataProvider() {
    	return new EJBDataProvider(this);
    }
    
    public IDataSourceInfor cloneDataSource() {
    	// Only the property model is carried over, through deepCopy; the copy's schema, output
    	// format and process state start from constructor defaults.
    	EJBDataSource dataSource = new EJBDataSource();
    	dataSource.setModel(
    		((PropertyModel)propertyModel).deepCopy()
    	);
    	return dataSource;
    }

    // From IDSMActionEventManager
    
    public ActionListener getUserDSNActionListener() {
    	return userDsnListener;
    }

    public ActionListener getDSMDialogActionListener() {
    	return dsmListener;
    }

    public void registerUserDSNActionComponent(Component component) {
    	userDsnListener.setTable(component);
    }

    public void registerDSMDialogActionComponent(Component component) {
    }

    // Utility methods & classes
    
    public static class DataFilesMissingException extends Exception {
        public DataFilesMissingException() {
        	super("Schema File Does Not Exist!");
        }
    }
    
	/**
	 * Creating one prints the wrapped exception's stack trace to standard output straight away.
	 */
	public static class EJBDataSourceException extends Exception {
		public EJBDataSourceException(Exception e) {
			System.out.print("EJBDataSource Exception: ");
			e.printStackTrace(System.out);
			System.out.println();
		}
	}
    
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, which lets
     * the lazy lookups run inside field initializers and expressions.
     */
    static Class loadClass(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    /**
     * Static caches shared by all instances, each filled on first use by a null-check ternary that
     * calls loadClass.
     */
    static Class classString, classDate, classRowOfValues;

    public static void main(String[] args) {
    }
}
