/*
 * Edits the font and colour of the font model that the owning FontPage has selected. It does this
 * through name, style and size fields paired with the owner's three lists, a colour button and a
 * live preview. showFont copies the model into the fields and lists; applyFont goes the other way,
 * rebuilding the font from the field texts, storing the colour and writing the model to XML.
 * Listeners on the fields, lists and colour button route user changes into applyFont. The owner's
 * lists must exist before this panel is constructed, because buildUi registers on them and fills
 * them.
 */
package com.alvator.chart.ui;

import com.alvator.report.util.I18N;
import com.alvator.svg.FontUtil;
import com.alvator.ui.ColorButton;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for selecting fonts and colors and showing preview
 */
public class FontPanel extends JPanel {
    /**
     * Owning page, which supplies the selected model and the three lists this panel fills and
     * listens to.
     */
    private FontPage owner;
    /**
     * Metrics of the font from the last applyFont; while null, the preview does not centre its
     * text.
     */
    private FontMetrics metrics;
    private JTextField nameField;
    private JTextField styleField;
    private JTextField sizeField;
    private ColorButton colorChooser;
    private JLabel colorLabel;
    private Icon colorIcon;
    private FontPreview preview = new FontPreview(this);
    
    /**
     * Construct font panel within the given font page
     *
     * @param theOwner font page owning this panel
     */
    public FontPanel(FontPage theOwner) {
        owner = theOwner;
        buildUi();
    }
    
    /**
     * Display model attributes
     */
    public void showFont() {
        // Requires a selected model. Selecting list values below can fire the selection listener,
        // which calls applyFont and so writes the model back to XML.
        FontModel font = owner.selectedFont;
        Font javaFont = font.font;
        
        nameField.setText(javaFont.getName());
        
        int style = javaFont.getStyle();
        styleField.setText(FontUtil.styleName(style));
        
        String string = Integer.toString(javaFont.getSize());
        sizeField.setText(string);
        colorChooser.setColor(font.color);
        
        // The lists scroll to their selected entries; style and size are matched by the text just
        // put into the fields.
        owner.fontChoiceList.setSelectedValue(javaFont.getName(), true);
        owner.fontStyleList.setSelectedValue(styleField.getText(), true);
        owner.fontSizeList.setSelectedValue(sizeField.getText(), true);
        preview.getParent().repaint();
        colorLabel.getParent().repaint();
    }
    
    /**
     * Apply font parameters to model attributes
     */
    public void applyFont() {
        // With no model selected, nothing is changed or written.
        if(owner.selectedFont == null) {
            return ;
        }
        
        String name = nameField.getText();
        String style = styleField.getText();
        String size = sizeField.getText();
        // Falls back to size 10 when the text is not an integer: "12" gives 12, while "12.5" or an
        // empty field leaves 10.
        int iSize = 10;
        
        try {
            iSize = Integer.parseInt(size);
        } catch(Exception x) {
            System.err.println("Exception: " + x);
        }
        
        owner.selectedFont.font = FontUtil.getFont(name, style, iSize);
        // Metrics are refreshed only here, so the preview centres text using the font from the
        // last apply.
        metrics = FontUtil.getFontMetrics(owner.selectedFont.font);
        
        owner.selectedFont.color = colorChooser.getColor();
        
        preview.getParent().repaint();
        colorLabel.repaint();
        // The model is written to XML on every apply, including each list selection and each field
        // commit.
        owner.selectedFont.writeToXml();
    }
    
