/*
 * Wizard page for an XML data source's name, description, encoding and file location; the type is
 * shown read-only. init copies values from the data source into the widgets, and end, which
 * deactivate also calls, writes them back. The encoding combo holds Element entries from
 * TextDataSource.loadEncodings. The "key" attribute of the selected entry is the stored encoding,
 * and the renderer shows that key with its localized name. The Open-File button puts the chosen
 * file's absolute path into the location area.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.util.I18N;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Element;

import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;

final class XMLPropertiesPage extends JPanel implements IDataSourceWizardPage {
	private static final String RESOURCE_NAME = "com.alvator.report.datasource.xml.resources.xmldatasource";

	JTextField nameField;
	JTextField descriptionField;
	JTextField typeField;
	JComboBox encodingCombo;
	JButton openFileButton;
	JTextArea locationArea;

    XMLDataSource datasource;

	//
	// constructor
	//
	public XMLPropertiesPage(XMLDataSource ds) {
		// buildUI creates every widget, so init and end may only run after construction. If
		// building failed, those fields stay null.
		buildUI();
		this.datasource = ds;
	}

	public void init() {
		nameField.setText(datasource.getName());
		descriptionField.setText(datasource.getDescription());
		// The type is only displayed, localized through the data source manager bundle, and end
		// never writes it back.
		typeField.setText(I18N.getMessage( "sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager" , datasource.getType()));
		locationArea.setText(datasource.getLocationName());
        locationArea.setForeground(Color.blue);

	    encodingCombo.setSelectedItem( TextDataSource.findEncodingByKey(datasource.getEncoding()));		
	}

	public void activate() {
	}

	public void deactivate(){
		end();
	}

	public void end() {
		datasource.setName(nameField.getText());
		datasource.setDescription(descriptionField.getText());
        datasource.setLocationName(locationArea.getText());
        // The selected combo item is cast to Element and its "key" attribute becomes the encoding,
        // so a selection must exist when end runs.
        datasource.setEncoding(((Element)encodingCombo.getSelectedItem()).getAttribute("key"));
	}

	public void updateContent() {
	}

	public void refresh() {
	}
    //
 	// private methods
	//
	private void buildUI() {
		try {
  			setPreferredSize(IDataSourceConstant.UISIZE);
  			setLayout(new BorderLayout());
			nameField = new JTextField(30);
			descriptionField = new JTextField(30);
			typeField = new JTextField(30);
            typeField.setEnabled(false);
			typeField.setBackground(Color.lightGray);
			encodingCombo = new JComboBox(new DefaultComboBoxModel( TextDataSource.loadEncodings()));
  			encodingCombo.setRenderer( new EncodingRenderer(this));
  			
  			GridBagHelper helper = new GridBagHelper();
			// Labels go in column 0 and their fields span columns 1 to 4. In row 4 the Location
			// label is paired with the Open-File button at column 3, while the location text
			// itself fills the center area below the grid.
			helper.setFillAndWeights(GridBagConstraints.BOTH,100,10);
			helper.addComponent(I18N.current().createLabel(RESOURCE_NAME, "Datasource-Name"), 0, 0, 1, 1);
			helper.addComponent(nameField, 1, 0, 4, 1);
			helper.addComponent(I18N.current().createLabel(RESOURCE_NAME, "Description"), 0, 1, 1, 1);
			helper.addComponent(descriptionField, 1, 1, 4, 1);
			helper.addComponent(I18N.current().createLabel(RESOURCE_NAME, "Datasource-Type"), 0, 2, 1, 1);
			helper.addComponent(typeField, 1, 2, 4, 1);
			helper.addComponent(I18N.current().createLabel(RESOURCE_NAME, "Encoding-Type"), 0, 3, 1, 1);
			helper.addComponent(encodingCombo, 1, 3, 4, 1);
            helper.addComponent(I18N.current().createLabel(RESOURCE_NAME, "Location"), 0, 4, 1, 1);

 			openFileButton = I18N.getButton(RESOURCE_NAME, "Open-File", null);
			openFileButton.addActionListener(new OpenFileListener());
			helper.addComponent(openFileButton, 3, 4, 1, 1);
			locationArea = new JTextArea();

			locationArea.setLineWrap(true);
			add(BorderLayout.NORTH, helper);
        	add(BorderLayout.CENTER, new JScrollPane(locationArea));
		} catch (Exception e) {
			System.err.println("Exception: " + e);
		}
	}

	/**
	 * A single JLabel is reused to paint every combo cell, so each call must reset colors, font
	 * and text.
	 */
	static final class EncodingRenderer extends JLabel 
		implements ListCellRenderer 
    	{
        private final XMLPropertiesPage page;
        
        public EncodingRenderer(XMLPropertiesPage panel)
        {
            page = panel;
            // Opaque is required for the selection background color to be painted.
            setOpaque(true);
            setBorder(new EmptyBorder(1,1,1,1));
            
        } //constructor
        
        public Component getListCellRendererComponent(JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus)
        {
            
            if (isSelected) 
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } 
            else 
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(list.getFont());
            // A null value, such as an empty selection, skips setText, so the label keeps the text
            // from its last use.
            if (value != null)
            {
                Element txt = (Element)value;
                setText( txt.getAttribute("key") + " "+ I18N.getMessage("resources.encodings",txt.getAttribute("key")));
            }
            return this;
        } //getListCellRendererComponent

     } //EncodingRenderer      
      
	final class OpenFileListener implements ActionListener {
		/**
		 * Starts in the working directory. It is replaced only when a file is approved, so the
		 * next chooser opens where the last accepted one was.
		 */
		File currentDir = new File("." + System.getProperty("file.separator"));

		public void actionPerformed(ActionEvent event) {
			JFileChooser chooser = new JFileChooser(currentDir);
			if (chooser.showOpenDialog(XMLPropertiesPage.this)
						== JFileChooser.APPROVE_OPTION ) {
				// A cancelled chooser leaves both the directory and the location text unchanged.
				currentDir = chooser.getCurrentDirectory();
				File file = chooser.getSelectedFile();
				locationArea.setText(file.getAbsolutePath());
			}
		}
	}

}
