package sg.com.telmezo.reportwriter.datasource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows a DataSchemaModel: the field table, the field count below it and, as the view's third
 * child, a top panel whose first child shows the row object class.
 */
public class DataSchemaView extends JPanel
{
	private DataSchemaModel schema;
	private JTable table;
	private JLabel countLabel = new JLabel();
	private JLabel classLabel = new JLabel();
	private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public DataSchemaView(DataSchemaModel schema)
	{
		this.schema = schema;
		setLayout(new BorderLayout());
		table = new JTable(schema);
		table.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(countLabel, BorderLayout.SOUTH);
		topPanel.add(classLabel);
		add(topPanel, BorderLayout.NORTH);
		refreshObjectClassName();
		refreshCount();
	}

	private void refreshCount()
	{
		countLabel.setText(schema.getRowCount() + " " + DataSchemaModel.COLUMNS[0]);
	}

	public void refresh()
	{
		schema.fireTableDataChanged();
		refreshObjectClassName();
		refreshCount();
	}

	public void refreshObjectClassName()
	{
		classLabel.setText(DataSchemaModel.OBJECT_CLASS_NAME + ": " + schema.getObjectClassName());
	}

	public void setTopVisible(boolean visible)
	{
		topPanel.setVisible(visible);
	}
}
