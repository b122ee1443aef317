/*
 * Lets the user list, in a tag-mapping table, which XML tags become fields, and turns those rows
 * into the data source's schema. init fills the table from the data source. deactivate, end and
 * the Generate button each copy the table back through saveSettings, so the data source holds the
 * edits before anything reads them. Generate then clears the shared schema model and refills it
 * with one detail per saved tag, renaming repeated tags so every field name is distinct.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

/**
 *  This page is used by the {@link XMLDataSource} wizard to obtain the
 *  appropriate element tree structure of a {@link XMLDataSource}.
 *
 * @see XMLDataSource
 */
final class ExtractionFieldsPage extends JPanel implements IDataSourceWizardPage {
	JButton generateButton;
	JTextArea tagsArea;
	TagMappingPanel tagMappingPanel;
	DataSchemaModel dataSchema;
	XMLDataSource dataSource;

	/**
	 * @param source the parent xml data source
	 * @param mappingPanel the panel holding the tag mapping table
	 */
	public ExtractionFieldsPage(XMLDataSource source, TagMappingPanel mappingPanel) {
		this.dataSource = source;
		this.tagMappingPanel = mappingPanel;
		buildLayout();
	}

	public void init() {
		// Fills the table from the data source's four parallel arrays, so the page shows what was
		// last saved.
		tagMappingPanel.loadRows(dataSource.getParentTags(), dataSource.getTags(),
								 dataSource.getMerge(), dataSource.getMergeSeparator());
	}

	public void activate() {}

	public void deactivate() {
		saveSettings();
	}

	public void end() {
		saveSettings();
	}

	public void updateContent() {}

	public void refresh() {}

	private void buildLayout() {
		try {
			setPreferredSize(IDataSourceConstant.UISIZE);
			setLayout(new BorderLayout());
			add("North",
				I18N.current().getLabel("com.alvator.report.datasource.xml.resources.xmldatasource",
								   "Define-extraction-fields-for-your-XML-source"));

			JPanel layoutPanel = new JPanel();
			add("Center", layoutPanel);
			layoutPanel.setLayout(new BorderLayout());

			JPanel buttonPanel = new JPanel();
			generateButton = I18N.getButton("com.alvator.report.datasource.xml.resources.xmldatasource",
											"Generate-Fields", null);
			layoutPanel.setLayout(new BorderLayout());
			layoutPanel.add("North",
				I18N.current().getLabel("com.alvator.report.datasource.xml.resources.xmldatasource",
								   "Insert-XML-Tag-to-be-generated-as-Field"));
			layoutPanel.add("Center", tagMappingPanel);

			JPanel buttonPanel0 = new JPanel();
			buttonPanel0.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel0.add(generateButton);
			layoutPanel.add("South", buttonPanel0);
			generateButton.addActionListener(new GenerateButtonListener());
		} catch (Exception e) {
			System.err.println("Exception: " + e);
		}
	}

	/**
	 * Copies table columns 1 to 4 into four parallel arrays with one entry per row; column 0 is
	 * not read. Empty cells become "" or false, so no null reaches the data source, and a
	 * three-row table gives each setter a three-element array.
	 */
	public void saveSettings() {
		TableModel model = tagMappingPanel.getTableModel();
		int numRows = model.getRowCount();

		String[] pathTags = new String[numRows];
		String[] tags = new String[numRows];
		String[] attrs = new String[numRows];
		Boolean[] merge = new Boolean[numRows];
		String[] mergeSeparator = new String[numRows];

		for (int i=0; i<numRows; i++) {
			Boolean mergeVal = model.getValueAt(i, 3) == null ? false : (Boolean)model.getValueAt(i, 3);

			pathTags[i] = model.getValueAt(i, 1) == null ? "" : (String)model.getValueAt(i, 1);
			tags[i] = model.getValueAt(i, 2) == null ? "" : (String)model.getValueAt(i, 2);

			merge[i] = mergeVal;
			mergeSeparator[i] = model.getValueAt(i, 4) == null ? "" : (String)model.getValueAt(i, 4);
		}

		dataSource.setParentTags(pathTags);
		dataSource.setTags(tags);
		dataSource.setMerge(merge);
		dataSource.setMergeSeparator(mergeSeparator);
	}

	final class GenerateButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Saves first because the task reads the tags back from the data source, not from the
			// table; otherwise the fields would match the last saved rows rather than the current
			// edits.
			saveSettings();

			GenerateFieldsTask task = new GenerateFieldsTask();
			task.run();
		}
	}

	final class GenerateFieldsTask implements Runnable, IDataSourceConstant {
		/**
		 *  Takes the schema model of the data source.
		 */
		public GenerateFieldsTask() {
			dataSchema = dataSource.getDataSchema();
		}

		/**
		 *  Rebuilds the schema details from the data source's tags, numbering duplicate names.
		 */
		public void run() {
			dataSchema.removeAllDetails();
			String[] names = dataSource.getTags();
			String methodName = "getItemAt";
			String[] paraTypes = new String[] {}; // no parameters
			int counter = 0;
			int numFields = names.length;
			// Maps every name already used to the last suffix tried for it; generated names are
			// entered too, so a later tag can't take them.
			Hashtable dup_names = new Hashtable();
			int index = 0;

			try {
				while (index < numFields) {
					String name = names[index];
					Object temp = dup_names.get(name);

					// For tags a, a, a1, a the result is a, a1, a11, a2: the second a becomes a1,
					// the real a1 then collides and becomes a11, and the last a resumes from
					// suffix 1 to a2.
					if (temp == null) {
						dup_names.put(name, new Integer(0));
					} else {
						int number = ((Integer)temp).intValue();
						do {
							number++;
						} while (dup_names.get(name + number) != null);
						dup_names.put(name, new Integer(number));
						name = new String(name + number);
						dup_names.put(name, new Integer(0));
					}

					// Each field gets accessor getItemAt, an int argument equal to its position
					// (0, 1, 2, ...), and a String return type; renamed fields still take the next
					// position.
					dataSchema.addDetail(name, methodName, "int", String.valueOf(counter++), "java.lang.String");
					index++;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (Exception e) {
				System.err.println("Array Exception: " + e);
				e.printStackTrace(System.err);
			}

			// Listeners of the schema model are told once, after all details are added.
			dataSchema.fireTableDataChanged();
		}
	}
}
