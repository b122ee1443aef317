/*
 * Supplies a ListResourceBundle that maps each plugin's fixed English name to its localized
 * display name, looked up from the customplugin message bundle.
 */
package com.alvator.report.customplugin.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class CustomPlugin extends ListResourceBundle {
	/**
	 * Keys stay fixed; the values are resolved by lookupMessage once, during static
	 * initialization, so every later getContents call returns those same strings.
	 */
	static final Object[][] CONTENTS = { { "Multi Row Data Cache Viewer", lookupMessage("Multi-Row-Data-Cache-Viewer") },
			{ "Boxed in Text", lookupMessage("Boxed-in-Text") }, { "Rich Text Format", lookupMessage("Rich-Text-Format") },
			{ "Checkbox", lookupMessage("Checkbox") }, { "HTML", lookupMessage("HTML") }, { "Barcode", lookupMessage("Barcode") }, { "Table",
					lookupMessage("Table") } };

	public Object[][] getContents() {
		return CONTENTS;
	}

	private static String lookupMessage(String s) {
		return I18N.getMessage("com.alvator.report.customplugin.resources.customplugin", s);
	}

	public static void main(String args[]) {
	}
}
