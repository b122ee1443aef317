/*
 * Shows a modal Swing editor for a report component's list of data fields (each with a start
 * column, end column and alignment) and its font, colour, offset, line-height and border settings.
 * The constructor parses the model's pipe-delimited storage string into dataRows, then builds two
 * tabs, wires the OK and Cancel buttons, and copies the values from the caller's Properties into
 * the controls. DataFieldsPanel creates several of the dialog's controls itself, so it must be
 * built before loadControls touches them. On OK, saveControls writes every control back into the
 * same Properties object and serialises dataRows back into the model; Cancel leaves both
 * untouched.
 */
package com.alvator.report.customplugin.cacheview;

import com.alvator.awt.FontManager;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.ui.JSelectionTablePane;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import sg.com.telmezo.reportwriter.util.StringUtil;

final class CacheViewerDialog extends JDialog {

	/**
	 * Localised alignment labels shown in the table; they are stored as the codes L, R and C.
	 * Field initialisers run before the constructor body, so these labels are already set when
	 * parseStorage calls codeToAlign.
	 */
	public String   alignLeft      = I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Left");
	public String   alignRight      = I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Right");
	public String   alignCenter      = I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Center");

	private FontManager  fontManager;
	/**
	 * Properties owned by the caller and changed in place: loadControls reads its keys and
	 * saveControls overwrites them.
	 */
	private Properties   settings;
	private JTextArea    controlSourceArea;
	private JComboBox    fontCombo;
	private JTextField   fontSizeField = new JTextField("11");
	private JComboBox    fontStyleCombo;
	private ColorButton  colorChooser = new ColorButton();
	private JTextField   offsetXField = new JTextField("0"), offsetYField = new JTextField("0");
	private JTextField   lineHeightField = new JTextField("1.0");
	private JCheckBox    tableCheck = new JCheckBox();
	private JCheckBox    topCheck = new JCheckBox();
	private JCheckBox    bottomCheck = new JCheckBox();
	private JCheckBox    sideCheck = new JCheckBox();
	private JButton      okButton, cancelButton;
	private Frame        owner;
	/**
	 * Held under the key BdInCt and shown on the data-fields tab rather than the properties tab.
	 */
	private JTextField   columnField=new JTextField("10");
	protected JTextField cacheNameField;
	protected JSelectionTablePane dataFieldsTable;
	/**
	 * Vector of rows, each a Vector of four cells: field text, start Integer, end Integer and
	 * alignment label. The table's DefaultTableModel is built directly over this Vector, and
	 * buildStorageString reads it back.
	 */
	protected Vector     dataRows;
	protected ReportComponentModel  model;

	public CacheViewerDialog(Frame owner, Properties settings, ReportComponentModel model) {
		// MODAL
		super(owner, true);
		this.settings = settings;
		this.owner = owner;
		this.model = model;
		// Must run before buildUI, because DataFieldsPanel wraps dataRows in the table model.
		parseStorage(this.model.getStorageFromModel());
		buildUI();
	}

    public void show()
    {
        // Centres the dialog over its owner each time it is shown; because the dialog is modal,
        // the call to super.show blocks until dispose.
        setLocationRelativeTo(owner);
        super.show();
    }

