/*
 * Menu action that opens the ExportOptionsPanel export dialog for its ReportCanvas, but only when
 * the named class can be loaded.
 */
package com.alvator.report.chart;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import elixir.ui.MenuAction;
import sg.com.telmezo.reportwriter.report.ReportCanvas;
import sg.com.telmezo.reportwriter.ui.WindowManager;

public class ExportSvgAction extends MenuAction {
    ReportCanvas report;

    public ExportSvgAction(ReportCanvas report) {
        super("Report|Export SVG Elements", null);
        this.report = report;
    }

    /**
     * Always enabled; the class check happens when the action runs.
     */
    public boolean isEnabled() {

   	     return true;


    }

    public void actionPerformed(ActionEvent e) {

      try {
      	 // If loading this class throws any exception, an error dialog is shown and no export
      	 // dialog opens.
      	 Class.forName("com.alvator.report.util.z7$a0");
  		} catch (Exception evt1) {
        JOptionPane.showMessageDialog(null,"Available in Professional version only","Information",JOptionPane.ERROR_MESSAGE);
        return;
      }
        (new ExportOptionsPanel()).showExportDialog (WindowManager.getInstance().getFrame(),
                                                report);
    }
}
