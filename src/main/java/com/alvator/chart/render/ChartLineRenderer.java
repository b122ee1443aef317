/*
 * Draws an area chart into the builder's SVG document. start reads the stroke width and fill
 * opacity from the element's attributes. end draws the value axis, then one filled outline per
 * series across the categories, then the category axis and the value labels collected on the way.
 * Each outline runs from the origin line at the left edge, through one point per category, and
 * back down to the origin line under the last point.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class ChartLineRenderer extends ChartElement implements Renderable
{
  protected String strokeWidth;
  /**
   * This is the default fill opacity, which start also restores when the attribute is absent.
   */
  protected String fillOpacity = "0.9";
  private ChartAxisSettings axisSettings;
  private PlotConfig gridSettings;
  
  public ChartLineRenderer() {
    super();
  }
  
  public void start() 
  {
    if (!builder.isValid())
      return;
    // A missing stroke-width attribute leaves strokeWidth null, and it is passed on as is.
    strokeWidth = attributes.getValue("stroke-width");
    fillOpacity = attributes.getValue("fill-opacity");
    if (fillOpacity == null)
    {
      fillOpacity= "0.9";
    }
  }
  
  public void end() 
  {
    if (!builder.isValid())
      return;
    
    double x = 0, y = 0;
    double startX = 0, startY = 0;
    
    // parseDouble throws on a non-numeric fill-opacity attribute.
    double opacity = Double.parseDouble(fillOpacity);
    
    // Get dimensions, plot settings    
    Dimension2D size = builder.getSize();
    // labels
    ChartLabelSettings labelSettings = builder.getLabelSettings();
    TextStyle gw = labelSettings.textStyle;

    double width = size.getWidth();
    double height = size.getHeight();
    ChartModel dataSource = builder.getDataSource();
    String[] xLabels = dataSource.getRowLabels();
    int cols = xLabels.length;
    // Points are cols - 1 steps apart over 85% of the width right of xRange. Example: width 600,
    // widthPercent 10 and 4 categories give 540 / 3 * 0.85 = 153. A single category takes the
    // whole span as one step.
    double xRange = width * (gridSettings.widthPercent/100.0);
    
    // Get unitLen in consideration of centring
    double unitLen = (width - xRange)  / (cols == 1 ? 1 : cols - 1)* 0.85;
    
    double scale = height / (axisSettings.max - axisSettings.min);
    // This is the y of the zero line, since SVG y grows downward, and a value v is plotted at
    // originY - v * scale.
    double originY = scale * axisSettings.max;
    
    int i = 0, j = 0;
    SvgChartBuilder.drawVerticalAxisDefault(builder.getDocument(), builder.getRootElement(), xRange, originY, width,
            height, axisSettings.title, axisSettings.relPos, axisSettings.autoScale,
            axisSettings.majorTick, axisSettings.minorTick, 
            scale, axisSettings.max, axisSettings.min, axisSettings.locale,
            axisSettings.labelFormat, axisSettings.labelFont, axisSettings.rotation,
            axisSettings.titleFont, axisSettings.format, axisSettings.showGrid);
    
    String[] colors = null;
    Number[] values;
    double value;
    
    ArrayList ticks = new ArrayList();
    double tickOffset = 0;
    
    // With rotated labels, the font size is passed as each label's fourth AxisTick argument.
    if (labelSettings.angle != 0) {
      tickOffset = Double.parseDouble(gw.size);
    }
    if (cols > 0) {
      // The series count is taken from the first category, and every category is read at the same
      // series index j.
      int count = dataSource.getColumn(0).length;
      if (colors == null) 
        colors = builder.createLabels(count);
      
      for (j = 0; j < count; ++j) {
        
        // each further series is drawn a little more transparent
        if ((opacity < 1) && (opacity > 0.4)){
            // Opacity drops by 0.0125 before each series while it lies strictly between 0.4 and 1.
            // With the default 0.9, the first series gets 0.8875 and the next 0.875.
            opacity = opacity - 0.0125;
        }
        // outline of the filled area, closed on the origin line at both ends
        double xPoints[] = new double[cols+2];
        double yPoints[] = new double[cols+2];
        // The outline starts on the origin line at the left edge of the plot.
        xPoints[0] = xRange;
        yPoints[0] = originY;
        x = xRange;
        for (i = 0; i < cols; ++i) {
            boolean showLabels = labelSettings.shouldShowLabel(i);
          value = 0.0;
          y = 0;
          values = dataSource.getColumn(i);
          value = values[j].doubleValue();
          
          y = originY - value*scale;
          xPoints[i+1] = x;
          yPoints[i+1] = y;
          if (showLabels) {
            // First param is the tick content. Second param is x coordinate. Third param is y coordinate.
            AxisTick labelTick = new AxisTick(labelSettings.formatValue(new Double(value)), x, y, tickOffset); 
            ticks.add(labelTick); 
          }
          x += unitLen;
        }
        // After the loop, x is one step past the last point, so stepping back closes the outline
        // under that point.
        xPoints[xPoints.length-1] = x - unitLen;
        yPoints[yPoints.length-1] = originY;
        SvgChartBuilder.drawFilledPath(builder.getDocument(), builder.getRootElement(), xPoints, yPoints,
                                                strokeWidth, "black", Double.toString(opacity), colors[j]);
        }
      }

    // Category labels use left alignment and the point spacing unitLen rather than a slot width.
    SvgChartBuilder.drawCategoryAxisHorizontal(builder.getDocument(), builder.getRootElement(), xRange, originY, width, height,
                                               gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "left",
                                               unitLen, xLabels, gridSettings.labelFont, gridSettings.rotation,
                                               gridSettings.tickCount, gridSettings.tickLength,
                                               gridSettings.titleFont, gridSettings.format, gridSettings.showGrid, 
                                               gridSettings.position);

    SvgChartBuilder.drawTickLabels(builder.getDocument(), builder.getRootElement(), labelSettings, ticks, originY);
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
