package elixir.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableUtils
{
	public static void fitColumns(JTable table, final int pad)
	{
		TableModel tm = table.getModel();
		TableColumnModel tcm = table.getColumnModel();

		// Only column 0's header renderer is read, and it is then used to measure every column's
		// header.
		TableCellRenderer hr = tcm.getColumn(0).getHeaderRenderer();

		//columns without an explicit header renderer use the table header's default one
		if (hr == null && table.getTableHeader() != null)
			hr = table.getTableHeader().getDefaultRenderer();

		// Model index i is used as the view column index, so this assumes columns are neither
		// reordered nor hidden.
		for (int i = 0; i < tm.getColumnCount(); i++)
		{
			//get renderer for given data type
			TableCellRenderer cr = table.getDefaultRenderer(tm.getColumnClass(i));

			Object header = tcm.getColumn(i).getHeaderValue();
			Dimension hd = hr.getTableCellRendererComponent(table, header, false, false, 0, 0).getPreferredSize();

			//start with column header
			int w = hd.width;
	
			//loop through all data values in this column
			for (int j = 0; j < tm.getRowCount(); j++)
			{
				//get measured data value for current data
				Object currObj = tm.getValueAt(j, i);
				Component c = cr.getTableCellRendererComponent(table, currObj, false, false, j, i);
				Dimension d = c.getPreferredSize();
	
				//if this value is longer, use it
				if (w < d.width)
					w = d.width;
			}

			// The width is the widest of the header and every row's preferred width, plus pad.
			tcm.getColumn(i).setPreferredWidth(w + pad);
		}
	}
}
