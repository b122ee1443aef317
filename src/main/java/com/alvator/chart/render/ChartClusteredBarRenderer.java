/*
 * Draws a clustered horizontal bar chart into the builder's SVG document in end. Each row label of
 * the data source is a band stacked up the height, and each band holds one bar per series that
 * grows right or left from the zero line. The value axis is drawn first. Bar labels are collected
 * while the bars are drawn, and then the labels and the vertical category axis follow.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class ChartClusteredBarRenderer extends ChartElement implements Renderable
{
  private ChartAxisSettings axisSettings;
  private PlotConfig gridSettings;
  
  public ChartClusteredBarRenderer()
  {
    super();
  }
  
  public void start() {

  }
  
  public void end() 
  {
    if (!builder.isValid())
      return;
    
    double y;
    double startX = 0, startY = 0;
    
    // Get dimensions, plot settings    
    Dimension2D size = builder.getSize();
    // labels
    ChartLabelSettings labelSettings = builder.getLabelSettings();
    double fontSize = Double.parseDouble(labelSettings.textStyle.size);
    
    double width = size.getWidth();
    double height = size.getHeight();
    ChartModel dataSource = builder.getDataSource();
    String[] xLabels = dataSource.getRowLabels();
    int cols = xLabels.length;
    // Example: height 400, widthPercent 10 and 4 categories give xRange 360 and bands of 90.
    double xRange = height * (1 - gridSettings.widthPercent/100.0);
    double barUnitLen = xRange / cols;
    // startRow, where bars start, is the x of zero when min is not positive. Example: width 500,
    // max 100 and min -25 give scale 4 and zero at x 100.
    double scale = width / (axisSettings.max - axisSettings.min);
    double startRow = Math.abs(scale * axisSettings.min);
    double barLen;
    
    SvgChartBuilder.drawHorizontalAxis(builder.getDocument(), builder.getRootElement(), startRow, xRange, width, height,
                                       axisSettings.title, axisSettings.relPos, axisSettings.autoScale,
                                       axisSettings.majorTick, axisSettings.minorTick, 
                                       scale, axisSettings.max, axisSettings.min, axisSettings.locale,
                                       axisSettings.labelFormat, axisSettings.labelFont, axisSettings.rotation,
                                       axisSettings.titleFont, axisSettings.format, axisSettings.showGrid);
    
    
    // Store all ticks in an arraylist
    ArrayList ticks = new ArrayList();
    String[] colors = null;

    //cluster gap (margin) on both sides
    double gap = barUnitLen * .025;
    // Category 0 is lowest, and each later category moves up one band.
    for (int i = 0; i < cols; ++i) {
      // Get the array.
      y = xRange - gap - i * barUnitLen;
      Number[] values = dataSource.getColumn(i);
  
      int len = values.length;
      // An empty category ends the method before the labels and the category axis are drawn.
      if (len <= 0)
        return;
      // The fills are made once from the first category's series count, so series j has fill
      // colors[j] in every category.
      if (colors == null) 
        colors = builder.createLabels(values.length);
      
      // Example: band 90, gap 2.25 and three series give bars 21.375 high.
      double barHeight = (barUnitLen- 2*gap)/(len + 1);

      double barY = 0;
      boolean showLabels = labelSettings.shouldShowLabel(i);
      for (int j = 0; j < len; j++) {
        double value = values[j].doubleValue();
        barLen = value * scale;
        double barX;
 
        // Series j sits (j + 1.5) bar heights above y, so the first series is lowest.
        barY = (y - (j + 1) * barHeight) - (barHeight)/2;
        // negative bars end at the origin
        if (value >= 0) {
          barX = startRow;
        }
        else {
          // barLen is negative here, so the bar starts left of zero and its width reaches back to
          // the origin.
          barX = startRow + barLen;
        }
        double barWidth = Math.abs(barLen);
        double rectHeight = barHeight;
        SvgChartBuilder.drawStyledRect(builder.getDocument(), builder.getRootElement(), Double.toString(barX),
                                       Double.toString(barY), Double.toString(barWidth), Double.toString(rectHeight),
                                       "black", colors[j], "1");
        
        // Labels go 3 to the right of a positive bar or 30 to the left of a negative one, and the
        // y centres fontSize text in the bar.
        if (showLabels) {
          // First param is the tick content. Second param is x coordinate. Third param is y coordinate.
          AxisTick labelTick = new AxisTick(labelSettings.formatValue(new Double(value)),
                                            barX >= startRow ? barX + barWidth + 3 : barX - 30,
                                                               barY + rectHeight - (rectHeight - fontSize)/2, barWidth);
          ticks.add(labelTick);
        }
      }
    }
    SvgChartBuilder.drawTickLabels(builder.getDocument(), builder.getRootElement(), labelSettings, ticks, xRange);
    
    SvgChartBuilder.drawCategoryAxisVertical(builder.getDocument(), builder.getRootElement(), startRow, xRange, width, height,
                                             gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "center",
                                             barUnitLen, xLabels, gridSettings.labelFont, gridSettings.rotation,
                                             gridSettings.tickCount, gridSettings.tickLength, gridSettings.titleFont,
                                             gridSettings.format, gridSettings.showGrid);
  }
  
  /**
   * end reads both settings without a check, so set them before end runs.
   */
  public void setAxisSettings(ChartAxisSettings a)
  {
    axisSettings = a;    
  }
  
  public void setGridSettings(PlotConfig pc)
  {
    gridSettings = pc;
  }
  
}
