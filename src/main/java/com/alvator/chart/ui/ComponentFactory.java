package com.alvator.chart.ui;

import com.alvator.report.util.I18N;
import com.alvator.ui.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * A factory that simplifies the use of common Swing components.
 * The factory uses <code>I18N</code> as a resource manager to
 * translate labels and titles.
 *
 */
public final class ComponentFactory {

    /**
     * Creates a column of buttons with padding above and below. The
     * buttons have vgap pixels between them.
     * @param buttons JButton[] the buttons to display
     * @param vgap   int 0-n; the space between the buttons.
     * @return JPanel the JPanel containing the column of buttons.
     */
    public static JPanel createButtonColumn(JButton[] buttons, int vgap) {
        //
        //create the outside JPanel and set its border layout
        //manager
        JPanel pnlListPanel = new JPanel(new BorderLayout());

        //Create the main buttons JPanel and its flow layout
        //manager. This is used to achieve horizontal centering
        JPanel pnlMainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        //Create the actual buttons JPanel with a single column
        //grid layout manager
        GridLayout thisLayout;
        JPanel pnlButtons;

        // One column with a row per button. An empty array gives zero rows, which GridLayout
        // accepts because the column count is 1.
        thisLayout = new GridLayout(buttons.length, 1);
        pnlButtons = new JPanel(thisLayout);

        // Setting the gap after construction still takes effect, because GridLayout reads vgap
        // each time it lays out.
        thisLayout.setVgap(vgap);
        //Add the buttons
        for (int i = 0; i < buttons.length; ++i) {
            pnlButtons.add(buttons[i]);
        }
        //All the buttons to the flow layout to achieve horiz
        //centering
        pnlMainPanel.add(pnlButtons);
        //
        pnlListPanel.add("North", new JPanel());
        // The empty North panel pads the column from the top border. The FlowLayout in the centre
        // keeps the column at its preferred width instead of stretching it.
        pnlListPanel.add("Center", pnlMainPanel);
        pnlListPanel.setBorder(BorderFactory.createEtchedBorder());
        return pnlListPanel;
    }

    /**
     * Creates a flow-layout panel for all the components.
     * @param components Component[] the list of components.
     * @param flowStyle  the layout style.
     * @see <code>FlowLayout for styles.</code>
     * @return JPanel the panle containing all the components.
     */
    public static JPanel createFlowPanel(JComponent[] components,
                                         int flowStyle) {
        //Create a JPanel to hold the contents; add the list
        JPanel pnlListPanel = new JPanel(new FlowLayout(flowStyle));

        // Components are added in array order, and FlowLayout places them in that order.
        for (int i = 0; i < components.length; ++i) {
            pnlListPanel.add(components[i]);
        }
        return pnlListPanel;
    }

    /**
     * Creates a BorderLayout panel with a title at top, a
     * component at top, center, bottom, left, and right. Components
     * may be null to signify nonpresence.
     * @param title   String the optional title at the top.  If this
     * is not null, this will be displayed at top; otherwise the
     * compTop component will be displayed at top.
     * @param compTop JComponent displayed at top.
     * @param compCenter JComponent displayed at center.
     * @param compBottom JComponent displayed at buttom.
     * @param compLeft JComponent displayed at left.
     * @param compRight JComponent displayed at right.
     * @return JPanel the panel containing all the components.
     */
    public static JPanel createBorderPanel(String title,
                                           JComponent compTop,
                                           JComponent compCenter,
                                           JComponent compBottom,
                                           JComponent compLeft,
                                           JComponent compRight) {
        //
        JPanel pnlMainPanel = new JPanel(new BorderLayout());
        //Add the label - its bounds are modified below
        if (title != null) {
            // A non-null title always wins: compTop is then never added. The label is built with a
            // null bundle.
            pnlMainPanel.add("North", createLabel(null, title));
        } else if (compTop != null) {
            pnlMainPanel.add("North", compTop);
        }
        if (compCenter != null) {
            pnlMainPanel.add("Center", compCenter);
        }
        if (compBottom != null) {
            pnlMainPanel.add("South", compBottom);
        }
        if (compLeft != null) {
            pnlMainPanel.add("West", compLeft);
        } else {
            // Missing sides are filled with blank labels, one space on the west and three on the
            // east, so content never touches the etched border.
            pnlMainPanel.add("West", new JLabel(" "));
        }
        if (compRight != null) {
            pnlMainPanel.add("East", compRight);
        } else {
            pnlMainPanel.add("East", new JLabel("   "));
        }
        //Create the nomral border
        pnlMainPanel.setBorder(BorderFactory.createEtchedBorder());
        return pnlMainPanel;
    }

