package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

/**
 * Rows of the data source's transposed view, with per-row positive and negative sums and the
 * derived value bounds.
 */
public class SeriesData
{
  private double max;
  private double min;
  /**
   * Compared by value in configure(); any other type leaves no transformer and throws
   * NullPointerException.
   */
  public static int RAW = 0;
  public static int PERCENT = 1;
  private Number[][] values;  
  private double positiveSums[];
  private double negativeSums[];
  private int mode;
  
  public void configure(ChartModel data, int type)
  {
    // Compute the values and their max and min for the given mode.
    SeriesMode transformer = null;
    if (type == RAW)
    {
      transformer = new RawSeriesMode(this);
    }
    else if (type == PERCENT)
    {
      transformer = new PercentSeriesMode(this);
    }
    transformer.process(data);
    
    // Pass the computed limits back to the data source
    data.setMaxValue(max);
    data.setMinValue(min);
  }
  
  /**
   * Return the data set.
   */
  public Number[][] getValues()
  {
	  return values;
  }

  /**
   * Return a ordinal row of values
   */
  public Number[] getRow(int n)
  {
	  return values[n];
  }
  
  /**
   * Return the maximum value
   */
  public double getMax()
  {
    return max;
  }


  /**
   * Return the minimimum value
   */
  public double getMin()
  {
    return min;
  }
  
  static abstract class SeriesMode
  {
    protected SeriesData owner; 
    public SeriesMode(SeriesData owner)
    {
      this.owner = owner;
    }
    
    protected void clearValues()
    {
      owner.values = new Number[0][0];
    }
    
    /**
     * Load the data into the owner, sum each row and compute the bounds.
     */
    public void process(ChartModel data)
    {
      // Raw mode keeps the data source's own array, not a copy.
      owner.values = data.getTransposed();
      if (owner.values == null)
      {
        clearValues();
        return;
      }
      // For drawing excursions based on percentages, we need this.
      owner.positiveSums = new double[owner.values.length];
      owner.negativeSums = new double[owner.values.length];
      int rows = owner.values.length;
      if (rows == 0)
      {
        clearValues();
        return;
      }
      // Row width comes from the first row; each row must be at least that long.
      int cols = owner.values[0].length;
      double v = 0;
      // Sum the positive and negative values of each row; a bad value counts as zero.
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < cols; j++) {
        	try {
        		v = owner.values[i][j].doubleValue();
        	}
        	catch (Exception e) {
        		System.err.println("Exception: " + e);
        		v = 0;
        	}
          // Zero falls into negativeSums, where it changes nothing.
          if (v > 0) {
            owner.positiveSums[i] += v;
          } else {
            owner.negativeSums[i] += v;
          }
        }
      }
      computeBounds();
    }
    
    protected void computeBounds()
    {
      // Both bounds include zero since the searches start at 0. The margin is the larger of 10% of
      // the span and 10% of the bound itself. Example: sums 40 and -10 give margin 5, max 45, min
      // -15.
      owner.max = findMax(owner.positiveSums);
      owner.min = findMin(owner.negativeSums);
      double scaleConstant = 0.1;
      double maxMinDiff = owner.max - owner.min;
      double margin = (maxMinDiff * scaleConstant);
      double boundMargin = (owner.max * scaleConstant);
      owner.max += boundMargin > margin ? boundMargin : margin ;
      
      boundMargin = Math.abs(owner.min * scaleConstant);
      owner.min -= boundMargin > margin ? boundMargin : margin;
    }
    
    private double findMax(double[] sums)
    {
      double max = 0.0;
      for (int i = 0; i < sums.length; i++) {
        max = max >= sums[i] ? max : sums[i];
      }
      return max;
    }
  
    private double findMin(double[] sums)
    {
      double min = 0.0;
      for (int i = 0; i < sums.length; i++) {
        min = min < sums[i] ? min : sums[i];
      }
      return min;
    }
  }
  
  final static class RawSeriesMode extends SeriesMode
  {
    public RawSeriesMode(SeriesData owner)
    {
      super(owner);
    }    
  }
  
  final static class PercentSeriesMode extends SeriesMode
  {
    public PercentSeriesMode(SeriesData owner)
    {
      super(owner);
    }
    public void process(ChartModel data)
    {
      super.process(data); // computes max and min, as well as positiveSums, and negativeSums
      // For percent, first we transform the data, then we recompute max & min based upon those 
      // summing to 100 percent.
      
      // First normalize:
      Number[][] temp = owner.values;
      if (temp == null)
      {
        clearValues();
        return;
      }
      int rows = temp.length;
      if (rows == 0)
      {
        clearValues();
        return;
      }
      int cols = temp[0].length;
      // A fresh array, so percentages never overwrite the data source's values.
      owner.values = new Number[rows][cols];
      double total = 0;
      owner.max = 0;
      owner.min = 0;
      for (int i = 0; i < rows; i++) 
      {
        // Sum of absolute values. Example: row 30, -10, 60 has total 100 and becomes 30, -10, 60
        // percent. An all-zero row gives 0/0, which is NaN in double arithmetic, not an exception.
        total = owner.positiveSums[i] - owner.negativeSums[i];
        for (int j = 0; j < cols; j++) 
        {
          double v = 0.0;
          double p;
          
          try 
          {
            v = temp[i][j].doubleValue();
            v = v / total * 100.0;
            p = v;
            owner.values[i][j] = new Double(p);
          }
          catch (Exception e) 
          {
            System.err.println("Exception: " + e);
            v = 0;
            owner.values[i][j] = new Double(v);
          }
        }
        double p = owner.positiveSums[i] / total * 100.0;
        owner.max = owner.max > p ? owner.max : p;
        p = owner.negativeSums[i] / total * 100.0;
        owner.min = owner.min < p ? owner.min : p;
      }
      owner.max = roundUpBound(owner.max);
      owner.min = -(roundUpBound(Math.abs(owner.min)));
    }
    
    /**
     * Steps up to 20, 40, 60, 80 or 110; exactly 80 stays 80, 85 becomes 110. The minimum is
     * mirrored, so -35 gives -40.
     */
    private double roundUpBound(double value)
    {
      if (value > 80.0)
      {
        value = 110.0;
      }
      else if (value > 60.0)
      {
        value = 80.0;
      }
      else if (value > 40.0)
      {
        value = 60.0;
      }
      else if (value > 20.0)
      {
        value = 40.0;
      }
      else
      {
        value = 20.0;
      }
      
      return value;
    }
  }
}
