package com.alvator.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.XmlChartParser;
import com.alvator.report.util.I18N;

/**
 * Button listener for the chart wizard. "OK" applies the changes and writes the chart XML to the
 * output; any command closes the dialog, except an OK whose write fails, which is reported.
 */
public final class SaveActionListener implements ActionListener {
    public void setChartConfig(ChartContext chartConfig) {
        this.chartConfig = chartConfig;
    }
    
    public void setOutput(Writer output) {
        this.output = output;
    }
    
    public void setDialog(ChartWizardDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Runs for every command, including non-OK ones, before the command is checked.
        dialog.refreshPages();
        
        boolean bool = e.getActionCommand().equals("OK");
        
        if(bool){
            chartConfig.applyChanges();
            XmlChartParser xmlChartParser = new XmlChartParser();
            
            // With no output set, changes are still applied to the context but nothing is written.
            if (output != null) {
                try{
                    BufferedWriter out = new BufferedWriter(output);
                    Document doc = chartConfig.getDocument();
                    
                    chartConfig.getProperties().get(ChartContext.FLAG_KEY).equals(Boolean.TRUE.toString());
                    
                    // write the document out through XmlChartParser
                    xmlChartParser.writeDocument(doc, out);
                    out.flush();
                    // Closing the BufferedWriter also closes the given Writer, so each output can
                    // be written only once.
                    out.close();
                } catch (Exception x) {
                    System.err.println("Exception: " + x);
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                    // The dialog stays open, so the user sees that the chart was not written.
                    JOptionPane.showMessageDialog(dialog, x.toString(),
                        I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-Wizard"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        dialog.dispose();
        // setDialog must be called again before this listener handles another event.
        dialog = null;
    }
    
    private ChartContext chartConfig;
    private ChartWizardDialog dialog;
    Writer output;
}
