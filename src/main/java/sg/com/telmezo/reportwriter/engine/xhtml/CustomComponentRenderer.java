/*
 * Paints a plugin component into an indexed-color image the size of the component's bounds. The
 * image is stored through the inherited writeImage, and the result of that call is returned as the
 * rendered value.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import com.encoder.ImageEncoder;
import sg.com.telmezo.reportwriter.engine.chart.PluginComponentElement;
import sg.com.telmezo.reportwriter.xml.IModel;

public class CustomComponentRenderer
    extends ImageRenderer implements ReportComponent, ValueField {

  private PluginComponentElement component;
  public static final String GRAPHICS_NAME = "CustomComponentGraphics";

  public CustomComponentRenderer(IModel obj_model, HTMLContext htmlContext) {
    super(obj_model, htmlContext,obj_model.getPropertyValue("Control Source"));
    component = new PluginComponentElement(obj_model,true);
  }
  /**
   * Encodes at level 6 and always stores the result under the fixed name GRAPHICS_NAME.
   */
  protected String encodeImage(BufferedImage image) throws Exception {
    ImageEncoder encoder = new ImageEncoder(image);
	encoder.setLevel(6);
    return writeImage(encoder.encode(),
				GRAPHICS_NAME);
  }
  public Object render(Object [] params) {

	  String hex = "";
	  // Any exception is printed, and render then returns the empty string instead of a value.
	  try {
	    bounds = component.getBounds();
        BufferedImage image = new BufferedImage(bounds.width, bounds.height,
            BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g2 = image.createGraphics();
        component.paintOverlay(g2);
	  	hex  = encodeImage(image);
	    g2.dispose();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
		return hex;

  }
}