	private void buildUI() {
		try {
			setTitle(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Multi-Row-Data-Cache-Viewer-Property-Editor"));
			// Besides laying out the tab, this assigns controlSourceArea, cacheNameField and
			// dataFieldsTable on this dialog, which loadControls later dereferences.
			DataFieldsPanel dataFieldsPanel = new DataFieldsPanel(this);

			fontManager = FontManager.getInstance();
			String[] fontNames = new String[] {
					"serif", "sansserif", "dialog", "monospaced", "dialoginput"
			};
			fontCombo = I18N.current().createComboBox("com.alvator.report.customplugin.cacheview.resources.cacheview", fontNames);
			fontStyleCombo = I18N.current().createComboBox("com.alvator.report.customplugin.cacheview.resources.cacheview", FontManager.STYLE_NAMES);

			JLabel colorLabel = I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Color");
			colorLabel.setIcon(colorChooser.attachRepaintTarget(colorLabel));
			JPanel propertiesPanel = ComponentGrids.applyInsets(new JPanel(), new Insets(2, 10, 2, 10));
			ComponentGrids.layoutGrid(propertiesPanel, new Component[] {
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Font"), fontCombo,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Font_Size"),	fontSizeField,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Font_Style"), fontStyleCombo,
				colorLabel, colorChooser,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "OffsetX"), offsetXField,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "OffsetY"), offsetYField,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "LineHeight"), lineHeightField,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Table"),	tableCheck,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Top"),	topCheck,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Bottom"),	bottomCheck,
				I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Side"),	sideCheck,
				}, "", 0, 0);
			// Build the main tabs
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "DataFields"), dataFieldsPanel);
			tabs.addTab(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Properties"), propertiesPanel);
			getContentPane().add("Center", tabs);

			okButton = I18N.getButton("com.alvator.report.customplugin.cacheview.resources.cacheview", "OK", null);
			cancelButton = I18N.getButton("com.alvator.report.customplugin.cacheview.resources.cacheview", "Cancel", null);

			JPanel innerButtonPanel = new JPanel(new GridLayout(1, 2));
			innerButtonPanel.add(okButton);
			innerButtonPanel.add(cancelButton);
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.add(innerButtonPanel);
			getContentPane().add("South", buttonPanel);
			// Add the button listeners.
			DialogButtonListener listener = new DialogButtonListener();
			cancelButton.addActionListener(listener);
			okButton.addActionListener(listener);
			// Runs after every control exists, and before pack so the preferred sizes reflect the
			// loaded text. An exception anywhere in this method is only printed, leaving the
			// dialog partly built.
			loadControls();
			pack();
		} catch (Exception e) {System.err.println("Exception: "+e);}
	}

	private void loadControls() {
		// FN and FSS may be absent, but FS, CL, BdInCt, OPX, OPY, HR, TS, BS, TBL, SS and CB must
		// be present. A missing key throws NullPointerException, which stops loading at that
		// point. CA is optional.
		fontCombo.setSelectedItem(settings.get("FN"));
		fontSizeField.setText(settings.get("FS").toString());
		fontStyleCombo.setSelectedItem(settings.get("FSS"));
		Color c = Color.black;
		// CL holds a decimal RGB integer, and new Color(int) keeps its low 24 bits with full
		// alpha, so 16711680 gives pure red. Unparsable or missing text leaves black.
		try { c = new Color(Integer.parseInt(settings.get("CL").toString())); } catch (Exception e) {System.err.println("Exception: "+e);}
		colorChooser.setColor(c);
		columnField.setText(settings.get("BdInCt").toString());
		offsetXField.setText(settings.get("OPX").toString());
		offsetYField.setText(settings.get("OPY").toString());
		lineHeightField.setText(settings.get("HR").toString());
		topCheck.setSelected(settings.get("TS").equals("t"));
		bottomCheck.setSelected(settings.get("BS").equals("t"));
		tableCheck.setSelected(settings.get("TBL").equals("t"));
		sideCheck.setSelected(settings.get("SS").equals("t"));
		controlSourceArea.setText(settings.get("CB").toString());
		Object cacheName = settings.get("CA");
		if (cacheName != null) cacheNameField.setText(cacheName.toString());
	}

	private void saveControls() {
		settings.put("CB", controlSourceArea.getText());
		settings.put("FN",fontCombo.getSelectedItem().toString());
		settings.put("FS",fontSizeField.getText());
		settings.put("FSS",fontStyleCombo.getSelectedItem().toString());
		settings.put("CL",colorChooser.getRgbText());
		settings.put("BdInCt", columnField.getText());
		settings.put("OPX",offsetXField.getText());
		settings.put("OPY",offsetYField.getText());
		settings.put("CA",cacheNameField.getText());
		// This can also change the check boxes, so the dialog state matches what is stored.
		storeBorderFlags();
		// A line height is kept only when it is above 0 and at most 1. For example, "0.8" is
		// stored as typed, while "0", "1.5" or "abc" store the default "1.0".
		String height = "1.0";
		try {
			double d = (new Double(lineHeightField.getText())).doubleValue();
			if ((d > 0.0) && (d <= 1.0)) {
				height = lineHeightField.getText();
			}
		}  catch (Exception e) {System.err.println("Exception: "+e);}
		settings.put("HR", height);
		// The row data goes to the model last, after all Properties keys are written.
		model.saveStorageToModel(buildStorageString());
	}

	private void storeBorderFlags() {
		// When Table is ticked, the flags are forced to TS=t, BS=t and SS=f and the check boxes
		// are changed to match. Otherwise each flag simply copies its own box.
		String p = "";
		if (tableCheck.isSelected()) {
			settings.put("TBL", "t");
			// Top and bottom set, side cleared if 'Table' is set
			settings.put("TS", "t");
			settings.put("BS", "t");
			settings.put("SS", "f");
			topCheck.setSelected(true);
			sideCheck.setSelected(false);
			bottomCheck.setSelected(true);
		} else {
			settings.put("TBL", "f");
			p = topCheck.isSelected() ? "t" : "f";
			settings.put("TS", p);
			p = bottomCheck.isSelected() ? "t" : "f";
			settings.put("BS", p);
			p = sideCheck.isSelected() ? "t" : "f";
			settings.put("SS", p);
		}
	}

	/**
	 * Compares against the localised labels; any other text, such as a value typed into the
	 * editable combo, falls back to L.
	 */
	private String alignToCode(String align) {
		String codeAlign = "L";
		if (align.equals(alignCenter)) codeAlign = "C";
		else if (align.equals(alignRight)) codeAlign = "R";
		return codeAlign;
	}
	/**
	 * The inverse mapping; any code other than R or C, including an empty one, gives the Left
	 * label.
	 */
	private String codeToAlign(String align) {
		String langAlign = alignLeft;
		if (align.equals("R")) { langAlign = alignRight; }
		else if (align.equals("C")) { langAlign = alignCenter; }
		return langAlign;
	}

	private String buildStorageString() {
		StringBuffer b = new StringBuffer();
		// special case of exactly 1 row - if 1st (only) column is empty, store nothing
		if (dataRows.size()==1) {
			Vector row = (Vector)dataRows.elementAt(0);
			if (row.elementAt(0).toString().length() < 1) return "";
		}
		// MODEL FORMAT: <field1>|<colStart1>|<colEnd1>|<align1>|...|<fieldN>|<colStartN>|<colEndN>|<alignN>
		for (int j=0; j<dataRows.size(); j++) {
			Vector row = (Vector)dataRows.elementAt(j);
			for (int k=0; k<row.size(); k++) {                    // for each column
				// Cell 3 is the alignment label and is turned back into its code; the Integer
				// column cells are stored as their decimal text.
				if (k==3) b.append(alignToCode(row.elementAt(k).toString().trim()));
				else b.append(row.elementAt(k).toString().trim());
				b.append('|');
			}
		}
		String s = b.toString();
		if (s.length()>0) {
			// For example, rows (A,0,5,Left) and (B,6,9,Right) give "A|0|5|L|B|6|9|R".
			s = s.substring(0,s.length()-1);              // pop the final pipe
		}
		return s;
	}

	private void parseStorage(String storage) {
		dataRows = new Vector();
		// Every four consecutive parts form one row: field, start, end and alignment code.
		String[] parts = StringUtil.arrayOfSubstrings(storage, '|');
		for (int i=0; i<parts.length; i++) {
			Vector row = new Vector();
			row.addElement(parts[i]);
			int start = i;
			try {
				// Each pre-increment consumes one more part, so after a full group i points at its
				// alignment code and the loop's i++ moves to the next field. For "A|0|5|L", i goes
				// 0, 1, 2, 3 and then 4, which ends the loop.
				row.addElement(Integer.valueOf(parts[++i].trim()));
				row.addElement(Integer.valueOf(parts[++i].trim()));
				row.addElement(codeToAlign(parts[++i].trim()));
			} catch (Exception e ) {
				// A short tail (index out of range) or a non-numeric column gives the row 0, 0 and
				// Left. Resetting i to start+3 makes the next row begin four parts later wherever
				// parsing failed; for "A|x|5|L|B|1|2|R", the next row still starts at B.
				row.addElement(new Integer(0)); // just in case we caught this in the middle
				row.addElement(new Integer(0));
				row.addElement(codeToAlign("L"));
				i = start + 3; System.err.println("Exception: "+e);
			}
			dataRows.addElement(row);
		}
	}

	final class DialogButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// Any other command, including Cancel, only disposes, so the Properties and the model
			// stay unchanged.
			if (ae.getActionCommand().equals("OK")){
				saveControls();
			}
			// Just dispose the dialog
			dispose();
		}
	}

	/**
	 * A static nested class, so it gets the dialog explicitly and writes its controls straight
	 * into the dialog's fields.
	 */
	final static class DataFieldsPanel extends JPanel {
		private final CacheViewerDialog dialog;

		public DataFieldsPanel(CacheViewerDialog dialog) {
			this.dialog = dialog;
			try {
				setLayout(new BorderLayout());
				dialog.cacheNameField = new JTextField();
				dialog.controlSourceArea = new JTextArea(3, 25);
				JScrollPane controlSourceScroller = new JScrollPane(dialog.controlSourceArea);
				dialog.controlSourceArea.setWrapStyleWord(true);
				dialog.controlSourceArea.setLineWrap(true);
				Vector dataTableColumnNames = new Vector();
				dataTableColumnNames.add(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "DataFields"));
				dataTableColumnNames.add(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "ColStart"));
				dataTableColumnNames.add(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "ColEnd"));
				dataTableColumnNames.add(I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Align"));
				// Template row given to JSelectionTablePane: empty field, start 0, end 1, Left.
				Vector dataTableTemplateRow = new Vector();
				dataTableTemplateRow.add("");
				dataTableTemplateRow.add(new Integer(0));
				dataTableTemplateRow.add(new Integer(1));
				dataTableTemplateRow.add(dialog.codeToAlign("L"));
				dialog.dataFieldsTable = new JSelectionTablePane(new DefaultTableModel(dialog.dataRows, dataTableColumnNames), dataTableTemplateRow);
				dialog.dataFieldsTable.addButtonPanel("East", true);
				String[] opts = new String[] {dialog.alignLeft, dialog.alignRight, dialog.alignCenter};
				JComboBox alignCombo = new JComboBox(opts);
				// Editable, so free text can be entered; alignToCode stores anything that is not
				// exactly the Center or Right label as L.
				alignCombo.setEditable(true);
				DefaultCellEditor de = new DefaultCellEditor(alignCombo);
				// Editors are matched by column header, so this must be the same localised Align
				// message used for the header above.
				dialog.dataFieldsTable.setColumnEditors(new String[] {
						I18N.getMessage("com.alvator.report.customplugin.cacheview.resources.cacheview", "Align")
				},
				new DefaultCellEditor[] {de});
				add("Center", dialog.dataFieldsTable);

				JPanel dataFieldsControlPanel = new JPanel();
				ComponentGrids.layoutGrid(dataFieldsControlPanel, new Component[] {
						I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "ControlSource"), controlSourceScroller,
						I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "CacheName"), dialog.cacheNameField,
						I18N.current().createLabel("com.alvator.report.customplugin.cacheview.resources.cacheview", "Column"), dialog.columnField
					}, null, 0, 0);
				add("North", dataFieldsControlPanel);
			} catch (Exception e) {System.err.println("Exception: "+e);}
		}
	}
}
