/*
 * Wizard page that loads the configured XML source on demand and either lists its elements or
 * fills the shared TagMappingPanel with parent/child tag pairs. Both buttons read a limit from
 * lineCountField, keeping 50 if the text is not an integer, and then call loadDocument.
 * loadDocument lets DataSourceDialog evaluate the location and encoding, parses the result, and
 * reports any failure in a dialog while returning null. The wizard lifecycle methods do nothing
 * here, because all work happens in the button listeners.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.util.I18N;
import com.alvator.xmltree.XmlLoader;
import org.apache.crimson.tree.TreeWalker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;

final class XMLPreviewPage extends JPanel implements IDataSourceWizardPage, DataSourceMessages {
    private static final String RESOURCE_NAME = "com.alvator.report.datasource.xml.resources.xmldatasource";

    /**
     * Caps how many elements either button processes; its default text matches the fallback of 50
     * used when parsing fails.
     */
    JTextField lineCountField = new JTextField("50");
    JButton viewButton; 
    JButton generateButton;
    JTextArea outputArea;
    TagMappingPanel tagCollector;
    XMLDataSource dataSource;

    // constructor
    public XMLPreviewPage(XMLDataSource ds, TagMappingPanel tagCollector)
    {
        this.dataSource = ds;
        this.tagCollector = tagCollector;
        buildUI();
    }

    public void init() 
    {
    }

    public void activate() 
    {
    }

    public void deactivate() 
    {
    }

    public void end() 
    {
    }

    public void updateContent() 
    {
    }

    public void refresh()
    {
    }

    private void buildUI() 
    {
        try 
        {
            setPreferredSize(IDataSourceConstant.UISIZE);
            setLayout(new BorderLayout());

           // North
            add(BorderLayout.NORTH, I18N.current().createLabel(RESOURCE_NAME, "View-Data-and-generate-Tags"));

           // Center Panel
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());

            viewButton = I18N.getButton(RESOURCE_NAME, "View", null);
            generateButton = I18N.getButton(RESOURCE_NAME, "Generate-Tag", null);
            outputArea = new JTextArea();

            JPanel jp = new JPanel();
            jp.add(viewButton);    
            jp.add(generateButton);
            generateButton.addActionListener(new GenerateTagListener());
            p.add(BorderLayout.NORTH, jp);
            p.add(BorderLayout.CENTER, new JScrollPane(outputArea) );
            Box lineCountBox = Box.createHorizontalBox();
            lineCountBox.add(lineCountField);
            lineCountBox.add(I18N.current().createLabel(RESOURCE_NAME, "lines")); 
            p.add(BorderLayout.SOUTH, lineCountBox); 
            viewButton.addActionListener( new PreviewListener());
            add(BorderLayout.CENTER, p);
        } 
        catch (Exception e) 
        {
            System.err.println("Exception: " + e);
        }
    }

    /**
     * Builds a property array of size PROPERTY_COUNT with only the URL and encoding slots filled,
     * lets the dialog evaluate them, and parses the evaluated values. It returns null on cancel or
     * on any handled error, so callers must check for null.
     */
    private Document loadDocument()
    {
        String[] values = new String[ XMLDataProvider.PROPERTY_COUNT ];
		values[ XMLDataProvider.URL_INDEX ] = dataSource.getLocationName();
		values[ XMLDataProvider.ENCODING_INDEX ] = dataSource.getEncoding();

		String[] evaluated = DataSourceDialog.showDialog(values);
		if (DataSourceDialog.isCancelled())
		    return null;

        try 
        {
            return XmlLoader.loadDocument(evaluated[XMLDataProvider.URL_INDEX], evaluated[XMLDataProvider.ENCODING_INDEX]);		
        }
        catch(SAXParseException sex)
        {
            JOptionPane.showMessageDialog(this, I18N.getMessage(RESOURCE_NAME, "ERR_ENCODING"), I18N.getMessage(RESOURCE_NAME, "Error"), JOptionPane.ERROR_MESSAGE);                                                                                       
        }
        catch (SAXException ex)
        {
            JOptionPane.showMessageDialog(this, I18N.getMessage(RESOURCE_NAME, "ERR_ENCODING"), I18N.getMessage(RESOURCE_NAME, "Error"), JOptionPane.ERROR_MESSAGE);                                                                                       
        }
        catch (MalformedURLException e)
        {
            JOptionPane.showMessageDialog(this, evaluated[XMLDataProvider.URL_INDEX] + I18N.getMessage(RESOURCE_NAME, "ERR_INVALID_URL"), I18N.getMessage(RESOURCE_NAME, "Error"), JOptionPane.ERROR_MESSAGE);
        }
        catch (FileNotFoundException e)
        {
           JOptionPane.showMessageDialog(this, evaluated[XMLDataProvider.URL_INDEX] + I18N.getMessage(RESOURCE_NAME, "ERR_FILE_NOT_FILE"), I18N.getMessage(RESOURCE_NAME, "Error"), JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e)
        {
      	    JOptionPane.showMessageDialog(this, e.toString(), I18N.getMessage(RESOURCE_NAME, "Error"), JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.err);
        }
        return null;
    }

    final class PreviewListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            int count = 0;
            int limit = 50;
            try
            {
                limit = Integer.parseInt( lineCountField.getText());
            }
            catch(Exception e)
            {
            }
            outputArea.setText("");

            Document doc = loadDocument();
            if ( doc == null)
				return;

            TreeWalker tw = new TreeWalker(doc.getDocumentElement());
            Node n;
            String nodeString = null;

            // Only Element nodes count toward the limit and are printed; text and other nodes are
            // passed over without being counted. A limit of zero or less prints nothing.
            while( ((n = tw.getNext()) != null) && (count < limit))
            {
                if (n instanceof Element)
                {
                    outputArea.append(n.toString() + "\n");
                    count++;
                }
            }
        }
    }

    final class GenerateTagListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            String tag;
            int count = 0;
            Hashtable hash = new Hashtable();
            // The table is cleared before the document loads, so a cancelled or failed load leaves
            // it empty.
            tagCollector.clearRows();
            int limit = 50;
            try
            {
                limit = Integer.parseInt( lineCountField.getText());
            }
            catch(Exception e)
            {
            }

            Document doc = loadDocument();
            if ( doc == null)
				return;

            // Normalizing merges adjacent text nodes, so each run of text is tested below as a
            // single node.
            doc.getDocumentElement().normalize();

            TreeWalker tw = new TreeWalker(doc.getDocumentElement());
            Node n;

            while( ((n = tw.getNext()) != null) && (count < limit))
            {
                if (n instanceof Element)
                {
                    tag = ((Element)n).getTagName() ;

                    // key is the parent's tag name followed by the tag name
                    String key = ((Element)n.getParentNode()).getTagName() + tag;

                    String data = null;
                    if ( hash.containsKey(key) == false )
                    {
                        // Walks the subtree of the current element. If any text node in it is
                        // whitespace-only, the element is rejected. For example, in <row>\n
                        // <name>x</name></row>, row has a "\n " text node and is skipped, while
                        // name has "x" and is added as (row, name). An element with no text at all
                        // passes.
                        TreeWalker twt = new TreeWalker(n);
                        Node nt;
                        boolean FoundSpace = false; // flag for empty nodeValue after trim()

                        while( ((nt = twt.getNext()) != null) )
                        {
                            if( nt.getNodeType() == nt.TEXT_NODE )
                            {
                                data = nt.getNodeValue();
                                if( data.trim().length() == 0)
                                {
                                    FoundSpace = true;
                                    break;
                                }
                            }
                        }
                        // A rejected key is not stored, so a later element with the same
                        // parent/child names is tested again.
                        if( FoundSpace == false )
                        {
                            hash.put(key, tag);
                            // Adding only if not containing an empty string!!!
                            tagCollector.addRow(((Element)n.getParentNode()).getTagName(), tag);
                        }
                    }
                    // Every element visited counts toward the limit, including duplicates and
                    // rejected ones.
                    count++;
                 } // if (ele)
            } // while tw
            tagCollector.refresh();
        } // actionPerformed
    }
}
