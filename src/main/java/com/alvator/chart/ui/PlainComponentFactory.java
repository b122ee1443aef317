package com.alvator.chart.ui;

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

/*
 * A factory that simplifies the use of
 *		common Swing components. Titles and labels
 *		are used as given, without translation.
 */

public final class PlainComponentFactory {

	/* createButtonColumn; method that creates a JPanel holding
	 *		a horizontally centered column of buttons.
	 * Input: JButton[] buttons - the buttons to display
	 * Input: int vgap - 0-n; the gap between the buttons.
	 * Output : JPanel pnlPanel
	 * Example : psPanel = PlainComponentFactory.createButtonColumn(new JButton[] {sect1, sect2, sect3, sect4, sect5}, 2);
	 */

	static public JPanel createButtonColumn (JButton[] buttons, int vgap) {
		// create the outside JPanel and set its border layout manger
		JPanel pnlListPanel = new JPanel(new BorderLayout());
		// Create the main buttons JPanel and its flow layout manger. This is used to acheive horizontal centering
		JPanel pnlMainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Create the actua buttons JPanel with a single column grid layout manger
		GridLayout thisLayout;
		JPanel pnlButtons;
		// One column, one row per button. An empty array is accepted because the column count is
		// 1.
		thisLayout = new GridLayout(buttons.length, 1);
		pnlButtons = new JPanel(thisLayout);
		// The gap can be set after construction because GridLayout reads it during each layout.
		thisLayout.setVgap(vgap);
		// Add the buttons
		for (int i = 0; i < buttons.length; ++i)
			pnlButtons.add(buttons[i]);
		// All the buttons to the flow layout to acheve horiz centering
		pnlMainPanel.add(pnlButtons);
		//
		pnlListPanel.add("North", new JPanel());
		// The empty North panel adds top padding. The centred FlowLayout keeps the column from
		// stretching to the panel's width.
		pnlListPanel.add("Center", pnlMainPanel);
		pnlListPanel.setBorder(BorderFactory.createEtchedBorder());
		return pnlListPanel;
	}

	/* createFlowPanel; method that creates a flow layout JPanel.
	 * Input: Component[] widgets - the widgets to display
	 * Input: int flowStyle - see flow layout styles
	 * Output : JPanel pnlPanel
	 */

	static public JPanel createFlowPanel (JComponent[] components,
										  int flowStyle) {
		//Create a JPanel to hold the contents; add the list
		JPanel pnlListPanel = new JPanel(new FlowLayout(flowStyle));
		// Components are added in array order, and the layout follows that order.
		for (int i = 0; i < components.length; ++i)
			pnlListPanel.add(components[i]);
		return pnlListPanel;
	}

	/* createBorderPanel; method that creates a BorderLayout panel with
	 *		a title or top component and components at the other sides:
	 * Input: String title - the optional title, shown at top instead of compTop
	 * Input: JComponent compTop - the component to display at tope
	 * Input: JComponent compCenter - displayed at center
	 * Input: JComponent compButtom - displayed at buttom
	 * Input: JComponent compLeft - displayed at left
	 * Input: JComponent compRight - displayed at right
	 * Output : JPanel pnlPanel
	 *
	 * Example : psPanel = PlainComponentFactory.createBorderPanel("List of sections",
	 *			someList, null, okCancel, null, bottomCombo);
	 */

