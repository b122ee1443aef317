/*
 * Draws a clustered vertical column chart into the builder's SVG document in end. The row labels
 * of the data source become slots across the width right of the margin, and each slot holds one
 * column per series that rises above or hangs below the zero line. The value axis is drawn first,
 * labels are collected while the columns are drawn, and then the labels and the horizontal
 * category axis follow.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class ChartClusteredColumnRenderer extends ChartElement implements Renderable
{
  private ChartAxisSettings axisSettings;
  private PlotConfig gridSettings;
  
  public ChartClusteredColumnRenderer()
  {
    super();
  }
  
  public void start()
  {

  }
  
  public void end() 
  {
    if (!builder.isValid())
      return;
    
    double x, y;
    double startX = 0, startY = 0;
    
    // Get dimensions, plot settings    
    Dimension2D size = builder.getSize();
    
    double width = size.getWidth();
    double height = size.getHeight();
    ChartModel dataSource = builder.getDataSource();
    ChartLabelSettings labelSettings = builder.getLabelSettings();
    TextStyle textStyle = labelSettings.textStyle;
    String[] xLabels = dataSource.getRowLabels();
    int cols = xLabels.length;
    // This is the left margin for the value axis, and the rest of the width is split into slots.
    // Example: width 600, widthPercent 10 and 4 categories give xRange 60 and slots of 135.
    double xRange = width * (gridSettings.widthPercent/100.0);
    double barUnitLen = (width - xRange) / cols;
    double scale = height / (axisSettings.max - axisSettings.min);
    // SVG y grows downward, so zero lies max * scale below the top. Example: height 400, max 80
    // and min -20 give scale 4 and originY 320.
    double originY = scale * axisSettings.max;
    double barLen;

    SvgChartBuilder.drawVerticalAxisDefault(builder.getDocument(), builder.getRootElement(), xRange, originY, width, height,
                                            axisSettings.title, axisSettings.relPos, axisSettings.autoScale,
                                            axisSettings.majorTick, axisSettings.minorTick, 
                                            scale, axisSettings.max, axisSettings.min, axisSettings.locale,
                                            axisSettings.labelFormat, axisSettings.labelFont, axisSettings.rotation,
                                            axisSettings.titleFont, axisSettings.format, axisSettings.showGrid);

    x = xRange;
    String[] colors = null;
    
    //cluster gap (margin) on one side
    double gap = barUnitLen * .01;
    
    // Store all ticks in an arraylist
    ArrayList ticks = new ArrayList();

    for (int i = 0; i < cols; ++i) {
      // Get the array.
      Number[] values = dataSource.getColumn(i);
  
      int len = values.length;
      // An empty category ends the method before the labels and the category axis are drawn.
      if (len <= 0)
        return;
      // The fills are made once from the first category's series count, so series j keeps fill
      // colors[j] in every slot.
      if (colors == null) 
        colors = builder.createLabels(values.length);
      
      // The slot less both gaps holds len + 1 widths. Example: slot 135, gap 1.35 and three series
      // give 33.075.
      double barWidth = (barUnitLen - 2 * gap)/(len + 1);

      // Columns start half a width in from the gap and advance one width per series.
      double colClusterOrigin = x + gap + barWidth / 2;
      double barHeight = 0;
      double labelY = 0;
      boolean showLabels = labelSettings.shouldShowLabel(i);
      for (int j = 0; j < len; j++) {
        double value = values[j].doubleValue();
        double barX = colClusterOrigin;
       
        barHeight = 0;
        y = originY;
        labelY = 0;
        barLen = value * scale;
        
        double barLength = Math.abs(barLen);
        // negative bars hang below the origin, with the label underneath
        if (value >= 0) {
          // Example: value 50 at scale 4 puts the top at 120 and the label at 115.
          y = originY - barLen;
          labelY = y - 5;
        }
        else {
          // The rectangle keeps y at the origin and extends down. Value -10 at scale 4 gives
          // height 40 and a label at 375.
          labelY = originY + barLength + 15;
        }
        SvgChartBuilder.drawStyledRect(builder.getDocument(), builder.getRootElement(), Double.toString(barX),
                                       Double.toString(y), Double.toString(barWidth), Double.toString(barLength),
                                       "black", colors[j], "0.5");

        if (showLabels) {
          // First param is the tick content. Second param is x coordinate. Third param is y coordinate.
          AxisTick labelTick = new AxisTick(labelSettings.formatValue(new Double(value)), barX , labelY, barWidth);
          ticks.add(labelTick); 
        }
        colClusterOrigin += barWidth;        
      }
      x += barUnitLen;
    }
    // Draw tick labels
    SvgChartBuilder.drawTickLabels(builder.getDocument(), builder.getRootElement(), labelSettings, ticks, originY);
    
    SvgChartBuilder.drawCategoryAxisHorizontal(builder.getDocument(), builder.getRootElement(), xRange, originY, width, height,
                                               gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "center",
                                               barUnitLen, xLabels, gridSettings.labelFont, gridSettings.rotation,
                                               gridSettings.tickCount, gridSettings.tickLength,
                                               gridSettings.titleFont, gridSettings.format, gridSettings.showGrid, 
                                               gridSettings.position);
  }
  
  public void setAxisSettings(ChartAxisSettings a)
  {
    axisSettings = a;    
  }
  
  public void setGridSettings(PlotConfig pc)
  {
    gridSettings = pc;
  }
}
