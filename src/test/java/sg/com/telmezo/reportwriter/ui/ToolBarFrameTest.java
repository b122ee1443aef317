package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import elixir.ide.files.FilesTool;
import elixir.project.MenuManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.report.Report;

public class ToolBarFrameTest {

    static ToolBarFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        ReportWriterContext.copyDefaultFiles();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame = ToolBarFrame.create();
                    frame.setVisible(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @AfterClass
    public static void hide() {
        // dispose() would end the process through the close handler.
        frame.getFrame().setVisible(false);
    }

    @Test
    public void startsWithSettingsPanelsAndMenus() {
        assertTrue(new File(ReportWriterContext.settingsPath("reportmenu.settings")).exists());
        assertTrue(frame.getFrame().isShowing());
        assertEquals(1000, frame.getFrame().getWidth());
        assertNotNull(frame.getBottomPanelSite().findPanel("Console"));
        assertNotNull(frame.getBottomPanelSite().findPanel("Scheme"));
        assertNotNull(frame.getLeftPanelSite().findPanel("Files"));

        MenuManager menus = frame.getMenuManager();
        // Items with an action from the panels are enabled, the others wait for theirs.
        assertTrue(menus.findMenuItem("File|Open").isEnabled());
        assertTrue(menus.findMenuItem("Search|Find in files").isEnabled());
        assertNotNull(menus.findMenuItem("Tools|Packager|Pack"));
        assertNotNull(menus.findMenuItem("Help|About"));
        assertFalse(menus.findMenuItem("Project|Close").isEnabled());
    }

    @Test
    public void templateOpensSavesAsClosesAndOpensAgain() throws Exception {
        File dir = Files.createTempDirectory("rep").toFile();
        File template = new File(dir, "customers.xml");
        InputStream in = getClass().getResourceAsStream("template.xml");
        Files.copy(in, template.toPath());
        in.close();

        Report report = (Report) FilesTool.getInstance().openFile(template.getPath()).getValue();
        assertEquals("Customers", report.getContent().getPropertyValue("Caption"));
        assertTrue(report.isSaved());
        File copy = new File(dir, "sub/copy.xml");
        assertTrue(report.saveAs(copy.getPath()));
        assertEquals(copy.getPath(), report.getFilePath());
        assertTrue(frame.getViewSite().closeDocument(report));

        Report again = (Report) FilesTool.getInstance().openFile(copy.getPath()).getValue();
        assertNotSame(report, again);
        assertEquals("Customers", again.getContent().getPropertyValue("Caption"));
        assertEquals("A4", again.getContent().getModel("Page Setup").getPropertyValue("Size"));
    }
}
