/*
 * Swing form that edits the style of one header or footer cell held in a CacheTableData:
 * alignment, font, colors, underline, wrapping, transparency, and border width and sides. The
 * constructor creates the controls, places them on a grid as caption/control pairs, and fills them
 * from the section's cell at index 0. saveToProperties copies every control back, under the same
 * property keys, into the cell at an index the caller gives. sectionName chooses between the
 * header and footer accessors; any other name makes load and save do nothing. Failures while
 * creating controls or laying them out are printed, not thrown.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.svg.FontUtil;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class CellPropertiesPanel extends JPanel {
    private JTextField  textField           = new JTextField();
    private JTextField  borderWidthField    = new JTextField();
    private ColorButton borderColorPicker;
    private ColorButton bgColorPicker;
    private ColorButton fontColorPicker;
    private JCheckBox   transparentCheck;
    private JCheckBox   topBorderCheck;
    private JCheckBox   bottomBorderCheck;
    private JCheckBox   leftBorderCheck;
    private JCheckBox   rightBorderCheck;
    private JCheckBox   underlineCheck;
    private JCheckBox   wordWrapCheck;
    private JComboBox   alignmentBox;
    private JComboBox   fontFamilyBox;
    private JComboBox   fontStyleBox;
    private JComboBox   fontWeightBox;
    private JComboBox   fontSizeBox;
    private JToggleButton toggleButton;
    private JToggleButton otherToggleButton;
    /**
     * Shared model that is edited in place: loading reads from it and saving writes straight into
     * it.
     */
    private CacheTableData cellProperties;
    /**
     * Must be Header or Footer, compared case-sensitively; the value selects which family of cell
     * accessors is used.
     */
    private String sectionName;



    /**
     * The order matters: layoutFields places the controls that createFields makes, and
     * loadFromProperties sets values on those same controls.
     */
    public CellPropertiesPanel(CacheTableData properties, String name){
        this.cellProperties = properties;
        this.sectionName = name;
        createFields();
        layoutFields();
        loadFromProperties();
    }


    /**
     * The check boxes are created without text. Their captions are the separate labels that
     * layoutFields places beside them.
     */
    private void createFields(){
        try{
            borderColorPicker   = new ColorButton();
            bgColorPicker       = new ColorButton();
            fontColorPicker     = new ColorButton();
            // checkboxes
            transparentCheck    = I18N.current().createCheckBox();
            topBorderCheck      = I18N.current().createCheckBox();
            bottomBorderCheck   = I18N.current().createCheckBox();
            rightBorderCheck    = I18N.current().createCheckBox();
            leftBorderCheck     = I18N.current().createCheckBox();
            underlineCheck      = I18N.current().createCheckBox();
            wordWrapCheck       = I18N.current().createCheckBox();

            // The three alignment choices cover the Alignment values of the cell defaults, whose
            // default is Left.
            alignmentBox        = I18N.current().createComboBox(
                                       "com.alvator.report.customplugin.cachetableview.resources.cachetableview",
                                       new String[]{"Left","Center","Right"});
            fontFamilyBox       = new JComboBox(FontUtil.getFontFamilies());
            fontStyleBox        = I18N.current()
                                    .createComboBox("com.alvator.report.customplugin.cachetableview.resources.cachetableview", FontUtil.getFontStyles());
            // normal and bold are the font-weight choices; normal is the text-cell default.
            fontWeightBox       = I18N.current().createComboBox(
                                      "com.alvator.report.customplugin.cachetableview.resources.cachetableview",
                                      new String[]{"normal","bold"});
            fontSizeBox         = new JComboBox(FontUtil.getFontSizes());
        }

        catch (Exception e) {
            // If a constructor above throws, every control after it stays null, because nothing
            // retries the creation.
            e.printStackTrace();
        }
    }


    private void layoutFields(){
        try{
            ComponentGrids.applyInsets(this, new Insets(10,10,10,10));
            // Components are listed as caption/control pairs in grid order. The three color rows
            // take their caption from createLabel, which attaches the picker to the label; the
            // other captions are plain bundle labels.
            ComponentGrids.layoutGrid(this,new Component[]{
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Alignment"),
                    alignmentBox,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "font-family"),
                    fontFamilyBox,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "font-size"),
                    fontSizeBox,
                    createLabel("font-color",fontColorPicker),
                    fontColorPicker,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "font-style"),
                    fontStyleBox,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "font-weight"),
                    fontWeightBox,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "font-underline"),
                    underlineCheck,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "word_wrap"),
                    wordWrapCheck,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "transparent"),
                    transparentCheck,
                    createLabel("bgcolor",bgColorPicker),
                    bgColorPicker,
                    createLabel("Border_Color", borderColorPicker),
                    borderColorPicker,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Border_Width"),
                    borderWidthField,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "TB"),
                    topBorderCheck,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "BB"),
                    bottomBorderCheck,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "RB"),
                    rightBorderCheck,
                    I18N.current().createLabel("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "LB"),
                    leftBorderCheck,
            },null,0,0);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a caption for a color picker from the bundle key. The text sits left of the icon that
     * the picker returns from attachRepaintTarget(label). On any exception it returns null, and
     * that null is then placed in the layout array.
     */
    private JLabel createLabel(String buttonKey,
                              ColorButton controlLabel) {
        try{


            JLabel label = I18N.current().createLabel(
                                            "com.alvator.report.customplugin.cachetableview.resources.cachetableview", buttonKey);
            label.setOpaque(false);
            label.setIconTextGap(3);
            label.setHorizontalTextPosition(SwingConstants.LEFT);

            // Border_Color gets a 33-pixel gap between text and icon and every other key gets 3,
            // replacing the gap set just above.
            if(buttonKey.equals("Border_Color"))
                label.setIconTextGap(33);
            else
                label.setIconTextGap(3);
            label.setIcon(controlLabel.attachRepaintTarget(label));
            return label;
            }
         catch(Exception e){
             e.printStackTrace();
             return null;
        }
    }


    /**
     * Reads every control from the cell at index 0 of the chosen section, regardless of the index
     * that saveToProperties was given.
     */
    public void loadFromProperties(){
        int index=0;
        if(sectionName.equals("Header")) {
            // A stored value that is not among a non-editable combo box's items leaves its current
            // selection unchanged.
            alignmentBox.setSelectedItem(
                cellProperties.getHeaderCellProperty(index, "Alignment"));
            fontFamilyBox.setSelectedItem(
                cellProperties.getHeaderCellProperty(index, "font-family"));
            fontSizeBox.setSelectedItem(
                cellProperties.getHeaderCellProperty(index, "font-size"));
            fontWeightBox.setSelectedItem(
                cellProperties.getHeaderCellProperty(index, "font-weight"));
            fontStyleBox.setSelectedItem(
                cellProperties.getHeaderCellProperty(index, "font-style"));
            // Color properties are cast directly, so the stored value must be a java.awt.Color.
            fontColorPicker.setColor((Color)
                cellProperties.getHeaderCellProperty(index, "font-color"));
            // Boolean properties are cast and unboxed, so a null value throws NullPointerException
            // here.
            underlineCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "font-underline"))
                    .booleanValue());
            wordWrapCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "word_wrap"))
                    .booleanValue());
            transparentCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "transparent"))
                    .booleanValue());
            bgColorPicker.setColor((Color)
                cellProperties.getHeaderCellProperty(index, "bgcolor"));
            borderColorPicker.setColor((Color)
                cellProperties.getHeaderCellProperty(index, "Border_Color"));
            // Border_Width is shown through toString, so it displays both a stored number and the
            // String that saveToProperties writes.
            borderWidthField.setText(
                cellProperties.getHeaderCellProperty(index, "Border_Width")
                    .toString());
            topBorderCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "TB"))
                    .booleanValue());
            bottomBorderCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "BB"))
                    .booleanValue());
            rightBorderCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "RB"))
                    .booleanValue());
            leftBorderCheck.setSelected(((Boolean)
                cellProperties.getHeaderCellProperty(index, "LB"))
                    .booleanValue());
        }
        else if(sectionName.equals("Footer")) {
            alignmentBox.setSelectedItem(
                cellProperties.getFooterCellProperty(index, "Alignment"));
            fontFamilyBox.setSelectedItem(
                cellProperties.getFooterCellProperty(index, "font-family"));
            fontSizeBox.setSelectedItem(
                cellProperties.getFooterCellProperty(index, "font-size"));
            fontWeightBox.setSelectedItem(
                cellProperties.getFooterCellProperty(index, "font-weight"));
            fontStyleBox.setSelectedItem(
                cellProperties.getFooterCellProperty(index, "font-style"));
            fontColorPicker.setColor((Color)
                cellProperties.getFooterCellProperty(index, "font-color"));
            underlineCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "font-underline"))
                    .booleanValue());
            wordWrapCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "word_wrap"))
                    .booleanValue());
            transparentCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "transparent"))
                    .booleanValue());
            bgColorPicker.setColor((Color)
                cellProperties.getFooterCellProperty(index, "bgcolor"));
            borderColorPicker.setColor((Color)
                cellProperties.getFooterCellProperty(index, "Border_Color"));
            borderWidthField.setText(
                cellProperties.getFooterCellProperty(index, "Border_Width")
                    .toString());
            topBorderCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "TB"))
                    .booleanValue());
            bottomBorderCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "BB"))
                    .booleanValue());
            rightBorderCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "RB"))
                    .booleanValue());
            leftBorderCheck.setSelected(((Boolean)
                cellProperties.getFooterCellProperty(index, "LB"))
                    .booleanValue());
        }
    }

    /**
     * Writes each control's current value into the cell at index in the chosen section. The index
     * is not checked here, so whether it is valid is up to CacheTableData.
     */
    public void saveToProperties(int index) {

        if(sectionName.equals("Header")) {
            cellProperties.setHeaderCellProperty
                    (index, "Alignment", alignmentBox.getSelectedItem());
            cellProperties.setHeaderCellProperty
                    (index, "font-family", fontFamilyBox.getSelectedItem());
            cellProperties.setHeaderCellProperty
                    (index, "font-size", fontSizeBox.getSelectedItem());
            cellProperties.setHeaderCellProperty
                    (index, "font-weight", fontWeightBox.getSelectedItem());
            cellProperties.setHeaderCellProperty
                    (index, "font-style", fontStyleBox.getSelectedItem());
            cellProperties.setHeaderCellProperty
                    (index, "font-color", fontColorPicker.getColor());
            // Check-box states are stored as Boolean objects, which matches the Boolean casts in
            // loadFromProperties.
            cellProperties.setHeaderCellProperty
                    (index, "font-underline", new Boolean(underlineCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "word_wrap", new Boolean(wordWrapCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "transparent", new Boolean(transparentCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "bgcolor",bgColorPicker.getColor());
            cellProperties.setHeaderCellProperty
                    (index, "Border_Color", borderColorPicker.getColor());
            // The border width is saved as the field's raw text without parsing, so whatever was
            // typed, numeric or not, is stored.
            cellProperties.setHeaderCellProperty
                    (index, "Border_Width", borderWidthField.getText());
            cellProperties.setHeaderCellProperty
                    (index, "TB", new Boolean(topBorderCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "BB", new Boolean(bottomBorderCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "RB", new Boolean(rightBorderCheck.isSelected()));
            cellProperties.setHeaderCellProperty
                    (index, "LB", new Boolean(leftBorderCheck.isSelected()));
        }
        // This is a separate if rather than else-if. Since sectionName can equal only one of the
        // two names, at most one block runs.
        if(sectionName.equals("Footer")) {
            cellProperties.setFooterCellProperty
                    (index, "Alignment", alignmentBox.getSelectedItem());
            cellProperties.setFooterCellProperty
                    (index, "font-family", fontFamilyBox.getSelectedItem());
            cellProperties.setFooterCellProperty
                    (index, "font-size", fontSizeBox.getSelectedItem());
            cellProperties.setFooterCellProperty
                    (index, "font-weight", fontWeightBox.getSelectedItem());
            cellProperties.setFooterCellProperty
                    (index, "font-style", fontStyleBox.getSelectedItem());
            cellProperties.setFooterCellProperty
                    (index, "font-color", fontColorPicker.getColor());
            cellProperties.setFooterCellProperty
                    (index, "font-underline", new Boolean(underlineCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "word_wrap", new Boolean(wordWrapCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "transparent", new Boolean(transparentCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "bgcolor",bgColorPicker.getColor());
            cellProperties.setFooterCellProperty
                    (index, "Border_Color", borderColorPicker.getColor());
            cellProperties.setFooterCellProperty
                    (index, "Border_Width", borderWidthField.getText());
            cellProperties.setFooterCellProperty
                    (index, "TB", new Boolean(topBorderCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "BB", new Boolean(bottomBorderCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "RB", new Boolean(rightBorderCheck.isSelected()));
            cellProperties.setFooterCellProperty
                    (index, "LB", new Boolean(leftBorderCheck.isSelected()));
        }
    }
}
