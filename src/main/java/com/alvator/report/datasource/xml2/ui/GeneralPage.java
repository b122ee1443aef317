/*
 * Wizard page for a datasource's name, description, type, text encoding and file location. It uses
 * a load/store pair: init copies the datasource values into the fields, and end, also run on
 * deactivate, writes the name, description, location and encoding key back. The type field is
 * read-only. The location can be typed, picked with a file chooser, or set by dropping a file on
 * the text area. Encodings come from TextDataSource as XML Elements; EncodingRenderer shows them
 * and their "key" attribute is what gets stored.
 */
package com.alvator.report.datasource.xml2.ui;

import com.alvator.report.datasource.xml2.XMLDatasource;
import com.alvator.report.util.I18N;

import elixir.util.ExceptionUtil;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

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

public final class GeneralPage extends JPanel implements IDataSourceWizardPage {
	private JButton openButton;
	private JTextField nameField;
	private JTextField descriptionField;
	private JTextField typeField;
	private JComboBox encodingCombo;
	private JTextArea locationArea;
	private XMLDatasource datasource;

	/**
	 * buildUi does not touch datasource, so it can run before the field is set; init and end both
	 * need it.
	 */
	public GeneralPage(XMLDatasource datasource) {
		super();
		buildUi();
		this.datasource = datasource;
	}

	public void updateContent() {
	}

	public void refresh() {
	}

