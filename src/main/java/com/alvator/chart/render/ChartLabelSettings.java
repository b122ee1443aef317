/*
 * Holds value-label options shared by the chart renderers: visibility, display interval, angle,
 * format, locale and font. It decides which labels show and formats their values. The default
 * locale is taken from the current report template when the object is created.
 */
package com.alvator.chart.render;

import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class ChartLabelSettings {

  public String defaultLocale;
  public String locale;
  public String format;
  public String type;

  public boolean show = true;
  public int interval = 1;
  public double angle = 0;
  public TextStyle textStyle = new TextStyle();


  public ChartLabelSettings() {
    defaultLocale = ModelFactory.getCurrentReportTemplateLocale();
  };


  public boolean shouldShowLabel(double i) {
    // An interval below 2 shows every label. Otherwise only indices divisible by it show, so
    // interval 3 shows 0, 3, 6.
    return show && (interval < 2 || Math.IEEEremainder(i, interval) == 0);
  }


  public String formatValue(Number num) {
    // "err" is returned whenever formatting throws.
    String formatted = "err";
    try {
      formatted = DateEx.format(num, format, defaultLocale, locale).toString();
    }
    catch (Exception e) {
      System.err.println("Chart Display value format error " + e);
    }
    return formatted;
  }

}
