/*
 * Swing form that edits the table-level (root) properties of a CacheTableData. These are the
 * control source, cache name, border width and color, background color, and the transparent,
 * Header, Footer and Display_Table flags. Every control is created in a field initializer, so
 * buildLayout can place them and loadFromProperties can fill them straight after. saveToProperties
 * writes each control back with setRootProperty under the key it was read from. Layout failures
 * are printed to the error stream rather than thrown.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TablePropertiesPanel extends JPanel {


    private JLabel controlLabel;
    private ColorButton bgColorPicker       = new ColorButton(controlLabel);
    private  ColorButton borderColorPicker  = new ColorButton(controlLabel);
    private JComboBox comboBox;
    private  JCheckBox transparentCheck =
        I18N.current().createCheckBox();
    private JCheckBox headerCheck =
        I18N.current().createCheckBox();
    private  JCheckBox footerCheck =
        I18N.current().createCheckBox();
    private  JCheckBox displayTableCheck =
        I18N.current().createCheckBox();
    private JPanel panel                  = new JPanel();
    private JTextArea controlSourceArea   = new JTextArea(3,25);
    private JTextField borderWidthField   = new JTextField();
    private JTextField cacheNameField     = new JTextField();
    private JScrollPane controlSourceScroll =
                                new JScrollPane(controlSourceArea);
    /**
     * Model shared with the caller; saveToProperties changes it in place.
     */
    private CacheTableData properties;

    /**
     * Layout runs first and loading second; both work on the controls already built by the field
     * initializers.
     */
    public TablePropertiesPanel(CacheTableData properties){
        this.properties = properties;
        buildLayout();
        loadFromProperties();
    }

    /**
     * Control_Source, Cache_Name and Border_Width are shown through toString, so numbers and
     * strings both display. A null root value throws NullPointerException there, and so does a
     * null flag when it is unboxed.
     */
    public void loadFromProperties() {
       controlSourceArea.setText(properties.
            getRootProperty("Control_Source" ).toString());
       cacheNameField.setText(properties.
            getRootProperty("Cache_Name").toString());
       // Color values are cast directly and must be java.awt.Color.
       bgColorPicker.setColor(
            (Color) properties.getRootProperty("bgcolor"));
       borderWidthField.setText(properties.
            getRootProperty("Border_Width").toString());
       borderColorPicker.setColor(
             (Color) properties.getRootProperty("Border_Color"));
       transparentCheck.setSelected(
            ((Boolean) properties.getRootProperty("transparent")).booleanValue());
       headerCheck.setSelected(
            ((Boolean) properties.getRootProperty("Header")).booleanValue());
       footerCheck.setSelected
            (((Boolean) properties.getRootProperty("Footer")).booleanValue());
       displayTableCheck.setSelected
            (((Boolean)properties.getRootProperty("Display_Table")).booleanValue());
    }

    /**
     * Border_Width is stored as the field's unparsed text. The flags are stored as Boolean
     * objects, which matches the casts in loadFromProperties.
     */
    public void saveToProperties(){
        properties.setRootProperty
            ("Control_Source",controlSourceArea.getText());
        properties.setRootProperty
            ("Cache_Name",cacheNameField.getText());
        properties.setRootProperty
            ("bgcolor",bgColorPicker.getColor());
        properties.setRootProperty
            ("Border_Width",borderWidthField.getText());
        properties.setRootProperty
            ("Border_Color",borderColorPicker.getColor());
        properties.setRootProperty
            ("transparent",new Boolean(transparentCheck.isSelected()));
        properties.setRootProperty
            ("Header", new Boolean(headerCheck.isSelected()));
        properties.setRootProperty
            ("Footer", new Boolean(footerCheck.isSelected()));
        properties.setRootProperty
            ("Display_Table", new Boolean(displayTableCheck.isSelected()));

    }

    private void buildLayout(){
        try {

            // The Display_Table check box takes the bundle's No-data text as its own caption,
            // while its grid label uses the Display_Table key.
            displayTableCheck.setText(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview","No-data"));
            // Word wrapping keeps long control-source text inside the 3-row, 25-column area
            // instead of growing it sideways; the scroll pane handles the overflow.
            controlSourceArea.setWrapStyleWord(true);
            controlSourceArea.setLineWrap(true);
            ComponentGrids.applyInsets(this, new Insets(15, 15, 15, 15));
            // Components are listed as caption/control pairs in grid order. The two color rows
            // take their caption from createLabel so the picker is attached to it.
            ComponentGrids.layoutGrid(this, new Component[] {
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview","Control_Source"),
                controlSourceScroll,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Cache_Name"),
                cacheNameField,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Border_Width"),
                borderWidthField,
                createLabel(borderColorPicker, "com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Border_Color"),
                borderColorPicker,
                createLabel(bgColorPicker, "com.alvator.report.customplugin.cachetableview.resources.cachetableview", "bgcolor"),
                bgColorPicker,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "transparent"),
                transparentCheck,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Header"),
                headerCheck,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Footer"),
                footerCheck,
                I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Display_Table"),
                displayTableCheck,
            }, null, 0,0);
        }
        catch (Exception e) {
            System.err.println("Exception :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a caption for a color picker with the text left of the icon from
     * attachRepaintTarget(label). Border_Color gets a 33-pixel gap between text and icon, and
     * every other key gets 3. On any exception it returns null, and that null is then placed in
     * the layout array.
     */
    private JLabel createLabel(ColorButton colorButton, String bundle, String buttonKey){
        try{
            JLabel label = I18N.current().createLabel(bundle, buttonKey);
            label.setOpaque(false);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            if(buttonKey.equals("Border_Color"))
                label.setIconTextGap(33);
            else
                label.setIconTextGap(3);
            label.setIcon(colorButton.attachRepaintTarget(label));
            return label;
       }
       catch(Exception e){
           e.printStackTrace();
           return null;
       }
    }
}
