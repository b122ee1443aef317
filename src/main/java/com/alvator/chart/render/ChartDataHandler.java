/*
 * Turns parsed data elements into a ChartModel. Leaf handlers collect character data and hand it
 * to the enclosing handler found through getContext. A string value goes to a StringListHandler,
 * whose end stores column names, or row names in the CategoriesHandler subclass. A number value
 * goes to a NumberListHandler, whose end adds one row to a NumberMatrixHandler, and that handler's
 * end stores the matrix with setData. ChartDataHandler.start creates a model only if none exists,
 * so these handlers all fill one shared model.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.util.Vector;

public class ChartDataHandler extends ChartElement {

    public void start() {
        if (builder.getChartModel() == null)
            builder.setChartModel(new ChartModel());
    }

    public void end() {
    }

    public void handleColumn(Number[] data, String label) {
    }

    public final static class StringValueHandler extends ChartElement {
        protected String text;

        public void start() {
            // An element with no character data leaves text null, and that null is added to the
            // list.
            text = null;
        }

        /**
         * The enclosing handler must be a StringListHandler, or the cast fails.
         */
        public void end() {
            ((StringListHandler) getContext()).add(text);
        }

        public void appendText(char[] ch, int start, int length) {
            // Each call appends its chunk, so text split across several calls is kept whole.
            String chunk = String.valueOf(ch, start, length);
            text = text == null ? chunk : text + chunk;
        }
    }

    public final static class CategoriesHandler extends StringListHandler {
        public void end() {
            String[] values = new String[items.size()];
            items.copyInto(values);
            builder.getChartModel().setRowNames(values);

        }
    }

    public static class StringListHandler extends ChartElement {
        Vector items = new Vector();

        public void start() {
        }

        public void end() {
            String[] values = new String[items.size()];
            items.copyInto(values);
            builder.getChartModel().setColNames(values);
        }

        public void add(String s) {
            items.addElement(s);
        }
    }

    public final static class PivotHandler extends ChartElement {

        private String pivotSeries;
        private String pivotCategories;

        public void start() {
            pivotSeries = attributes.getValue(ChartBuilder.PIVOT_SERIES);
            pivotCategories = attributes.getValue(ChartBuilder.PIVOT_CATEGORIES);
        }

        public void end() {
            // Either name is null when its attribute is missing.
            builder.getChartModel().setNames(pivotSeries, pivotCategories);
        }
    }

    public final static class NumberValueHandler extends ChartElement {
        protected Number numberValue;
        private String numberText;

        public void start() {
            numberText = null;
        }

        public void end() {
            // Text that does not parse is printed and recorded as 0. With no text the field is not
            // assigned here and keeps what it held, which is null on a new handler.
            if (numberText != null) {
                try {
                    numberValue = Double.valueOf(numberText);
                } catch (NumberFormatException nfe) {
                    System.err.println("Exception: " + nfe);
                    numberValue = new Double(0);
                }
            }
            ((NumberListHandler) getContext()).add(numberValue);
        }

        public void appendText(char[] ch, int start, int length) {
            String chunk = String.valueOf(ch, start, length);
            numberText = numberText == null ? chunk : numberText + chunk;
        }
    }

    public final static class NumberListHandler extends ChartElement {
        Vector numbers = new Vector();

        public void start() {
        }

        public void end() {
            Number[] values = new Number[numbers.size()];
            numbers.copyInto(values);
            ((NumberMatrixHandler) getContext()).add(values);
        }

        public void add(Number n) {
            numbers.addElement(n);
        }
    }

    public final static class NumberMatrixHandler extends ChartElement {
        private Vector rows = new Vector();

        public void start() {
        }

        public void end() {
            // Rows keep their own lengths, so the matrix may be ragged.
            Number[][] matrix = new Number[rows.size()][];
            rows.copyInto(matrix);
            builder.getChartModel().setData(matrix);
        }

        public void add(Number[] row) {
            rows.addElement(row);
        }
    }
}
