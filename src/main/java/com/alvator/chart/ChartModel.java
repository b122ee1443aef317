package com.alvator.chart;

import com.alvator.chart.error.ArrayMatchedException;

/**
 * Stores chart data with its column and row names, and a copy of the data
 * oriented for rendering together with its axis range.
 */
public final class ChartModel 
{
  protected String[] rowNames;
  protected String[] colNames;
  protected Number[][] data;
  protected Object[] objects; // depend on rowName or colName
  protected String rowName = "row"; // row name of the XY labels
  protected String colName = "col"; // column name of the XY labels
  
  /**
   * Derived by orient(), which only setNames() runs; after the no-argument constructor these stay
   * null until setNames() is called.
   */
  protected Number[][] transposedData;
  protected String[] colLabels;
  protected String[] rowLabels;
  protected Object[] transposedObjects;  
  
  protected double minValue, maxValue;
  
  public ChartModel() 
  {
    data = new Number[0][0];
    colNames = new String[0];
    rowNames = new String[0];
  }
  
  /**
   * @param colName
   *          the column name of the labels
   * @param rowName
   *          the row name of the labels
   * @param colNames
   *          the names of the data rows
   * @param rowNames
   *          the names of the data columns
   * @param objects
   *          the labels depend on rowName or colName
   * @param data
   *          the values
   * @throws ArrayMatchedException
   *          if the names do not match the dimensions of the data
   */
  public ChartModel(String colName, String rowName, String[] colNames, String[] rowNames,
      Object[] objects, Number[][] data) throws ArrayMatchedException 
  {
    this.colName = colName;
    this.rowName = rowName;
    this.data = data;
    this.colNames = colNames;
    this.rowNames = rowNames;
    this.objects = objects;
    
    // orient() runs inside setNames() before the size check and reads data[0], so data needs at
    // least one row.
    int cols = 0;
    if (this.data.length > 0)
      cols = data[0].length;
    setNames(colName, rowName);
    // Example: data of 3 rows by 4 values needs 3 colNames and 4 rowNames.
    if (colNames.length != data.length || cols != rowNames.length) {
      throw new ArrayMatchedException(
          "Col names or Row Name does not match with Data arrary length");
    }
  }
  
  public Number[][] getTransposedData() {
	  return transposedData;
  }
  /**
   * Only this setter reorients; after setData(), setColNames() or setRowNames(), call it again so
   * the transposed view and axis range follow.
   */
  public void setNames(String colName, String rowName) {
	  this.colName = colName;
	  this.rowName = rowName;
	  // now orient it
	  orient();
  }
  public void setData(Number[][] nums) {
	  this.data = nums;
  }
  public void setColNames(String[] names) {
	  this.colNames = names;
  }
  public void setRowNames(String[] names) {
	  this.rowNames = names;
  }
  public String[] getColLabels()
  {
    return colLabels;
  }
  public String[] getRowLabels()
  {
    return rowLabels;
  }
  public Object[] getTransposedObjects()
  {
    return transposedObjects;
  }
  // Get the array which is series data.
  public Number[][] getTransposed()
  {
    return transposedData;
  }
  // Given the col, get the array. The array number is the rows number.
  public Number[] getColumn(int id)
  {
    return transposedData[id];
  }
  
  /**
   * Any rowName other than "col" transposes, so data of 2x3 becomes transposedData of 3x2. With
   * "col", the data array itself is shared, so later changes to data show through.
   */
  private void orient()
  {
    // peform a transform of the data (if needed) so that categories are
    // going to be table cols
    if (!(rowName.equals("col"))) {
      colLabels = colNames;
      rowLabels = rowNames;
      transposedObjects = objects;
      // transpose data
      int rows = data.length;
      int cols = data[0].length;
      transposedData = new Number[cols][rows];
      for (int i = 0; i < cols; i++) {
        for (int j = 0; j < rows; j++) {
          transposedData[i][j] = data[j][i];
        }
      }
    }
    else {
      colLabels = rowNames;
      rowLabels = colNames;
      transposedObjects = colNames;
      transposedData = data;
    }
    
    computeAxisRange();
  }
  
  public void printTable() {
    int cols = colLabels.length;
    System.out.println();
    for (int i = 0; i < cols; i++) {
      System.out.print(colLabels[i] + ",");
    }
    System.out.println();
    int rows = transposedData.length;
    cols = transposedData[0].length;
    for (int i = 0; i < rows; i++) {
      System.out.print(rowLabels[i] + ",");
      for (int j = 0; j < cols; j++) {
        System.out.print(transposedData[i][j] + ",");
      }
      System.out.println();
    }
    System.out.println();
  }
  
  public double getMaxValue()
  {
    return maxValue;
  }
  
  public double getMinValue()
  {
    return minValue;
  }

  public void setMaxValue(double d)
  {
    maxValue = d;
  }

  public void setMinValue(double d)
  {
    minValue = d;
  }
  
  /**
   * Both bounds start at 0, so the range always includes zero; every cell must be non-null.
   */
  public void computeAxisRange()
  {
    double value, m = 0.1;
    int rows = transposedData.length;
    int cols = transposedData[0].length;
    maxValue = 0;
    minValue = 0;
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        value = transposedData[i][j].doubleValue();
        if (value > maxValue)
          maxValue = value;
        else if (value < minValue)
            minValue = value;      
      }
    }
    
    // Example: values from 0 to 50 give margin 5, maxValue 55 and minValue -10, since the minimum
    // is lowered at least twice.
    double maxMinDiff = maxValue - minValue;
    double margin = maxMinDiff * m;

    // A maximum below the margin, as with mostly negative data, gets twice the margin: values -100
    // to 0 give maxValue 20.
    if (maxValue < margin) {
      maxValue += margin * 2;
    } else {
      maxValue += margin;
    }

    minValue -= margin;
    if (-1 * minValue < margin) {
      minValue -= margin * 2;
    } else {
      minValue -= margin;
    }
  }
  
}
