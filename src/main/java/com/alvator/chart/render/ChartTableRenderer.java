/*
 * Prints the data source's oriented table to standard output, then draws it as an SVG grid in
 * start. The grid has a header row and a header column of labels around the value cells, and the
 * text fonts come from the element's attributes.
 */
package com.alvator.chart.render;

import java.awt.Color;

import org.w3c.dom.svg.SVGSVGElement;

public class ChartTableRenderer extends ChartElement 
{
  SVGSVGElement svgRoot;
  
  public ChartTableRenderer() {
    super();
  }
  
  public void start() 
  {
    builder.getDataSource().printTable();
    
    svgRoot = builder.getRoot();
    Number[][] data = builder.getDataSource().getTransposedData();
    int rows = data.length;
    int cols = 0;
    // With no rows, cols stays 0 and the text grid is a single empty corner cell.
    if (rows > 0)
      cols = data[0].length;
    // the data source's column labels head the table columns and its
    // row labels head the table rows
    String[] rowLabels = builder.getDataSource().getColLabels();
    String[] colLabels = builder.getDataSource().getRowLabels();
    builder.createLabels(cols);
    // Cell sizes are whole percents of a 100 by 100 grid, truncated. Example: 3 rows and 6 columns
    // give rows of 25 and columns of 14.
    int rowHeight = 100 / (rows + 1);
    int colWidth = 100 / (cols + 1);
    int gridWidth = 100;
    int gridHeight = 100;
    String strokeWidth = "1";
    Color color=Color.black; 
    SvgChartBuilder.drawGrid(builder.getDocument(), svgRoot, colWidth, rowHeight, gridWidth, gridHeight, color, strokeWidth);
    
    // Fill the grid with the labels and values
    String[][] dataArray = new String[rows + 1][cols + 1];
    for (int i = 0; i < rows + 1; i++) {
      for (int j = 0; j < cols + 1; j++) {
        // Cell [0][0] is blank, and a null value cell would make toString throw.
        if ((j==0) && (i==0))
                dataArray[i][j] = "";
        else if (j==0)
                dataArray[i][j] = colLabels[i - 1];
        else if (i==0)
          dataArray[i][j] = rowLabels[j - 1];
        else
          dataArray[i][j] = data[i - 1][j - 1].toString();
      }
    }
    
    String fontFamily = attributes.getValue("font-family");
    String fontSize = attributes.getValue("font-size");
    String fontStyle = attributes.getValue("font-style");
    String fontWeight = attributes.getValue("font-weight");
    
    SvgChartBuilder.drawTextGrid(builder.getDocument(), svgRoot, dataArray, colWidth, rowHeight, gridWidth, gridHeight,
                                 strokeWidth, color, fontFamily, fontWeight, fontStyle, fontSize);
  }
  
  /**
   * All drawing happens in start.
   */
  public void end() 
  {
  }
}
