/*
 * Draws one table cell's text. loadProperties reads the font, colour and layout flags from the
 * cell's properties. computeSize finds the cell's value for a given row and lays out the text to
 * get its height, and paint draws that layout inside the cell's padding. The value comes from the
 * Control_Source property: used as it is when static, as a literal after a leading '=', and
 * otherwise as a column name looked up in the data source. value and text keep the last
 * computeSize result for getValue and getText.
 */
package com.alvator.report.customplugin.cachetableview;

import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import com.alvator.svg.FontUtil;
import sg.com.telmezo.reportwriter.engine.TextLayout;
import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final
class TextCell extends CellDefinition
{

  static final String EMPTY = "";
  static final String EQUALS_PREFIX = "=";

  private int lineHeight = 1;
  private boolean isStatic;
  private boolean hideDuplicates;
  private Object value;
  private String text;
  private TextLayout textLayout =
    new TextLayout();

  //-------------------------------------------------------------------------

  private Font font;
  private Color color = Color.black;


  //-------------------------------------------------------------------------

  public TextCell(CellDefinition original,
                  TableDataSource ds)
  {
    super(original, ds);
    // Properties are loaded after the superclass is set up, so the font and layout settings come
    // from this cell's own values.
    loadProperties();
  }


  //-------------------------------------------------------------------------

  public TextCell(PropertyValues props,
                  TableDataSource ds)
  {
    super(props, ds);
    loadProperties();
  }


  //-------------------------------------------------------------------------

  public int getLineCount(int lineWidth)
  {
    return textLayout.countLines(lineWidth);
  }


  //-------------------------------------------------------------------------

  public void loadProperties()
  {
    super.loadProperties();

    color = values.getColor("font-color");
    isStatic = values.getBoolean("static");
    hideDuplicates = values.getBoolean("hide-duplicate");
    textLayout.setWordWrap(values.getBoolean("word_wrap"));
    textLayout.setUnderline(values.getBoolean("font-underline"));
    textLayout.setAlignment(values.getString("Alignment"));

    font = FontUtil.getFont(values.getString("font-family"),
                               values.getString("font-style"),
                               values.getString("font-weight"),
                               values.getIntAsString("font-size"));
    FontMetrics fontMetrics = FontUtil.getFontMetrics(font);
    textLayout.setFontMetrics(fontMetrics);
    lineHeight = fontMetrics.getAscent()
               + fontMetrics.getDescent();

  }


  //-------------------------------------------------------------------------

  public void setSize(int width, int height)
  {
    super.setSize(width, height);
    // The text width leaves out the padding on both sides, which matches the padding offset used
    // in paint.
    int lineWidth = size.width - padding*2;
    textLayout.setWidth(lineWidth);
  }


  //-------------------------------------------------------------------------

  public Dimension computeSize(int row, int col)
  {
    // The layout width for this computation is 90 percent of the cell width, for example 180 for a
    // 200-pixel cell. It replaces the width set by setSize.
    int max = (int)(size.width * .90);
    int height;

    try
    {
      String source = values.getString("Control_Source");

      if (isStatic)
      {
        value = source;
      }
      else 
      {
        // For example, '=Total' gives the literal text Total, while 'amount' is looked up as a
        // column named amount at this row.
        if (source.startsWith(EQUALS_PREFIX))
        {
          value = literalValue(source.substring(EQUALS_PREFIX.length()));
        }
        else
        {
          value = lookupValue(row, source);
        }
      }

    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.messages", "CacheTableView.error.value.not.found");
    }

    text = EMPTY;

    if (value != null) {
      if (isStatic)
        text = value.toString();
      else
        text = formatValue(value).toString();
    } else {
    	text = EMPTY;
    }

    textLayout.setWidth(max);

    // Hiding compares with the text in the same column of the previous row, so the first row
    // always shows its text.
    if (hideDuplicates && row > 0)
    {
      String previousValue = (String) getCellText(row-1, col);

      if (text.equals(previousValue))
      {
        textLayout.setText(EMPTY);
      }
      else
      {
        textLayout.setText(text);
      }

    }
    else
    {
      textLayout.setText(text);
    }

    textLayout.layout();

    // Padding is counted above and below the text. The height is stored in size, which is also the
    // object returned.
    height = textLayout.getTextHeight() + padding * 2;
    size.height = height;

    return size;
  }


  //-------------------------------------------------------------------------

  public void paint(Graphics graphics,
                    int x, int y,
                    int rowHeight)
  {

    paintCell(graphics,
          x, y,
          size.width,
          rowHeight);

    // Text is drawn relative to the padded cell origin. The translation is then undone exactly, so
    // the next cell paints at the right place.
    graphics.translate(padding + x, padding + y);
    graphics.setColor(color);
    graphics.setFont(font);

    textLayout.draw(graphics);

    graphics.translate(-padding - x, -padding - y);
  }


  //-------------------------------------------------------------------------

  private Object formatValue(Object value)
  {
    String format = values.getString("Format");
    // A Format of None or a missing Locale leaves the value unchanged. Otherwise DateEx formats it
    // using the report template's locale and this cell's locale code.
    if (format.equals("None")) {
      return value;
    }

    if (values.get("Locale") == null) {
      return value;
    }

    String localeCode = values.get("Locale").toString();

    return DateEx.format(
      value, format,
      ModelFactory.getCurrentReportTemplateLocale(), localeCode);
  }


  //-------------------------------------------------------------------------

  private Object literalValue(String source)
  {
    return source;
  }


  //-------------------------------------------------------------------------

  private Object lookupValue(int row, String source)
  {
    Object result = null;

    try {
      int colIndex = dataSource.findColumn(source);
      result = dataSource.getValueAt(row, colIndex);
    } catch (Exception e) {
      // Any failure, such as a column name with no match, makes the exception's message the cell's
      // value, so that message is shown in the table.
      System.err.println("Exception: " + e);
      return e.getMessage();
    }

    return result;

  }


  //-------------------------------------------------------------------------

  public CellDefinition copyWithDataSource(TableDataSource ds)
  {
    return new TextCell(this, ds);
  }


  //-------------------------------------------------------------------------

  public Object getValue()
  {
    return value;
  }


  //-------------------------------------------------------------------------

  public String getText()
  {
    return text;
  }


  //-------------------------------------------------------------------------

}
