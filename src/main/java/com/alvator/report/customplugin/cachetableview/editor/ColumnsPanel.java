package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Column Properties panel: a list of columns and the properties of the selected one.
 */
public class ColumnsPanel extends JPanel {
	private CacheTableData model;
	private int column;
	private int previousColumn;
	
	private JList columnList;
	private JTabbedPane detailTabs;
	
	private GeneralColumnPanel generalPanel;
	private TextCellPanel textPanel;
	
	private DefaultListModel columnListModel = new DefaultListModel();

	public ColumnsPanel(CacheTableData model) {
		this.model = model;
		buildUI();
	}

	private void buildUI() {
		setLayout(new BorderLayout());
		// column is still 0 here, so both detail panels start on column 0. The model needs at
		// least that row.
		generalPanel = new GeneralColumnPanel(model, column);
		textPanel = new TextCellPanel(model, column);
		
		//tabs for column detail
		detailTabs = new JTabbedPane(JTabbedPane.TOP);
		detailTabs.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
		 "General-Column-Properties"), generalPanel);

		//Only shows text cell panel if the current cell is a Text cell
		if (model.getTextCellProperty(column, "Cell_Type").equals("Text"))
			detailTabs.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"Text-Cell-Properties"), textPanel);

		add(createColumnPanel(), BorderLayout.WEST);
		add(detailTabs, BorderLayout.CENTER);
		// Column 0 is already loaded into the panels, so the first selection saves it.
		previousColumn = 0;
	}
	
	private JPanel createColumnPanel() {
		try {
			columnList = new JList();
			columnList.setModel(columnListModel);
			refreshColumnList();
			columnList.setMinimumSize(new Dimension(50, 150));
			ListSelectionModel listSelectionModel = columnList.getSelectionModel();
			listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listSelectionModel.addListSelectionListener(new ColumnSelectionListener());
			columnList.setSelectionModel(listSelectionModel);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(BorderLayout.NORTH, I18N.current().createLabel(
			"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
			"Columns"));
			panel.setBorder(BorderFactory.createEtchedBorder());
			panel.add(BorderLayout.CENTER, new JScrollPane(columnList));
			JLabel l;
			l = new JLabel("  ");
			panel.add(BorderLayout.WEST, new JLabel("  "));
			panel.add(BorderLayout.EAST, l);
			panel.add(BorderLayout.SOUTH, new JPanel());
			return panel;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void saveSelected()
	{
		// This is -1 when nothing is selected; the panels' save() maps -1 to row 0.
		int index = columnList.getSelectedIndex();
		generalPanel.save(index);
		textPanel.save(index);
	}
	
	public void saveColumn(int col) {
		generalPanel.save(col);
		textPanel.save(col);
	}
	
	public void loadColumn(int col) {
		generalPanel.load(col);
		textPanel.load(col);
	}
	
	public void refreshColumnList()
	{ 
		columnListModel.clear();
		int size = model.getTextCellCount();
		for (int i = 0; i < size; i++) {
			// List items are the column indexes 0 to count-1.
			Integer in = new Integer(i);
			columnListModel.addElement(in);
		}
	}
	
	public void selectColumn(int col)
	{
		columnList.setSelectedIndex(col);
	}
	
	/*
	ColumnSelectionListener is a listener for the JList
	when a column is changed, the current column is saved before a new column
	is loaded
	*/
	final class ColumnSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Only the final event of a selection change is handled; adjusting events are skipped.
			if (e.getValueIsAdjusting())
				return;
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				// the index of column
				column = columnList.getSelectedIndex();
	
				// The previous column is saved before loading, because loadColumn() overwrites the
				// controls holding its edits.
				if (previousColumn > -1)
					saveColumn(previousColumn);
				loadColumn(column);
				previousColumn = column;

				//Only shows text cell panel if the current cell is a Text cell
				int textTab = detailTabs.indexOfComponent(textPanel);
				boolean isText = model.getTextCellProperty(column, "Cell_Type").equals("Text");
				if (isText && textTab < 0)
					detailTabs.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview",
					"Text-Cell-Properties"), textPanel);
				else if (!isText && textTab >= 0)
					detailTabs.removeTabAt(textTab);
			}
				
		}
	}

}
