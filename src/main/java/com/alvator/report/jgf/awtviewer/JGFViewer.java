/*
 * Standalone entry point that opens a 600 by 480 frame holding a JGFPanel and exits the JVM when
 * the window closes. If exactly one argument is given, loadModel first tries to open it as a URL
 * and falls back to a local file. Any failure yields null, and the panel then shows an empty view.
 */
package com.alvator.report.jgf.awtviewer;

import com.alvator.report.jgf.InvalidFormatException;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.ReportResources;
import com.alvator.report.util.StringResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class JGFViewer {
  public static void main(String args[]) {
	StringResources rs = ReportResources.getResources();
    Frame mainFrame = new Frame(rs.getTitle("JavaGraphicsFormatViewer"));
    JGFPanel panel = new JGFPanel();
    mainFrame.add(panel, BorderLayout.CENTER);
    mainFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    mainFrame.setSize(new Dimension(600, 480));

    // The model is set before the frame is shown; with zero or several arguments, the viewer opens
    // empty.
    if (args.length == 1) panel.setModel(loadModel(args[0]));

    mainFrame.setVisible(true);
  }

  /**
   * A name with a protocol, such as "file:" or "http:", opens as a URL. A plain path like
   * "report.jgf" throws MalformedURLException and is opened as a file instead.
   */
  public static JGFModel loadModel(String fileName) {
    JGFModel model = null;
    URL url = null;
    InputStream fin = null;

    try {
      try {
        url = new URL(fileName);
        fin = url.openStream();
      } catch (MalformedURLException eu) {
        try {
          fin = new FileInputStream(fileName);
        } catch (FileNotFoundException ef) {
          System.out.println("Exception: " + ef);
        }
      }

      // A null stream here means the file was not found; that failure has already been printed.
      if (fin == null) return null;

      model = new JGFModel();
      model.read(fin);
      fin.close();
      return model;
    } catch (InvalidFormatException fe) {
      System.out.println(fe);

      try {
        if (fin != null) fin.close();
      } catch (IOException ioe) {
        System.out.println("Exception: " + ioe);
      }
      return null;
    } catch (IOException ie) {
      System.out.println(ie);

      try {
        if (fin != null) fin.close();

        return null;
      } catch (IOException ioe) {
        System.out.println("Exception: " + ioe);
        return null;
      }
    }
  }
}
