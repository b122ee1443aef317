/*
 * Drives the running designer window through its source tools: help contents and link navigation,
 * Scheme token colouring and the editor's input line to the Scheme console, the errors view,
 * change logs kept through a project node's menu, the class file viewer, Replace all and
 * File|Print. One frame is shown before all tests, on a fresh user home holding the default
 * settings, and hidden after them. Swing work goes through onEdt, which runs a callable on the
 * event thread and waits for its result. Work that finishes on other threads is awaited by polling
 * every 100 ms, up to 100 times.
 */
package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elixir.ide.browser.BrowserPanel;
import elixir.ide.editor.EditorPane;
import elixir.ide.editor.TextLineView;
import elixir.ide.editor.Token;
import elixir.ide.editor.TokenDocument;
import elixir.ide.files.FilesTool;
import elixir.ide.results.ErrorsView;
import elixir.ide.scheme.SchemeFileType;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;
import elixir.util.Match;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.tree.TreePath;
import javax.swing.text.ViewFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.project.ProjectFolder;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

/** The designer's source tools from the running window: help, Scheme editor, errors, change log. */
public class SourceToolsTest {

    /**
     * Shared by every test; built once in start and hidden in hide.
     */
    static ToolBarFrame frame;
    /**
     * Temporary folder for the files the tests write and open.
     */
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("src").toFile();
        frame = startFrame();
    }

    /** Shows the window on the default settings, copied into a new user home. */
    static ToolBarFrame startFrame() throws Exception {
        // Each start gets a new user home, so the default files copied next do not mix with the
        // real user's settings.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        ReportWriterContext.copyDefaultFiles();
        return onEdt(new Callable<ToolBarFrame>() {
            public ToolBarFrame call() throws Exception {
                // The frame is created and shown on the event thread while the caller waits for
                // it.
                ToolBarFrame f = ToolBarFrame.create();
                f.setVisible(true);
                return f;
            }
        });
    }

    @AfterClass
    public static void hide() {
        // Only hides the frame; the tests' files stay in their temporary folders.
        frame.getFrame().setVisible(false);
    }

    @Test
    public void helpContentsOpensTheIndexPageAndFollowsItsLinks() throws Exception {
        final BrowserPanel page = onEdt(new Callable<BrowserPanel>() {
            public BrowserPanel call() {
                // doClick fires the item's action at once on this event-thread call, so the active
                // view read next is the help page.
                frame.getMenuManager().findMenuItem("Help|Contents and Index").doClick();
                return (BrowserPanel) frame.getViewSite().getActive();
            }
        });
        // The help path is relative: "help", the platform's separator, then index.html.
        assertEquals("file:help" + File.separator + "index.html", page.getFilePath());
        final JEditorPane pane = find(page.getComponent(), JEditorPane.class);
        // The page loads on a thread of its own: its last words show that all of it is in.
        for (int i = 0; i < 100 && !text(pane).contains("file in the Console."); i++)
            Thread.sleep(100);
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                // A click on the "Reports" link of the contents.
                Rectangle r = pane.modelToView(text(pane).indexOf("Reports") + 1);
                // Only a MOUSE_CLICKED event is dispatched, with no press or release, at the point
                // inside the link text.
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0,
                    r.x + 1, r.y + r.height / 2, 1, false));
                return null;
            }
        });
        // The link leads to an anchor within the same index page.
        assertTrue(page.getFilePath(), page.getFilePath().endsWith("help/index.html#reports"));
    }

    @Test
    public void schemeFileOpensInTheSchemeEditorWithItsTokensColoured() throws Exception {
        File scm = new File(dir, "hello.scm");
        Files.write(scm.toPath(), "(define n 42) ; the answer\n".getBytes("UTF-8"));
        // getValue gives the opened view; for a .scm file its type must be the Scheme file type.
        ViewComponent editor = (ViewComponent) FilesTool.getInstance().openFile(scm.getPath()).getValue();
        assertTrue(editor.getType() instanceof SchemeFileType);
        JEditorPane pane = find(editor.getComponent(), JEditorPane.class);
        Element line = pane.getDocument().getDefaultRootElement().getElement(0);
        Token[] tokens = ((TokenDocument.TokenElement) line).getTokens();
        // The editor kit also serves as the view factory; the line view maps a token's flags to
        // its colour.
        TextLineView view = (TextLineView) ((ViewFactory) pane.getEditorKit()).create(line);
        // Token kind and line are the first and last offsets, flags the colour.
        assertEquals(2, tokens.length);
        assertEquals("42", text(pane).substring(tokens[0].kind, tokens[0].line + 1));
        // Numbers show in magenta, comments in dark green 0x008000.
        assertEquals(Color.magenta, view.getLineColor(tokens[0].flags));
        assertEquals("; the answer", text(pane).substring(tokens[1].kind, tokens[1].line + 1).trim());
        assertEquals(new Color(0x00, 0x80, 0x00), view.getLineColor(tokens[1].flags));
    }

    @Test
    public void schemeEditorsSelectionCopiedToItsInputLineIsEvaluatedInTheSchemeConsole() throws Exception {
        File scm = new File(dir, "answer.scm");
        Files.write(scm.toPath(), "(* 6 7) ; the answer\n".getBytes("UTF-8"));
        final EditorPane editor = (EditorPane) FilesTool.getInstance().openFile(scm.getPath()).getValue();
        final JTextField input = find(editor.getComponent(), JTextField.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                // Offsets 0 to 7 select "(* 6 7)", the whole expression without the comment.
                editor.selectRange(0, 7);
                // Copy goes through the frame's Edit menu, which puts the editor's selection where
                // the input field's paste reads it.
                frame.getMenuManager().findMenuItem("Edit|Copy").doClick();
                input.paste();
                // postActionEvent fires the field's action as Enter would, sending its text to the
                // Scheme console.
                input.postActionEvent();
                return null;
            }
        });
        JTextArea console = find(frame.getBottomPanelSite().findPanel("Scheme"), JTextArea.class);
        // The console ends with the echoed expression, its value 42 and a new prompt; the wait
        // allows for evaluation finishing after this call.
        for (int i = 0; i < 100 && !console.getText().endsWith("(* 6 7)\n42\n>"); i++)
            Thread.sleep(100);
        assertTrue(console.getText(), console.getText().endsWith("(* 6 7)\n42\n>"));
    }

    @Test
    public void errorsViewListsAnErrorAndOpensItsFileAtTheLine() throws Exception {
        final File txt = new File(dir, "notes.txt");
        Files.write(txt.toPath(), "one\ntwo\nthree missing ;\nfour\n".getBytes("UTF-8"));
        final ErrorsView errors = (ErrorsView) frame.getBottomPanelSite().findPanel("Errors");
        final Match error = new Match(txt.getPath(), 3, 7, "';' expected");
        JTable table = onEdt(new Callable<JTable>() {
            public JTable call() {
                errors.setErrors(new Match[] { error });
                // The table is read right after setErrors in the same event-thread call.
                return find(errors, JTable.class);
            }
        });
        // The first column shows the file name without its folder, the second the line.
        assertEquals("notes.txt", table.getValueAt(0, 0));
        assertEquals(3, table.getValueAt(0, 1));
        errors.gotoError(error);
        EditorPane editor = null;
        // gotoError opens the file on its own; the loop waits until an editor for the path exists
        // and its line number reads 3.
        for (int i = 0; i < 100 && (editor == null || editor.getLineNumber() != 3); i++) {
            Thread.sleep(100);
            ViewComponent vc = frame.getViewSite().findDocument(txt.getPath());
            editor = vc instanceof EditorPane ? (EditorPane) vc : null;
        }
        assertEquals(3, editor.getLineNumber());
    }

    @Test
    public void schemeFileKeptByItsRcsMenuShowsItsChangeLog() throws Exception {
        File scm = new File(dir, "kept.scm");
        Files.write(scm.toPath(), "(display 1)\n".getBytes("UTF-8"));
        // A project folder listing the file gives its node through the registered file types.
        File list = new File(dir, "scripts.folder");
        Files.write(list.toPath(), (scm.getPath() + "\n").getBytes("UTF-8"));
        // The list names one .scm file, so child 0 is that file's node, built through the file
        // types the running frame registered.
        ExtendedNode node = (ExtendedNode) new ProjectFolder(null, list).getChildAt(0);
        // Component 3 of the node's popup is used as the RCS submenu: item 0 keeps the file with
        // the answered comment, item 1 prints the log.
        JMenu rcs = (JMenu) node.getPopupMenu().getComponent(3);
        click(rcs.getItem(0), "First keep");
        // The file changes between the two keeps, so the second keep records different content.
        Files.write(scm.toPath(), "(display 2)\n".getBytes("UTF-8"));
        click(rcs.getItem(0), "Second keep");
        click(rcs.getItem(1), null);
        JTextArea console = find(ConsolePanel.getInstance(), JTextArea.class);
        String user = System.getProperty("user.name");
        // Expected log: the path, then one tab-indented line per keep with the user name and
        // comment, newest first, then a blank line.
        String log = scm.getPath() + "\n\t" + user + " : Second keep\n\t" + user + " : First keep\n\n";
        for (int i = 0; i < 100 && !console.getText().endsWith(log); i++)
            Thread.sleep(100);
        assertTrue(console.getText(), console.getText().endsWith(log));
    }

    @Test
    public void classFileShowsItsMembersAndAMethodsBytecodeAndOtherFilesAMessage() throws Exception {
        // Opens a compiled class from the build output folder, relative to the working directory,
        // so the build must have run first.
        final ViewComponent view = (ViewComponent) FilesTool.getInstance()
            .openFile("target/classes/elixir/ide/bytecode/ConstantPoolModel.class").getValue();
        String shown = onEdt(new Callable<String>() {
            public String call() {
                JTree tree = find(view.getComponent(), JTree.class);
                JTabbedPane tabs = find(view.getComponent(), JTabbedPane.class);
                String rows = "";
                for (int i = 0; i < tree.getRowCount(); i++)
                    tree.expandRow(i);
                for (int i = 0; i < tree.getRowCount(); i++) {
                    TreePath path = tree.getPathForRow(i);
                    // The rows' names are joined with ';' so the assertions can look for runs of
                    // names in order.
                    rows += path.getLastPathComponent() + ";";
                    // The method's code is the node below it.
                    if (path.getPathCount() == 4 && path.getPathComponent(2).toString().equals("getValueAt"))
                        tree.setSelectionRow(i);
                }
                // Tab 1 holds the bytecode text of the selected method's code node.
                return rows + tabs.getTitleAt(1) + ";" + find(tabs.getComponentAt(1), JTextArea.class).getText();
            }
        });
        assertTrue(shown, shown.startsWith("ConstantPoolModel;Methods;<init>;Code;"));
        assertTrue(shown, shown.contains(";getValueAt;Code;") && shown.contains(";Fields;columnNames;tagNames;pool;"));
        // The listing starts with aload_0 at offset 0 and a getfield at 1, and has an
        // invokevirtual somewhere.
        assertTrue(shown, shown.contains(";Bytecodes;0: aload_0\n1: getfield #")
            && shown.contains(": invokevirtual #"));

        File text = new File(dir, "notes.class");
        Files.write(text.toPath(), "not a class".getBytes("UTF-8"));
        // A .class file that fails to parse opens as a label giving the path and the parse error
        // instead of a viewer.
        JComponent message = ((ViewComponent) FilesTool.getInstance().openFile(text.getPath()).getValue()).getComponent();
        assertEquals("Not a class file: " + text.getPath() + " (ClassFormatException: magic)", ((JLabel) message).getText());
    }

    /** Replace all ends at the end of the text, so a replacement that holds the match is not matched again. */
    @Test(timeout = 20000)
    public void replaceAllReplacesAMatchAtTheEndOnce() throws Exception {
        File txt = new File(dir, "replace.txt");
        Files.write(txt.toPath(), "b a\n".getBytes("UTF-8"));
        final EditorPane editor = (EditorPane) FilesTool.getInstance().openFile(txt.getPath()).getValue();
        // Lets the events queued by opening the file run, so the menus hold the editor's actions
        // before Search|Replace is clicked.
        ToolBarFrameTest.waitForEventThread();
        String text = onEdt(new Callable<String>() {
            public String call() {
                // The code after this runs within the same event-thread call, so the dialog is
                // already showing when it is searched for.
                frame.getMenuManager().findMenuItem("Search|Replace").doClick();
                JDialog dialog = null;
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && "Find and Replace".equals(((JDialog) w).getTitle()))
                        dialog = (JDialog) w;
                Container fields = find(dialog.getContentPane(), JTextField.class).getParent();
                // The match runs to the end of the text: the last line's "a" and its line break.
                ((JTextField) fields.getComponent(1)).setText("a\\n");
                ((JTextField) fields.getComponent(3)).setText("aa\\n");
                // Find next selects the first match; Replace all then works from there to the end
                // of the text.
                WizardDriver.press(dialog, "Find next");
                WizardDriver.press(dialog, "Replace all");
                WizardDriver.press(dialog, "Close");
                return editor.getTextRange(0, editor.getLength2());
            }
        });
        // "b a\n" becomes "b aa\n": the inserted "aa\n" still ends with "a\n" but is not matched
        // again.
        assertEquals("b aa\n", text);
    }

    @Test
    public void fileMenuPrintWritesTheEditorsTextPageAfterPage() throws Exception {
        File txt = new File(dir, "long.txt");
        StringBuilder text = new StringBuilder();
        // Two sheets (two pages to a sheet) in the 7 point font on Letter or A4 turned to landscape.
        for (int i = 1; i <= 150; i++)
            text.append("line ").append(i).append('\n');
        Files.write(txt.toPath(), text.toString().getBytes("UTF-8"));
        File printed = Files.createTempDirectory("printed").toFile();
        // Printed pages land in this folder as job1-page1.png, job1-page2.png and so on.
        System.setProperty("printstub.dir", printed.getPath());
        // Once the file is open, the view site has queued the menus' rebuild with the editor's actions
        // on the event thread.
        FilesTool.getInstance().openFile(txt.getPath()).getValue();
        ToolBarFrameTest.waitForEventThread();
        // With no answer, click posts the item with invokeLater and returns at once, leaving this
        // thread free to press the print dialog's button.
        click(frame.getMenuManager().findMenuItem("File|Print"), null);
        // The print dialog offers the stand-in File Printer: Print sends the job to it.
        final boolean[] pressed = new boolean[1];
        // Each pass looks for a showing dialog with a Print button; press reports whether it found
        // one, which ends the loop.
        for (int i = 0; i < 100 && !pressed[0]; i++) {
            Thread.sleep(100);
            onEdt(new Callable<Object>() {
                public Object call() {
                    for (Window w : Window.getWindows())
                        if (!pressed[0] && w.isShowing() && w instanceof JDialog)
                            pressed[0] = WizardDriver.press(w, "Print");
                    return null;
                }
            });
        }
        // The job runs on the event thread: once a page is out, the next event waits for the rest.
        for (int i = 0; i < 100 && printed.list().length == 0; i++)
            Thread.sleep(100);
        ToolBarFrameTest.waitForEventThread();
        String[] pages = printed.list();
        Arrays.sort(pages);
        // Exactly two pages from the one job, sorted by name.
        assertArrayEquals(new String[] { "job1-page1.png", "job1-page2.png" }, pages);
    }

    /** Clicks the item and, when it asks, answers its input dialog. */
    static void click(final JMenuItem item, final String answer) throws Exception {
        // invokeLater, not invokeAndWait, so this thread is free to answer a dialog the item opens
        // before its click returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        if (answer == null)
            return;
        JOptionPane pane = null;
        // Waits up to ten seconds for a showing dialog that holds a JOptionPane.
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    pane = find(w, JOptionPane.class);
        }
        final JOptionPane question = pane;
        onEdt(new Callable<Object>() {
            public Object call() {
                // Setting the input value and then the OK value closes the option pane's dialog as
                // if OK were pressed.
                question.setInputValue(answer);
                question.setValue(JOptionPane.OK_OPTION);
                return null;
            }
        });
        // An empty call on the event thread returns only after the events queued before it have
        // run, so the item's work after the dialog has had its turn.
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Whole document text; any exception from getText is rethrown unchecked so callers need no
     * throws clause.
     */
    static String text(JEditorPane pane) {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first and pre-order: returns c itself if it matches, else the first match among its
     * descendants, else null.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Runs the callable on the event thread and waits; task.get returns its result, or throws an
     * ExecutionException wrapping what the callable threw.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
