package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ContentContainer;
import sg.com.telmezo.reportwriter.engine.FontUtil;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.engine.TextLayout;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * Illustrates a unit of text in the report template.
 */
public final class TextBox
    implements ReportElement, Renderable, IModelConstant {

    private static final String OBJ_OPEN = "(obj \"";
    private static final String OBJ_CLOSE = "\")";

    private static final String[] BRACKETS = { "[", "]" };
    private static final String[] OBJ_WRAP = { OBJ_OPEN, OBJ_CLOSE };

    private IModel model;

    private boolean scriptMode = false;
    private String expression; // scripted expression
    private String controlSource;
    private String runningSum;

    private String locale, format;
    private boolean hasFormat = false;

    private boolean visible;
    private boolean hideDuplicates;
    private boolean canGrow;
    private boolean canShrink;
    private int left;
    private int top;
    private int width;
    private int height;

    private String backStyle;
    private Color backColor;

    private String borderStyle;
    private Color borderColor;
    private int borderWidth;

    private Color fontColor;
    private boolean autoWrap;
    private boolean fontUnderline;
    private String textAlign;
    private String lastValue = "";

    // Text layout engine
    private TextLayout textLayout;
    private Font font;
    private FontMetrics fontMetrics;

    /** The shape defining the element */
    private Rectangle bounds;

    /** For expanding the bounds */
    private Rectangle grownBounds;

    /** The text bounds */
    private Rectangle textBounds;

    /**
     * Creates a text box.
     *
     * @param model the text box model
     */
    public TextBox(IModel model) {
        this.model = model;

        textLayout = new TextLayout();
        loadProperties();
    }

    public int getLineHeight(int defaultHeight) {
        // This is called for its side effect of setting and laying out the current text. It also
        // evaluates the script and advances the duplicate check.
        getBounds(); // its for getting string value....

        return textLayout.roundToLineHeight(defaultHeight);
    }

    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    public String getName() {
        return model.getPropertyValue("Name");
    }

    public boolean isCanGrow() {
        return canGrow;
    }

    public boolean isCanShrink() {
        return canShrink;
    }

    public java.awt.Rectangle getContentBounds() {
        return bounds;
    }

    public Rectangle getBounds() {

        // Get the value
        String value = "";

        // A script result is trimmed, then "()" becomes empty and one pair of outer quotes is
        // removed, so a quoted result "Total" shows as Total. A failing evaluation leaves the
        // value empty.
        if (scriptMode) {
            try {
                value = ScriptManager.getInstance().evaluateValue(expression);
                // Strip an empty list result and surrounding quotes
                value = value.trim();

                if (value.equals("()"))
                    value = "";
                else if (value.startsWith("\"") && value.endsWith("\""))
                    value = value.substring(1, value.length() - 1);
            } catch (Exception ex) {}
        } else {
            // A missing field or a failed format is swallowed and leaves the value empty. The
            // format is applied to the raw object with the template locale and this box's own
            // locale.
            try {
                Object valueObj =
                    ContentContainer.current()
                        .getObject(controlSource);

                // Format if desired
                if (hasFormat)
                    valueObj = DateEx.format(valueObj, format, getLocale(), locale);

                value = valueObj.toString();
            } catch(Exception ex) {}
        }

        // Suppress repeated values
        if (hideDuplicates) {
            if (lastValue.equals(value.toString()))
                textLayout.setText("");
            else {
                // Update the last
                lastValue = value.toString();

                textLayout.setText(lastValue);
            }
        } else
            textLayout.setText(value);

        // Reset to compute new bounds
        textLayout.layout();
        int textHeight = textLayout.getTextHeight();
        // Only the height changes, and grownBounds is a fresh copy, so bounds keeps the template
        // height. Text 30 high in a box 20 high with border 2 gives a grown height of 34 under Can
        // Grow.
        grownBounds = new Rectangle(bounds);
        textBounds.height = bounds.height - borderWidth * 2;

        if (textHeight > bounds.height && canGrow) {
            // textBounds.height is reset to the template height above, then changed in place for
            // this record only.
            textBounds.height = textHeight;
            grownBounds.height = textHeight + borderWidth * 2;
        } else if (textHeight < bounds.height && canShrink) {
            textBounds.height = textHeight;
            grownBounds.height = textHeight + borderWidth * 2;
        }

        return grownBounds;
    }

    /** Draws the element at the specified co-ordinate. */
    public void drawAt(Graphics g, int x, int y) {
        // drawAt moves the box in place, and the text area follows at the border inset.
        bounds.x = x;
        bounds.y = y;
        textBounds.x = bounds.x + borderWidth;
        textBounds.y = bounds.y + borderWidth;

        drawText(g);

        // Transparent borders still appear, in a light grey colour
        if(borderStyle.equals("Transparent"))
            BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
        else
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
    }

    /** Draws the element at the current co-ordinate */
    public void paint(Graphics g) {
        if (visible) {
            drawText(g);

            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    /** Draws the grown element at the current co-ordinate */
    public void paintOverlay(Graphics g) {
        if (visible) {
            drawGrownText(g);

            BorderPainter.drawBorder(g, grownBounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void loadProperties() {
        // Get the properties
        controlSource = model.getPropertyValue("Control Source");
        runningSum = model.getPropertyValue("Running Sum");
        locale = model.getPropertyValue("Locale");

        // Redundant blanks beware!
        format = model.getPropertyValue("Format").trim();

        visible = model.getPropertyValue("Visible").equals("Yes");
        hideDuplicates = model.getPropertyValue("Hide Duplicates").equals("Yes");
        canGrow = model.getPropertyValue("Can Grow").equals("Yes");
        canShrink = model.getPropertyValue("Can Shrink").equals("Yes");
        left = MetricConvertor.twipToPoint((model.getPropertyValue("Left")));
        top = MetricConvertor.twipToPoint((model.getPropertyValue("Top")));
        width = MetricConvertor.twipToPoint((model.getPropertyValue("Width")));
        height = MetricConvertor.twipToPoint((model.getPropertyValue("Height")));
        backStyle = model.getPropertyValue("Back Style");
        backColor = ColorUtil.parseColor(model.getPropertyValue("Back Color"));
        borderStyle = model.getPropertyValue("Border Style");
        borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
        borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
        fontColor = ColorUtil.parseColor(model.getPropertyValue("Font Color"));
        autoWrap = model.getPropertyValue("Auto Wrap").equals("Yes");

        // Get font attributes
        String fontName = model.getPropertyValue("Font Name");
        // A Font Size that is not an integer throws NumberFormatException out of the constructor.
        int fontSize = Integer.valueOf(model.getPropertyValue("Font Size")).intValue();

        // Font style
        int fontStyle = 0;

        // BOLD and ITALIC are distinct bits, so adding them is the same as combining them.
        if(model.getPropertyValue("Font Weight").equals("Bold"))
            fontStyle += Font.BOLD;

        if (model.getPropertyValue("Font Italic").equals("Yes"))
            fontStyle += Font.ITALIC;

        fontUnderline = model.getPropertyValue("Font Underline").equals("Yes");

        textAlign = model.getPropertyValue("Text Align");

        font = FontUtil.getFont(fontName, fontStyle, fontSize);
        bounds = new Rectangle(left, top, width, height);
        // The text area is inset by the border on every side. Left 10, width 100 and border 2 give
        // x 12 and width 96.
        textBounds = new Rectangle(left + borderWidth,
            top + borderWidth,
            width - borderWidth * 2,
            height - borderWidth * 2);

        // Update the layout
        fontMetrics = FontUtil.getFontMetrics(font);
        // The layout wraps slightly inside the text area, so an area 100 points wide wraps at 98.
        textLayout.setWidth((int)(textBounds.width * 0.98));
        textLayout.setFontMetrics(fontMetrics);
        textLayout.setAlignment(textAlign);
        textLayout.setUnderline(fontUnderline);
        textLayout.setWordWrap(autoWrap);

        // Parse the source to see if its scripted or a normal field
        scriptMode = true;
        hasFormat = format.length() > 0;

        if (controlSource.startsWith("=")) { // formula
            // Brackets become obj calls, so "=[Price]*2" becomes (obj "Price")*2.
            expression = controlSource.substring(1, controlSource.length());

            expression =
                StringUtil.findAndReplace(expression, BRACKETS, OBJ_WRAP);

            // Apply format as special expression function
            buildFormatExpression();
        } else {
            // Running sums are evaluated as script calls
            if (runningSum.equals("Over Group")) {
                // A running sum over "Qty" becomes (get-running-sum-overgroup "Qty").
                expression = "(get-running-sum-overgroup \"" + controlSource + "\")";

                buildFormatExpression();
            } else if (runningSum.equals("Over All")) {
                expression = "(get-running-sum-overall \"" + controlSource + "\")";

                buildFormatExpression();
            } else
                scriptMode = false;
        }
    }

    /** Draws the relevant text onto the graphics context.
      * Does clipping before drawing */
    private void drawText(Graphics g) {
        // Draw background fill?
        if (backStyle.equals("Normal")) {
            g.setColor(backColor);

            // Only fill if it appears to be able to contain something
            // Otherwise, highlight background wipes out the shrunk object
            if(textBounds.height > (borderWidth * 2))
                g.fillRect(bounds.x,
                    bounds.y,
                    bounds.width - 1,
                    bounds.height - 1);
        }

        // The clip and translation are undone afterwards, so the caller's Graphics ends as it
        // began.
        Rectangle prevClip = g.getClipBounds();

        // The clipping mask ensures shrinking works
        g.clipRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height);

        g.translate(textBounds.x, textBounds.y);
        g.setColor(fontColor);
        g.setFont(font);

        // Draw using the the text layout
        textLayout.setText(controlSource);
        textLayout.layout();
        textLayout.draw(g);
        g.translate(-textBounds.x, -textBounds.y);
        g.setClip(prevClip);
    }

    /** Draws the relevant text onto the graphics context.
      * Does clipping before drawing */
    private void drawGrownText(Graphics g) {
        // Draw background fill?
        if (backStyle.equals("Normal")) {
            g.setColor(backColor);
            
            // Only fill is it appears to be able to contain something
            // Otherwise, highlight background wipes out the shrunk object
            if(grownBounds.height > (borderWidth * 2))
                g.fillRect(grownBounds.x,
                    grownBounds.y,
                    grownBounds.width - 1,
                    grownBounds.height - 1);
        }

        Rectangle prevClip = g.getClipBounds();
        g.clipRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height);
        g.translate(textBounds.x, textBounds.y);
        g.setColor(fontColor);
        g.setFont(font);

        // Draw using the the text layout
        textLayout.draw(g);
        g.translate(-textBounds.x, -textBounds.y);
        g.setClip(prevClip);
    }

    private String getLocale() {
        return ModelFactory.getCurrentReportTemplateLocale();
    }

    /** Builds the format expression for this controlSource */
    public void buildFormatExpression()  {
        // The expression is wrapped only when a format is set, giving (format-locale EXPR "fmt"
        // "templateLocale" "boxLocale"). It must run after expression is assigned.
        if (format.length() > 0) {
            StringBuffer funcExpShell = new StringBuffer();

            funcExpShell.append("(format-locale ").append(expression).append(" ");
            funcExpShell.append("\"").append(format.trim()).append("\" ");
            funcExpShell.append("\"").append(getLocale()).append("\" ");
            funcExpShell.append("\"").append(locale).append("\")");

            expression = funcExpShell.toString();
        }
    }

}
