package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import sg.com.telmezo.reportwriter.engine.chart.ChartElement;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Writes a chart element as a picture of the chart drawn with the rows of the group being written.
 */
public class ChartRenderer extends ImageRenderer {
    public ChartRenderer(IModel model, HTMLContext htmlContext) {
        super(model, htmlContext, null);
    }

    public Object render(Object[] params) {
        try {
            ChartElement chart = new ChartElement(model);
            Rectangle area = chart.getBounds();
            BufferedImage image = new BufferedImage(Math.max(area.width, 1), Math.max(area.height, 1),
                BufferedImage.TYPE_INT_RGB);
            Graphics g = image.createGraphics();
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.translate(-area.x, -area.y);
            chart.paintOverlay(g);
            g.dispose();
            return encodeImage(image);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
