/*
 * Menu action for a report canvas that opens the SVG export dialog, but only when one particular
 * class can be loaded; otherwise it shows an error message and stops. The action always reports
 * itself enabled.
 */
package com.alvator.report.ui;

import com.alvator.report.util.I18N;

import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import sg.com.telmezo.reportwriter.report.ReportCanvas;
import sg.com.telmezo.reportwriter.ui.WindowManager;

/**
 * Collaborating classes:
 *      MenuAction.
 */

public class ExportSvgAction extends MenuAction
{
ReportCanvas report;

   public ExportSvgAction(ReportCanvas report) {
      super("Report|Export SVG Elements",null);
      this.report = report;
   }

   public boolean isEnabled() {
   		return true;
   }

   public void actionPerformed( ActionEvent ae )
   {

   //check for professional version

    try
          {
             // Only whether loading succeeds matters: if it throws, the catch below shows the
             // message and returns before any dialog is built.
             Class.forName("com.alvator.report.util.z7$a0");
          }

   // availability check failed. Must be standard version.
     catch (Exception standardversion)
            {
 	     JOptionPane.showMessageDialog(null, I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Available-in-Professional-version-only"),
 		I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Information"), JOptionPane.ERROR_MESSAGE);
 	     return;
     	     }


       new ExportSvgPanel()
            .showDialog(WindowManager.getInstance().getFrame(),report);


   }
}