    /**
     * Creates a component which is an titled etched JPanel
     * to hold other components.
     * @param bundle String the resource bundle.
     * @param title String the key of the title.
     * @return JPanel the titled border panel.
     */
    public static JPanel createTitledPanel(String bundle, String title) {
        // title is a resource key; the border shows the translated message.
        JPanel pnlPanel = new JPanel();
        pnlPanel.setBorder(BorderFactory.createTitledBorder(I18N.
                getMessage(bundle, title)));
        return pnlPanel;
    }

    /**
     * Creates a component which is an etched JPanel
     * to hold a title label, a component (optional).
     * @param bundle String the resource bundle.
     * @param title String the title key
     * @param compTop a component to be displayed with the title
     * (optional).
     * @param listbox JList the list box.
     * @param visibleRows int the lines of text visible on the list box.
     * @param selectionMode int
     * <code>ListSelectionModel.SINGLE_SELECTION</code>,
     * <code>ListSelectionModel.SINGLE_INTERVAL_SELECTION</code>,
     * <code>ListSelectionModel.MULTIPLE_INTERVAL_SELECTION</code>,
     * @see javax.swing.ListSelectionModel
     * @return JPanel listbox panel.
     */
    public static JPanel createListPanel(String bundle, String title,
                                         JComponent compTop,
                                         JList listbox, int visibleRows,
                                         int selectionMode) {
        //Set the visible row count
        listbox.setVisibleRowCount(visibleRows);
        //Pass outside the set up for the listbox
        return createListPanel(bundle, title, compTop,
                               listbox, selectionMode);
    }

    /**
     * Creates a component which is an etched JPanel
     * to hold a title label, a component (optional),
     * and a listbox.
     * @param bundle String the resource bundle.
     * @param title String the title. It is passed through
     * resource.
     * @param compTop a component to be displayed with the title
     * (optional).
     * @param listbox JList the list box.
     * @param selectionMode int
     * <code>ListSelectionModel.SINGLE_SELECTION</code>,
     * <code>ListSelectionModel.SINGLE_INTERVAL_SELECTION</code>,
     * <code>ListSelectionModel.MULTIPLE_INTERVAL_SELECTION</code>,
     * @see javax.swing.ListSelectionModel
     * @return JPanel listbox panel.
     */
    public static JPanel createListPanel(String bundle, String title,
                                         JComponent compTop,
                                         JList listbox, int selectionMode) {
        //create a Panel to hold the resources; border layout
        JPanel pnlListPanel = new JPanel(new BorderLayout());
        //Now, set the list box mode
        listbox.setSelectionMode(selectionMode);
        //Add the label - its bounds are modified below
        if (compTop == null) {
            // Without compTop the label sits alone at the top. With compTop, a 2x1 grid stacks the
            // label over it, both given equal height.
            pnlListPanel.add("North", createLabel(bundle, title));
        } else {
            //The label must be in its own panel, and above the compTop
            JPanel pnlTitlePanel = new JPanel(new GridLayout(2, 1));
            //Add the label
            pnlTitlePanel.add(createLabel(bundle, title));
            //Add the component
            pnlTitlePanel.add(compTop);
            pnlListPanel.add("North", pnlTitlePanel);
        }
        //Create the nomral border
        pnlListPanel.setBorder(BorderFactory.createEtchedBorder());
        //Place the listbox in with the panel for scrolling
        JScrollPane lbox = new JScrollPane(listbox);
        //Add the list to the center
        pnlListPanel.add("Center", lbox);
        //Add a few spaces at the beginning
        JLabel lbl;
        // Same asymmetric margins as createBorderPanel: one space west, three east, plus an empty
        // panel as bottom padding.
        lbl = new JLabel("   ");
        //Add the margins
        pnlListPanel.add("West", new JLabel(" "));
        pnlListPanel.add("East", lbl);
        //Add some room at the bottom
        pnlListPanel.add("South", new JPanel());
        //
        return pnlListPanel;
    }