	public void init() {
		nameField.setText(datasource.getName());
		descriptionField.setText(datasource.getDescription());
		// The type is shown as a localized message looked up by the datasource's type string.
		typeField.setText(
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager", datasource.getType()));
		locationArea.setText(datasource.getLocation());
		locationArea.setForeground(Color.blue);
		// The combo holds the Element entries from encodings.xml, and findEncodingByKey chooses the
		// entry for the stored encoding.
		encodingCombo.setSelectedItem(TextDataSource.findEncodingByKey(datasource.getEncoding()));
	}

	public void activate() {
	}

	public void deactivate() {
		end();
	}

	/**
	 * Expects the encoding combo to hold a selected Element, since its "key" attribute is read
	 * without a check.
	 */
	public void end() {
		datasource.setName(nameField.getText());
		datasource.setDescription(descriptionField.getText());
		datasource.setLocation(locationArea.getText());
		datasource.setEncoding(((Element) encodingCombo.getSelectedItem()).getAttribute("key"));
	}

	private void buildUi() {
		try {
			setPreferredSize(IDataSourceConstant.UISIZE);
			setLayout(new BorderLayout());
			nameField = new JTextField(30);
			descriptionField = new JTextField(30);
			typeField = new JTextField(30);

			// Disabled and greyed out, so the type is shown but never written back in end.
			typeField.setEnabled(false);
			typeField.setBackground(Color.lightGray);

			DefaultComboBoxModel defaultcomboboxmodel = new DefaultComboBoxModel(TextDataSource.loadEncodings());
			encodingCombo = new JComboBox<Object>(defaultcomboboxmodel);
			encodingCombo.setRenderer(new EncodingRenderer(this));

			GridBagHelper gridbaghelper = new GridBagHelper();

			// Fill and weights apply to each component added below: labels take column 0, inputs
			// start at column 1 and span four cells, and the open button sits at column 3 of the
			// location row.
			gridbaghelper.setFillAndWeights(GridBagConstraints.BOTH, 100, 10);

			gridbaghelper.addComponent(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Datasource-Name"), 0, 0, 1, 1);
			gridbaghelper.addComponent(nameField, 1, 0, 4, 1);

			gridbaghelper.addComponent(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Description"), 0, 1, 1, 1);
			gridbaghelper.addComponent(descriptionField, 1, 1, 4, 1);

			gridbaghelper.addComponent(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Datasource-Type"), 0, 2, 1, 1);
			gridbaghelper.addComponent(typeField, 1, 2, 4, 1);

			gridbaghelper.addComponent(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Encoding-Type"), 0, 3, 1, 1);
			gridbaghelper.addComponent(encodingCombo, 1, 3, 4, 1);

			gridbaghelper.addComponent(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Location"), 0, 4, 1, 1);
			openButton = I18N.getButton(
					"com.alvator.report.datasource.xml2.resources.xml2ds", "Open-File", null);
			openButton.addActionListener(new OpenFileListener());

			gridbaghelper.addComponent(openButton, 3, 4, 1, 1);

			locationArea = new JTextArea();
			locationArea.setLineWrap(true);
			add("North", gridbaghelper);
			add("Center", new JScrollPane(locationArea));

			// Registers the area as a drop target so dragging a file onto it fills in the path.
			new DropTarget(locationArea, new FileDropListener());

			return;
		} catch (Exception _ex) {
			System.err.println((new StringBuffer("Exception: ")).append(_ex).toString());
		}
	}

	/**
	 * Remembers the last directory the chooser was in, so the next open starts there; the first
	 * open starts in the working directory "." plus the platform separator.
	 */
	final class OpenFileListener implements ActionListener {

		File currentDirectory;

		public OpenFileListener() {
			currentDirectory = null;
			currentDirectory = new File((new StringBuffer(".")).append(System.getProperty("file.separator")).toString());
		}

		public void actionPerformed(ActionEvent actionevent) {
			JFileChooser jfilechooser = null;
			jfilechooser = new JFileChooser(currentDirectory);

			// 0 is JFileChooser.APPROVE_OPTION; a cancelled dialog leaves the location unchanged.
			if (jfilechooser.showOpenDialog(GeneralPage.this) == 0) {
				currentDirectory = jfilechooser.getCurrentDirectory();
				File file = jfilechooser.getSelectedFile();
				locationArea.setText(file.getAbsolutePath());
			}
		}
	}

	private class FileDropListener implements DropTargetListener {

		public void dragEnter(DropTargetDragEvent e) {
			// do nothing
		}

		public void dragExit(DropTargetEvent e) {
			// do nothing
		}

		public void dragOver(DropTargetDragEvent e) {
			// do nothing
		}

		public void dropActionChanged(DropTargetDragEvent e) {
			// do nothing
		}

		/**
		 * Accepts only file-list drops, as a copy, and uses the first file's absolute path;
		 * further files in the list are ignored.
		 */
		public void drop(DropTargetDropEvent dtde) {
			try {
				Transferable tr = dtde.getTransferable();
				if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

					dtde.acceptDrop(DnDConstants.ACTION_COPY);
					List<?> fileList = (List<?>) tr.getTransferData(DataFlavor.javaFileListFlavor);

					Iterator<?> iterator = fileList.iterator();
					File file = null;
					dtde.getDropTargetContext().dropComplete(true);
					// An empty file list makes next() throw, which the catch below reports.
					file = (File) iterator.next();
					locationArea.setText(file.getAbsolutePath());
				}
			} catch (Exception e) {
				// Failures are printed to standard error, with a trace sent to standard output.
				System.err.println((new StringBuffer("Drop Error: ")).append(e.toString()).toString());
				ExceptionUtil.printStackTrace(e, System.out, 10);
			}
		}

	}

	/**
	 * Opaque label that shows each encoding as its key, a space and the localized name looked up
	 * by that key in "resources.encodings".
	 */
	static final class EncodingRenderer extends JLabel implements ListCellRenderer {

		private final GeneralPage page;

		public EncodingRenderer(GeneralPage page) {
			super();
			this.page = page;
			setOpaque(true);
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setFont(list.getFont());
			if (value != null) {
				Element e = (Element) value;
				setText((new StringBuffer(String.valueOf(e.getAttribute("key")))).append(" ").append(
						I18N.getMessage("resources.encodings", e.getAttribute("key")))
								.toString());
			}
			return this;
		}
	}

}
