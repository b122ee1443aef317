/*
 * Starts a standalone viewer window holding a JJGFPanel and, when given exactly one argument,
 * loads a model from it. loadModel treats the argument first as a URL and, if it cannot be parsed
 * as one, as a local file path, then reads the stream into a new JGFModel. Every failure prints a
 * message and returns null, which leaves the panel without a model.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.InvalidFormatException;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.ReportResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

public class JJGFViewer {
	public static void main(String[] args) {
		String title = ReportResources.getResources().getString("JavaGraphicsFormatViewer");
		JFrame frame = new JFrame(title);
		JJGFPanel panel = new JJGFPanel();

		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
		frame.setSize(new Dimension(600, 480));

		// Any other number of arguments opens an empty viewer.
		if (args.length == 1) {
			panel.setModel(loadModel(args[0]));
		}
		frame.setVisible(true);
	}

	public static JGFModel loadModel(String spec) {
		InputStream in = null;
		try {
			try {
				in = new URL(spec).openStream();
			} catch (MalformedURLException ex) {
				try {
					in = new FileInputStream(spec);
				} catch (FileNotFoundException e) {
					System.out.println(new StringBuffer().append("Exception: ").append(e).toString());
				}
			}
			if (in != null) {
				JGFModel model = new JGFModel();
				model.read(in);
				return model;
			} else {
				return null;
			}
		} catch (InvalidFormatException ex) {
			System.out.println(ex);
			return null;
		} catch (IOException iex) {
			System.out.println(iex);
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				System.out.println(new StringBuffer().append("Exception: ").append(e).toString());
			}
			return null;
		} finally {
			// Closes the stream on every path, including after a successful read.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				System.out.println(new StringBuffer().append("Exception: ").append(e).toString());
			}
		}
	}
}
