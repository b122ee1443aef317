/*
 * Handles the format dialog's buttons. On OK it copies the chosen pattern and specific locale into
 * the chooser that opened the dialog and refreshes the chooser's sample.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.ui.LocaleBasedFormatPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatDialogListener implements ActionListener {
	private final LocaleBasedFormatPanel formatPanel;
	private final FormatButtonListener buttonListener;

	FormatDialogListener(FormatButtonListener buttonListener,
	LocaleBasedFormatPanel formatPanel) {
		this.buttonListener = buttonListener;
		this.formatPanel = formatPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// Any command other than "OK" leaves the chooser unchanged.
		if (e.getActionCommand().equals("OK")) {
			buttonListener.chooser.formatPattern = formatPanel.getFormat();
			buttonListener.chooser.specificLocale = formatPanel
			.getSpecificLocale();
			buttonListener.chooser.refreshSample();
			formatPanel.updateLocale();
			// Selecting the locale's name in localeBox means the next TextCellPanel.save stores it
			// as the cell's Locale, along with the new Format.
			buttonListener.chooser.textCellPanel.localeBox
			.setSelectedItem(buttonListener.chooser.specificLocale.toString());
		}
	}
}
