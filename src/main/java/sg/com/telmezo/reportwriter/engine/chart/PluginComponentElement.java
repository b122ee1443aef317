/*
 * Wraps a report element whose drawing is delegated to a plugin class named in the model's "Class
 * Name" property, falling back to a NullGraphicsRenderer when that class cannot be created or
 * reports itself not loadable. The constructor builds the plugin and hands it a
 * ReportComponentModel built from the same IModel. It then calls loadProperties, which reads
 * position, size, border and background settings and picks one of three Painter strategies. At
 * layout time getBounds evaluates the control expression through ScriptManager, feeds the result
 * to the plugin and grows or shrinks paintBounds, which the chosen painter then draws at through
 * paintOverlay. paint and paintAt draw from bounds and contentBounds instead, and paintAt first
 * moves both to the given position.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.NullGraphicsRenderer;
import com.alvator.report.customplugin.PluginRegistry;
import com.alvator.report.customplugin.ReportComponentModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.LinePainter;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public final class PluginComponentElement
  implements ReportElement, Renderable, IModelConstant
{
  private String componentName;
  /**
   * Never null after construction: any failure to create or load the named class leaves a
   * NullGraphicsRenderer here.
   */
  private IPluginComponent plugin;
  private ReportComponentModel pluginModel;
  private int left;
  private int top;
  private int width;
  private int height;
  private Rectangle bounds;
  /**
   * The outer bounds inset by borderWidth on each side and one pixel less again in width and
   * height; the plugin is given this same size in loadProperties.
   */
  private Rectangle contentBounds;
  /**
   * This starts out equal to contentBounds. Only getBounds changes its height, and all three
   * painters size themselves from it.
   */
  private Rectangle paintBounds;
  private boolean canGrow;
  private boolean canShrink;
  private Dimension size = new Dimension();
  private String controlSource;
  private String controlExpression;
  private boolean visible;
  private String borderStyle;
  private Color borderColor;
  private int borderWidth;
  private Color backColor;
  private String backStyle;
  protected IModel model;
  /**
   * Chosen on each loadProperties call: DesignPainter in design mode, ImagePainter when the
   * registry supports images and "Show As Image" is "Yes", otherwise DirectPainter.
   */
  private Painter painter;
  private boolean designMode = false;

  public PluginComponentElement(IModel model)
  {
    this(model, false);
  }

  public PluginComponentElement(IModel model, boolean designMode)
  {
    this.designMode = designMode;
    this.model = model;
    // Created before the plugin is known, so it can be passed to setModel whichever class ends up
    // loaded.
    this.pluginModel = new ReportComponentModel(this.model);
    String className = "";
    
    try 	
    {
      className = this.model.getPropertyValue("Class Name");
      // Instantiates through the no-argument constructor; a missing class, a failed cast or an
      // exception from the constructor all land in the catch below.
      this.plugin = ((IPluginComponent)Class.forName(className).newInstance());

      if (!this.plugin.isLoadable())
        this.plugin = new NullGraphicsRenderer();
    }
    catch (Exception localException) {
      // The error is only logged, so the element is still built and renders through the null
      // renderer.
      System.err.println("Unable to loadup custom component, " + className + ", exception: " + localException);
      this.plugin = new NullGraphicsRenderer();
    }

    // The plugin needs its model before loadModel, and loadProperties runs last because it calls
    // setSize and getName on the loaded plugin.
    this.plugin.setModel(this.pluginModel);
    this.plugin.loadModel();
    loadProperties();
  }

  public String getModelName()
  {
    return this.model.getPropertyValue("Model Name");
  }

  public String getName() {
    return this.model.getPropertyValue("Name");
  }

  public boolean isGrowable() {
    return this.canGrow;
  }

  public boolean isShrinkable() {
    return this.canShrink;
  }

  /**
   * The plugin decides how much of its content fits in availableHeight.
   */
  public int getLineHeight(int availableHeight) {
    return this.plugin.getSplitHeight(availableHeight);
  }

  /**
   * Moves bounds and contentBounds to (x, y) for good, keeping contentBounds inset by borderWidth,
   * so later paint calls use the new position; with x = 100 and borderWidth 2, contentBounds.x
   * becomes 102.
   */
  public void paintAt(Graphics graphics, int x, int y) {
    this.bounds.x = x;
    this.bounds.y = y;
    this.contentBounds.x = (this.bounds.x + this.borderWidth);
    this.contentBounds.y = (this.bounds.y + this.borderWidth);
    renderContent(graphics);

    // A transparent border is still outlined with a one-pixel light gray solid line so the
    // element's area stays visible.
    if (this.borderStyle.equals("Transparent"))
      BorderPainter.drawBorder(graphics, this.bounds, "Solid", 1, Color.lightGray);
    else
      BorderPainter.drawBorder(graphics, this.bounds, this.borderStyle, this.borderWidth, this.borderColor);
  }

  /**
   * Draws at paintBounds through the painter picked in loadProperties; getBounds must run first
   * for the plugin's data and height to be current.
   */
  public void paintOverlay(Graphics graphics)
  {
    this.painter.paint(graphics);
  }

  /**
   * Draws nothing unless "Visible" was "Yes"; unlike paintAt, a transparent border style is passed
   * straight on to BorderPainter.
   */
  public void paint(Graphics graphics) {
    if (this.visible) {
      renderContent(graphics);
      BorderPainter.drawBorder(graphics, this.bounds, this.borderStyle, this.borderWidth, this.borderColor);
    }
  }

  /**
   * Fills the full bounds with the back colour only for the "Normal" back style, then paints the
   * plugin's design content clipped to contentBounds, with the origin moved to its top-left corner
   * so the plugin draws from (0, 0).
   */
  private void renderContent(Graphics graphics) {
    this.plugin.setDataValue(this.controlSource);

    if (this.backStyle.equals("Normal")) {
      graphics.setColor(this.backColor);
      graphics.fillRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
    }

    // Saved so the caller's clip can be put back afterwards, since clipRect only narrows the
    // existing clip.
    Rectangle previousClip = graphics.getClipBounds();
    graphics.clipRect(this.contentBounds.x, this.contentBounds.y, this.contentBounds.width, this.contentBounds.height);
    graphics.translate(this.contentBounds.x, this.contentBounds.y);
    this.plugin.setDataValue(this.controlSource);
    this.plugin.paintDesignContent(graphics);
    graphics.translate(-this.contentBounds.x, -this.contentBounds.y);
    graphics.setClip(previousClip);
  }

  /**
   * Re-reads every setting and rebuilds bounds, contentBounds and paintBounds from scratch, so any
   * height set earlier by getBounds is discarded.
   */
  public void loadProperties() {
    this.controlSource = this.model.getPropertyValue("Control Source");
    this.visible = this.model.getPropertyValue("Visible").equals("Yes");
    this.canGrow = this.model.getPropertyValue("Can Grow").equals("Yes");
    this.canShrink = this.model.getPropertyValue("Can Shrink").equals("Yes");
    // Model positions and sizes are stored in twips and converted to points here.
    this.left = MetricConvertor.twipToPoint(this.model.getPropertyValue("Left"));
    this.top = MetricConvertor.twipToPoint(this.model.getPropertyValue("Top"));
    this.width = MetricConvertor.twipToPoint(this.model.getPropertyValue("Width"));
    this.height = MetricConvertor.twipToPoint(this.model.getPropertyValue("Height"));
    this.bounds = new Rectangle(this.left, this.top, this.width, this.height);

    this.borderWidth = BorderPainter.parseBorderWidth(this.model.getPropertyValue("Border Width"));
    // Content is inset by the border on both sides plus one pixel: a height of 100 with
    // borderWidth 2 gives contentHeight 100 - 4 - 1 = 95.
    int contentHeight = this.height - this.borderWidth * 2 - 1;
    int contentWidth = this.width - this.borderWidth * 2 - 1;
    this.plugin.setSize(contentWidth, contentHeight);
    this.contentBounds = new Rectangle(this.left + this.borderWidth, this.top + this.borderWidth, contentWidth, contentHeight);
    // A separate Rectangle from contentBounds, so getBounds can change its height without touching
    // the area that paint and paintAt use.
    this.paintBounds = new Rectangle(this.left + this.borderWidth, this.top + this.borderWidth, contentWidth, contentHeight);

    this.backColor = ColorUtil.parseColor(this.model.getPropertyValue("Back Color"));
    this.backStyle = this.model.getPropertyValue("Back Style");
    this.borderStyle = this.model.getPropertyValue("Border Style");
    this.borderColor = ColorUtil.parseColor(this.model.getPropertyValue("Border Color"));
    this.borderWidth = BorderPainter.parseBorderWidth(this.model.getPropertyValue("Border Width"));
    this.componentName = this.plugin.getName();

    if (this.designMode)
      this.painter = new DesignPainter();
    else if ((PluginRegistry.isImageSupported()) && (this.model.getPropertyValue("Show As Image").equals("Yes")))
      this.painter = new ImagePainter();
    else {
      this.painter = new DirectPainter();
    }

    // "=..." is an expression with [field] references; anything else names a single field
    if (this.controlSource.startsWith("=")) {
      this.controlExpression = this.controlSource.substring(1, this.controlSource.length());
      // Each [field] becomes (obj "field"), so "=[Qty]*2" is evaluated as (obj "Qty")*2.
      this.controlExpression = StringUtil.findAndReplace(this.controlExpression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
    }
    else {
      // A plain field name such as Qty is wrapped whole as (obj "Qty").
      this.controlExpression = new StringBuffer().append("(obj \"").append(this.controlSource).append("\")").toString();
    }
  }

  /**
   * Returns the outer bounds, border included, rather than contentBounds.
   */
  public Rectangle getContentBounds()
  {
    return this.bounds;
  }

  /**
   * An empty control source skips evaluation and gives the plugin an empty value; otherwise the
   * result is trimmed, "()" is treated as empty and one pair of surrounding quotes is removed
   * before the plugin computes its size.
   */
  public Rectangle getBounds()
  {
    String value = "";

    if (this.controlSource.length() > 0) {
      value = ScriptManager.getInstance().evaluateValue(this.controlExpression).trim();

      if (value.equals("()"))
        value = "";
      else if ((value.startsWith("\"")) && (value.endsWith("\"")))
        value = value.substring(1, value.length() - 1);
    }

    this.plugin.setDataValue(value);
    int calculatedHeight = this.plugin.getCalculatedSize().height;

    // Height only moves in an allowed direction: with height 100, borderWidth 2 and a calculated
    // height of 140, canGrow sets paintBounds.height to 144. Otherwise the field keeps its last
    // value, so a grown height persists until a later call shrinks it or loadProperties rebuilds
    // it.
    if ((calculatedHeight > this.height) && (this.canGrow))
      this.paintBounds.height = (calculatedHeight + this.borderWidth * 2);
    else if ((calculatedHeight < this.height) && (this.canShrink)) {
      this.paintBounds.height = (calculatedHeight + this.borderWidth * 2);
    }

    return this.paintBounds;
  }

  public void showPropertyEditor() {
    // Opens the plugin's own editor, parented to the application's main frame.
    this.plugin.showPropertyEditor(WindowManager.getInstance().getMainFrame());
  }

  /**
   * Draws at the origin of the given Graphics rather than at paintBounds.x and paintBounds.y.
   */
  final class DesignPainter
    implements PluginComponentElement.Painter
  {
    DesignPainter()
    {
    }

    public void paint(Graphics graphics)
    {
      // A transparent back style still gets a white fill, so the element's area is always filled
      // in design view.
      if (PluginComponentElement.this.backStyle.equals("Normal"))
        graphics.setColor(PluginComponentElement.this.backColor);
      else {
        graphics.setColor(Color.white);
      }
      graphics.fillRect(0, 0, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);
      PluginComponentElement.this.plugin.paint(graphics);

      if (!PluginComponentElement.this.borderStyle.equals("Transparent"))
        drawBorder(graphics, PluginComponentElement.this.paintBounds, PluginComponentElement.this.borderStyle, PluginComponentElement.this.borderWidth, PluginComponentElement.this.borderColor);
    }

    public void drawBorder(Graphics graphics, Rectangle rectangle, String style, int lineWidth, Color color)
    {
      graphics.setColor(color);

      if (style.equals("Solid")) {
        // Solid borders are drawn as lineWidth nested one-pixel rectangles stepping inward;
        // lineWidth 3 draws them at insets 0, 1 and 2.
        for (int i = 0; i < lineWidth; i++)
          graphics.drawRect(i, i, rectangle.width - i * 2, rectangle.height - i * 2);
      }
      else if (style.equals("Dashes")) LinePainter.drawDashedRect(graphics, 0, 0, rectangle.width, rectangle.height, lineWidth);
    }
  }

  /**
   * Paints straight onto the target at paintBounds, clipped to it, while the plugin draws from its
   * own (0, 0).
   */
  final class DirectPainter
    implements PluginComponentElement.Painter
  {
    DirectPainter()
    {
    }

    public void paint(Graphics graphics)
    {
      Rectangle previousClip = graphics.getClipBounds();
      graphics.clipRect(PluginComponentElement.this.paintBounds.x, PluginComponentElement.this.paintBounds.y, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);

      if (PluginComponentElement.this.backStyle.equals("Normal")) {
        graphics.setColor(PluginComponentElement.this.backColor);
        graphics.fillRect(PluginComponentElement.this.paintBounds.x, PluginComponentElement.this.paintBounds.y, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);
      }

      graphics.translate(PluginComponentElement.this.paintBounds.x, PluginComponentElement.this.paintBounds.y);
      PluginComponentElement.this.plugin.paint(graphics);
      graphics.translate(-PluginComponentElement.this.paintBounds.x, -PluginComponentElement.this.paintBounds.y);
      graphics.setClip(previousClip);

      // The border is drawn after the translation and clip are undone, so it is placed at
      // paintBounds in the caller's coordinates and is not limited by the clip set above.
      if (!PluginComponentElement.this.borderStyle.equals("Transparent"))
        BorderPainter.drawBorder(graphics, PluginComponentElement.this.paintBounds, PluginComponentElement.this.borderStyle, PluginComponentElement.this.borderWidth, PluginComponentElement.this.borderColor);
    }
  }

  // Renders the plugin into an off-screen image first, then copies it to the target graphics
  final class ImagePainter
    implements PluginComponentElement.Painter
  {
    /**
     * Kept between paints so drawing the border does not allocate a new Rectangle each time.
     */
    Rectangle borderRect;

    ImagePainter()
    {
    }

    public void paint(Graphics graphics)
    {
      Rectangle previousClip = graphics.getClipBounds();
      graphics.clipRect(PluginComponentElement.this.paintBounds.x, PluginComponentElement.this.paintBounds.y, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);
      graphics.translate(PluginComponentElement.this.paintBounds.x, PluginComponentElement.this.paintBounds.y);
      // A fresh image the size of paintBounds is made on every paint and released once copied.
      BufferedImage image = new BufferedImage(PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height, 5);
      Graphics2D imageGraphics = image.createGraphics();

      if (PluginComponentElement.this.backStyle.equals("Normal")) {
        imageGraphics.setColor(PluginComponentElement.this.backColor);
        imageGraphics.fillRect(0, 0, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);
      }
      else {
        // A transparent back style becomes white because the image is filled before the plugin
        // paints on it.
        imageGraphics.setColor(Color.white);
        imageGraphics.fillRect(0, 0, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height);
      }

      PluginComponentElement.this.plugin.paint(imageGraphics);

      if (!PluginComponentElement.this.borderStyle.equals("Transparent")) {
        if (this.borderRect == null)
          this.borderRect = new Rectangle();

        this.borderRect.x = 0;
        this.borderRect.y = 0;
        this.borderRect.width = PluginComponentElement.this.paintBounds.width;
        this.borderRect.height = PluginComponentElement.this.paintBounds.height;
        BorderPainter.drawBorder(imageGraphics, this.borderRect, PluginComponentElement.this.borderStyle, PluginComponentElement.this.borderWidth, PluginComponentElement.this.borderColor);
      }

      // Copied to (0, 0) because the target graphics is already translated to the corner of
      // paintBounds.
      graphics.drawImage(image, 0, 0, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height, 0, 0, PluginComponentElement.this.paintBounds.width, PluginComponentElement.this.paintBounds.height, null);
      imageGraphics.dispose();
      imageGraphics = null;
      image.flush();
      image = null;
      graphics.translate(-PluginComponentElement.this.paintBounds.x, -PluginComponentElement.this.paintBounds.y);
      graphics.setClip(previousClip);
    }
  }

  /**
   * Strategy for drawing the element at paintBounds; one instance is chosen on each loadProperties
   * call.
   */
  static abstract interface Painter
  {
    public abstract void paint(Graphics graphics);
  }
}
