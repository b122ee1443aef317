package com.alvator.report.chart;

import com.alvator.chart.ui.ComponentFactory;
import com.alvator.chart.ui.AbstractWizardPage;
import com.alvator.chart.util.ChartContext;
import com.alvator.report.util.I18N;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The chart wizard page that names where the chart's data comes from: a data source or a data
 * cache, the columns that give the categories and the values, and whether the series are rows.
 * The settings are kept in the chart context's properties under the ChartContext keys.
 */
public class ChartDataSelectionPanel extends AbstractWizardPage {

	static final String BUNDLE = "com.alvator.chart.resources.chartwizard";

	protected JRadioButton datasourceButton = new JRadioButton(I18N.getMessage(BUNDLE, "Datasource-Name"));
	protected JRadioButton cacheButton = new JRadioButton(I18N.getMessage(BUNDLE, "Data-Cache-Name"));
	protected JTextField datasourceField = new JTextField();
	protected JTextField cacheField = new JTextField();
	protected JTextField categoryField = new JTextField();
	protected JTextField valueField = new JTextField();
	protected JCheckBox transposedCheck = new JCheckBox();
	protected DataSourcePanel dataSourcePanel = new DataSourcePanel();

	public ChartDataSelectionPanel(ChartContext wizard) {
		super("Data", "Data",
			"This page allows you to define the transformation of data in to chart.", wizard);
		ButtonGroup group = new ButtonGroup();
		group.add(datasourceButton);
		group.add(cacheButton);
		setLayout(new BorderLayout());
		JPanel panel = ComponentFactory.createTitledPanel(BUNDLE, "Data");
		// The form keeps its height at the top; the data source panel's field table takes the rest.
		add("North", panel);
		LayoutUtils.populate(panel, new Component[] {
			datasourceButton, datasourceField,
			cacheButton, cacheField,
			ComponentFactory.createLabel(BUNDLE, "Chart-Categories"), categoryField,
			ComponentFactory.createLabel(BUNDLE, "Value-Columns"), valueField,
			ComponentFactory.createLabel(BUNDLE, "Series-In-Rows"), transposedCheck
		}, "", 1, 1);
		dataSourcePanel.setSelectionPanel(this);
		add("Center", dataSourcePanel);
	}

	/**
	 * The DataSourcePanel reports the data source chosen in it.
	 */
	public void datasourceChanged(String name) {
		datasourceField.setText(name);
		datasourceButton.setSelected(true);
	}

	public void load() {
		populate();
	}

	public void populate() {
		Properties p = wizard.getProperties();
		cacheButton.setSelected(ChartContext.DATA_SOURCE_DATA_CACHE.equals(
			p.getProperty(ChartContext.DATA_SOURCE_TYPE_KEY)));
		datasourceButton.setSelected(!cacheButton.isSelected());
		datasourceField.setText(p.getProperty(ChartContext.DATASOURCE_KEY, ""));
		cacheField.setText(p.getProperty(ChartContext.DATA_CACHE_NAME_KEY, ""));
		categoryField.setText(p.getProperty(ChartContext.CATEGORY_COLUMNS_KEY, ""));
		valueField.setText(p.getProperty(ChartContext.VALUE_COLUMNS_KEY, ""));
		transposedCheck.setSelected(Boolean.TRUE.toString().equals(
			p.getProperty(ChartContext.TRANSPOSED_KEY)));
	}

	public void save() {
		Properties p = wizard.getProperties();
		p.setProperty(ChartContext.DATA_SOURCE_TYPE_KEY, cacheButton.isSelected()
			? ChartContext.DATA_SOURCE_DATA_CACHE : ChartContext.DATASOURCE_KEY);
		p.setProperty(ChartContext.DATASOURCE_KEY, datasourceField.getText());
		p.setProperty(ChartContext.DATA_CACHE_NAME_KEY, cacheField.getText());
		p.setProperty(ChartContext.CATEGORY_COLUMNS_KEY, categoryField.getText());
		p.setProperty(ChartContext.VALUE_COLUMNS_KEY, valueField.getText());
		p.setProperty(ChartContext.TRANSPOSED_KEY, Boolean.toString(transposedCheck.isSelected()));
	}

	public void apply() {
		save();
	}
}
