/*
 * Gathers axis configuration from nested chart elements and passes it up to the enclosing chart
 * renderer. The continuous and discrete axis renderers build a settings object in start and store
 * it with setSettings. Nested title and label elements then fetch it through getSettings to fill
 * in fonts and tick details. Finally each axis renderer reports the object to its parent
 * Renderable, for example a ChartAxisGroup, which forwards everything to its own parent in end. An
 * axis renderer's start must therefore run before its children's start, and all of them before the
 * group's end.
 */
package com.alvator.chart.render;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ChartAxisGroup extends ChartElement implements Renderable {

    /**
     * Shared by every font set call in this file, so title and tick-label fonts are always given
     * the scale "1".
     */
    private static String scale = "1";

    /**
     * Each continuous axis that reports through setAxisSettings is appended here in arrival order.
     * The list size decides in end whether the parent receives an array or a single object.
     */
    ArrayList axisSettingsList = new ArrayList(2);
    PlotConfig gridSettings;
    ChartAxisSettings axisSettings;


    public ChartAxisGroup() {
    }


    public void start() {
    }


    public void end() {
        // Two or more reported axes go to the parent as an array through setAxes. Otherwise the
        // single most recent axisSettings is passed, which is null if no axis reported. Grid
        // settings are forwarded in every case, null if no discrete axis reported.
        if (axisSettingsList.size() > 1) {
            ChartAxisSettings[] axisSettingsArray = (ChartAxisSettings[]) axisSettingsList.toArray(new ChartAxisSettings[axisSettingsList.size()]);
            ((Renderable) getParent()).setAxes(axisSettingsArray);
        }
        else {
            ((Renderable) getParent()).setAxisSettings(axisSettings);
        }

        ((Renderable) getParent()).setGridSettings(gridSettings);
    }



    public void setAxes(ChartAxisSettings[] axisSettingsArray) {
    }


    public void setAxisSettings(ChartAxisSettings settings) {
        // The field keeps only the latest axis while the list keeps all of them. With one axis
        // both hold the same object.
        this.axisSettings = settings;
        axisSettingsList.add(settings);
    }


    public void setGridSettings(PlotConfig gridSettings) {
        this.gridSettings = gridSettings;
    }



    /**
     * Fills the enclosing axis renderer's settings with title visibility, title text and title
     * font.
     */
    public static final class ChartAxisTitleRenderer extends ChartElement {

        public void start() {
            // The parent must be a ChartElementRenderer whose start has already stored
            // its settings.
            ElementConfig settings = ((ChartElementRenderer) getParent()).getSettings();

            // Settings for Axis Title
            settings.showGrid = attributes.getValue("show").equals("yes");
            // The axis-title text is stored in format, which the bar and column renderers pass on
            // as the axis title format when drawing.
            settings.format = attributes.getValue("axis-title");

            // The same font color is used for both foreground and background.
            String color = attributes.getValue("font-color");
            settings.titleFont.set(
                    attributes.getValue("font-family"), attributes.getValue("font-size"),
                    attributes.getValue("font-weight"), attributes.getValue("font-style"),
                    color, color, scale);
        }

        public void end() {
        }
    }

    /**
     * Continuous (value) axis.
     */
    public static final class ChartContinuousAxisRenderer extends ChartElementRenderer {


        public void start() {
            // A fresh settings object is created per axis and registered before any attribute is
            // read. This lets nested title and label elements reach it through getSettings.
            ChartAxisSettings settings = new ChartAxisSettings();
            setSettings(settings);

            settings.axisType = attributes.getValue("axis-plane");
            // This is an exact, case-sensitive match against "true", whereas parseBoolean on the
            // next line ignores case and treats a missing value as false.
            settings.automatic = attributes.getValue("automatic").equals(Boolean.TRUE.toString());
            settings.relPos = attributes.getValue("color");
            settings.autoScale = Boolean.parseBoolean(attributes.getValue("draw-grid"));

            settings.title = attributes.getValue("stroke-width");

            // Missing format and locale attributes fall back to the fixed strings "None" and
            // "Template Locale".
            String labelFormat = attributes.getValue("format");
            if (labelFormat != null) {
                settings.labelFormat = labelFormat;
            }
            else {
                settings.labelFormat = "None";
            }

            String locale = attributes.getValue("locale");
            if (locale != null) {
                settings.locale = locale;
            }
            else {
                settings.locale = "Template Locale";
            }

            // The position is only overwritten when the attribute is present, so otherwise the new
            // object's own value stays.
            String ticktype = attributes.getValue("major-tick-type");
            if (ticktype != null) {
                settings.position = ticktype;
            }

            try {
                boolean isLabeled = false;
                String majorValue = attributes.getValue("major-tick");
                try {
                    // A missing attribute also lands in the catch, because parseDouble(null)
                    // throws.
                    settings.majorTick = Double.parseDouble(attributes.getValue("major-tick")); // Major tick inteval
                    settings.majorTickLabel = "";
                } catch (Exception ee) {
                    // not a number: "label[,spacing]"
                    isLabeled = true;
                    // A labeled major tick gets a provisional interval of 200. Automatic axes
                    // replace it further down.
                    settings.majorTick = 200;
                    // For example "Sales,25" gives label "Sales" and spacing 25, and "Sales" alone
                    // keeps spacing -1. "Sales,x" prints the error and also keeps -1. An empty or
                    // missing value yields no token, so the axis is treated as unlabeled with an
                    // empty label.
                    StringTokenizer st = new StringTokenizer(majorValue == null ? "" : majorValue, ",");
                    if (st.hasMoreTokens()) {
                        settings.majorTickLabel = st.nextToken();
                        double spacing = -1;
                        try {
                            if (st.hasMoreTokens()) {
                                spacing = Double.parseDouble(st.nextToken());
                            }
                        } catch (Exception se) {
                            System.err.println("Exception: " + se);
                        }
                        settings.majorTickSpacing = spacing;
                    }
                    else {
                        isLabeled = false;
                        settings.majorTickLabel = "";
                    }
                }

                // Automatic axes take their range from the chart data. A manual labeled axis gets
                // the fixed range -230 to 500. A manual unlabeled axis parses max and min.
                if (settings.automatic) {
                    settings.max = builder.getData().getMaxValue();
                    settings.min = builder.getData().getMinValue();
                }
                else {
                    if (isLabeled) {
                        settings.max = 500;
                        settings.min = -230;
                    }
                    else {
                        try {
                            settings.max = Double.parseDouble(attributes.getValue("max"));
                            settings.min = Double.parseDouble(attributes.getValue("min"));
                        }
                        catch (Exception e) {
                            System.err.println("Exception: " + e);
                            // Both ends are reset even when only min failed, so the zero check
                            // below then applies the default range.
                            settings.max = 0;
                            settings.min = 0;
                        }
                    }
                }

                // Whether from data, defaults or failed parsing, a range of exactly 0 to 0 becomes
                // -50 to 50. This keeps the renderers' height / (max - min) from dividing by zero.
                if (settings.min == 0 && settings.max == 0) {
                    settings.min = -50;
                    settings.max = 50;
                }

                // An automatic axis picks its major interval from max alone, overriding any parsed
                // value. For example max 75 falls under 120 and gets 10, max 0.5 gets 0.1, and a
                // negative max also gets 0.1.
                if (settings.automatic) {
                    if (settings.max < 1) {
                        settings.majorTick = .1;
                    }
                    else if (settings.max < 10) {
                        settings.majorTick = 2;
                    }
                    else if (settings.max < 20) {
                        settings.majorTick = 2;
                    }
                    else if (settings.max < 50) {
                        settings.majorTick = 5;
                    }
                    else if (settings.max < 120) {
                        settings.majorTick = 10;
                    }
                    else if (settings.max < 200) {
                        settings.majorTick = 20;
                    }
                    else if (settings.max < 500) {
                        settings.majorTick = 50;
                    }
                    else if (settings.max < 2000) {
                        settings.majorTick = 100;
                    }
                    else if (settings.max < 5000) {
                        settings.majorTick = 200;
                    }
                    else if (settings.max < 10000) {
                        settings.majorTick = 1000;
                    }
                    else if (settings.max < 100000) {
                        settings.majorTick = 10000;
                    }
                    else if (settings.max < 500000) {
                        settings.majorTick = 20000;
                    }
                    else if (settings.max < 1000000) {
                        settings.majorTick = 100000;
                    }
                    else if (settings.max < 5000000) {
                        settings.majorTick = 200000;
                    }
                    else if (settings.max < 10000000) {
                        settings.majorTick = 1000000;
                    }
                    else if (settings.max < 50000000) {
                        settings.majorTick = 2000000;
                    }
                    else if (settings.max < 100000000) {
                        settings.majorTick = 10000000;
                    }
                    else {
                        settings.majorTick = 1000000000;
                    }
                }

                // Parsed last, so a non-numeric minor-tick is caught below after every other field
                // is set, and setAxisSettings still runs. A missing one keeps its default.
                if (attributes.getValue("minor-tick") != null)
                    settings.minorTick = Double.parseDouble(attributes.getValue("minor-tick")); // Minor tick inteval
            }
            catch (NumberFormatException nfe) {
                System.err.println("ChartAxisContinuousRenderer NumberFormatException: " + nfe);
            }

            ((Renderable) getParent()).setAxisSettings(settings);
        }


        public void end() {
        }
    }


    /**
     * Builds the category (grid) settings, whose widthPercent sets the left offset the renderers
     * reserve before the categories.
     */
    public static final class ChartDiscreteAxisRenderer extends ChartElementRenderer {


        public void start() {
            // As with the continuous axis, the object is registered before parsing so nested label
            // and title elements can fill it.
            PlotConfig settings = new PlotConfig();
            setSettings(settings);

            settings.title = attributes.getValue("stroke-width");
            settings.autoScale = Boolean.parseBoolean(attributes.getValue("draw-grid"));
            settings.relPos = attributes.getValue("color");

            String type = attributes.getValue("major-tick-type");
            if (type != null) {
                settings.position = type;
            }
            try {
                // An unparsable offset-percentage falls back to 10, which reserves a tenth of the
                // chart width.
                settings.widthPercent = Double.parseDouble(attributes.getValue("offset-percentage"));
            }
            catch (NumberFormatException nfe) {
                System.err.println("ChartAxisDiscreteRenderer NumberFormatException: " + nfe);
                nfe.printStackTrace();
                settings.widthPercent = 10;
            }

            ((Renderable) getParent()).setGridSettings(settings);
        }

        public void end() {
        }
    }



    /**
     * Base for axis renderers, holding the settings object that nested title and label elements
     * read from their parent. setSettings must run in start before those children start.
     */
    public static abstract class ChartElementRenderer extends ChartElement {

        protected ElementConfig settings;


        public void setSettings(ElementConfig settings) {
            this.settings = settings;
        }


        public ElementConfig getSettings() {
            return this.settings;
        }
    }


    /**
     * Fills the enclosing axis renderer's settings with tick-label visibility, rotation, tick
     * sizes and label font.
     */
    public static final class ChartLabelRenderer extends ChartElement {

        ChartElementRenderer axisRenderer;


        public void start() {
            ElementConfig settings = ((ChartElementRenderer) getParent()).getSettings();

            // Settings for Tick Values
            settings.enabled = attributes.getValue("show").equals("yes");

            String color = attributes.getValue("font-color");
            String angle = attributes.getValue("angle");
            if (angle != null) {
                // Rotation is only set when an angle is given, otherwise the existing value stays.
                settings.rotation = angle;
            }

            String ticklength = attributes.getValue("offsety");
            try {
                // Decimal values are truncated, so "12.7" gives 12. A missing or unparsable value
                // leaves the field unchanged, and the same holds for tickCount below.
                settings.tickLength = (int) Double.parseDouble(ticklength);
            }
            catch (Exception ex) {
            }

            String tickcount = attributes.getValue("offsetx"); // tick count
            try {
                settings.tickCount = (int) Double.parseDouble(tickcount);
            }
            catch (Exception ex) {
            }

            settings.labelFont.set(
                    attributes.getValue("font-family"), attributes.getValue("font-size"),
                    attributes.getValue("font-weight"), attributes.getValue("font-style"),
                    color, color, scale);
        }

        public void end() {
        }
    }


}
