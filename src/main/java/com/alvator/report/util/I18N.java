package com.alvator.report.util;

import java.util.ResourceBundle;

/**
 * Looks up the program's messages by bundle name and key.
 */
public class I18N
{
	public static String getMessage(String bundleName, String key)
	{
		return ResourceBundle.getBundle(bundleName).getString(key);
	}
}
