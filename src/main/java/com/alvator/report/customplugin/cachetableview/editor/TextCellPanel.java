/*
 * Edits the text formatting of one cell row: font, color, alignment, cell type, locale, display
 * format and several flags. It uses the same load and save pattern as GeneralColumnPanel against
 * the shared CacheTableData, and it remembers the last loaded row in row. The nested FormatChooser
 * shows a sample of the current format and opens the format dialog through FormatButtonListener.
 * FormatDialogListener then writes the result back into the chooser and into localeBox. Those
 * helpers reach directly into row, model and localeBox, which is why these members have package
 * visibility.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.svg.FontUtil;
import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.report.util.LocaleChoice;
import com.alvator.ui.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import sg.com.telmezo.reportwriter.script.util.DateEx;

/**
 * The Text Cell Properties panel.
 */
public class TextCellPanel extends JPanel {	
	private JCheckBox hideDuplicateBox;
	private JCheckBox staticBox;
	private ColorButton fontColorChooser;
	private JComboBox fontFamilyBox;
	private JComboBox fontStyleBox;
	private JComboBox fontWeightBox;
	private JComboBox fontSizeBox;
	private JComboBox alignmentBox;
	/**
	 * Package visible because FormatChooser reads it to choose the specific locale and
	 * FormatDialogListener sets it after a format is chosen. Its items are the toString names from
	 * LocaleChoice.getChoices.
	 */
	JComboBox localeBox;
	private JComboBox cellTypeBox;
	private JCheckBox underlineBox;
	private JCheckBox wordWrapBox;
	private JPanel emptyPanel = new JPanel();
	/**
	 * Package visible so FormatButtonListener can save to the model and re-read the Format
	 * property for the current row.
	 */
	CacheTableData model;
	private FormatChooser formatChooser;
	/**
	 * The row most recently passed to load; FormatButtonListener saves to this row and reads from
	 * it before opening the format dialog.
	 */
	int row;

	/**
	 * The column argument only picks the row that is loaded first.
	 */
	public TextCellPanel(CacheTableData model, int column) 
	{
		this.model = model;
		createControls();
		layoutControls();
		load(column);
	}
	
