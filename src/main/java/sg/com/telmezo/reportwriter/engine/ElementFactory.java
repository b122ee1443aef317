/*
 * Turns a report model into its runtime element by reading the model's "Model Name" property and
 * constructing the matching chart element class with that model. The name comparison is exact and
 * case-sensitive. The property is read again for each branch, and a null property value throws
 * NullPointerException at the first equals. A static parent Component is also held here behind a
 * getter and setter; it is shared by every caller and is not used when elements are created.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Component;

import sg.com.telmezo.reportwriter.engine.chart.BoxElement;
import sg.com.telmezo.reportwriter.engine.chart.ChartElement;
import sg.com.telmezo.reportwriter.engine.chart.LabelElement;
import sg.com.telmezo.reportwriter.engine.chart.LineElement;
import sg.com.telmezo.reportwriter.engine.chart.PictureBox;
import sg.com.telmezo.reportwriter.engine.chart.PluginComponentElement;
import sg.com.telmezo.reportwriter.engine.chart.SpacerElement;
import sg.com.telmezo.reportwriter.engine.chart.SvgComponentElement;
import sg.com.telmezo.reportwriter.engine.chart.TextBox;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * Factory class to create the required element from the model.
 * Sub-reports and unknown model types yield <code>null</code>.
 */

public final class ElementFactory implements IModelConstant {

    /**
     * Static, so each setParentComponent call replaces the value for all users of the factory.
     */
    static Component parentComponent;

    public static ReportElement createModel(IModel model) {

        if (model.getPropertyValue("Model Name").equals("Label"))
            return new LabelElement(model);
        else if (model.getPropertyValue("Model Name").equals("Text"))
            return new TextBox(model);
        else if (model.getPropertyValue("Model Name").equals("Line"))
            return new LineElement(model);
        else if (model.getPropertyValue("Model Name").equals("Image"))
            return new PictureBox(model);
        else if (model.getPropertyValue("Model Name").equals("Page Break"))
            return new SpacerElement(model);
        else if (model.getPropertyValue("Model Name").equals("Rectangle"))
            return new BoxElement(model);
        else if (model.getPropertyValue("Model Name").equals("Custom Component"))
            return new PluginComponentElement(model);
        else if (model.getPropertyValue("Model Name").equals("Chart"))
            return new ChartElement(model);
        else if (model.getPropertyValue("Model Name").equals("svg"))
            return new SvgComponentElement(model);
        else if (model.getPropertyValue("Model Name").equals("Sub-Report"))
            return null;
        else {
            return null;
        }
    }

    public static Component getParentComponent() {
        return parentComponent;
    }

    /**
     * Assigns through the class name because the parameter hides the static field.
     */
    public static void setParentComponent(Component parentComponent) {
        ElementFactory.parentComponent = parentComponent;
    }
}
