/*
 * Provides the UIFactory label table as a list resource bundle. Each value is translated through
 * I18N from the uifactory messages when the class loads, and getContents returns the shared array.
 */
package com.alvator.report.util.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

/**
 * The ResourceBundle that UIFactory uses
 */

public class UIFactoryResource
	extends ListResourceBundle
{
	/**
	 * The short keys "Open", "Save" and "SaveToFile" reuse the messages of their long forms. For
	 * example, "Save" and "Save To Report" both resolve "Save-To-Report", so editing one message
	 * changes both labels.
	 */
	static final Object[][] contents = new Object[][] {
		{"File",
		translate(	"File")},
		{"Open",
		translate("Open-from-File")},
		{"Save",
		translate("Save-To-Report")},
		{"SaveToFile",
		translate(	"Save-To-File")},

		{"Open from File",
		translate(	"Open-from-File")},
		{"Insert from File",
		translate(	"Insert-from-File")},
		{"Save To Report",
		translate(	"Save-To-Report")},
		{"Save To File",
		translate(	"Save-To-File")},
		{"Exit",
		translate(	"Exit")},
		{"Edit",
		translate(	"Edit")},
		{"Cut",
		translate(	"Cut")},
		{"Copy",
		translate(	"Copy")},
		{"Paste",
		translate(	"Paste")},
	};

	public Object[][] getContents()
	{
		return contents;
	}

	private static String translate(String key)		{
		return I18N.getMessage("com.alvator.report.util.resources.uifactory", key);
	}

	public static void main(String[] arg)		{
	}
}
