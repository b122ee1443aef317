/*
 * Opens the locale-specific format dialog for a text cell's Format chooser. It first saves the
 * text panel into the model and reloads the pattern from there. It then shows a FormatDialog whose
 * OK button is handled by a FormatDialogListener, which writes the result back into the same
 * chooser.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.ui.LocaleBasedFormatPanel;
import com.alvator.report.util.I18N;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sg.com.telmezo.reportwriter.ui.FormatDialog;

class FormatButtonListener implements ActionListener {
	private final Frame frame;
	final TextCellPanel.FormatChooser chooser;

	FormatButtonListener(TextCellPanel.FormatChooser chooser, Frame frame) {
		this.chooser = chooser;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ev) {
		LocaleBasedFormatPanel formatPanel = new LocaleBasedFormatPanel();
		// Saving first makes the Format read back on the next line match the panel.
		// setFormatPattern also takes the locale currently shown in localeBox.
		chooser.textCellPanel.save(chooser.textCellPanel.row);
		chooser.setFormatPattern(
		chooser.textCellPanel.model.getTextCellProperty(chooser.textCellPanel.row,
		"Format").toString());
		
        FormatDialogListener l = new FormatDialogListener(this, formatPanel);
		FormatDialog formatDialog = new FormatDialog(frame,
		I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
        "Locale-Specific-Formatting"),
		null, formatPanel, l);
		formatDialog.pack();
		formatDialog.setLocationRelativeTo(frame);
		// Called after pack; it fills the panel with the chooser's default locale, specific locale
		// and pattern.
		formatPanel.setFormat(chooser.locale, chooser.specificLocale,
		chooser.formatPattern);
		formatDialog.setVisible(true);           
     }
}
