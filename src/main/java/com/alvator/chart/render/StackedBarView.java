/*
 * Draws a stacked horizontal bar chart, one bar per category stacked up the height. start loads
 * the data source's oriented values into series in raw mode, which also writes the summed bounds
 * back into the data source. Within a bar, positive values stack rightward and negative values
 * leftward from the zero line. end draws the value axis first, then the segments while collecting
 * their labels, then the labels and the vertical category axis. start must run before end, and
 * both setters must be called before end.
 */
package com.alvator.chart.render;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class StackedBarView extends ChartElement implements Renderable
{
  protected SeriesData series;
  private ChartAxisSettings axisSettings;
  private PlotConfig gridSettings;
  
  public StackedBarView()
  {
    super();
  }
  
  public void start() 
  {
    if (!builder.isValid())
      return;
    series = new SeriesData();
    series.configure(builder.getDataSource(), SeriesData.RAW);
  }
  
  public void end() 
  {
    if (!builder.isValid())
      return;
    
    double x, y;
    double startX = 0, startY = 0;
    
    // Get dimensions, plot settings    
    Dimension2D size = builder.getSize();
    // labels
    ChartLabelSettings labelSettings = builder.getLabelSettings();
    double fontSize = Double.parseDouble(labelSettings.textStyle.size);
    
    double width = size.getWidth();
    double height = size.getHeight();
    String[] xLabels = builder.getDataSource().getRowLabels();
    int cols = xLabels.length;
    // Example: height 400, widthPercent 10 and 4 categories give xRange 360, bands of 90 and a
    // margin of 2.25.
    double xRange = height * (1 - gridSettings.widthPercent/100.0); 
    double barUnitLen = xRange / cols;
    double scale = width / (axisSettings.max - axisSettings.min);
    // This is the x that both stacks grow from.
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

    double preMargin, postMargin, currentMargin, unitLen, xNegStart, xPosStart;
    double out_margin = barUnitLen * 0.025;
    for (int i = 0; i < cols; ++i) {
      // Set the y at each row
      y = xRange - out_margin - i * barUnitLen;
      // Get the array.
      Number[] values = series.getRow(i);
  
      int len = values.length;
      // An empty category ends the method before the labels and the category axis are drawn.
      if (len <= 0)
        return;
      if (colors == null) 
        colors = builder.createLabels(values.length);
            
      currentMargin = 0;
      preMargin = 0;
      postMargin = 0;
      // Every segment fills the band less both margins, which is 85.5 in the example above.
      unitLen   = (barUnitLen-out_margin*2);
      xNegStart = startRow;
      xPosStart = startRow;
      boolean showLabels = labelSettings.shouldShowLabel(i);
      for (int j = 0; j < len; ++j) {
        double value = values[j].doubleValue();
        barLen = value * scale;
        // top edge of the bar
        double barY = y - unitLen;
        
        // positive and negative values are stacked separately from the origin
        if(value < 0) {
          // The negative stack grows left. The segment starts |barLen| before the current left
          // end, and its start becomes the new left end.
          x = xNegStart + ( barLen);
          xNegStart = x;
        }
        else {
          // A positive or zero segment starts at the right end of the positive stack and moves
          // that end on. Example at scale 4 with zero at 100: values 10, -5 and 20 give segments
          // at 100 wide 40, at 80 wide 20, and at 140 wide 80.
          x = xPosStart ;
          xPosStart += barLen ;
        }
        double barLength = Math.abs(barLen);
        SvgChartBuilder.drawStyledRect(builder.getDocument(), builder.getRootElement(), Double.toString(x),
                                       Double.toString(barY), Double.toString(barLength), Double.toString(unitLen), "black",
                                       colors[j], "1");
        
          // Labels sit 3 to the right of a segment right of zero, or 30 to the left of a segment
          // left of it.
          if (showLabels) {
            // First param is the tick content. Second param is x coordinate. Third param is y coordinate.
            AxisTick labelTick = new AxisTick(labelSettings.formatValue(new Double(value)), x >= startRow ? x + barLength + 3 : x - 30, barY + unitLen - (unitLen - fontSize)/2, barLength);
            ticks.add(labelTick); 
         }
      }
    }
    // Draw tick labels
    SvgChartBuilder.drawTickLabels(builder.getDocument(), builder.getRootElement(), labelSettings, ticks, xRange);
    
    SvgChartBuilder.drawCategoryAxisVertical(builder.getDocument(), builder.getRootElement(), startRow, xRange, width, height,
                                             gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "center",
                                             barUnitLen, xLabels, gridSettings.labelFont, gridSettings.rotation,
                                             gridSettings.tickCount, gridSettings.tickLength, gridSettings.titleFont,
                                             gridSettings.format, gridSettings.showGrid);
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
