/*
 * Opens a small Swing window holding a Batik JSVGCanvas that loads one SVG file from a fixed local
 * path, printing file and document diagnostics to standard output. SvgBuildListener prints the
 * event only when the GVT tree build fails. Any exception during setup is printed and ends main.
 */
package com.alvator.chart.xml;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderListener;

public class TestHarness {

	public static void main(String[] args) {

		// DISPOSE_ON_CLOSE disposes the frame, which fires windowClosed, so closing the window
		// exits the JVM with status 1.
		WindowAdapter listener = new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(1);
			}
		};

		try {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(listener);

			JSVGCanvas canvas = new JSVGCanvas();

			System.out.println("XXXXXXXXXXXXXXx");

			File file = new File("D:/chart-svg/logoTexture.svg");
			file.getCanonicalPath();
			System.out.println("ssss" + file.exists());
			
			System.out.println(file.toURL().toString());
			frame.getContentPane().add("Center", canvas);
			canvas.setSize(new Dimension(100, 100));
			frame.setSize(new Dimension(100, 100));

			canvas.addGVTTreeBuilderListener(new SvgBuildListener());

			canvas.loadSVGDocument(file.toURL().toString());

			System.out.println(String.valueOf(canvas.getSVGDocument()));

			frame.pack();
			frame.show();
		} catch (Exception e) {
			System.err.println("Exception: " + e);
		}
	}



static final class SvgBuildListener implements GVTTreeBuilderListener {
	public void gvtBuildStarted(GVTTreeBuilderEvent e) {
	}

	public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
	}

	public void gvtBuildCancelled(GVTTreeBuilderEvent e) {
	}

	public void gvtBuildFailed(GVTTreeBuilderEvent e) {
		System.out.println(e);
	}
}
}
