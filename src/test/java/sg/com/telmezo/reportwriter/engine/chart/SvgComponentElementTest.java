/*
 * Checks that an SVG component whose source is a script expression reads that expression again on
 * each getBounds call. An empty value on one record must not stop a later record's SVG from
 * painting. The variable starts empty and bounds are taken; it is then set to a 72 by 72 red
 * square and bounds are taken again. The overlay painted on a 100 by 100 image must then be opaque
 * red at (30, 30).
 */
package sg.com.telmezo.reportwriter.engine.chart;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public class SvgComponentElementTest {
    /** An expression source is evaluated per record; a record without SVG does not blank the later ones. */
    @Test
    public void expressionSourceRendersEachRecord() throws Exception {
        ScriptManager.initialize();
        ScriptManager.getInstance().execute("(define svgsrc \"\")");
        IModel model = new PropertyModel();
        String[][] properties = { { "Name", "svg" }, { "SVG Source", "=svgsrc" }, { "Preview", "No" },
            { "Preprocess", "No" }, { "Visible", "Yes" }, { "Left", "0" }, { "Top", "0" }, { "Width", "1440" },
            { "Height", "1440" }, { "Back Style", "Normal" }, { "Back Color", "White" } };
        for (int i = 0; i < properties.length; i++)
            model.addProperty(properties[i][0], properties[i][1]);
        SvgComponentElement element = new SvgComponentElement(model);
        // First record: svgsrc is still the empty string, so this pass has no SVG to draw.
        element.getBounds();
        ScriptManager.getInstance().execute("(set! svgsrc \"<svg xmlns='http://www.w3.org/2000/svg' width='72' height='72'>"
            + "<rect width='72' height='72' fill='#ff0000'/></svg>\")");
        element.getBounds();
        BufferedImage page = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        element.paintOverlay(page.getGraphics());
        // 0xffff0000 is opaque red in ARGB, the square's fill colour.
        assertEquals(0xffff0000, page.getRGB(30, 30));
    }
}
