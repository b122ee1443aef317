/*
 * Rasterizes an SVG element into a white-filled, indexed-color image and stores it through the
 * inherited writeImage. The file name is made from the element name and a shared counter. The
 * constructor sets the inherited fields itself and then calls initialize, which loads the
 * painter's properties and caches visibility and bounds from it.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import sg.com.telmezo.reportwriter.engine.chart.SvgComponentElement;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class SvgRenderer
    extends ImageRenderer {

  private SvgComponentElement svgPainter;

  public SvgRenderer(IModel obj_model, HTMLContext htmlContext) {
    model = obj_model;
    this.htmlContext = htmlContext;
    svgPainter = new SvgComponentElement(model);

	// This call must follow the creation of svgPainter, because isVisible and getBounds both read
	// from it.
	initialize();
  }

  public boolean isVisible() {

    return svgPainter.isVisible();
  }

  public Rectangle getBounds() {

    // Returns the painter's content bounds, whereas render sizes the image from the painter's full
    // bounds.
    return svgPainter.getContentBounds();
  }

    public Object render(Object [] params) {

      String path = "";
      try {
        bounds = svgPainter.getBounds();
        // The painter is moved to the origin so it draws inside the image; bounds is the
        // painter's own rectangle, so it moves to the origin too.
        svgPainter.setLocation(0,0);
        BufferedImage image = new BufferedImage(bounds.width,
        		bounds.height, BufferedImage.TYPE_BYTE_INDEXED);

        Graphics g2 = image.createGraphics();

        //-- fill background with white color
        g2.setColor(Color.white);
        g2.fillRect(0,0,bounds.width,bounds.height);

        svgPainter.paintOverlay(g2);
		// The post-increment gives each render its own name: name chart with offset 3 gives
		// chart3, and the next render gives chart4.
		StringBuffer fileName = new StringBuffer(svgPainter.getName()).append(
	ModelFactory.sequenceOffset++);

	  	path = writeImage(toImageData(image),
				fileName.toString());
      //-- recycle image object
      image.flush();
      g2.dispose();
      } catch(Exception e) {
        e.printStackTrace();
      }
      // The path is still the empty string when painting or writing threw.
      return path;
    }
    protected void initialize() {
      svgPainter.loadProperties();
      visible = isVisible();
      bounds = getBounds();
    }

}
