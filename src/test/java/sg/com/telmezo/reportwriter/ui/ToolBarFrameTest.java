package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import elixir.project.FrameManager;
import elixir.project.MenuManager;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import sg.com.telmezo.reportwriter.ReportWriterContext;

public class ToolBarFrameTest {

    @Test
    public void startsWithSettingsPanelsAndMenus() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        ReportWriterContext.copyDefaultFiles();
        assertTrue(new File(ReportWriterContext.settingsPath("reportmenu.settings")).exists());

        final ToolBarFrame[] frame = new ToolBarFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame[0] = ToolBarFrame.create();
                    frame[0].setVisible(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        try {
            assertTrue(frame[0].getFrame().isShowing());
            assertEquals(1000, frame[0].getFrame().getWidth());
            assertNotNull(frame[0].getBottomPanelSite().findPanel("Console"));
            assertNotNull(frame[0].getBottomPanelSite().findPanel("Scheme"));
            assertNotNull(frame[0].getLeftPanelSite().findPanel("Files"));

            MenuManager menus = frame[0].getMenuManager();
            // Items with an action from the panels are enabled, the others wait for theirs.
            assertTrue(menus.findMenuItem("File|Open").isEnabled());
            assertTrue(menus.findMenuItem("Search|Find in files").isEnabled());
            assertNotNull(menus.findMenuItem("Tools|Packager|Pack"));
            assertNotNull(menus.findMenuItem("Help|About"));
            assertFalse(menus.findMenuItem("Report|Save").isEnabled());
            assertEquals(FrameManager.current().getFrame().getJMenuBar(), frame[0].getFrame().getJMenuBar());
        } finally {
            // dispose() would end the process through the close handler.
            frame[0].getFrame().setVisible(false);
        }
    }
}
