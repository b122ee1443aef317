/*
 * Supplies menu labels as a list resource bundle. Each English key maps to a string fetched once
 * through I18N from the uifactory messages when the class initializes, and getContents returns
 * that shared table.
 */
package com.alvator.report.util.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

/**
 * The ResourceBundle for the Menu labels for the UIFactory.
 */

public class UIFactoryMenuResource
    extends ListResourceBundle
{
    /**
     * Keys with spaces are looked up under hyphenated names, so "Open from File" resolves
     * "Open-from-File". "File", "Exit" and the edit keys use their own names unchanged.
     */
    static final Object[][] contents = new Object[][] {
	{"File",
	    translate("File")},
	{"Open from File",
	    translate("Open-from-File")},
	{"Insert from File",
	    translate("Insert-from-File")},
	{"Save To Report",
	    translate("Save-To-Report")},
	{"Save To File",
	    translate("Save-To-File")},
	{"Exit",
	    translate("Exit")},
	{"Edit",
	    translate("Edit")},
	{"Cut",
	    translate("Cut")},
	{"Copy",
	    translate("Copy")},
	{"Paste",
	    translate("Paste")},
    };

    public Object[][] getContents()
    {
	return contents;
    }

    private static String translate(String key)	{
        return I18N.getMessage("com.alvator.report.util.resources.uifactory", key);
    }

    public static void main(String[] arg)	{
    }
}
