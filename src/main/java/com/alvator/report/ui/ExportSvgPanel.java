/*
 * Builds and shows the export dialog for a report canvas: a message area and target-directory
 * chooser above a grid of check boxes, one per output format. showDialog stores the canvas, builds
 * the UI and hands both panels to a FormatDialog along with the OK listener. On OK the chosen
 * directory and formats are packed into a properties set, and the canvas export runs on a new
 * thread with a fixed output file name in that directory. The browse button fills the directory
 * field through FileDialogs, which opens at the field's current text.
 */
package com.alvator.report.ui;

import com.alvator.report.util.I18N;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sg.com.telmezo.reportwriter.report.ReportCanvas;
import sg.com.telmezo.reportwriter.ui.FormatDialog;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class ExportSvgPanel extends JPanel{

    private JPanel 	  previewPanel = new JPanel();
    private JTextArea messageArea =  new JTextArea();
    private JTextArea  directoryField = new JTextArea();

    private JCheckBox svgCheck = I18N.current().createCheckBox();
    private JCheckBox svgzCheck = I18N.current().createCheckBox();
    private JCheckBox tiffCheck = I18N.current().createCheckBox();
    private JCheckBox pngCheck = I18N.current().createCheckBox();
    private JCheckBox jpegCheck = I18N.current().createCheckBox();
	private JCheckBox cmlCheck = I18N.current().createCheckBox();

    private JButton   browseButton = I18N.getButton("com.alvator.report.ui.resources.exportsvg", "...", null);

    private ReportCanvas report;

    /**
     * Constructor
     */
    public ExportSvgPanel()
    {
       super();

    }

    // Shows the dialog relative to the given frame
    public void showDialog(Frame mainframe,ReportCanvas rp) {
    	// OkListener reads this field when OK is pressed, so it is set before the dialog opens.
    	report = rp;
       // buildUi adds components and listeners to this panel each time it runs.
       buildUi();
       FormatDialog fd = new FormatDialog(mainframe,
          I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Export-SVG-Elements-in-Report"),
          previewPanel,
          this,
          new OkListener());
       fd.pack();
       fd.setLocationRelativeTo(mainframe);
       fd.show();
       fd = null;

    }

    public void buildUi() {
        // Any exception while building is printed and swallowed, so the dialog may still open with
        // part of the UI missing.
        try {
            setLayout(new BorderLayout());

            browseButton.setToolTipText(I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Select-Directory"));
	    browseButton.addActionListener(new BrowseListener());

         	//messageArea
	    messageArea.setEditable(false);

	    messageArea.setOpaque(false);
	    messageArea.setRows(2);
	    messageArea.setLineWrap(true);
	    messageArea.setWrapStyleWord(true);
	    messageArea.setBorder(BorderFactory.createLoweredBevelBorder());
	    messageArea.setText(I18N.getMessage("com.alvator.report.ui.resources.exportsvg", "Choose-format"));
	    //previewPanel
	    previewPanel.setLayout(new BorderLayout());
	    previewPanel.add("Center",messageArea);
	    //locationPanel
	    JPanel locationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    locationPanel.add(I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-location"));
	    locationPanel.add(new JScrollPane(directoryField));
	    directoryField.setRows(2);
	    directoryField.setColumns(15);
	    directoryField.setLineWrap(true);
	    directoryField.setWrapStyleWord(true);
	    locationPanel.add(browseButton);
            previewPanel.add("South",locationPanel);

	    //Try to set the directory field from the properties
		directoryField.setText(ModelFactory
			    .getCurrentReport()
			    .getHiddenPropertyValue("Template Path"));

            //formatPanel
            JPanel formatPanel = LayoutUtils.createPanel(new Component[]
            {
	    		I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-JPEG"),jpegCheck,
	    		I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-TIFF"),tiffCheck,
	    		I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-SVG"),svgCheck,
	    		I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-Compressed-SVG-(svgz)"),svgzCheck,
	    		I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-PNG"),pngCheck,
				I18N.current().getLabel("com.alvator.report.ui.resources.exportsvg","Generate-ChartML"),cmlCheck,

            }, "", new Insets(8, 8, 8, 8), 1, 2);
            formatPanel.setBorder(BorderFactory.createTitledBorder(I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Select-the-checkbox-to-generate-files")));
            add( "Center", formatPanel); // center the checkbox panel in dialog

        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }

    }

    final class OkListener implements ActionListener {

		public void actionPerformed( final ActionEvent e ) {

				// Only the OK command exports; any other command does nothing here.
				if ((e.getActionCommand()).equals("OK")) {

					char delimiter ='|';


					// Captured in a final local so the export thread uses the canvas that
					// showDialog set.
					final ReportCanvas canvas = report;

					// dir is trimmed and forced to end with the separator, but it is used only for
					// the output path; the info string below takes the field's untrimmed text.
					String dir = directoryField.getText().trim();
					if(!dir.endsWith(File.separator))
					{
						dir = dir	+ File.separator;

					}

					// The info string is the raw directory text, a comma, then each chosen format
					// followed by '|', with ChartML added as a separate ',cml' part. Example: text
					// /out with SVG, PNG and ChartML checked gives /out,svg|png|,cml.
					StringBuffer s= new StringBuffer(directoryField.getText());
					s.append(",");
					if(svgCheck.isSelected())
					s.append("svg").append(delimiter) ;
					if(svgzCheck.isSelected())
					s.append("svgz").append(delimiter) ;
					if(tiffCheck.isSelected())
					s.append("tiff").append(delimiter) ;
					if(pngCheck.isSelected())
					s.append("png").append(delimiter) ;
					if(jpegCheck.isSelected())
					s.append("jpg").append(delimiter) ;
					if(cmlCheck.isSelected())
					s.append(',').append("cml");

					//setup properties
					java.util.Properties props = new java.util.Properties();
					props.put("export.svg.enable",  "Yes");
					props.put("export.svg.info", s.toString() );


					// The export target is always report.pdf in the chosen directory, e.g.
					// /out/report.pdf.
					final String newPath =   dir+ "report.pdf";

					// The export runs off the event thread, so the dialog returns at once; a failed
					// export beeps.
					new Thread(new Runnable() {
					public void run() {
						// A false return from exportReport is the only failure signal here; the
						// user hears a beep and nothing else.
						if (!canvas.exportReport(newPath, props))
							java.awt.Toolkit.getDefaultToolkit().beep();
					}
					}).start();

				} // end if
		}
	}

	final  class BrowseListener implements ActionListener {

		public void actionPerformed( final ActionEvent ae ) {


			// The chooser opens at whatever the field holds, since FileDialogs keeps the last
			// directory in a static field shared by all its choosers.
			FileDialogs.setLastDirectory(directoryField.getText());
			String dir = FileDialogs
				.chooseDirectory(
					WindowManager
					    .getInstance().getFrame(), I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Directory-to-generate-to"));
			// A cancelled chooser returns null, leaving the field unchanged.
			if (dir != null) {
				directoryField.setText(dir);
			}
		}
	}

    }
