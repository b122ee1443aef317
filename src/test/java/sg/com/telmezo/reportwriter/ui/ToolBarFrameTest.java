/*
 * Drives one shared report-writer frame through its menus, file choosers, wizards and mail pane,
 * and checks the projects, reports, PDFs, mails and printed pages that come out. Every test works
 * on the static frame, the ProjectWindowBase and FilesTool instances and whatever RowsSource
 * installed last, so what one test leaves open can still be there in the next. clickMenu runs an
 * item on the event thread and then drains the event queue. clickMenuChoosing instead posts the
 * item, then approves its choosers in order. newReport answers the Report|New choice from a
 * polling thread and picks the data source, and mail sends through a local SMTP server.
 */
package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.report.mail.MailPane;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import elixir.ide.files.FilesTool;
import elixir.project.DesktopViewSite;
import elixir.project.MenuManager;
import elixir.project.TabbedViewSite;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;


import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sg.com.telmezo.ReportRuntimeTest;
import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.engine.PreviewPanel;
import sg.com.telmezo.reportwriter.engine.PrintDriver;
import sg.com.telmezo.reportwriter.engine.RowsSource;
import sg.com.telmezo.reportwriter.project.ProjectWindowBase;
import sg.com.telmezo.reportwriter.report.Report;
import sg.com.telmezo.reportwriter.report.wizard.NewWizard;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class ToolBarFrameTest {

    /**
     * The frame every test acts on; it is set once in start and only hidden in hide, so its
     * documents, projects and menus carry over from test to test.
     */
    static ToolBarFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the whole class through SourceToolsTest's helper; the tests below
        // expect it to be showing.
        frame = SourceToolsTest.startFrame();
    }

    @AfterClass
    public static void hide() {
        // dispose() would end the process through the close handler.
        frame.getFrame().setVisible(false);
    }

    @Test
    public void startsWithSettingsPanelsAndMenus() throws Exception {
        // The menus are rebuilt on the event thread as documents come and go.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The menu settings file is written under the settings path by the time the frame is up.
        assertTrue(new File(ReportWriterContext.settingsPath("reportmenu.settings")).exists());
        assertTrue(frame.getFrame().isShowing());
        assertEquals(1000, frame.getFrame().getWidth());
        assertNotNull(frame.getBottomPanelSite().findPanel("Console"));
        assertNotNull(frame.getBottomPanelSite().findPanel("Scheme"));
        assertNotNull(frame.getLeftPanelSite().findPanel("Files"));
        assertNotNull(frame.getLeftPanelSite().findPanel("Project"));
        assertNotNull(frame.getLeftPanelSite().findPanel("Help"));

        MenuManager menus = frame.getMenuManager();
        // Items with an action from the panels are enabled, the others wait for theirs. A rebuild
        // that documents of the other test set off may still be under way: give it time.
        for (int i = 0; i < 100 && !(menus.findMenuItem("File|Open").isEnabled()
                && menus.findMenuItem("Search|Find in files").isEnabled()); i++)
            Thread.sleep(100);
        assertTrue(menus.findMenuItem("File|Open").isEnabled());
        assertTrue(menus.findMenuItem("Search|Find in files").isEnabled());
        // The project view's items.
        assertTrue(menus.findMenuItem("Tools|Packager|Pack").isEnabled());
        assertTrue(menus.findMenuItem("Help|About").isEnabled());
        assertTrue(menus.findMenuItem("Report|Save all").isEnabled());
        // Holds only when no project is open, which the project tests below keep by ending with
        // Project|Close.
        assertFalse(menus.findMenuItem("Project|Close").isEnabled());
        assertTrue(menus.findMenuItem("Look & Feel|?ViewMode?Tabbed view").isEnabled());
        assertTrue(menus.findMenuItem("Look & Feel|?LAFMode?Metal").isEnabled());

        // The view mode items switch the view site, the open documents moving with them.
        clickMenu("Look & Feel|?ViewMode?Desktop view");
        assertTrue(frame.getViewSite() instanceof DesktopViewSite);
        clickMenu("Look & Feel|?ViewMode?Tabbed view");
        assertTrue(frame.getViewSite() instanceof TabbedViewSite);
    }

    /** Clicks the item on the event thread and lets the menu rebuilds that it sets off run. */
    static void clickMenu(final String item) throws Exception {
        // invokeAndWait returns once the item's action itself has finished; waitForEventThread
        // then runs the work that the action posted in turn.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.invokeMenuItem(item);
            }
        });
        waitForEventThread();
    }

    /** Clicks the item, which asks for files in choosers one after another, and chooses each there. */
    static void clickMenuChoosing(final String item, final File... files) throws Exception {
        // invokeLater rather than invokeAndWait, because the item opens a modal chooser and a
        // waiting call would not return until that chooser closed; posting leaves this thread free
        // to answer it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.invokeMenuItem(item);
            }
        });
        for (final File file : files) {
            // A chooser is fetched afresh for each file, so the files must be given in the order
            // the item asks for them, e.g. project file then jar for Pack.
            final JFileChooser shown = WizardDriver.fileChooser();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    shown.setSelectedFile(file);
                    // Approving closes the chooser as its OK button would and lets the menu action
                    // go on to its next chooser or its work.
                    shown.approveSelection();
                }
            });
        }
        waitForEventThread();
    }

    static void waitForEventThread() throws Exception {
        // Three round trips: each waits for everything queued ahead of it, so work posted by a
        // queued event, and by what that event posts, still runs before this returns.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
    }

    @Test
    public void projectMadeInTheWindowClosesAndReopensFromRecentProjects() throws Exception {
        final File path = new File(Files.createTempDirectory("proj").toFile(), "sales");
        // Project|New asks for the file in its own chooser.
        clickMenuChoosing("Project|New", path);
        String file = path.getPath() + ".report.project";
        assertTrue(new File(file).exists());
        ProjectWindowBase projects = ProjectWindowBase.getInstance();
        assertEquals(file, projects.getProject().getFullPath());
        assertTrue(frame.getMenuManager().findMenuItem("Project|Close").isEnabled());

        clickMenu("Project|Close");
        // After Close no project is held, which getProject shows as null.
        assertEquals(null, projects.getProject());
        // Entry "1" of Open recent is the most recently closed project, shown by its full path.
        JMenuItem recent = frame.getMenuManager().findMenuItem("Project|Open recent|1");
        assertEquals(file, recent.getText());
        assertTrue(recent.isEnabled());

        clickMenu("Project|Open recent|1");
        assertEquals(file, projects.getProject().getFullPath());
        clickMenu("Project|Close");
    }

    @Test
    public void eachProjectsFilesPanelShowsTheProjectsFolder() throws Exception {
        File[] dirs = { Files.createTempDirectory("one").toFile(), Files.createTempDirectory("two").toFile() };
        // The files panel's tree is read out of the private "tree" field by reflection.
        JTree files = (JTree) WizardDriver.field(FilesTool.getInstance(), "tree");
        for (File dir : dirs) {
            clickMenuChoosing("Project|New", new File(dir, "p"));
            // SourcePath=. of the default settings: the project file's folder.
            ExtendedNode folder = (ExtendedNode) ((TreeNode) files.getModel().getRoot()).getChildAt(0);
            assertEquals(dir.getPath(), folder.getFullPath());
        }
        clickMenu("Project|Close");
    }

    @Test
    public void packedProjectUnpackedElsewhereOpensItsOwnFiles() throws Exception {
        File dir = Files.createTempDirectory("pack").toFile();
        File notes = new File(dir, "notes.txt");
        // The file's content only needs to exist so the project can hold and pack it.
        Files.write(notes.toPath(), "n\n".getBytes("UTF-8"));
        clickMenuChoosing("Project|New", new File(dir, "p"));
        clickMenuChoosing("Project|Add file", notes);
        File jar = new File(dir, "p.jar");
        File out = Files.createTempDirectory("unpacked").toFile();
        // Pack asks for the project file and then the jar; Unpack asks for the jar and then the
        // folder to unpack into.
        clickMenuChoosing("Tools|Packager|Pack", new File(dir, "p.report.project"), jar);
        clickMenuChoosing("Tools|Packager|Unpack", jar, out);

        clickMenuChoosing("Project|Open", new File(out, "p.report.project"));
        ExtendedNode file = (ExtendedNode) ProjectWindowBase.getInstance().getProject().getChildAt(0);
        ViewComponent opened = (ViewComponent) FilesTool.getInstance().openFile(file.getFullPath()).getValue();
        // The file is expected under the unpacking folder, not under the folder it was packed
        // from, so the unpacked project opens its own copy.
        assertEquals(new File(out, "notes.txt").getPath(), opened.getFilePath());
        // onEdt runs the close on the event thread and hands back its boolean result.
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(opened)));
        clickMenu("Project|Close");
    }

    @Test
    public void fileInAFolderNamedLikeTheWorkRootKeepsItsPath() throws Exception {
        File dir = Files.createTempDirectory("work").toFile();
        // A sibling of the project's folder whose name begins with the folder's name.
        File notes = new File(dir.getPath() + "2", "notes.txt");
        notes.getParentFile().mkdir();
        Files.write(notes.toPath(), "n\n".getBytes("UTF-8"));
        clickMenuChoosing("Project|New", new File(dir, "p"));
        clickMenuChoosing("Project|Add file", notes);

        clickMenuChoosing("Project|Open", new File(dir, "p.report.project"));
        ExtendedNode file = (ExtendedNode) ProjectWindowBase.getInstance().getProject().getChildAt(0);
        assertEquals(notes.getPath(), file.getFullPath());
        clickMenu("Project|Close");
    }

    @Test
    public void templateOpensSavesAsClosesAndOpensAgain() throws Exception {
        File dir = Files.createTempDirectory("rep").toFile();
        File template = new File(dir, "customers.xml");
        // The resource is looked up next to this test class in its package.
        InputStream in = getClass().getResourceAsStream("template.xml");
        Files.copy(in, template.toPath());
        in.close();

        Report report = (Report) FilesTool.getInstance().openFile(template.getPath()).getValue();
        assertEquals("Customers", report.getContent().getPropertyValue("Caption"));
        // A report just read from a file counts as saved.
        assertTrue(report.isSaved());
        // The sub folder does not exist yet; the assertion below needs saveAs to succeed anyway.
        File copy = new File(dir, "sub/copy.xml");
        assertTrue(report.saveAs(copy.getPath()));
        assertEquals(copy.getPath(), report.getFilePath());
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(report)));

        Report again = (Report) FilesTool.getInstance().openFile(copy.getPath()).getValue();
        // Opening the copy gives a new Report object, read back from the saved file.
        assertNotSame(report, again);
        assertEquals("Customers", again.getContent().getPropertyValue("Caption"));
        // The page setup from the template survives the save and reload.
        assertEquals("A4", again.getContent().getModel("Page Setup").getPropertyValue("Size"));
    }

    /** Report|New, as the menu runs it, answered with the wizard of that name, on all fields of the source. */
    static WizardDriver newReport(final String choice, final String source) throws Exception {
        // The choice dialog is modal and shown on the event thread, so a separate thread polls
        // every 50 ms, at most 1200 times (about 60 seconds), for a showing dialog whose content
        // holds a button named choice.
        new Thread() {
            public void run() {
                // A one-element array, so the inner event-thread task can tell this loop the
                // button was pressed.
                final boolean[] pressed = new boolean[1];
                for (int i = 0; i < 1200 && !pressed[0]; i++) {
                    try {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                Window[] windows = Window.getWindows();
                                for (int k = 0; k < windows.length && !pressed[0]; k++)
                                    if (windows[k] instanceof JDialog && windows[k].isShowing())
                                        pressed[0] = WizardDriver.press(((JDialog) windows[k]).getContentPane(), choice);
                            }
                        });
                    } catch (Exception e) {
                        // An interrupt or a failed event-thread call ends the polling without
                        // pressing anything.
                        return;
                    }
                }
            }
        }.start();
        // The callable opens the wizards as Report|New does; the driver then works the pages that
        // appear.
        final WizardDriver driver = new WizardDriver(new Callable() {
            public Object call() throws Exception {
                // On the event thread, as Report|New runs it.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        NewWizard.showWizard();
                    }
                });
                return null;
            }
        });
        driver.onEventThread(new WizardDriver.Step() {
            public void run() throws Exception {
                // On page 0 the source is picked in the combo and ">>" moves all its fields
                // across.
                JPanel fields = driver.page(0);
                ((JComboBox) WizardDriver.field(fields, "dataSourceCombo")).setSelectedItem(source);
                WizardDriver.press(fields, ">>");
            }
        });
        return driver;
    }

    @Test
    public void mailingLabelWizardStartsFromDefaultAndPutsTheRowsOnLabels() throws Exception {
        // Makes the "Customers" source give the fixed test rows.
        RowsSource.install(RowsSource.CUSTOMERS);
        final WizardDriver driver = newReport("Mailing Label Wizard", "Customers");
        driver.onEventThread(new Runnable() {
            public void run() {
                driver.press("Next");
            }
        });
        // The ten measurement fields show, filled from labels/default.
        String[] names = { "topMarginField", "leftMarginField", "rightMarginField", "bottomMarginField",
            "labelHeightField", "labelWidthField", "labelTopMarginField", "labelLeftMarginField",
            "rowSpacingField", "columnSpacingField" };
        // Expected texts, in the same order as the field names above.
        String[] values = { "0.5", "0.25", "0.25", "0.5", "1.33", "4", "0.1", "0.1", "0", "0" };
        for (int i = 0; i < names.length; i++) {
            JTextField field = (JTextField) WizardDriver.field(driver.page(1), names[i]);
            // A non-empty visible rectangle means the field is really laid out on the page, not
            // only present.
            assertFalse(names[i], field.getVisibleRect().isEmpty());
            assertEquals(names[i], values[i], field.getText());
        }
        driver.finish("OK");

        // The report the wizard makes becomes the active document of the view site.
        Report report = (Report) frame.getViewSite().getActive();
        File dir = Files.createTempDirectory("labels").toFile();
        File pdf = new File(dir, "labels.pdf");
        assertTrue(sg.com.telmezo.reportwriter.engine.ReportOutputTest.runtime(report.getContent()).saveAsPDF(pdf.getPath()));
        // Two labels a row, each with the row's fields one under the other.
        String text = ReportRuntimeTest.pdfText(pdf);
        // The PDF text runs across both labels of a row: the first line holds the first field of
        // both labels, the next the second field, and so on.
        assertTrue(text, text.contains("Carol Alan\nPerth Oslo\n5 10\n"));
        assertTrue(text, text.contains("Dave Bea\nOslo Perth\n7 20\n"));
        assertTrue(report.saveAs(new File(dir, "labels.xml").getPath()));
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(report)));
    }

    @Test
    public void mailingLabelWizardPlacesFieldsOnALabelTooLowForOneRow() throws Exception {
        RowsSource.install(RowsSource.CUSTOMERS);
        final WizardDriver driver = newReport("Mailing Label Wizard", "Customers");
        driver.onEventThread(new WizardDriver.Step() {
            public void run() throws Exception {
                driver.press("Next");
                ((JTextField) WizardDriver.field(driver.page(1), "labelHeightField")).setText("0.2");
            }
        });
        driver.finish("OK");

        Report report = (Report) frame.getViewSite().getActive();
        // The two edge lines and the three fields, one row of three columns.
        assertEquals(5, report.getContent().getModel("Detail").getModelCount());
        assertTrue(report.saveAs(new File(Files.createTempDirectory("labels").toFile(), "low.xml").getPath()));
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(report)));
    }

    @Test
    public void standardWizardOnCsvMakesAReportThatSavesOpensAgainAndIsMailed() throws Exception {
        File dir = Files.createTempDirectory("wiz").toFile();
        File csv = new File(dir, "people.csv");
        FileWriter w = new FileWriter(csv);
        // A header row and two data rows.
        w.write("Name,Age\nAnn,31\nBob,42\n");
        w.close();
        TextDataSource ds = new TextDataSource();
        ds.setName("people");
        ds.setFilename(csv.getPath());
        // The first row gives the field names rather than data.
        ds.setFirstRowFieldName("true");
        // Name is read as a String from column 0 and Age as an int from column 1.
        ds.getDataSchema().addDetail("Name", "getItemAt", "int", "0", "java.lang.String");
        ds.getDataSchema().addDetail("Age", "getIntAt", "int", "1", "int");
        // Registered as a user source so the wizard's combo can list "people".
        DataSourceManager.current().addUserDSN(ds);

        // Report|New first asks which wizard; the standard one is the first choice.
        final WizardDriver driver = newReport("Standard Report Wizard", "people");
        driver.onEventThread(new WizardDriver.Step() {
            public void run() throws Exception {
                // The pages after the first read the chosen fields as they are shown.
                for (int i = 0; i < 4; i++)
                    driver.press("Next");
                ((JTextField) WizardDriver.field(driver.page(4), "titleField")).setText("People");
            }
        });
        driver.finish("OK");

        Report report = (Report) frame.getViewSite().getActive();
        // A report fresh from the wizard is new, not yet tied to a file.
        assertTrue(report.isNew());
        File saved = new File(dir, "people.xml");
        assertTrue(report.saveAs(saved.getPath()));
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(report)));

        Report again = (Report) FilesTool.getInstance().openFile(saved.getPath()).getValue();
        // It shows its pages through the engine.
        assertTrue(again.getComponent().getComponent(0) instanceof PreviewPanel);
        IModel content = again.getContent();
        assertEquals("people", content.getPropertyValue("Record Source"));
        // The first model in the report header is the title label set in the wizard.
        IModel title = (IModel) content.getModel("Report Header").getModels().nextElement();
        assertEquals("People", title.getPropertyValue("Caption"));
        String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(xml.indexOf("Name") >= 0 && xml.indexOf("Age") >= 0);
    
        // Sent as Text-File, the attachment is named after the report name typed in the mail pane.
        BodyPart attached = mail(again, "people", "Text-File");
        assertEquals("people.txt", attached.getFileName());
        // The \A delimiter makes the scanner read the whole stream as one token.
        String text = new Scanner(attached.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(text, text.indexOf("Ann") >= 0 && text.indexOf("Bob") >= 0);
    }

    @Test
    public void standardWizardLeavesOutFieldsRemovedAfterTheSortPage() throws Exception {
        RowsSource.install(RowsSource.CUSTOMERS);
        final WizardDriver driver = newReport("Standard Report Wizard", "Customers");
        driver.onEventThread(new WizardDriver.Step() {
            public void run() throws Exception {
                // Next twice reaches the sort page; Back twice returns to page 0, where "<<"
                // removes every field again, so Detail must end up empty.
                driver.press("Next");
                driver.press("Next");
                driver.press("Back");
                driver.press("Back");
                WizardDriver.press(driver.page(0), "<<");
            }
        });
        driver.finish("OK");

        Report report = (Report) frame.getViewSite().getActive();
        assertEquals(0, report.getContent().getModel("Detail").getModelCount());
        assertTrue(report.saveAs(new File(Files.createTempDirectory("wiz").toFile(), "none.xml").getPath()));
        assertTrue(SourceToolsTest.onEdt(() -> frame.getViewSite().closeDocument(report)));
    }

    /**
     * Mail Report sends the report, rendered as the type, to the SMTP server that
     * connection.properties names; the attachment.
     */
    static BodyPart mail(final Report report, final String name, final String type) throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            // connection.properties in the user's mail settings folder is overwritten on each call
            // with the sender and server.
            File mailDir = new File(System.getProperty("user.home"), ".ElixirReport/mail");
            mailDir.mkdirs();
            FileWriter props = new FileWriter(new File(mailDir, "connection.properties"));
            props.write("SenderAddress=writer@example.com\nSMTPServer=127.0.0.1\n");
            props.close();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The pane is built and filled on the event thread; its private fields are
                    // reached by reflection and the send button clicked.
                    MailPane pane = new MailPane(report);
                    try {
                        ((JTextArea) WizardDriver.field(pane, "toArea")).setText("reader@example.com");
                        ((JTextField) WizardDriver.field(pane, "subjectField")).setText(name);
                        ((JTextField) WizardDriver.field(pane, "reportNameField")).setText(name);
                        ((JComboBox) WizardDriver.field(pane, "fileTypeBox")).setSelectedItem(type);
                        ((JButton) WizardDriver.field(pane, "sendButton")).doClick();
                    } catch (Exception e) {
                        // Checked reflection errors are wrapped so they leave run and make
                        // invokeAndWait fail.
                        throw new RuntimeException(e);
                    }
                }
            });
            // Waits up to 10 seconds for exactly one incoming message.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage message = smtp.getReceivedMessages()[0];
            assertEquals(name, message.getSubject());
            // Part 1 of the multipart message is returned as the attachment.
            return ((Multipart) message.getContent()).getBodyPart(1);
        } finally {
            // Stopped in finally so the port is free for the next call even when an assertion
            // fails.
            smtp.stop();
        }
    }

    /** Opens a copy of the example report, whose "Customers" source gives the test rows. */
    static Report openCustomers() throws Exception {
        RowsSource.install(RowsSource.CUSTOMERS);
        File template = new File(Files.createTempDirectory("rep").toFile(), "customers.xml");
        // A copy in a fresh temporary folder, so saves and outputs next to the report touch
        // nothing shared.
        Files.copy(RowsSource.class.getResourceAsStream("/sg/com/telmezo/example/customers.xml"), template.toPath());
        Report report = (Report) FilesTool.getInstance().openFile(template.getPath()).getValue();
        // Lets the work posted by opening the report run before the caller checks it.
        waitForEventThread();
        return report;
    }

    /** A report opened from a file is the current report, which Mail Report sends as an XHTML page. */
    @Test
    public void openedReportIsTheCurrentOneAndIsMailedAsXhtml() throws Exception {
        Report report = openCustomers();
        // The opened report's model is the exact object ModelFactory reports as current.
        assertSame(report.getContent(), ModelFactory.getCurrentReport());
        // The XHTML-File attachment is a zip whose first entry is the page, named after the
        // report.
        ZipInputStream zip = new ZipInputStream(mail(report, "customers", "XHTML-File").getInputStream());
        assertEquals("customers.html", zip.getNextEntry().getName());
        String html = new Scanner(zip, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains(">Alan<") && html.contains(">Perth<"));
    }

    /** Report|Generate|PDF File asks for the file and writes the opened report there with its data. */
    @Test
    public void openedReportGeneratesAPdfWithItsData() throws Exception {
        Report report = openCustomers();
        File pdf = new File(new File(report.getFilePath()).getParentFile(), "out.pdf");
        // The chooser gets "out" without suffix; the PDF is expected as out.pdf in the same
        // folder.
        clickMenuChoosing("Report|Generate|PDF File", new File(pdf.getParentFile(), "out"));
        String text = "";
        // The PDF appears after the menu returns, so its text is polled at most 100 times at 100
        // ms until it holds the last row's data.
        for (int i = 0; i < 100 && !text.contains("Bea"); i++) {
            Thread.sleep(100);
            text = pdf.exists() ? ReportRuntimeTest.pdfText(pdf) : "";
        }
        assertTrue(text, text.contains("Oslo\nAlan 10\nDave 7\n"));
    }

    /**
     * Report|Print asks for the pages, then for the printer: Cancel in either prints nothing, and
     * "2-3" on the File Printer prints the report's pages 2 and 3 of three.
     */
    @Test
    public void openedReportPrintsThePagesAsked() throws Exception {
        File pages = Files.createTempDirectory("print").toFile();
        // The stub printer writes each printed page as jobN-pageM.png into this folder.
        System.setProperty("printstub.dir", pages.getPath());
        // A taller Detail band spreads the rows over three pages.
        openCustomers().getContent().getModel("Detail").setPropertyValue("Height", "7000");
        // Each pair answers the page prompt, then the printer dialog: the first two cancel, ""
        // with Print prints all three pages as job1, and "2-3" with Print prints two pages as
        // job2.
        String[][] answers = { { null, null }, { "2-3", "Cancel" }, { "", "Print" }, { "2-3", "Print" } };
        for (String[] answer : answers) {
            clickMenu("Report|Print");
            PrintDriver.answer(answer[0], answer[1]);
        }
        String[] names = pages.list();
        Arrays.sort(names);
        // Five images: three from job1 and two from job2, none from the cancelled runs.
        assertEquals("[job1-page1.png, job1-page2.png, job1-page3.png, job2-page1.png, job2-page2.png]",
            Arrays.toString(names));
        // Pages 2 and 3 printed alone come out byte for byte as they did in the full print.
        assertArrayEquals(Files.readAllBytes(new File(pages, "job1-page2.png").toPath()),
            Files.readAllBytes(new File(pages, "job2-page1.png").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(pages, "job1-page3.png").toPath()),
            Files.readAllBytes(new File(pages, "job2-page2.png").toPath()));
    }
}
