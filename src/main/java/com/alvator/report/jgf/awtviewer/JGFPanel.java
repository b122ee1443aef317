/*
 * Assembles an AWT report viewer: a toolbar with a zoom choice, a print button and a margins
 * checkbox on top, a scrollable JGFView in the middle and a NavigationPanel at the bottom. The one
 * JGFView is kept as an IViewControl and shared by the toolbar listeners and the navigation panel,
 * so zoom, margin toggles and page moves all act on the same view. setModel hands the model to the
 * view, refreshes the navigation labels and revalidates. The overridden validate re-runs
 * setStatus, so button states follow the current page count.
 */
package com.alvator.report.jgf.awtviewer;

import com.alvator.report.jgf.IViewControl;
import com.alvator.report.jgf.InvalidScaleFactorException;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.PrintManager;
import com.alvator.report.jgf.ReportResources;
import com.alvator.report.util.StringResources;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JGFPanel extends Panel implements JGFConstant {
  /**
   * These values match FlowLayout.LEFT and FlowLayout.RIGHT; ALIGNMENT is passed to
   * NavigationPanel as its FlowLayout alignment.
   */
  public static int LEFT = 0;
  public static int RIGHT = 2;
  public static int ALIGNMENT = LEFT;
  private Panel toolbarPanel;
  private ScrollPane scrollPane;
  private IViewControl viewControl;
  private Button printButton;
  private NavigationPanel navigationPanel;

  /**
   * Parses the selected label by dropping its trailing percent sign, for example "125%" to 125 to
   * 1.25f. The toolbar labels give factors from 0.5 to 4.0, inside the view's accepted range of
   * 0.25 to 8.
   */
  final class ZoomListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      String item = (String)e.getItemSelectable().getSelectedObjects()[0];
      int zoomV = Integer.valueOf(
        item.substring(0, item.length() - 1)).intValue();
      float scale = (float)zoomV / 100;

      try {
        viewControl.setScaleFactor(scale);
      } catch (InvalidScaleFactorException ex) {}
    }
  }

  public JGFPanel() {
    this(null);
  }

  public JGFPanel(JGFModel model) {
    super(new BorderLayout());
    setBackground(Color.lightGray);

    // The view has to exist before buildToolbar and NavigationPanel, because both keep a reference
    // to viewControl.
    viewControl = new JGFView(model);
    scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
    scrollPane.add((JGFView)viewControl, BorderLayout.CENTER);
    add(buildToolbar(), BorderLayout.NORTH);
    navigationPanel = new NavigationPanel(viewControl, ALIGNMENT);
    add(navigationPanel, BorderLayout.SOUTH);
    add(scrollPane, BorderLayout.CENTER);

    PrintManager.loadPrintAgent(
      PRINTSTRING[0], PRINTSTRING[1], PRINTSTRING[2]);
    PrintManager.printEnabled = false;
    // setStatus comes last because it reads both navigationPanel and printButton, which exist only
    // after the steps above.
    setStatus();
  }

  public void setModel(JGFModel model) {
    viewControl.setModel(model);
    // refresh rewrites the page field and the total label; the validate call below then runs
    // setStatus to update which buttons are enabled.
    navigationPanel.refresh();
    validate();
  }

  public void validate() {
    super.validate();
    setStatus();
  }

  public void setStatus() {
    navigationPanel.setStatus();
    // Print is enabled only when the view reports at least one page, so a null model, which gives
    // zero pages, leaves it disabled.
    printButton.setEnabled(viewControl.getTotalPage() > 0);
  }
  
  /**
   * Each call builds a new inner panel in the toolbar holder's center, beside the built-in
   * controls placed on the west.
   */
  public void addCommandPanel(Panel[] panels) {
    Panel p = new Panel();
    toolbarPanel.add(BorderLayout.CENTER, p);
    
    for(int i=0; i<panels.length; i++)
      p.add(panels[i]);
  }

  /**
   * Walks up the parent chain. If no Frame is found, getParent eventually returns null, null is
   * not an instance of Frame, the next getParent call throws NullPointerException, and the catch
   * turns that into a null result.
   */
  private Frame getParentFrame() {
    Component c = this;

    try {
      while (!(c instanceof Frame))
        c = c.getParent();
      return (Frame)c;
    } catch (Exception e) {
      return null;
    }
  }

  private Panel buildToolbar() {
	StringResources rs = ReportResources.getResources();
    Panel toolBar = new Panel();
    toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
    String[] zoomLabel = { "50%", "75%", "100%", "125%", "150%", "200%", "400%" };  
    Choice zoomChoice = new Choice();

    for(int i=0; i<zoomLabel.length; i++) {
      zoomChoice.add(zoomLabel[i]);
    }
    zoomChoice.addItemListener(new ZoomListener());
    toolBar.add(new Label(rs.getLabel("Zoom") + ": "));
    toolBar.add(zoomChoice);
    // Index 2 is "100%", which matches the view's initial scale of 1.
    zoomChoice.select(2);
    printButton = new Button(rs.getControlText("Print"));
    // Prints the view's current model through the agent loaded in the constructor. The owner frame
    // may be null when the panel is not inside a Frame, and any exception is printed rather than
    // passed on.
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        try {
          com.alvator.report.util.IPrintAgent printer = PrintManager.current();
          printer.printInteractive(
            ((JGFView)viewControl).getModel(), getParentFrame());
        } catch (Exception e) {
          System.err.println("Exception: " + e);
          e.printStackTrace(System.out);
        }
      }
    });
    toolBar.add(printButton);
    // Starts unchecked, which matches JGFView's initial paintBorder of false.
    Checkbox margin = new Checkbox(rs.getControlText("ShowMargins"), false);

    margin.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        JGFView view = (JGFView)viewControl;
        // paint level 1 toggles the border layer
        view.setPaintLevelEnable(BORDER_LEVEL,
          ((Checkbox)e.getSource()).getState() );
        view.repaint(0);
      }
    });
    toolBar.add(margin);

    // A BorderLayout holder keeps the built-in controls on the west and leaves the center free for
    // addCommandPanel.
    toolbarPanel = new Panel();
    toolbarPanel.setLayout(new BorderLayout());
    toolbarPanel.add(BorderLayout.WEST, toolBar);
    return toolbarPanel;
  }
}
