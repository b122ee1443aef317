/*
 * Wraps a parsed chart XML document, finding the chart area, plot area, data, title, legend, chart
 * and value-label elements once by tag name and keeping them as ElementWrapper fields. The
 * constructor copies the title, plot area and legend "rel-pos" values into a ChartSection. It then
 * writes default attributes into any of those elements that lack them. Sizing calls go through
 * ChartRenderer, which passes a size, the document and the three positions held in ChartSection to
 * the shared ChartLayout. ChartSection also holds output settings with typed getters that fall
 * back to zero.
 */
package com.alvator.chart.util;

import com.alvator.chart.render.ChartBuilder;
import com.alvator.chart.render.ChartLayout;
import com.alvator.chart.xml.ElementWrapper;

import java.awt.Dimension;
import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ChartContext {

/**
 * Package-private so that ChartRenderer can pass the DOM to ChartLayout through owner.document.
 */
Document document;
	
	public ElementWrapper plotArea;
	
	public ElementWrapper data;
	
	public ElementWrapper chartArea;
	
	public ElementWrapper chartTitle;
	
	public ElementWrapper legend;
	
	public ElementWrapper chart;
	
	public ElementWrapper displayValueLabel;
	
	public static String NAME_KEY = "Name";
	
	public static String TYPE_KEY = "Type";
	
	public static String ROW_KEY = "row";
	
	public static String COLUMN_KEY = "column";
	
	public static String SERIES_IS_ROW_KEY = "SeriesIsRow";
	
	public static String DATASOURCE_KEY = "Datasource";
	
	public static String CACHE_KEY = "Cache";
	
	/**
	 * Holds the values of DATASOURCE_KEY and CACHE_KEY as they were when the class initialized.
	 * The fields are not final, so reassigning either key later does not change this array.
	 */
	public static String[] REQUIRED_KEYS = {DATASOURCE_KEY, CACHE_KEY};

	/**
	 * The keys of the chart's data settings, under the names a new chart's template holds
	 * (ModelFactory's Chart "Property"). The source type holds DATASOURCE_KEY or DATA_SOURCE_DATA_CACHE.
	 */
	public static String DATA_SOURCE_TYPE_KEY = "Datasource Type";

	/**
	 * Each alias copies the string at class initialization, so this one is "Cache".
	 */
	public static String DATA_SOURCE_DATA_CACHE = CACHE_KEY;

	public static String DATA_CACHE_NAME_KEY = "Datasource Name";

	/**
	 * TRANSPOSED_KEY and FLAG_KEY both equal "SeriesIsRow", so they read and write the same
	 * property.
	 */
	public static String TRANSPOSED_KEY = SERIES_IS_ROW_KEY;

	public static String FLAG_KEY = SERIES_IS_ROW_KEY;

	public static String CATEGORY_COLUMNS_KEY = "Categories";

	public static String VALUE_COLUMNS_KEY = "Series";
	
	private String name;
	
	/**
	 * Free-form properties kept apart from settings. setProperties replaces the whole object
	 * rather than merging into it.
	 */
	private Properties properties = new Properties();

	private ChartRenderer renderer;
	
	/**
	 * The field initializer runs before the constructor body, so the ChartRenderer built there
	 * already gets this instance from getSettings.
	 */
	ChartSection settings = new ChartSection();
	
	public Properties getProperties() {
		return properties;	
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;		
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public Document getDocument() {
		return document;
	}
	
	/**
	 * Order matters here. The wrappers must be found before ChartRenderer and TemplateDefaults
	 * run, since both read the legend, title and plot area. The defaults are written into the DOM
	 * only after the rel-pos values have been copied.
	 */
	public ChartContext(Document document) {
		this.document = document;
		
		chartArea = findElement("chart-area");
		plotArea = findElement("plot-area");
		data = findElement("data");
		chartTitle = findElement("chart-title");
		legend = findElement("legend");
		chart = findElement("chart");
		displayValueLabel = findElement("display-value-label");
		getAxes();
		renderer = new ChartRenderer(this);
		// copy the relative positions of the elements into the settings
		renderer.applyRelativePositions();
		// Fill in missing properties with default values;
		new TemplateDefaults(this);
	}

	/**
	 * Same as applySize. Both sizes are cast to int before layout, so 640.7 x 480.2 becomes 640 x
	 * 480.
	 */
	public void setSize(double width, double height) {
		applySize(width, height);
	}
	
	public ElementWrapper getChart() {
		return chart;
	}

	/**
	 * The chart element was replaced by one of the given type: the wrappers follow the new one.
	 */
	public void setChartType(String type) {
		chart = findElement("chart");
		displayValueLabel = findElement("display-value-label");
	}

	public String getChartType() {
		// The chart type is read from the chart element's "name" property, not from any field
		// here.
		return chart.getStringProperty("name");
	}

	/**
	 * Lays the chart out again at the chart area's render size.
	 */
	public void applyChanges() {
		renderer.applyRenderSize();
	}
	
	public ElementWrapper[] getAxes() {
	    Node axes = chart.getElement().getElementsByTagName("axes").item(0);
	    if (axes == null)
	        return new ElementWrapper[0];
	    axes.getChildNodes();
		return new ElementWrapper[0];
	}
	
	public ElementWrapper getChartTitle() {
		return chartTitle;
	}
	
	public ElementWrapper getPlotArea() {
		return plotArea;
	}
	
	public ElementWrapper getChartArea() {
	return chartArea;	
	}
	
	public ElementWrapper getLegend() {
		return legend;
	}
	
	public ElementWrapper getDisplayValueLabel() {
		return displayValueLabel;
	}
	
	/**
	 * Searches the whole document and wraps only the first match in document order, so a tag used
	 * at several depths yields the earliest one.
	 */
	public final ElementWrapper findElement(String elementTag) {
		return new ElementWrapper(
			(Element) document.getElementsByTagName(elementTag).item(0));
	}
	

	public void applySize(double width, double height) {
	    renderer.render(width, height);
	}
	
	public ChartSection getSettings() {
		return settings;
	}
	
	/**
	 * Inner class whose only work happens in its constructor: it fills attributes on the owner's
	 * elements in place.
	 */
	public class TemplateDefaults {
		ChartContext chart;
		
		public TemplateDefaults(ChartContext chart) {
			this.chart = chart;
			
			// Add default attribute values
			this.addVisibleDefaults();
			this.addChartDefaults();
			this.addLegendDefaults();
		}
		
		private void addLegendDefaults() {
			setIfMissing(chart.legend, "column", "1");
		}
		
		/**
		 * Gives the value label a placeholder locale string, an angle of 0.0 and a label interval
		 * of 1.
		 */
		private void addChartDefaults() {
			setIfMissing(chart.displayValueLabel, "locale", "Template Locale");
			setIfMissing(chart.displayValueLabel, "angle", "0.0");
			setIfMissing(chart.displayValueLabel, "display-label-interval", "1");
		}
		
		private void addVisibleDefaults() {
			setIfMissing(chart.legend, "visible", "yes");
			setIfMissing(chart.chartTitle, "visible", "yes");
			setIfMissing(chart.plotArea, "visible", "yes");
		}
		
		/**
		 * Treats a null or zero-length value as missing. A legend whose "column" is "" therefore
		 * gets "1", while one with "3" keeps it.
		 */
		private void setIfMissing(ElementWrapper element, String attribute, String value) {
			String element1 = element.getStringProperty(attribute);
			if (element1 == null || element1.length() == 0) {
				element.setStringProperty(attribute, value);				
			}
		}
	}
	
	/**
	 * Static nested class, so the owner is passed in explicitly. It takes the settings reference
	 * once, so later setProperty calls on that ChartSection take effect on the next render.
	 */
	public static final class ChartRenderer implements ChartBuilder{
		ChartContext owner;
		ChartSection settings;
		
		public ChartRenderer(ChartContext owner) {
			this.owner =owner;
			settings = owner.getSettings();
		}
		
		public void render(double width, double height) {
			Dimension size = new Dimension((int) width, (int)height);
	        // Positions come from the settings keys "chart-title", "legend" and "chart", in that
	        // order.
	        ChartLayout.getInstance().layoutWithPositions(size, owner.document, 
		            settings.getProperty("chart-title"), 
		            settings.getProperty("legend"), 
		            settings.getProperty("chart"));
		}
		
		public void applyRenderSize() {
		    // The size comes from the chart area's "render-width" and "render-height" attributes
		    // instead of from the caller.
		    double width = owner.getChartArea().getDoubleProperty("render-width");
		    double height = owner.getChartArea().getDoubleProperty("render-height");
			// Get the render width and height from the chart model
			Dimension size = new Dimension((int) width, (int)height);
	        ChartLayout.getInstance().layoutWithPositions(size, owner.document, 
		            settings.getProperty("chart-title"), 
		            settings.getProperty("legend"), 
		            settings.getProperty("chart"));
		}
		
		/**
		 * Copies the "rel-pos" values of the title, plot area and legend
		 * into the chart settings.
		 */
		public void applyRelativePositions() {
			// Overwrites the constructor defaults top, center and left. The plot area's rel-pos is
			// stored under "chart", which is the key render passes as the chart position.
			ElementWrapper legend = this.owner.getLegend();
			ElementWrapper plot = this.owner.getPlotArea();
			ElementWrapper title = this.owner.getChartTitle();
			ChartSection settings = owner.getSettings();
			settings.setProperty("chart-title", title.getStringProperty("rel-pos"));
			settings.setProperty("chart", plot.getStringProperty("rel-pos"));
			settings.setProperty("legend", legend.getStringProperty("rel-pos"));
			
		}
	}
	
	/**
	 * String settings backed by Properties. The constructor seeds output file settings and the
	 * three layout positions.
	 */
	public static final class ChartSection {
	    public static String KEY_FILE_NAME = "file_name";
	    public static String KEY_DIRECTORY = "directory";
	    public static String KEY_JPEG = "jpeg";
	    public static String KEY_SVG = "svg";
	    public static String KEY_CHARTML = "chartml";
	    
		public String[] requiredKeys;
		
		public String[] optionalKeys;
				
		/**
		 * The column index key
		 */
		public String columnKey = "col";

		/**
		 * The row index key
		 */
		public String rowKey = "row";
		
		Properties properties = new Properties();
		
		public ChartSection() {
		    properties.put(KEY_FILE_NAME, "MyChart");
		    properties.put(KEY_DIRECTORY, "D:\\chart-svg" + File.separator);
		    properties.put(KEY_JPEG, "true");
		    properties.put(KEY_SVG, "true");
		    properties.put(KEY_CHARTML, "true");
		    properties.put("chart-title", "top");
			properties.put("chart", "center");
			properties.put("legend", "left");
		}
		
		public String getProperty(String key) {
			return properties.getProperty(key);
		}
		
		public void setProperty(String key, String value) {
			properties.setProperty(key, value );
		}
		
		/**
		 * Compares the stored string with ChartBuilder.TRUE_STRING. A key with no entry gives null
		 * here, so the call needs a key that has been set.
		 */
		public boolean isEnabled(String key) {
			return properties.getProperty(key).equals(ChartBuilder.TRUE_STRING);
		}
		
		/**
		 * Stores "true" or "false" as the string.
		 */
		public void setBoolean(String key, boolean b) {
			properties.setProperty(key, (new Boolean(b)).toString());
		}
		
		/**
		 * Missing and unparsable values both end in the catch and return 0. For example "12" gives
		 * 12, while "abc" or an absent key gives 0.
		 */
		public int getIntProperty(String key) {
			int result = 0;
			try {
				result = Integer.parseInt(properties.getProperty(key));
			} catch(Exception ex) {
				System.err.println("getPropertyIntValue Exception: " + ex);
				
			}
			return result;
		}
		public void setIntProperty(String key, int value) {
			properties.setProperty(key, Integer.toString(value));
		}
		
		/**
		 * Falls back to 0.0 in the same way. Double.parseDouble throws NullPointerException for an
		 * absent key, and the catch of Exception handles that as well.
		 */
		public double getDoubleProperty(String key) {
			double result = 0.0;
			try {
				result = Double.parseDouble(properties.getProperty(key));
			} catch(Exception ex) {
				System.err.println("getPropertyIntValue Exception: " + ex);				
			}
			return result;
		}
	}
	
	

}
