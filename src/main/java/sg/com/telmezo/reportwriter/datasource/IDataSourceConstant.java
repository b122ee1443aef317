package sg.com.telmezo.reportwriter.datasource;

import java.awt.Dimension;

public interface IDataSourceConstant
{
	/** The size of every data source wizard page. */
	Dimension UISIZE = new Dimension(500, 350);
}
