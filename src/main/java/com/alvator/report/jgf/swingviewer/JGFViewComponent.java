/*
 * Wraps a single JJGFView in an always-visible scroll pane and forwards navigation, page queries,
 * zoom and interactive printing to it, with no toolbar or navigation bar of its own. A static
 * initializer turns on PrintManager printing and loads its print agent once, when the class is
 * first loaded and before any instance exists. Printing hands the view's current model to
 * PrintManager together with the nearest enclosing Frame.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.INavigation;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.PrintManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * Provides java swing viewer compatible to java.awt.Component.
 * 
 * @see INavigation
 * @see JGFConstant
 */
public class JGFViewComponent extends JPanel implements INavigation, JGFConstant {
    private JScrollPane scrollPane;
    private JJGFView viewer;
    
	
	static {
		// Runs once per class load, so every instance shares the print agent loaded from the three
		// PRINTSTRING entries.
		PrintManager.printEnabled = true;
		PrintManager.loadPrintAgent(
				PRINTSTRING[0], 
				PRINTSTRING[1], 
				PRINTSTRING[2]);
	}

    /*
    * Creates an instance with the specified model.
    */
    public JGFViewComponent(JGFModel model) {
        super();
        setLayout(new BorderLayout());
        viewer = new JJGFView(model);
        scrollPane = new JScrollPane(viewer,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Each click on a scroll arrow moves the page 75 pixels sideways or 50 pixels up or down.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(75);
        scrollPane.getVerticalScrollBar().setUnitIncrement(50);
        add(scrollPane, BorderLayout.CENTER);
    }


    public void first() {
        viewer.first();
    }

    public boolean previous() {
        return viewer.previous();
    }

    public boolean next() {
        return viewer.next();
    }

    public void last() {
        viewer.last();
    }

    public boolean gopage(int pageNo) {
        return viewer.gopage(pageNo);
    }
    
    /**
     * Same as gopage: both return false and leave the page unchanged for any number outside 1 to
     * the page count.
     */
    public boolean gotoPage(int pageNo) {
        return viewer.gopage(pageNo);
    }

    public int getTotalPage() {
        return viewer.getTotalPage();
    }

    public int getCurrentPage() {
        return viewer.getCurrentPage();
    }

    public void setScaleFactor(float scaleFactor) {
        try {
            // The view rejects factors below 0.25 or above 8.0 with InvalidScaleFactorException;
            // here the exception is only printed, so the zoom stays as it was.
            viewer.setScaleFactor(scaleFactor);
        } catch(Exception ex) {
            System.out.println("Exception: " + ex);
        }
    }

  /**
   * Prints the model interactively
   */
    public void print() {
      try {
        PrintManager.current().printInteractive(viewer.getModel(), findParentFrame());
      } catch(Exception ex) {
        System.out.println("Exception: " + ex);
        ex.printStackTrace(System.out);
      }
    }

	private Frame findParentFrame() {
		Component current = this;
		try {
			// Walks up the parent chain; with no Frame ancestor, getParent eventually yields null,
			// the next getParent call throws, and the catch returns null, so printing then gets no
			// owner frame.
			while(!(current instanceof Frame)) {
				current = current.getParent();
			}
			return (Frame)current;
		} catch(Exception ex) {
			return null;
		}
	}

}