    /**
     * @see createListPanel.
     */
    public static JPanel createListPanel(
            String bundle,
            String title, JList listBox,
            int selectionMode) {
        // Delegates with no top component, so the title label sits alone above the list.
        return createListPanel(bundle, title,
                               (JComponent) null, listBox, selectionMode);
    }

    /**
     * Creates a label for a resource. The other types
     * use this for their labels.
     * @param bundle String the resource bundle.
     * @param title String the label resource.
     * @return JLabel the created label.
     */
    public static JLabel createLabel(String bundle, String title) {
        // Any exception from the I18N lookup is printed to stderr and replaced by a label reading
        // "Error", so callers always receive a label.
        try {
            JLabel widget = I18N.current().getLabel(bundle, title);
            widget.setOpaque(false);
            widget.setForeground(Color.black);
            return widget;
        }
        catch (Exception e) {
            System.err.println("Exception: " + e);
        }
        return (new JLabel("Error"));
    }

    /**
     * Creates a JButton with an icon from the given
     * filename.
     * @param label String the label for the button.
     * @param iconFileName String the icon filename.
     * @return JButton the button.
     * @see javax.swing.JButton(String, Icon)
     */
    public static JButton createIconButton(String label,
                                           String iconFileName) {
        // loadIcon may return null, and JButton accepts a null icon and shows only the text.
        return new JButton(label, loadIcon(iconFileName));
    }

    /**
     * Creates a button with the given title and optional icon.
     * @param title String the button title.
     * @param icon Icon the icon to display.
     * @return JButton the button.
     */
    public static JButton createButton(String title, Icon icon) {
        // A null icon yields a text-only button.
        if (icon == null) {
            return new JButton(title);
        }
        return new JButton(title, icon);
    }

    /**
     * Creates a radio button with the given title.
     * @param title String the button title.
     * @return JRadioButton the created button.
     */
    public static JRadioButton createRadioButton(String title) {
        return new JRadioButton(title);
    }

    /**
     * Creates a toggle button with the given title.
     * @param title String the button title.
     * @return JToggleButton the created button.
     */
    public static JToggleButton createToggleButton(String title) {
        return new JToggleButton(title);
    }

    /**
     * Creates a toggle button from the given title and icon name.
     * @param title String the button title.
     * @param iconFileName String the icon filename.
     * @return JToggleButton the created button.
     */
    public static JToggleButton createIconToggleButton(String title,
            String iconFileName) {
        return new JToggleButton(title, loadIcon(iconFileName));
    }

    /**
     * Creates a checkbox with no title. The checkbox
     * should be included into static text.
     * @return JCheckBox the created checkbox.
     */
    public static JCheckBox createCheckBox() {
        return new JCheckBox();
    }

    /**
     * Creates a button group and adds the buttons specified.
     * @param buttons AbstractButton[] the buttons to group.
     * @return ButtonGroup the created button group.
     */
    public static ButtonGroup createButtonGroup(AbstractButton[] buttons) {
        //Create the button group
        int length = buttons.length;
        ButtonGroup group = new ButtonGroup();
        // Grouped buttons become mutually exclusive, with at most one selected. The array order
        // has no effect on that.
        for (int i = 0; i < length; ++i) {
            group.add(buttons[i]);
        }
        return group;
    }

    /**
     * Loads an icon from the given filename under the chart
     * resources path. Returns null if the icon cannot be loaded.
     */
    public static ImageIcon loadIcon(String imageFileName) {
        // Names are resolved under com/alvator/chart/resources/. Any exception is printed to
        // stdout and null is returned, so callers must cope with a null icon.
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(ImageUtil.loadImage(
                    "com/alvator/chart/resources/" +
                    imageFileName));
        } catch (Exception e) {
            System.out.println("Exception: " + e);
        }
        return icon;
    }
}
