/*
 * Exercises the chart wizard on a live display. open installs an empty row array, wires a save
 * listener to the context and writer, builds the dialog on the event thread and waits for it to
 * show. Each test then finds widgets with find, by class or action command, and clicks or sets
 * them inside invokeAndWait. Outcomes are read back by parsing the written chart XML, from the
 * context's properties, or by drawing the saved chart over a small model and searching the SVG's
 * text. One test answers a nested modal format dialog from a second thread.
 */
package com.alvator.chart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.chart.ChartModel;
import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ChartXmlBuilder;
import com.alvator.chart.xml.XmlChartParser;
import com.alvator.report.chart.DataSourcePanel;
import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.ui.LocaleBasedFormatPanel;
import com.alvator.report.util.LocaleChoice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.engine.RowsSource;
import sg.com.telmezo.reportwriter.ui.FormatDialog;

/**
 * The chart wizard on a display: opened on a chart document, its type and data source changed and OK
 * pressed, the saved document reads back with the new type and the settings name the data source.
 */
public class ChartWizardDialogTest {

    /**
     * Searches depth first and returns the first child, in component order, that is of type and,
     * when command is not null, has that action command. Such a match is cast to AbstractButton,
     * so command must only be given together with a button type. Returns null when nothing
     * matches.
     */
    static Component find(Container c, Class type, String command) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (command == null
                    || command.equals(((AbstractButton) child).getActionCommand()))) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type, command);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the wizard on the context, as its menu item does, saving the chart into saved. */
    private static ChartWizardDialog[] open(ChartContext context, java.io.Writer saved) throws Exception {
        RowsSource.install(new Object[0][]);
        final SaveActionListener listener = new SaveActionListener();
        listener.setChartConfig(context);
        listener.setOutput(saved);
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand the dialog back.
        final ChartWizardDialog[] dialog = new ChartWizardDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ChartWizardDialog(null, "Chart", listener, context);
        });
        // show on a modal dialog blocks until the dialog closes, so it is queued with invokeLater
        // rather than waited for.
        SwingUtilities.invokeLater(() -> dialog[0].show());
        // Polls at most 200 times at 50 ms, about ten seconds. It does not fail on its own, so a
        // caller that needs the dialog shown asserts it.
        for (int i = 0; i < 200 && !dialog[0].isShowing(); i++) Thread.sleep(50);
        return dialog;
    }

    @Test
    public void okSavesTheChartWithTheTypeAndDataSourceChosen() throws Exception {
        final ChartContext context = new ChartContext(ChartXmlBuilder.createSampleDocument(500, 400));
        StringWriter saved = new StringWriter();
        final ChartWizardDialog[] dialog = open(context, saved);
        assertTrue(dialog[0].isShowing());
        SwingUtilities.invokeAndWait(() -> {
            ((ChartTypePage) find(dialog[0].getContentPane(), ChartTypePage.class, null)).selectChartType("pie");
            // the data page's data source panel offers the user data sources and shows the chosen one's fields
            Container panel = (Container) find(dialog[0].getContentPane(), DataSourcePanel.class, null);
            ((JComboBox) find(panel, JComboBox.class, null)).setSelectedItem("Customers");
            // The Customers fields appear as three rows of the panel's table.
            assertEquals(3, ((JTable) find(panel, JTable.class, null)).getRowCount());
            ((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "OK")).doClick();
        });
        // doClick ran inside invokeAndWait, so the OK handling has finished by now.
        assertFalse(dialog[0].isShowing());

        Document back = new XmlChartParser().parseDocument(new StringReader(saved.toString()));
        // The new type's name is written both as the chart element's name and as the legend's
        // chart type.
        assertEquals("pie", ((Element) back.getElementsByTagName("chart").item(0)).getAttribute("name"));
        assertEquals("pie", ((Element) back.getElementsByTagName("legend").item(0)).getAttribute("chart-type"));
        // The chosen source is stored in the context's properties, and the type property holds
        // DATASOURCE_KEY itself.
        assertEquals("Customers", context.getProperties().getProperty(ChartContext.DATASOURCE_KEY));
        assertEquals(ChartContext.DATASOURCE_KEY, context.getProperties().getProperty(ChartContext.DATA_SOURCE_TYPE_KEY));
    }

    /** An OK whose chart cannot be written says so and leaves the wizard open. */
    @Test
    public void okThatCannotWriteTheChartSaysSoAndStaysOpen() throws Exception {
        // The writer throws on every write, so saving the chart fails; flush and close do nothing.
        final ChartWizardDialog[] dialog = open(new ChartContext(ChartXmlBuilder.createSampleDocument(500, 400)),
                new java.io.Writer() {
                    public void write(char[] text, int offset, int length) throws java.io.IOException {
                        throw new java.io.IOException("No space left on device");
                    }
                    public void flush() {}
                    public void close() {}
                });
        String message = sg.com.telmezo.reportwriter.wizard.WizardDriver.message(() -> SwingUtilities.invokeAndWait(() ->
            ((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "OK")).doClick()));
        // The message must start with the wizard's title prefix and end with the IOException's
        // text.
        assertTrue(message, message.startsWith("Chart Wizard: ") && message.endsWith("No space left on device"));
        assertTrue(dialog[0].isShowing());
        // The failed OK left the dialog open, so the test closes it itself.
        SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
    }

    /** The Axes page names a column chart's axes, and the Font page their titles and labels, in words. */
    @Test
    public void axesAndTheirFontsAreNamedInWords() throws Exception {
        final ChartWizardDialog[] dialog = open(new ChartContext(ChartXmlBuilder.createSampleDocument(500, 400)),
                new StringWriter());
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTabbedPane pages = (javax.swing.JTabbedPane) find(dialog[0].getContentPane(), javax.swing.JTabbedPane.class, null);
            // Index 2 of the wizard's tabbed pane is the Axes page, and index 5 is the Font page.
            pages.setSelectedIndex(2);
            Container axes = (Container) find(dialog[0].getContentPane(), AxesPanel.class, null);
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) find(axes, javax.swing.JTabbedPane.class, null);
            assertEquals("X Axis", tabs.getTitleAt(0));
            assertEquals("Y Axis", tabs.getTitleAt(1));
            pages.setSelectedIndex(5);
            Container fonts = (Container) find(dialog[0].getContentPane(), FontPage.class, null);
            javax.swing.JList list = (javax.swing.JList) find(fonts, javax.swing.JList.class, null);
            // In the font list, entry 3 is the X axis title and entry 6 is the Y axis label.
            assertEquals("X Axis Title", list.getModel().getElementAt(3).toString());
            assertEquals("Y Axis Label", list.getModel().getElementAt(6).toString());
            dialog[0].dispose();
        });
    }

    @Test
    public void formatChosenForTheDisplayValuesFormatsTheChartsValues() throws Exception {
        final ChartContext context = new ChartContext(ChartXmlBuilder.createSampleDocument(500, 400));
        StringWriter saved = new StringWriter();
        final ChartWizardDialog[] dialog = open(context, saved);
        // the display value page's "..." opens the modal format dialog; this thread answers it:
        // German locale, the sample's custom pattern unticked (the last check box), Number, OK
        final Throwable[] failure = new Throwable[1];
        // The click on "..." runs on the event thread and blocks inside the modal format dialog,
        // so that dialog must be answered from another thread. The modal loop keeps dispatching
        // events, which lets this thread's invokeAndWait run.
        Thread answer = new Thread(() -> {
            try {
                FormatDialog format = null;
                // Polls Window.getWindows up to 400 times, sleeping 50 ms after each pass, for a
                // showing FormatDialog.
                for (int i = 0; i < 400 && format == null; i++, Thread.sleep(50))
                    for (Window w : Window.getWindows())
                        if (w instanceof FormatDialog && w.isShowing()) format = (FormatDialog) w;
                final FormatDialog shown = format;
                SwingUtilities.invokeAndWait(() -> {
                    Container panel = (Container) find(shown.getContentPane(), LocaleBasedFormatPanel.class, null);
                    ((JComboBox) find(panel, JComboBox.class, null)).setSelectedItem(LocaleChoice.forName("de_DE"));
                    java.util.List<JCheckBox> checks = EditorDriver.all(panel, JCheckBox.class);
                    checks.get(checks.size() - 1).doClick();
                    ((AbstractButton) find(panel, AbstractButton.class, LocaleBasedFormatPanel.NUMBER)).doClick();
                    ((AbstractButton) find(shown.getContentPane(), AbstractButton.class, FormatDialog.OK_COMMAND)).doClick();
                });
            } catch (Throwable t) {
                // An exception here would not fail the test from this thread, so it is kept and
                // checked after the join.
                failure[0] = t;
            }
        });
        answer.start();
        // Opens the format dialog, then presses OK on the wizard; the second click runs only after
        // the format dialog has closed.
        SwingUtilities.invokeAndWait(() -> {
            Container page = (Container) find(dialog[0].getContentPane(), DisplayValuePage.class, null);
            ((AbstractButton) find(page, AbstractButton.class, "...")).doClick();
            ((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "OK")).doClick();
        });
        // Waits at most twenty seconds; the assertion below then reports any failure the answering
        // thread kept.
        answer.join(20000);
        assertEquals(null, failure[0]);

        ChartModel model = XmlChartParser.createChartModel(new String[] {"a"}, new String[] {"x", "y"}, null,
                new Number[][] {{1234.5, 20}}, true);
        Document svg = new XmlChartParser().parseChart(new InputSource(new StringReader(saved.toString())),
                model, true).getDocument();
        // In the German locale 1234.5 is written with a dot for thousands and a comma for
        // decimals, giving 1.234,5.
        assertTrue(svg.getDocumentElement().getTextContent(), svg.getDocumentElement().getTextContent().contains("1.234,5"));
    }

    /** Selects the Axes page, which first saves the page shown; returns the Axes page's tabs. */
    private static javax.swing.JTabbedPane axesTabs(ChartWizardDialog dialog) {
        ((javax.swing.JTabbedPane) find(dialog.getContentPane(), javax.swing.JTabbedPane.class, null)).setSelectedIndex(2);
        Container axes = (Container) find(dialog.getContentPane(), AxesPanel.class, null);
        return (javax.swing.JTabbedPane) find(axes, javax.swing.JTabbedPane.class, null);
    }

    /** Reopened on a pie chart, the Axes page shows its one pie tab. */
    @Test
    public void axesPageOfAPieChartHasItsPieTab() throws Exception {
        Document doc = ChartXmlBuilder.createSampleDocument(500, 400);
        // The sample's chart element is swapped for a pie one before the wizard opens.
        ChartXmlBuilder.replaceChartElement(doc, ChartXmlBuilder.createChartForType(doc, "pie"));
        final ChartWizardDialog[] dialog = open(new ChartContext(doc), new StringWriter());
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTabbedPane tabs = axesTabs(dialog[0]);
            // A pie chart has one tab on the Axes page, not one per axis.
            assertEquals(1, tabs.getTabCount());
            assertEquals("Pie", tabs.getTitleAt(0));
            dialog[0].dispose();
        });
    }

    /** The type changed to Bar, the Axes page shows Bar's axes, and the X axis title typed there is saved and drawn. */
    @Test
    public void axisTitleOfTheChangedTypeIsSavedAndDrawn() throws Exception {
        StringWriter saved = new StringWriter();
        final ChartWizardDialog[] dialog = open(new ChartContext(ChartXmlBuilder.createSampleDocument(500, 400)), saved);
        SwingUtilities.invokeAndWait(() -> {
            ((ChartTypePage) find(dialog[0].getContentPane(), ChartTypePage.class, null)).selectChartType("bar");
            // Selecting the Axes page after the type change makes it show Bar's axes, so tab 1 is
            // the X axis, the one given a title.
            javax.swing.JTabbedPane tabs = axesTabs(dialog[0]);
            // Bar's discrete axis is Y, its value axis X
            assertEquals("Y Axis", tabs.getTitleAt(0));
            ((AxesPanel.AxisPanel) tabs.getComponentAt(1)).titleField.setText("Turnover");
            ((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "OK")).doClick();
        });
        Document back = new XmlChartParser().parseDocument(new StringReader(saved.toString()));
        Element x = (Element) back.getElementsByTagName("continuous-axis").item(0);
        // The value axis is written as a continuous axis on plane X and carries the typed title.
        assertEquals("X", x.getAttribute("axis-plane"));
        assertEquals("Turnover", ((Element) x.getElementsByTagName("axis-title-label").item(0)).getAttribute("axis-title"));
        ChartModel model = XmlChartParser.createChartModel(new String[] {"a"}, new String[] {"x", "y"}, null,
                new Number[][] {{12, 20}}, true);
        Document svg = new XmlChartParser().parseChart(new InputSource(new StringReader(saved.toString())),
                model, true).getDocument();
        // Drawing the saved chart over a one-row model puts the title into the SVG text.
        assertTrue(svg.getDocumentElement().getTextContent().contains("Turnover"));
    }
}
