/*
 * Builds and shows the options dialog for exporting a report's SVG-based elements, then starts the
 * export when the user confirms. showExportDialog stores the ReportCanvas and calls buildUI, which
 * fills optionsPanel with a hint and an output-directory field and fills this panel with one
 * checkbox per format; both go into a FormatDialog. DirectoryBrowseListener fills the directory
 * field from a chooser. On the "OK" command, ExportConfirmListener turns the directory and the
 * checked formats into export properties and calls exportReport on a background thread.
 */
package com.alvator.report.chart;

import com.alvator.chart.ui.PlainComponentFactory;
import com.alvator.report.ui.FileDialogs;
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

public final class ExportOptionsPanel extends JPanel {
  private JPanel optionsPanel     = new JPanel();
  private JTextArea hintArea      = new JTextArea();
  private JTextArea directoryArea = new JTextArea();
  private JCheckBox svgCheck   = PlainComponentFactory.createCheckBox();
  private JCheckBox svgzCheck  = PlainComponentFactory.createCheckBox();
  private JCheckBox tiffCheck  = PlainComponentFactory.createCheckBox();
  private JCheckBox pngCheck   = PlainComponentFactory.createCheckBox();
  private JCheckBox jpegCheck  = PlainComponentFactory.createCheckBox();
  private JCheckBox chartMlCheck = PlainComponentFactory.createCheckBox();
  private JButton browseButton = new JButton("...");

  /**
   * Set by showExportDialog and read by ExportConfirmListener when the export starts.
   */
  private ReportCanvas report;
  
  /**
   * buildUI runs before the dialog is built, so the dialog receives optionsPanel and this panel
   * already filled in.
   */
  public void showExportDialog(Frame frame, ReportCanvas report) {
    this.report = report;
    buildUI();
  	
    FormatDialog dlg = new FormatDialog(frame,
    																		"Export SVG Elements in Report",
    																		optionsPanel,
    																		this,
    																		new ExportConfirmListener());
    dlg.pack();
    dlg.setLocationRelativeTo(frame);
    dlg.show();
  }

  public void buildUI()
  {
    setLayout(new BorderLayout());

    //Panel for browse file
    browseButton.setToolTipText("Select Directory");
    browseButton.addActionListener(new DirectoryBrowseListener());

    hintArea.setEditable(false);
    hintArea.setOpaque(false);
    hintArea.setRows(2);
    hintArea.setLineWrap(true);
    hintArea.setWrapStyleWord(true);
    hintArea.setBorder(BorderFactory.createLoweredBevelBorder());
    hintArea.setText("Please choose the format type that you wish to export\nyour SVG element such as Chart,etc: ");

    optionsPanel.setLayout(new BorderLayout());
    optionsPanel.add(BorderLayout.CENTER,hintArea);

    JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pathPanel.add(PlainComponentFactory.createLabel("Generate location: "));
    pathPanel.add(new JScrollPane(directoryArea));

    directoryArea.setRows(2);
    directoryArea.setColumns(15);
    directoryArea.setLineWrap(true);
    directoryArea.setWrapStyleWord(true);

    pathPanel.add(browseButton);
    optionsPanel.add(BorderLayout.SOUTH,pathPanel);

    // The directory field starts from the current report's hidden "Template Path" property.
    directoryArea.setText(ModelFactory.getCurrentReport().
    											getHiddenPropertyValue("Template Path"));
    
    //SVGExporterOptions
    Component[] childComponents = new Component[] { 
      PlainComponentFactory.createLabel("Generate JPEG: "), jpegCheck,
      PlainComponentFactory.createLabel("Generate TIFF: "), tiffCheck,
      PlainComponentFactory.createLabel("Generate SVG: "),  svgCheck, 
      PlainComponentFactory.createLabel("Generate Compressed SVG (svgz): "), svgzCheck, 
      PlainComponentFactory.createLabel("Generate PNG: "),  pngCheck, 
      PlainComponentFactory.createLabel("Generate ChartML (Schema for Chart based SVG Element): "), chartMlCheck
    };

    // Labels and checkboxes alternate in the array, in the order they appear on screen.
    JPanel panel = LayoutUtils.createPanel(childComponents, "", new Insets(8, 8, 8, 8), 1, 2);
    panel.setBorder(BorderFactory.createTitledBorder("Select the checkbox to generate files: "));
    add(BorderLayout.CENTER, panel);
  }

	final class DirectoryBrowseListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Passes the current field text to FileDialogs before opening the chooser; a null
			// result leaves the field unchanged.
			FileDialogs.setLastDirectory(directoryArea.getText());

			String file = FileDialogs.
							 chooseDirectory(WindowManager.getInstance().getFrame(),
								 							 "Directory to generate to");
			if(file != null)
				directoryArea.setText(file);
		}
	}

	final class ExportConfirmListener implements ActionListener
	{
    //This action is applied to perform action on export type defined in options
    public void actionPerformed(ActionEvent e)
    {
      // Any action command other than "OK" does nothing.
      if(e.getActionCommand().equals("OK"))
      {
        final int JNI_PANEL_STYLE = '|';
        
        final ReportCanvas rtm = report;
        // The trimmed path gets a trailing separator if it lacks one, e.g. "/tmp/out" becomes
        // "/tmp/out/report.pdf" where the separator is "/".
        String pth   = directoryArea.getText().trim();
        if(!pth.endsWith(File.separator))
          pth += File.separator;

      	final String newPath  = pth + "report.pdf";

        // The info string starts with the untrimmed directory text and a comma, then each checked
        // image format followed by '|', then ",cml" if ChartML is checked; e.g. with svg, png and
        // ChartML checked it is "/tmp/out,svg|png|,cml".
        StringBuffer buff  = new StringBuffer(directoryArea.getText());
        buff.append(",");

        if(svgCheck.isSelected())
          buff.append("svg").append((char)JNI_PANEL_STYLE);

        if(svgzCheck.isSelected())
          buff.append("svgz").append((char)JNI_PANEL_STYLE);

        if(tiffCheck.isSelected())
          buff.append("tiff").append((char)JNI_PANEL_STYLE);

        if(pngCheck.isSelected())
          buff.append("png").append((char)JNI_PANEL_STYLE);

        if(jpegCheck.isSelected())
          buff.append("jpg").append((char)JNI_PANEL_STYLE);

        if(chartMlCheck.isSelected())
          buff.append(',').append("cml");

        final Properties prop = new Properties();
        prop.put("export.svg.enable", "Yes");
        prop.put("export.svg.info", buff.toString());

    		// The export runs on a new thread so this handler returns at once; a false result from
    		// exportReport only produces a beep.
    		new Thread(new Runnable(){
    			public void run()
    			{
    	      if(!rtm.exportReport(newPath, prop))
    	        java.awt.Toolkit.getDefaultToolkit().beep();
    			}
    		}).start();
    	}
    }
	}
}
