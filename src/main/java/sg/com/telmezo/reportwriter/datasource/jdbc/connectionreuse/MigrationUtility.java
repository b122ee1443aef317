/*
 * Rewrites a saved XML data source file so each JDBC data source carries a Connection Reuse
 * timeout property. load parses the file, then inserts a new Property element after the last
 * Property of the system JDBC source and of every user source whose Type property reads JDBC Data
 * Source. save serializes the modified DOM. The document and timeout are held in fields, so save
 * writes only after load has parsed a file.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.WriterAppender;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MigrationUtility 
{
    /**
     * Property[last()] selects only the final Property child, which becomes the insertion point
     * for the new element.
     */
    public static final String systemSourceXPath = "/Model/Model[@Name='System Data Source']/Model[@Name='JDBC Data Source']/Property[last()]";
    public static final String userSourceXPath = "/Model/Model[@Name='User Data Source']/Model[string(child::Property[@Name='Type'])='JDBC Data Source']/Property[last()]";
    public static final String timeoutLabel = "Connection Reuse timeout";

    private Document document = null;
    private long timeoutValue = 0;

    public MigrationUtility()
    {
    }

    /**
     * External general and parameter entities are turned off before parsing; the timeout is stored
     * before the two insertions because createTimeoutElement reads it.
     */
    public void load(File saxFile, long timeoutValue) throws Exception
    {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        document = documentBuilder.parse(saxFile);
        this.timeoutValue = timeoutValue;

        addTimeoutToSystemSource();
        addTimeoutToUserSources();
        
    }
    
    public void save(File targetFile) throws Exception
	{
        // Without a loaded document nothing is written and the target file is not created.
        if (document != null)
        {
            // Indenting is on, so the saved file can differ from the input in whitespace.
            OutputFormat format = new OutputFormat("xml", "UTF-8", true);
            Writer writer = new OutputStreamWriter(new FileOutputStream(targetFile), "UTF-8");
            try
            {
                XMLSerializer serializer = new XMLSerializer(writer, format);
                serializer.serialize(document);
            }
            finally
            {
                writer.close();
            }
        }       
    }

    private void addTimeoutToSystemSource() throws Exception
    {
        DOMXPath xpath = new DOMXPath(systemSourceXPath);
        // If no system JDBC source matches, selectSingleNode gives null and getParentNode throws,
        // ending load before any user source is updated.
        Element systemSource = (Element)xpath.selectSingleNode(document);
        Element systemParent = (Element)systemSource.getParentNode();
        
        Element newTimeoutProp = createTimeoutElement();
        
        // When the matched Property is the last child, getNextSibling is null and insertBefore
        // appends, so the new element lands directly after it either way.
        systemParent.insertBefore(newTimeoutProp, systemSource.getNextSibling());
    }

    private void addTimeoutToUserSources() throws Exception
    {
        DOMXPath xpath = new DOMXPath(userSourceXPath);
        List properties = xpath.selectNodes(document);
        if (properties != null)
        {
            Iterator i = properties.iterator();
            Element userSource;
            Element userParent;
            Element newTimeoutProp;
            
            while(i.hasNext())
            {
                userSource = (Element)i.next();
                userParent = (Element)userSource.getParentNode();
                
                // A fresh element is made for each source because a DOM node can have only one
                // parent.
                newTimeoutProp = createTimeoutElement();
                
                userParent.insertBefore(newTimeoutProp, userSource.getNextSibling());
            }
        }
    }

    private Element createTimeoutElement()
    {
        Element timeoutProp = document.createElement("Property");
        timeoutProp.setAttribute("Name", timeoutLabel);
        timeoutProp.appendChild(document.createTextNode(String.valueOf(timeoutValue)));
        
        return timeoutProp;
    }

    public static void main(String[] args)
    {
        Logger logger = Logger.getLogger("ER.Datasource.Connect.MigrationUtility");
        logger.addAppender(new WriterAppender(new TTCCLayout(), System.out));

        MigrationUtility migrationUtility = new MigrationUtility();
        try
        {
            if (args.length < 1)
                throw new Exception("Invalid number of parameters... Usage: MigrationUtility savFile [tgtFile timeoutValue]");

            File inputFile = new File(args[0]);
            // With no second argument, or an empty one, the input file is overwritten in place.
            File outputFile = inputFile;
            if (args.length > 1 && args[1].length()!= 0)
                outputFile = new File(args[1]);
                            
            long timeoutValue = 0;
            // The timeout is read only when exactly three arguments are given; two or four
            // arguments fall back to 0, and a non-number makes parseLong throw, which is logged
            // below.
            if (args.length == 3)
            {
                timeoutValue = Long.parseLong(args[2]);
                migrationUtility.load(inputFile, timeoutValue);
            }
            else
                migrationUtility.load(inputFile, 0);

            migrationUtility.save(outputFile);
        }
        catch(Exception err)
        {
            // The utility object itself is passed as the log message, so its default toString text
            // is logged with the stack trace.
            logger.error(migrationUtility, err);
        }
    }
}
