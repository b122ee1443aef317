package com.alvator.chart.xml;

import com.alvator.chart.ChartModel;
import com.alvator.chart.render.ChartLabelSettings;
import com.alvator.chart.render.SvgChartBuilder;
import com.alvator.chart.util.XmlWriter;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.svg.SVGDefsElement;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Information computed during parse for a chart.
 * Also keeps stack of parents.
 */

public final class ChartParseResult {
	/**
	 * Colors are stored as "rgb(r,g,b)" strings, e.g. Color(255, 0, 0) becomes "rgb(255,0,0)".
	 */
	private static final  String RGB_PREFIX = "rgb(";
	private static final  String RGB_SUFFIX = ")";
	private static final  String RGB_SEPARATOR = ",";

	private ChartModel chartModel;

	/**
	 * A list of colors as strings
	 */
	private Vector colors = new Vector(7);

	private SVGDocument document;
	
	private SVGSVGElement root;
	
	private SVGSVGElement currentSvg;
	
	private Dimension2D size;
	
	private SVGDefsElement defs;
	
	private Stack parentStack;
	
	private ChartLabelSettings graphics;
	
    private boolean firstFlag = true;
    private boolean secondFlag = true;
    private boolean plotVisible = true;


	/**
	 * Builds an svg root with an empty defs element as its first child. If anything throws, it is
	 * printed, and the fields not yet set stay null.
	 */
	public ChartParseResult() {
		try {
			parentStack = new Stack();
			document = SvgChartBuilder.createDocument();
			root = this.createRoot();
			document.appendChild(root);
			// Then, add an empty <defs> node to the tree
		    defs = (SVGDefsElement) document.createElementNS("http://www.w3.org/2000/svg", "defs");		    
		    root.appendChild(defs);
		} catch(Exception ex) {
			System.err.println("Chart Context Exception: " + ex);
			ex.printStackTrace(System.err);
		}
	}
	
	public SVGSVGElement getRoot() {
		return root;
	}

	
	public SVGDocument getDocument() {
		return document;
	}
	
	public SVGSVGElement createRoot() {
	 return (SVGSVGElement) document.createElementNS("http://www.w3.org/2000/svg", "svg");
	}
	
	public SVGDefsElement getDefs() {
		return defs;
	}
	
	public SVGSVGElement getCurrentSvg() {
		return currentSvg;
	}
	
	public void setCurrentSvg(SVGSVGElement element) {
		currentSvg = element;
	}
	
	public Stack getParentStack() {
		return parentStack;
	}
	
	/**
	 * Returns the top of the parent stack without removing it. On an empty stack, elementAt(-1)
	 * throws, which is caught and turned into null.
	 */
	public Object peekParent() {
	   try {
		 int size = parentStack.size();
		 return parentStack.elementAt(size - 1);
	   } catch(ArrayIndexOutOfBoundsException ex) {
		System.err.println("No parent: " + ex);
	   	return null;
	   }
	}
	
	/**
	 * A failed write is thrown to the caller, after the stream is closed.
	 */
	public void writeTo(FileOutputStream output) throws IOException {
		String PUBLIC_ID = "-//W3C//DTD SVG 20000802//EN";
		String SYSTEM_ID = "http://www.w3.org/TR/2000/CR-SVG-20000802/DTD/svg-20000802.dtd";
		
		String DOCTYPE_DECLARATION = "<!DOCTYPE svg PUBLIC \"" + PUBLIC_ID + "\" \"" + SYSTEM_ID +"\">";
		OutputStreamWriter writer = new OutputStreamWriter(output);
		PrintWriter out = new PrintWriter(writer);
		try {
			out.println(DOCTYPE_DECLARATION);
			new XmlWriter(true, out).write(document);
			// The writer must be flushed before the stream is closed, or text still buffered in
			// the encoder, such as the DOCTYPE line, is lost. The caller's stream is always closed
			// here.
			writer.flush();
			// The PrintWriter keeps its own write errors until it is asked.
			if (out.checkError())
				throw new IOException("The chart could not be written");
		} catch(IOException ex) {
			System.err.println("IO: " + ex);
			throw ex;
		} finally {
			try {
				output.close();
			} catch(IOException ex) {
				System.err.println("IO: " + ex);
			}
		}
	}

	/**
	 * Sets the chartModel.
	 */
	public void setChartModel(ChartModel chartModel) {
		this.chartModel = chartModel;
	}
	
	public ChartModel getChartModel() {
		return chartModel;
	}
	
	/**
	 * Gets a list of the colors for the series colors, repeating the
	 * stored colors when more are requested than stored.
	 * @return String[]
	 */
	public String[] getColors(int size) {
		int n = colors.size();
		int start = size;
		int stop = n;
		if (size > n) {
		  stop = size;
		  start = n;
		}
		String[] result = new String[stop];
		colors.copyInto(result);
		if (size > n && n > 0) {
		  int j = 0;
 		  for (int i = start; i < stop; i++ ) {
			  result[i] = colors.elementAt(j).toString();
			  if (j < n - 1) {
			    j = j + 1;
			  } else {
			  	j = 0;
			  }
		  }
		}
		return result;
	}
	
	public void addColor(Color c) {
	    int n = colors.size();
	    StringBuffer sb = new StringBuffer(RGB_PREFIX);
	    sb.append(c.getRed()).append(RGB_SEPARATOR).
	    append(c.getGreen()).append(RGB_SEPARATOR).
	    append(c.getBlue()).append(RGB_SUFFIX);
	    colors.addElement(sb.toString());
	}
	
	public Dimension2D getSize() {
		return size;
	}
	
	public void setSize(Dimension2D size){
		this.size = size;
	}

	/**
	 * @param renderer, the chart settings
	 */
	public void setGraphics(ChartLabelSettings renderer) {
		this.graphics = renderer;
		}

	public ChartLabelSettings getGraphics() {
		return graphics;
		}

/**
 * Sets whether the plot area is visible.
 * @param plotVisible The value to set
 */
public void setFlag(boolean plotVisible) {
	this.plotVisible = plotVisible;
}

/**
 * Returns whether the plot area is visible.
 * @return boolean
 */
public boolean isFlag() {
	return plotVisible;
}


	// The renderers reach the members above under these names as well.
	public boolean isValid() { return isFlag(); }
	public boolean isEnabled() { return isFlag(); }
	public boolean isVisible() { return isFlag(); }
	public void setVisible(boolean flag) { setFlag(flag); }
	public ChartModel getData() { return getChartModel(); }
	public ChartModel getDataSource() { return getChartModel(); }
	public void setModel(ChartModel model) { setChartModel(model); }
	public ChartLabelSettings getLabelSettings() { return getGraphics(); }
	public void setLabelSettings(ChartLabelSettings settings) { setGraphics(settings); }
	public String[] createLabels(int size) { return getColors(size); }
	public String[] getSeriesColors(int size) { return getColors(size); }
	// The element to draw into: the plot svg once the plot area has set it, else the root.
	public SVGSVGElement getRootElement() { return currentSvg != null ? currentSvg : root; }
	public SVGSVGElement getPlotRoot() { return getCurrentSvg(); }
	public SVGSVGElement getCurrentElement() { return getCurrentSvg(); }
	public void setPlotRoot(SVGSVGElement element) { setCurrentSvg(element); }
	public Dimension2D getPlotSize() { return getSize(); }
	public void setPlotSize(Dimension2D size) { setSize(size); }
	public SVGSVGElement createSvgElement() { return createRoot(); }
	public Stack getElementStack() { return getParentStack(); }
	public SVGSVGElement getDocumentElement() { return getRoot(); }
}
