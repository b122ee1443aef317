/*
 * Loads one IPrintAgent by reflection on first request and keeps it in a static field that current
 * and printTestPage use.
 */
package com.alvator.report.jgf;

import com.alvator.report.util.IPrintAgent;

public final class PrintManager implements JGFConstant
{
	static public boolean printEnabled = false;

	private static IPrintAgent agent = null;

	static public IPrintAgent current()
	{
		return agent;
	}

	/**
	 * version is only probed; if it loads, the jdklibrarypath class is created, and on any failure
	 * the compatibilityLibraryPath class instead; false leaves agent null.
	 */
	static public boolean loadPrintAgent(String version, String jdklibrarypath, String compatibilityLibraryPath)
	{
		if (agent != null) return true;
		try
		{
			Class.forName(version);
			agent = (IPrintAgent) Class.forName(jdklibrarypath).newInstance();
		}
		catch (Exception e)
		{
			try
			{
				agent = (IPrintAgent) Class.forName(compatibilityLibraryPath).newInstance();
			}
			catch (Exception ex)
			{
				return false;
			}
		}

		return true;
	}

	static public void printTestPage()
	{
		current().printTestPage();
	}
}