	static public JPanel createBorderPanel (String title,
		JComponent compTop,
		JComponent compCenter,
		JComponent compBottom,
		JComponent compLeft,
		JComponent compRight) {
		//
		JPanel pnlMainPanel = new JPanel(new BorderLayout());
		// Add the label
		if (title != null)
			pnlMainPanel.add("North",
							 createLabel(title));
		else if (compTop != null)
			pnlMainPanel.add("North",
							 compTop);
		// Null components are simply left out, except on the west and east sides, which get blank
		// fillers.
		if (compCenter != null)
			pnlMainPanel.add("Center", compCenter);
		if (compBottom != null)
			pnlMainPanel.add("South",
							 compBottom);
		// A blank one-space label keeps the content off the left border when no component is
		// given.
		if (compLeft != null)
			pnlMainPanel.add("West",
							 compLeft);
		else
			pnlMainPanel.add("West",
							 new JLabel(" "));
		// Three spaces on the east side, a wider margin than on the west.
		if (compRight != null)
			pnlMainPanel.add("East",
							 compRight);
		else
			pnlMainPanel.add("East",
							 new JLabel("   "));
		// Create the nomral border
		pnlMainPanel.setBorder(BorderFactory.createEtchedBorder());
		return pnlMainPanel;
	}

	/* createTitledPanel; method that creates a JPanel with a titled border
	 *		to hold other components.
	 * Input: String title - the title
	 * Output : JPanel pnlPanel
	 * Example :
	 *		JPanel psPanel = PlainComponentFactory.createTitledPanel("Control Panel");
	 *		psPanel.add(someComponent);
	 */

	static public JPanel createTitledPanel (String title) {
		JPanel pnlPanel;
		pnlPanel = new JPanel();
		// The title is shown exactly as passed; this factory does no resource lookup.
		pnlPanel.setBorder(BorderFactory.createTitledBorder(title));
		return pnlPanel;
	}

	/* createListPanel; createListPanel, but
	 *		includes the title above the list and with height.
	 * Input: String title - the title
	 * Input: JComponent compTop - a component to go with the title
	 * Input: JList listBox - the list box itself
	 * Input: int height - 0-n; the lines of text visible
	 * Input: int selectionMode - ListSelectionModel, for example
	 * Output : JPanel pnlPanel
	 */

	static public JPanel createListPanel (String title,
										  JComponent compTop,
										  JList listbox, int height,
										  int selectionMode) {
		// Set the visible row count
		listbox.setVisibleRowCount(height);
		// Pass outside the set up for the listbox
		return createListPanel(title, compTop, listbox, selectionMode);
	}


	/* createListPanel; method that creates a JPanel with
	 *		a scrolled list box and a title.
	 * Input: String title - the title
	 * Input: JComponent compTop - the component to display at tope
	 * Input: JList listBox - the list box itself
	 * Input: int selectionMode - ListSelectionModel, for example
	 * Output : JPanel pnlPanel
	 */

	static public JPanel createListPanel (String title,
										  JComponent compTop,
										  JList listbox,
										  int selectionMode) {
		// create a Panel to hold the resources; border layout
		JPanel pnlListPanel = new JPanel(new BorderLayout());
		// Now, set the list box mode
		listbox.setSelectionMode(selectionMode);
		// Add the label - its bounds are modified below
		if (compTop == null)
			pnlListPanel.add("North", createLabel(title));
		else {
			// The label must be in its own panel, and above the compTop
			JPanel pnlTitlePanel = new JPanel(new GridLayout(2, 1));
			// Add the label
			pnlTitlePanel.add(createLabel(title));
			// Add the component
			pnlTitlePanel.add(compTop);
			// The 2x1 grid stacks the title label above compTop, each taking half of the top
			// area's height.
			pnlListPanel.add("North", pnlTitlePanel);
		}
		// Create the nomral border
		pnlListPanel.setBorder(BorderFactory.createEtchedBorder());
		// Place the listbox in with the panel for scrolling
		JScrollPane lbox = new JScrollPane(listbox);
		// Add the list to the center
		pnlListPanel.add("Center", lbox);
		// Add a few spaces at the beginning
		JLabel lbl;
		// Same margins as createBorderPanel: one space west, three east, plus an empty panel as
		// bottom padding.
		lbl = new JLabel("   ");
		// Add the margins
		pnlListPanel.add("West", new JLabel(" "));
		pnlListPanel.add("East", lbl);
		// Add some room at the bottom
		pnlListPanel.add("South", new JPanel());
		//
		return pnlListPanel;
	}

	/*
	 * @see createListPanel.
	 */

