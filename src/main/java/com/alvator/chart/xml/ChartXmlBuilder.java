/*
 * Static factories that build the DOM elements of a chart-view document with fixed default
 * attribute values. createSampleDocument puts together the whole tree (data, chart area, title,
 * legend, and a plot area holding a chart with axes) and then passes it to the shared ChartLayout
 * for a target size. Smaller factories compose one another: chart elements contain a value label
 * and an axes element, and axes contain title and value labels. replaceDataElement and
 * replaceChartElement swap those subtrees in an existing document.
 */
package com.alvator.chart.xml;

import com.alvator.chart.render.ChartBuilder;
import com.alvator.chart.render.ChartLayout;

import java.awt.Dimension;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the XML elements of a chart view document.
 */
public final class ChartXmlBuilder
  implements ChartBuilder 
{

	/**
	 * The empty data element has no values or tags children.
	 */
	public static void resetData(Document doc) {
		replaceDataElement(doc, doc.createElement("data"));
	}
	
	public static Element createSampleDataElement(Document doc) {
		return createSampleData(doc, true);
	}

	/**
	 * The result is four rows by five columns; rowMajor only sets which axis the tags element
	 * names as the series pivot.
	 */
	public static Element createSampleData(Document doc, boolean rowMajor) {

		// The year labels are passed first as column labels and the fruit names second as row
		// labels, matching the parameter order of createDataWithValues.
		return createDataWithValues(doc, rowMajor,
			new String[] {	"1999", "2000", "2001", "2002", "2003" },
			new String[] {	"apple", "orange", "pineapple", "kiwi" },
			new Double[][] {
				new Double[] {new Double(-7.0), new Double(232.0), new Double(178.1), new Double(43.2), new Double(21.2)},
				new Double[] {new Double(-19.0), new Double(32.0), new Double(110.1), new Double(143.2), new Double(1.2)},
				new Double[] {new Double(43.0), new Double(151.0), new Double(17.1), new Double(77.2), new Double(71.0)},
				new Double[] {new Double(-123.0), new Double(231.0), new Double(-178.1), new Double(43.2), new Double(21.0)}
		});
	}

	/**
	 * Width and height are truncated by the int cast, so 600.9 gives 600.
	 */
	public static Document createSampleDocument(double width, double height) {
		// use the Apache xerces parser Document implementation
		Document doc = new DocumentImpl();
		// create root element
		doc.appendChild(doc.createElement("chart-view"));

		// The data element starts empty and can be filled later with replaceDataElement.
		doc.getDocumentElement().appendChild(doc.createElement("data"));
		doc.getDocumentElement().appendChild(createChartArea(doc));	// all given space
		doc.getDocumentElement().appendChild(createChartTitle(doc)); 
		doc.getDocumentElement().appendChild(createLegend(doc, "column")); // right
		final Element plotAreaElement = createPlotArea(doc);
		doc.getDocumentElement().appendChild(plotAreaElement);
		// The chart is nested inside plot-area, which is where replaceChartElement looks for it.
		plotAreaElement.appendChild(createChartForType(doc, "column"));

		// Layout runs only after every element is attached, so it receives the complete tree.
		ChartLayout.getInstance().layout(
			new Dimension((int)width, (int)height),
			doc
		);
		return doc;
	}

	/**
	 * Creates the plot area element.
	 */
	public static Element createPlotArea(Document doc) {
		final Element element = doc.createElement("plot-area");

		element.setAttribute("background", "-1");
		element.setAttribute("foreground", "0");
		element.setAttribute("height", "380");
		element.setAttribute("width", "90");
		element.setAttribute("rel-pos", "center");
		element.setAttribute("y", "20");
		element.setAttribute("x", "0");
		element.setAttribute("visible", "yes");
		return element;
	}

	/**
	 * Replaces the current data element in the doc with data element.
	 */
	public static void replaceDataElement(Document doc, Element dataEl) {
		try {
			NodeList dataNodeList = doc.getElementsByTagName("data");
			// A null argument is replaced by the row-major sample data.
			if (dataEl == null) { // if error use sample
				dataEl = createSampleDataElement(doc);
			}
			// Replacement happens only when exactly one data element exists; with none or several,
			// the document is unchanged.
			if (dataNodeList.getLength() == 1) {
				// replace current data node with new data node
				Element oldDataElement = (Element)dataNodeList.item(0);
				// The old data element must be a direct child of the root, otherwise replaceChild
				// throws and the catch below reports it.
				doc.getDocumentElement().replaceChild(dataEl, oldDataElement);
			}
		}
		catch (Exception ex) {
			System.err.println("Exception: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the current chart element with element.
	 */
	public static void replaceChartElement(Document doc, Element element) {
		// get chart element to see if there is a current one we need to remove
		Element chartElement;
		// The first chart in document order is the one replaced.
		NodeList chartList = doc.getElementsByTagName("chart");
		if (chartList.item(0) != null) {
			chartElement = (Element)chartList.item(0);
		}
		else {
			// there is no chart which would be odd, so fail silently
			chartElement = null;
		}
		// If either the existing chart or the new element is null, nothing changes.
		if (chartElement != null && element != null) {
			// replace chart element with new type chart element
			final Element plotAreaElement = (Element)doc.getDocumentElement().getElementsByTagName("plot-area").item(0);
			// The old chart must be a direct child of the first plot-area. The new one is appended
			// after any other plot-area children.
			plotAreaElement.removeChild(chartElement);	
			plotAreaElement.appendChild(element);
		}
	}


	public static Element createDataElement(Document doc) {
			return doc.createElement("data");
	}

	public static Element createDataWithValues(Document doc, boolean rowMajor,
		String[] columnLabels, String[] rowLabels, Object[][] values) {

		final Element data = createDataElement(doc);
		// Inside data, values comes first and tags second.
		data.appendChild(createValuesElement(doc, values));
		data.appendChild(createTagsElement(doc, rowMajor, rowLabels, columnLabels));
		return data;
	}


	public static Element createTagsElement(Document doc, boolean fromRowMajor, String[] rowLabels, String[] columnLabels) {
		final Element tagsElement = doc.createElement("tags");
		// The two pivot attributes are always opposite: true gives series "row" and categories
		// "col", false the reverse.
		tagsElement.setAttribute("pivot-series", fromRowMajor?"row":"col");
		tagsElement.setAttribute("pivot-categories", fromRowMajor?"col":"row");

		// Row labels are listed before column labels.
		tagsElement.appendChild(createTagList(doc, "tag-row", rowLabels));
		tagsElement.appendChild(createTagList(doc, "tag-col", columnLabels));
		return tagsElement;
	}

	public static Element createTagList(Document doc, String tagListName, String[] list) {
		final Element element = doc.createElement(tagListName);
		final int count = list.length;
		// One tag is made per label, in array order; an empty array gives an empty list element.
		for (int i = 0; i < count; i++) {
			Element tagEl = doc.createElement("tag");
			element.appendChild(tagEl);
			tagEl.appendChild(doc.createTextNode(list[i]));
		}
		return element;
	}

	public static Element createValuesElement(Document doc, Object[][] values) {

		final Element element = doc.createElement("values");
		final int rowCount = values.length;
		// One row is made per inner array, and rows of different lengths keep their own column
		// counts.
		for (int i = 0; i < rowCount; i++) {
			element.appendChild(createRowElement(doc, values[i]));
		}
		return element;
	}

	public static Element createRowElement(Document doc, Object[] list) {
		final Element element = doc.createElement("row");
		appendColumns(doc, element, list);
		return element;
	} 

	public static void appendColumns(Document doc, Element element, Object[] values) {
		final int columnCount = values.length;
		Element colEl;
		for (int i = 0; i < columnCount; i++) {
			colEl = doc.createElement("col");
			try {
				// A null value makes toString throw, and the column becomes "0" so positions stay
				// aligned. For example, {1.5, null, 3} gives "1.5", "0", "3".
				colEl.appendChild(doc.createTextNode(values[i].toString()));
			}
			catch (Exception ex) {
				System.err.println("Build Column Data Exception: " + ex);
				ex.printStackTrace();
				colEl.appendChild(doc.createTextNode("0"));
			}
			element.appendChild(colEl);
		}
	} 

	public static Element createChartArea(Document doc) {
		final Element element = doc.createElement("chart-area");
 
		element.setAttribute("height", "400.0");
		element.setAttribute("width", "600.0");
		element.setAttribute("y", "0.0");
		element.setAttribute("x", "0.0");
		element.setAttribute("render-height", "100");
		element.setAttribute("render-width", "100");
		element.setAttribute("visible", "yes");
		return element;
	}


	public static Element createChartTitle(Document doc) {
		final Element element= createStyledElement(doc,
			"chart-title", "Serif", "11", "italic", "bold", "-16777216");
 
		element.setAttribute("height", "20.0");
		element.setAttribute("width", "600.0");
		element.setAttribute("y", "0");
		element.setAttribute("x", "0");
		element.setAttribute("font-y", "15");
		element.setAttribute("font-x", "0");
		element.setAttribute("text-anchor", "start");
		element.setAttribute("background", "-1");
		element.setAttribute("foreground", "-16777216");
		element.setAttribute("rel-pos", "top");
		element.setAttribute("visible", "yes");
		element.appendChild(doc.createTextNode("Sample Chart Title"));
		return element;
	}

	public static Element createLegend(Document doc, String type) {
		final Element element = createStyledElement(doc,
			"legend", "Serif", "10", "normal", "bold", "-16777216");

		element.setAttribute("height", "380.0");
		element.setAttribute("width", "90.0");
		element.setAttribute("y", "20.0");
		element.setAttribute("x", "511.0");
		element.setAttribute("color", "recursive");
		element.setAttribute("rel-pos", "right");
		element.setAttribute("foreground", "10066432");
		element.setAttribute("background", "1");
		element.setAttribute("text-anchor", "start");
		// The chart type is recorded on the legend, and the five series-color children follow in
		// fixed order.
		element.setAttribute("chart-type", type);
		element.setAttribute("column", "1");
		element.setAttribute("visible", "yes");

		element.appendChild(createSeriesColor(doc, "-65536"));
		element.appendChild(createSeriesColor(doc, "-16776961"));
		element.appendChild(createSeriesColor(doc, "-16711936"));
		element.appendChild(createSeriesColor(doc, "-16711681"));
		element.appendChild(createSeriesColor(doc, "-14336"));
		return element;
	}

	public static Element createChartForType(Document doc, String type) {

		// Dispatch by type: "pie" gets one discrete X axis; "bar" gets continuous X and discrete
		// Y; any name starting with "xy", and "bubble", get two continuous axes; every other type,
		// such as "column", gets continuous Y and discrete X.
		if (type.equals("pie")) {
			return createPieChart(doc, type);
		}
		else if (type.equals("bar")) {
			return createChart(doc, type,
				new String[] {"continuous-axis", "discrete-axis"},
				new String[] {"X", "Y"});
		}
		else if (type.startsWith("xy")) {
			return createChart(doc, type,
				new String[] {"continuous-axis", "continuous-axis"},
				new String[] {"X", "Y"});
		}
		else if(type.equals("bubble")) {
			return createChart(doc, type,
				new String[] {"continuous-axis", "continuous-axis"},
				new String[] {"X", "Y"});
		}
		else {
			// Default: continuous Y axis, discrete X axis
			return createChart(doc, type,
				new String[] {"continuous-axis", "discrete-axis"},
				new String[] {"Y", "X"});
		}

	}



	public static Element createValueLabel(Document doc) {
		final Element element = createStyledElement(doc, 
			"display-value-label", "Serif", "9", "normal", "normal", "-16777216");

		element.setAttribute("show", "yes");
		element.setAttribute("locale", "Template Locale"); 
		element.setAttribute("format", "Number|true|###0.##"); 
		element.setAttribute("type", "numeric");
		element.setAttribute("display-label-interval", "1");
		element.setAttribute("angle", "0.0");
		return element;
	}



	public static Element createPieChart(Document doc, String name) {
		final Element element = doc.createElement("chart");
  
		// The value label is the first child and the axes element comes after it.
		element.appendChild(createValueLabel(doc));

		element.setAttribute("type", "1D");
		element.setAttribute("name", name);
		element.setAttribute("value-to-show", "1");
		element.setAttribute("type", "decimal");
		element.setAttribute("stroke-width", "1");

		Element dataAxisElement = createAxes(doc,
			new String[] {"discrete-axis"}, new String[] {"X"});

		// The title label is a direct child added by createAxis, so removing it leaves the pie
		// axis with only its value label.
		Element discreteAxisElement =
			(Element)dataAxisElement.getElementsByTagName("discrete-axis").item(0);
		// remove title
		discreteAxisElement.removeChild(
			discreteAxisElement.getElementsByTagName("axis-title-label").item(0));
		
		element.appendChild(dataAxisElement);
		return element;
	}


	public static Element createChart(Document doc, String name,
			String[] axisType, String[] axisPlane) {

		final Element chartElement = doc.createElement("chart");

		chartElement.appendChild(createValueLabel(doc));

		chartElement.setAttribute("type", "2D"); 
		// ChartContentHandler reads this name attribute as the view type when it parses a chart
		// element.
		chartElement.setAttribute("name", name);
		chartElement.setAttribute("stroke-width", "1");
		 
		
		chartElement.appendChild(createAxes(doc, axisType, axisPlane));
		return chartElement;
	}



  /**
   * Create the chart axes (the x and y axes).
   */
	public static Element createAxes(Document doc,
			String[] axisName, String[] axisPlane) {
		final Element element = doc.createElement("axes"); 
		Element axisElement;
		// axisName and axisPlane are read in parallel by index, and each name must be
		// continuous-axis or discrete-axis to get an element.
		for (int i = 0; i < axisName.length; i++) {
			axisElement = null;
			if (axisName[i].equals("continuous-axis")) {
				axisElement = createContinuousAxis(doc);
			}
			else if (axisName[i].equals("discrete-axis")) {
				axisElement = createDiscreteAxis(doc);
			}
			axisElement.setAttribute("axis-plane", axisPlane[i]);	
			element.appendChild(axisElement);
		}
		return element;
	}

	public static Element createContinuousAxis(Document doc) {
		final Element element = createAxis(doc, "continuous-axis");
 
		// This axis has a fixed range of -230 to 500, with major ticks every 50 and minor ticks
		// every 10.
		element.setAttribute("max", "500");
		element.setAttribute("min", "-230");
		element.setAttribute("major-tick",  "50");
		element.setAttribute("minor-tick", "10");
		element.setAttribute("stroke-width", "1");
		element.setAttribute("major-tick-type", "outside");
		element.setAttribute("draw-grid", "true");
		// This color replaces the one createAxis set.
		element.setAttribute("color", "0");
		element.setAttribute("automatic", "true");
		element.setAttribute("locale", "Template Locale"); 
		element.setAttribute("format", "None");	 
		element.setAttribute("data-type", "numeric");
		return element;
	}

	public static Element createDiscreteAxis(Document doc) {

		final Element element = createAxis(doc, "discrete-axis");  
 
		element.setAttribute("stroke-width", "1");
		// This color replaces the one createAxis set.
		element.setAttribute("color", "0");
		element.setAttribute("draw-grid", "true");
		element.setAttribute("offset-percentage", "14.0");
		element.setAttribute("major-tick-type", "outside");
		return element;
	}


	/**
	 * Creates an axis element with its title and value labels.
	 */
	public static Element createAxis(Document doc, String type) {

		final Element element = doc.createElement(type);

		element.setAttribute("color", "-16777216");

		// The title label must come first and must exist, because createPieChart looks it up in
		// order to remove it.
		element.appendChild(createAxisTitleLabel(doc));
		element.appendChild(createAxisValueLabel(doc));

		return element;
	}



	public static Element createAxisTitleLabel(Document doc) {

		Element element = createStyledElement(doc,
			"axis-title-label", "Serif", "9", "normal", "normal", "-16777216");

		element.setAttribute("axis-title", "Axis Title");
		element.setAttribute("show", "yes");

		return element;
	}


	public static Element createAxisValueLabel(Document doc) {

		Element element =  createStyledElement(doc,
			"axis-value-label", "Serif", "9", "normal", "normal", "-16777216");

		element.setAttribute("show", "yes");
		element.setAttribute("format", "");
		element.setAttribute("angle", "0");
		return element;
	}

	public static Element createSeriesColor(Document doc, String colorAttr) {
		final Element element = doc.createElement("series-color");
		element.setAttribute("color", colorAttr);
		return element;
	}

	public static Element createStyledElement(Document doc, 
		String name, String fontFamily, String fontSize,
		String fontStyle, String fontWeight, String fontColor) {

		// Title, legend, and label elements all take their five font attributes from here.
		final Element element = doc.createElement(name);

		element.setAttribute("font-size", fontSize);
		element.setAttribute("font-weight", fontWeight);
		element.setAttribute("font-style", fontStyle);
		element.setAttribute("font-family", fontFamily);
		element.setAttribute("font-color", fontColor);

		return element;
	}



	/**
	 * The matches are copied into an array first because the NodeList is live. With three matches,
	 * removing item(0) would shift the list, so item(1) would then be the old third match and one
	 * would be skipped.
	 */
	public static void removeElementsByTag(Element parent, String tagName) {
		NodeList nodes = parent.getElementsByTagName(tagName);
		int length = nodes.getLength();
		
		final Node[] removeNodes = new Node[length];
		for (int i = 0; i < length; i++) {
			removeNodes[i] = nodes.item(i);
		}
		for (int i = 0; i < length; i++) {
			// The search covers all descendants, but removeChild succeeds only for direct children
			// of parent.
			parent.removeChild(removeNodes[i]);
		}
	}
}