    /**
     * Build panel user interface
     */
    public void buildUi() {
        setLayout(new BorderLayout());
        JLabel heading = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Font-Setting");
        
        JPanel listsPanel = new JPanel(new BorderLayout());
        nameField = new JTextField();
        // Defaults shown until showFont replaces them.
        nameField.setText("SanSerif");
        styleField = new JTextField();
        styleField.setText("plain");
        sizeField = new JTextField();
        sizeField.setText("10");
        colorChooser = new ColorButton();
        
        // handle user input in fields
        FontFieldListener fl = new FontFieldListener();
        // Pressing Enter in a field or leaving it both commit the field texts through applyFont.
        nameField.addActionListener(fl);
        nameField.addFocusListener(fl);
        styleField.addActionListener(fl);
        styleField.addFocusListener(fl);
        sizeField.addActionListener(fl);
        sizeField.addFocusListener(fl);
        
        // handle user selection in lists or actions in the colour chooser
        FontSelectionListener sl = new FontSelectionListener();
        // Selecting in a list copies the entry into its field and applies it; colour button
        // actions store the colour and redisplay it through the owner's fontEditor.
        owner.fontChoiceList.addListSelectionListener(sl);
        owner.fontStyleList.addListSelectionListener(sl);
        owner.fontSizeList.addListSelectionListener(sl);
        colorChooser.addActionListener(sl);
        
        // handle item changes in the colour chooser
        colorChooser.addItemListener(new FontStyleListener());
        
        JPanel stylePanel = new JPanel(new GridLayout(1, 2));
        listsPanel.add("Center",
                ComponentFactory.createListPanel("com.alvator.chart.resources.chartwizard", "Font",
                nameField, owner.fontChoiceList, 5, 0));
        stylePanel.add(ComponentFactory.createListPanel("com.alvator.chart.resources.chartwizard", "Style",
                styleField, owner.fontStyleList, 5, 0));
        stylePanel.add(ComponentFactory.createListPanel("com.alvator.chart.resources.chartwizard", "Size",
                sizeField, owner.fontSizeList, 5, 0));
        listsPanel.add("East", stylePanel);
        listsPanel.add("North", heading);
        add("North", listsPanel);
        
        JPanel previewPanel = new JPanel(new BorderLayout());
        // The lists are filled after their listeners are registered.
        populateLists();
        
        previewPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLoweredBevelBorder(), 
                I18N.getMessage("com.alvator.chart.resources.chartwizard", "Preview")));
        colorLabel = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Font-Color");
        colorLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        colorLabel.setIconTextGap(2);
        // The icon is kept in colorIcon and also set on the label.
        colorIcon = colorChooser.attachRepaintTarget(colorLabel);
        colorLabel.setIcon(colorIcon);
        
        JPanel colorPanel = LayoutUtils.createPanel(
                new Component[] {
            colorLabel, colorChooser,
            },
                "", new Insets(2, 2, 2, 2), 1, 2);
        
        colorPanel.setBorder(BorderFactory.createEtchedBorder());
        listsPanel.add("South", colorPanel);
        previewPanel.add("Center", preview);
        
        add("Center", previewPanel);
    }
    
    /**
     * Populate selector lists
     */
    public void populateLists() {
        // Each list gets its full data from FontUtil, replacing any earlier contents.
        owner.fontChoiceList.setListData(FontUtil.getFontFamilies());
        owner.fontStyleList.setListData(FontUtil.getStyleNames());
        owner.fontSizeList.setListData(FontUtil.getFontSizes());
    }
    
    /**
     * Modify font preview text
     *
     * @param string text to be previewed
     */
    public void setPreviewText(String string) {
        // Needs a selected model. The text is stored before applyFont, which then repaints the
        // preview with it.
        owner.selectedFont.text = string;
        applyFont();
    }
    
    /**
     * Draws the selected model's text in its font and colour on a white panel, centred when
     * metrics are known.
     */
    static final class FontPreview extends JPanel {
        public FontPreview(FontPanel thePanel) {
            super();
            
            panel = thePanel;
            setOpaque(true);
            setBackground(Color.white);
            setForeground(Color.blue);
            setBorder(BorderFactory.createEtchedBorder());
        }
        
        public void paint(Graphics g) {
            super.paint(g);
            
            if(panel.owner.selectedFont != null) {
                g.setColor(panel.owner.selectedFont.color);
                g.setFont(panel.owner.selectedFont.font);
            } else {
                // nothing to preview yet
                return;
            }
            
            int width = getWidth();
            int height = getHeight();
            // Worked example: a 200 by 100 panel with text 60 pixels wide draws at x 70, y 60.
            // Without metrics, the text starts at the centre, x 100, y 50.
            int x = width / 2;
            int y = height / 2;
            
            if(panel.metrics != null) {
                x -= panel.metrics
                        .stringWidth(panel.owner.selectedFont.text)/2;
                y += 10;
            }
            
            g.drawString(panel.owner.selectedFont.text, x, y);
        }
        
        private final FontPanel panel;
    }
    
    /**
     * Copies a list's selection into its field and applies it; for a colour button action, it
     * stores the colour and redisplays.
     */
    final class FontSelectionListener implements ListSelectionListener,
            ActionListener {
        FontSelectionListener() {
        }
        
        public void valueChanged(ListSelectionEvent e) {
            // Each event is handled; guard is 1 only while one is being handled, and a change made
            // during that time only lowers it back to 0 and is ignored.
            if(guard == 0) {
                guard++;
                
                Object source = e.getSource();
                
                if(owner.fontChoiceList == source) {
                    nameField.setText(owner.fontChoiceList
                            .getSelectedValue().toString());
                } else if(owner.fontStyleList == source) {
                    styleField.setText(owner.fontStyleList
                            .getSelectedValue().toString());
                } else if(owner.fontSizeList == source) {
                    sizeField.setText(owner.fontSizeList
                            .getSelectedValue().toString());
                }
                
                applyFont();
                guard = 0;
            } else {
                guard--;
            }
        }
        
        
        public void actionPerformed(ActionEvent e) {
            if(owner.selectedFont == null) {
                return ;
            }
            // The colour is stored on the model before the owner's fontEditor redisplays it; no
            // XML is written here directly.
            owner.selectedFont.color = colorChooser.getColor();
            owner.fontEditor.showFont();
        }
        
        
        int guard = 0;
    }
    
    /**
     * Any item change on the colour button re-applies all three fields and the colour.
     */
    final class FontStyleListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            applyFont();
        }
    }
    
    /**
     * Commits field edits when Enter is pressed or focus is lost.
     */
    final class FontFieldListener implements ActionListener,
            FocusListener {
        FontFieldListener() {
        }
        
        public void syncFrom(Object source) {
            // The events registered in buildUi come from the three text fields, so none of these
            // list branches match for them and only applyFont runs.
            if(owner.fontChoiceList == source) {
                nameField.setText(owner.fontChoiceList
                        .getSelectedValue().toString());
            } else if(owner.fontStyleList == source) {
                styleField.setText(owner.fontStyleList
                        .getSelectedValue().toString());
            } else if(owner.fontSizeList == source) {
                sizeField.setText(owner.fontSizeList
                        .getSelectedValue().toString());
            }
            
            applyFont();
        }
        
        public void actionPerformed(ActionEvent e) {
            syncFrom(e.getSource());
        }
        
        /**
         * Gaining focus changes nothing; only leaving a field commits it.
         */
        public void focusGained(FocusEvent e) {
        }
        
        public void focusLost(FocusEvent e) {
            syncFrom(e.getSource());
        }
    }
}
