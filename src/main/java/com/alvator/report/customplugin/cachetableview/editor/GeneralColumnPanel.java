/*
 * Edits a column's general properties: control source, border width and color, background color,
 * transparency, and one checkbox per border side. Values move by column index between the widgets
 * and the shared CacheTableData: load fills the widgets from a column, and save writes them back
 * under the same keys. The constructor creates the widgets, lays them out and then loads the given
 * column. load needs the widgets to exist, so that order must stay. ColumnsPanel calls save for
 * the column being left and load for the column being selected.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The General Column Properties panel.
 */
public class GeneralColumnPanel extends JPanel {

	/**
	 * Background color, stored under "bgcolor" as a Color; load casts it back to Color.
	 */
	private ColorButton bgColorChooser;
	/**
	 * Border color, stored under "Border_Color" as a Color.
	 */
	private ColorButton borderColorChooser;
	/**
	 * Each checkbox is stored as a Boolean: transparency under "transparent" and the border sides
	 * under "TB", "BB", "RB" and "LB". load casts these back, so any other type stored under those
	 * keys throws a ClassCastException there.
	 */
	private JCheckBox transparentBox; //checkbox for transparent
	private JCheckBox topBorderBox; // for top border TB:lineID
	private JCheckBox bottomBorderBox; //bottom border BB:lineID
	private JCheckBox rightBorderBox; //right border RB:lineID
	private JCheckBox leftBorderBox; //left border LB:lineID
	
	// Containing components
	private JTextField controlSourceField = new JTextField();
	/**
	 * Border width is kept as the field's raw text; save does not check that it is a number.
	 */
	private JTextField borderWidthField = new JTextField();
	private CacheTableData model;

	/**
	 * The column argument is used only for the first load.
	 */
	public GeneralColumnPanel(CacheTableData model, int column) {
		this.model = model;
		createControls();
		layoutControls();
		load(column);
	}

	// creates components
	private void createControls() {
		// If creating a widget throws, the exception is printed and construction continues.
		try {
			bgColorChooser = new ColorButton();
			borderColorChooser = new ColorButton();
			transparentBox = I18N.current().createCheckBox();
			topBorderBox = I18N.current().createCheckBox();
			bottomBorderBox = I18N.current().createCheckBox();
			leftBorderBox = I18N.current().createCheckBox();
			rightBorderBox = I18N.current().createCheckBox();
		} catch (Exception e) {
			System.err.println("Exception :" + e);
			e.printStackTrace();
		}
	}

	// retrieves the current settings on the panel
	public void save(int row) {
		// JList.getSelectedIndex returns -1 when nothing is selected, and
		// ColumnsPanel.saveSelected passes that value on; in that case the values are written to
		// column 0.
		if (row == -1)
			row = 0;
		model.setTextCellProperty(row, "Control_Source", controlSourceField.getText());
		model.setTextCellProperty(row, "bgcolor", bgColorChooser.getColor());
		model.setTextCellProperty(row, "Border_Width", borderWidthField.getText());
		model.setTextCellProperty(row, "Border_Color", borderColorChooser.getColor());
		model.setTextCellProperty(row, "transparent", new Boolean(transparentBox.isSelected()));
		model.setTextCellProperty(row, "TB", new Boolean(topBorderBox.isSelected()));
		model.setTextCellProperty(row, "BB", new Boolean(bottomBorderBox.isSelected()));
		model.setTextCellProperty(row, "RB", new Boolean(rightBorderBox.isSelected()));
		model.setTextCellProperty(row, "LB", new Boolean(leftBorderBox.isSelected()));
	}

	public void load(int row) {
		// Control_Source and Border_Width are read with toString, so a null stored under either
		// key throws a NullPointerException here.
		controlSourceField.setText(model.getTextCellProperty(row, "Control_Source").toString());
		bgColorChooser.setColor((Color)model.getTextCellProperty(row, "bgcolor"));
		borderWidthField.setText(model.getTextCellProperty(row, "Border_Width").toString());
		borderColorChooser.setColor((Color)model.getTextCellProperty(row, "Border_Color"));
		transparentBox.setSelected(((Boolean)model.getTextCellProperty(row, "transparent")).booleanValue());
		topBorderBox.setSelected(((Boolean)model.getTextCellProperty(row, "TB")).booleanValue());
		bottomBorderBox.setSelected(((Boolean)model.getTextCellProperty(row, "BB")).booleanValue());
		leftBorderBox.setSelected(((Boolean)model.getTextCellProperty(row, "LB")).booleanValue());
		rightBorderBox.setSelected(((Boolean)model.getTextCellProperty(row, "RB")).booleanValue());
	}

	/**
	 * Builds a label whose icon comes from the color chooser's attachRepaintTarget, which is given
	 * the label itself. The text sits to the left of the icon. Border_Color gets a 33 pixel gap
	 * between text and icon, and every other label gets 3. If anything throws, it prints the stack
	 * trace and returns null.
	 */
	private JLabel createLabel(ColorButton chooser, String bundle, String key) {
		try {
			JLabel l = I18N.current().createLabel(bundle, key);
			
			l.setOpaque(false);
			l.setHorizontalTextPosition(SwingConstants.LEFT);
			if (key.equals("Border_Color"))
				l.setIconTextGap(33);
			else
				l.setIconTextGap(3);
			l.setIcon(chooser.attachRepaintTarget(l));
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// lays out the controls in columns
	private void layoutControls() {
		try {
			// Sets 10 pixel insets on every side of this panel's grid.
			ComponentGrids.applyInsets(this, new Insets(10, 10, 10, 10));
			
			// Alternates each label with the control it names, so a new setting should be added as
			// another label, control pair.
			Component[] c = new Component[] {
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"Control_Source"), controlSourceField,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"Border_Width"), borderWidthField,
			createLabel(borderColorChooser,
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"Border_Color"), borderColorChooser,
			createLabel(bgColorChooser,
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"bgcolor"), bgColorChooser,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"transparent"), transparentBox,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"TB"), topBorderBox,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"BB"), bottomBorderBox,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"LB"), leftBorderBox,
			I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"RB"), rightBorderBox};
			
			ComponentGrids.layoutGrid(this, c, null, 0, 0);
		} catch (Exception e) {
			System.err.println("Exception: " + e);
		}
	}
	
}