	private void createControls() 
	{
		try
		{
			staticBox = I18N.current().createCheckBox();
			hideDuplicateBox = I18N.current().createCheckBox();
			fontFamilyBox = new JComboBox(FontUtil.getFontFamilies());
			fontStyleBox = I18N.current().createComboBox("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
												FontUtil.getFontStyles());
			fontWeightBox = I18N.current().createComboBox(
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			new String [] {"normal", "bold"});
			fontSizeBox = new JComboBox(FontUtil.getFontSizes());
			fontColorChooser = new ColorButton();
			wordWrapBox = I18N.current().createCheckBox();
			// Shown but disabled, so the user cannot change it and save writes back whatever load
			// set.
			wordWrapBox.setEnabled(false);
			underlineBox = I18N.current().createCheckBox();
			alignmentBox = I18N.current().createComboBox(
				"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				new String [] {"Left", "Center", "Right"});
			
			cellTypeBox = I18N.current().createComboBox(
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview", 
			new String[]{"Label", "Text", "Checkbox"});
			// Disabled, so the Cell_Type written by save is the one that was loaded. ColumnsPanel
			// uses this value to decide whether this panel appears as a tab.
			cellTypeBox.setEnabled(false);
			// The locale box lists the toString names of the available LocaleChoice values, in the
			// order getChoices returns them.
			LocaleChoice []locales = LocaleChoice.getChoices();
			String [] localeNames = new String[locales.length];
			for (int i = 0; i < locales.length; i++)
				localeNames[i] = locales[i].toString();
			localeBox = new JComboBox(localeNames);
			// Created last because its constructor wires a listener that refers back to this
			// panel.
			formatChooser = new FormatChooser(this); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public void load(int row)
	{
		this.row = row;
		// On a non-editable JComboBox, setSelectedItem ignores a value that is not among the
		// items. A stored value like that keeps the previous row's selection, and the next save
		// would write it for this row.
		fontFamilyBox.setSelectedItem(model.getTextCellProperty(row,"font-family"));
		fontStyleBox.setSelectedItem(model.getTextCellProperty(row, "font-style"));
		fontWeightBox.setSelectedItem(model.getTextCellProperty(row, "font-weight"));
		fontSizeBox.setSelectedItem(model.getTextCellProperty(row, "font-size"));
		fontColorChooser.setColor((Color) model.getTextCellProperty(row,"font-color"));
		wordWrapBox.setSelected(((Boolean)model.getTextCellProperty(row, "word_wrap")).booleanValue());
		underlineBox.setSelected(((Boolean)model.getTextCellProperty(row, "font-underline")).booleanValue());
		staticBox.setSelected(((Boolean)model.getTextCellProperty(row, "static")).booleanValue());
		hideDuplicateBox.setSelected(
		((Boolean)model.getTextCellProperty(row, "hide-duplicate")).booleanValue());
		alignmentBox.setSelectedItem(model.getTextCellProperty(row, "Alignment"));
		cellTypeBox.setSelectedItem(model.getTextCellProperty(row, "Cell_Type"));
		// The locale must be selected before the format is set, because setFormatPattern takes the
		// specific locale from localeBox. Swapping these two steps would build the sample with the
		// previous row's locale.
		localeBox.setSelectedItem(model.getTextCellProperty(row, "Locale"));
		formatChooser.setFormatPattern(model.getTextCellProperty(row, "Format").toString());
	}
	
	public void save(int row)
	{
		// A -1 from an empty list selection is written to row 0, the same as in
		// GeneralColumnPanel.
		if (row == -1)
			row = 0;
		model.setTextCellProperty(row,"font-family", fontFamilyBox.getSelectedItem());
		model.setTextCellProperty(row,"font-style", fontStyleBox.getSelectedItem());
		model.setTextCellProperty(row,"font-weight", fontWeightBox.getSelectedItem());
		model.setTextCellProperty(row,"font-size", fontSizeBox.getSelectedItem());
		model.setTextCellProperty(row,"font-color", fontColorChooser.getColor());
		model.setTextCellProperty(row,"Alignment", alignmentBox.getSelectedItem());
		model.setTextCellProperty(row,"Cell_Type", cellTypeBox.getSelectedItem());
		// Stored as the locale's string name, the form that load selects again and that
		// LocaleChoice.forName reads.
		model.setTextCellProperty(row,"Locale", localeBox.getSelectedItem().toString());
		// Includes any pattern chosen in the format dialog, because FormatDialogListener updates
		// the chooser's formatPattern.
		model.setTextCellProperty(row,"Format", formatChooser.getFormatPattern());
		// Flags are stored as Boolean objects, and load casts them back to Boolean.
		model.setTextCellProperty(row, "word_wrap", new Boolean(wordWrapBox.isSelected()));
		model.setTextCellProperty(row, "font-underline", new Boolean(underlineBox.isSelected()));
		model.setTextCellProperty(row, "hide-duplicate", new Boolean(hideDuplicateBox.isSelected()));
		model.setTextCellProperty(row, "static", new Boolean(staticBox.isSelected()));
	}
	
	private void layoutControls() {
		try {
			JLabel lab = I18N.current().createLabel(
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"font-color");
			
			lab.setOpaque(false);
			lab.setIconTextGap(3);
			lab.setHorizontalTextPosition(SwingConstants.LEFT);
			// The icon comes from the font color chooser, which is given this label through
			// attachRepaintTarget, as in GeneralColumnPanel.
			lab.setIcon(fontColorChooser.attachRepaintTarget(lab));

			ComponentGrids.applyInsets(this, new Insets(10, 10, 10, 10));
			Component[] comp = new Component[] { 
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"Cell_Type"), cellTypeBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"static"), staticBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"hide-duplicate"), hideDuplicateBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"Alignment"), alignmentBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"Locale"), localeBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"Format"), formatChooser, 
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"font-family"), fontFamilyBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"font-style"), fontStyleBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"font-weight"), fontWeightBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"font-size"), fontSizeBox,  
				lab, fontColorChooser,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"font-underline"), underlineBox,
				I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
				"word_wrap"), wordWrapBox};
				
			ComponentGrids.layoutGrid(this, comp, null, 0, 0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a sample of the current format next to a small "..." button that opens the format
	 * dialog. It holds the default locale, the specific locale and the pattern that
	 * FormatButtonListener and FormatDialogListener read and update.
	 */
	static final class FormatChooser extends JPanel {
		private JLabel sampleLabel;
		private JButton chooseButton;
		LocaleChoice locale;
		LocaleChoice specificLocale;
		String formatPattern;
		protected DefaultCellEditor cellEditor;
		final TextCellPanel textCellPanel;

		public FormatChooser(TextCellPanel textCellPanel) {
			this.textCellPanel = textCellPanel;
			sampleLabel = new JLabel();
			chooseButton = I18N.getButton(
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"...", null);
			// At this point the panel has not been added to a container, so getParent() returns
			// null and getFrameForComponent falls back to JOptionPane's root frame; that frame
			// becomes the format dialog's owner.
			Frame parent = JOptionPane.getFrameForComponent(getParent());
			chooseButton.addActionListener(new FormatButtonListener(this, parent));
			setLayout(new BorderLayout());
			add(BorderLayout.CENTER, sampleLabel);
			Dimension psize = chooseButton.getPreferredSize();
			// Shrinks the "..." button to 15 by 20 pixels with no margins, so it fits beside the
			// sample label.
			psize.width = 15;
			psize.height = 20;
			chooseButton.setFont(Font.decode("Serif-9"));
			chooseButton.setHorizontalTextPosition(SwingConstants.LEFT);
			chooseButton.setMargin(new Insets(0, 0, 0, 0));
			chooseButton.setPreferredSize(psize);
			add(BorderLayout.EAST, chooseButton);
		}

		public void refreshSample() {
			// Joins the default locale code, the specific locale code and the pattern with "|".
			// For example, codes A and B with pattern P give "A|B|P", which DateEx.getFormatSample
			// turns into the sample text. Both locales must already be set, so call this only
			// after setFormatPattern.
			String format = locale.getCode() + "|" + specificLocale.getCode()
			+ "|" + formatPattern;
			sampleLabel.setText(DateEx.getFormatSample(format));
		}

		public void setFormatPattern(String pattern) {
			// Resets locale to the default and takes specificLocale from localeBox's current
			// selection, so the sample follows the row's selected locale.
			locale = LocaleChoice.getDefault();
			specificLocale = LocaleChoice.forName(textCellPanel.localeBox
			.getSelectedItem().toString());
			formatPattern = pattern;
			refreshSample();
		}

		public String getFormatPattern() {
			return formatPattern;
		}
	}
}