	static public JPanel createListPanel (
		String title, JList listBox, int selectionMode) {
		// With no top component, the title label sits directly above the scrolled list.
		return createListPanel(title, (JComponent) null, listBox, selectionMode);
	}



	/* createLabel; method that creates a JLabel with a leading space.
	 * Input: String label - the label
	 * Output : JLabel label
	 */

	static public JLabel createLabel (String label) {
		// The leading space is part of the label text and indents it slightly. ComponentFactory
		// labels have no such space.
		JLabel widget = new JLabel(" " + label);
		widget.setOpaque(false);
		widget.setForeground(Color.black);
		return widget;
	}

	/* createIconButton; method that creates a JButton with an icon from the given
	 *		filename
	 * Input: String label - the label
	 * Input: String iconFileName - the icon file name
	 * Output : . JButton
	 */

	static public JButton createIconButton (String label, String iconFileName) {
		// loadIcon returns null on failure, and JButton then shows only the label.
		return (new JButton(label, loadIcon(iconFileName)));
	}

	/* createButton; method that creates a JButton with the given title
	 *		and optional icon.
	 * Input: String title - the title
	 * Input: Icon icon - the icon to display
	 * Output : . JButton
	 * Example : PlainComponentFactory.createButton("menu_item", loadIcon("myimage.png"));
	 */

	static public JButton createButton (String title, Icon icon) {
		// A null icon yields a text-only button.
		if (icon == null)
			return new JButton(title);
		else
			return new JButton(title, icon);
	}

	/* createRadioButton; method that creates a RadioButton with the given title.
	 * Input: String title - the title of the button
	 * Output : JRadioButton button
	 * Example : PlainComponentFactory.createRadioButton("menu_item");
	 */

	static public JRadioButton createRadioButton (String title) {
		return (new JRadioButton(title));
	}

	/* createToggleButton; method that creates a JToggleButton with the given title.
	 * Input: String title - the title
	 * Output : JToggleButton
	 * Example : PlainComponentFactory.createToggleButton("menu_item");
	 */

	static public JToggleButton createToggleButton (String title) {
		return (new JToggleButton(title));
	}

	/* createIconToggleButton; method that creates a JToggleButton with the given
	 *		title and an icon from the given filename.
	 * Input: String title - the title
	 * Input: String iconFileName - the icon file name
	 * Output : JToggleButton
	 */

	static public JToggleButton createIconToggleButton (String title, String iconFileName) {
		return (new JToggleButton(title, loadIcon(iconFileName)));
	}

	/* createCheckBox; method that creates a Checkbox without a label
	 * Output : JCheckBox
	 */

	static public JCheckBox createCheckBox () {
		return new JCheckBox();
	}


	/* createButtonGroup; method that creates a button group and adds the buttons
	 *		specified.
	 * Input: AbstractButton[] buttons - the buttons to group
	 * Output : ButtonGroup group
	 * Example : JButton b1 = new JButton("Button1"), b2 = new JButton("Button2");
	 *				ButtonGroup grp = PlainComponentFactory.createButtonGroup(new AbstractButton [] {b1,
	 *				b2});
	 */

	static public ButtonGroup createButtonGroup (AbstractButton[] buttons) {
		// Create the button group
		int length = buttons.length;
		ButtonGroup group = new ButtonGroup();
		// Grouped buttons become mutually exclusive. A null array element throws here.
		for (int i = 0; i < length; ++i)
			group.add(buttons[i]);
		return group;
	}

	/* loadIcon; loads an icon from the chart resources path.
	 *		Returns null if the icon cannot be loaded.
	 */

	public static ImageIcon loadIcon (String imageFileName) {
		ImageIcon icon = null;
		try {
			// The path is the chart resources directory plus the given name. Any exception is
			// printed to stdout and null is returned.
			icon = new ImageIcon(com.alvator.ui.ImageUtil.loadImage("com/alvator/chart/resources/" + imageFileName));
		}
		catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		return icon;
	}
}
