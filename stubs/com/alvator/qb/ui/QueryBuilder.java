// Stand-in for the query builder edition's dialog (com.alvator.qb): lists the connection's tables
// beside an SQL area and gives the SQL to its listener on OK.
package com.alvator.qb.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import com.alvator.qb.connection.ConnectionInfo;

/**
 * Builds a modal dialog of table list and SQL area, kept as current; OK passes the SQL only if
 * acceptsSql, then both buttons close the listener and dispose.
 */
public class QueryBuilder
{
	private static QueryBuilder current;
	private JList tables = new JList();
	private JTextArea sql = new JTextArea();

	public static QueryBuilder current()
	{
		return current;
	}

	public static JDialog createDialog(Frame frame, final QueryBuilderListener listener)
	{
		current = new QueryBuilder();
		final JDialog dialog = new JDialog(frame, "Query Builder", true);
		dialog.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(current.tables), new JScrollPane(current.sql)), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JTextArea area = current.sql;
		ActionListener close = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getActionCommand().equals("OK") && listener.acceptsSql())
					listener.setSql(area.getText());
				listener.close();
				dialog.dispose();
			}
		};
		JButton ok = new JButton("OK");
		ok.addActionListener(close);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(close);
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		return dialog;
	}

	public void setConnection(ConnectionInfo info)
	{
		tables.setListData(info.getTables());
	}
}
