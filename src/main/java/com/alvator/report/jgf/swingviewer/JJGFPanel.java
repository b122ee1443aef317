/*
 * Builds a complete report viewer: a toolbar with a zoom combo, a print button and a margin
 * checkbox on top, a scrolling JJGFView in the centre and a JNavigationPanel at the bottom, all
 * sharing one IViewControl. setModel passes a new model to the view, refreshes the navigation
 * panel and then revalidates. The overridden validate resyncs the navigation state and enables the
 * print button only when the model has pages. The zoom listener turns the combo text into a scale
 * factor, or into a fit request against the scroll pane's viewport.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.IViewControl;
import com.alvator.report.jgf.InvalidScaleFactorException;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.PrintManager;
import com.alvator.report.jgf.ReportResources;
import com.alvator.ui.ImageUtil;
import com.alvator.report.util.LocalizedResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * GUI viewer component compatible to Swing component which supports scroll pane
 * and navigation pane.
 * 
 * @see IViewControl
 * @see JGFConstant
 */
public class JJGFPanel extends JPanel implements JGFConstant {
	public static int LEFT = 0;
	public static int RIGHT = 2;
	/**
	 * Read once per construction and passed to JNavigationPanel, so changing it affects only
	 * panels built afterwards.
	 */
	public static int ALIGNMENT = LEFT;

	private JScrollPane scrollPane;
	private IViewControl view;
	private JButton printButton;
	private JNavigationPanel navigationPanel;

	/**
	 * Creates an empty instance
	 */
	public JJGFPanel() {
		this(null);
	}

	/**
	 * Creates an instance that displays the specified model
	 */
	public JJGFPanel(JGFModel model) {
		super(new BorderLayout());
		view = new JJGFView(model);

		scrollPane = new JScrollPane((JJGFView) view, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(75);
		scrollPane.getVerticalScrollBar().setUnitIncrement(50);
		// createToolBar must run before setStatus, because it creates printButton, which setStatus
		// dereferences.
		add(createToolBar(), BorderLayout.NORTH);

		navigationPanel = new JNavigationPanel(view, ALIGNMENT);
		add(navigationPanel, BorderLayout.SOUTH);
		add(scrollPane, BorderLayout.CENTER);

		// Every construction reloads the print agent from the same three PRINTSTRING entries.
		PrintManager.loadPrintAgent(PRINTSTRING[0],
				PRINTSTRING[1], PRINTSTRING[2]);
		PrintManager.printEnabled = true;

		setStatus();
	}

	/*
	 * Set current model to be displayed. Internally propagate the content of
	 * model to child controls as well.
	 */
	public void setModel(JGFModel model) {
		view.setModel(model);
		navigationPanel.refresh();
		validate();
	}

	public void validate() {
		super.validate();
		setStatus();
	}

	/*
	 * Propagate model content to navigation control and current state.
	 */
	public void setStatus() {
		navigationPanel.setStatus();
		// With no model, or a model of zero pages, the view reports 0 pages, so the print button
		// is disabled.
		printButton.setEnabled(view.getTotalPage() > 0);
	}

	private JPanel createToolBar() {
		LocalizedResources resources = ReportResources.getResources();

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createEtchedBorder());
		Object[] scaleList = { "50%", "75%", "100%", "125%", "150%", "200%", "400%" };
		JComboBox combo = new JComboBox(scaleList);
		combo.setToolTipText(resources.getLabel("Zoom"));
		combo.addItemListener(new ZoomListener());

		panel.add(new JLabel(new StringBuffer().append(resources.getLabel("Zoom")).append(": ").toString()));
		panel.add(combo);
		// Selecting here, after the listener is registered, fires ZoomListener, which moves the
		// view from the combo's default first entry to 100%, a scale factor of 1.0.
		combo.setSelectedIndex(2);
		printButton = resources.createButton(ImageUtil.loadIcon("com/alvator/report/images/print.gif"), "Print", "Print", new Dimension(25,
				25), null);
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Prints the model the view currently holds, owned by the enclosing Frame, or
					// by none if findFrame returns null.
					PrintManager.current().printInteractive(((JJGFView) view).getModel(), findFrame());
				} catch (Exception ex) {
					System.out.println(new StringBuffer().append("Exception: ").append(ex).toString());
					ex.printStackTrace(System.out);
				}
			}
		});
		panel.add(printButton);

		JCheckBox box = resources.createCheckBox("ShowMargins");
		// Toggling the box switches the view's border paint level on or off, which forces the
		// current page to re-render.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// paint level 1 toggles the page border
				view.setPaintLevelEnable(BORDER_LEVEL, ((JCheckBox) e.getSource()).isSelected());
			}
		});
		panel.add(box);
		return panel;
	}

	private Frame findFrame() {
		Component current = this;
		try {
			// Stops at the first Frame ancestor; if there is none, getParent returns null, the
			// next call throws, and the method returns null.
			while (!(current instanceof Frame)) {
				current = current.getParent();
			}
			return (Frame) current;
		} catch (Exception ex) {
			return null;
		}
	}

	final class ZoomListener implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			// itemStateChanged fires for both the deselection and the selection, so the value is
			// read from the combo's current selection, and both calls apply the same value.
			Object[] objects = event.getItemSelectable().getSelectedObjects();
			if (objects[0].equals("Fit Page")) {
				view.fitComponentDimension(scrollPane.getViewport());
			} else if (objects[0].equals("Fit Width")) {
				view.fitComponentWidth(scrollPane.getViewport());
			} else {
				String text = (String) objects[0];
				// Strips the trailing percent sign and divides by 100, so "125%" becomes 125 and
				// then 1.25f.
				Float scaleFactor = new Float(Integer.valueOf(text.substring(0, text.length() - 1)).intValue() / 100f);
				try {
					// Values outside 0.25 to 8.0 throw and are ignored, which leaves the previous
					// zoom.
					view.setScaleFactor(scaleFactor.floatValue());
				} catch (InvalidScaleFactorException ex) {
				}
			}
		}
	}
}
