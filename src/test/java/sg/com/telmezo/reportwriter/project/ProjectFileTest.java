/*
 * Checks project settings. A project with no settings of its own reads values from the default
 * settings file under a temporary user home. Values stored through close are saved and read back
 * alongside the defaults. A second test checks that resolve puts each relative entry of a path
 * list under the project's folder, normalised, while absolute entries and HelpPath come back
 * unchanged.
 */
package sg.com.telmezo.reportwriter.project;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import sg.com.telmezo.reportwriter.ReportWriterContext;

public class ProjectFileTest {

    @Test
    public void settingsFallBackToTheDefaultsAndPersist() throws Exception {
        // A fresh user home keeps the defaults file written below apart from the real user's
        // settings.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        File defaults = new File(ReportWriterContext.settingsPath("default.report.project.settings"));
        defaults.getParentFile().mkdirs();
        Files.write(defaults.toPath(), "HelpPath=help\nDataSource=none\n".getBytes("UTF-8"));
        String path = new File(Files.createTempDirectory("proj").toFile(), "a.report.project").getPath();

        ProjectFile pf = new ProjectFile(path);
        assertEquals("help", pf.getProperty("HelpPath"));
        // close takes the data source name and stores it as DataSource, replacing the default
        // "none", as the reopened file shows.
        pf.close("Customers");

        ProjectFile reopened = new ProjectFile(path);
        assertEquals("Customers", reopened.getProperty("DataSource"));
        assertEquals("help", reopened.getProperty("HelpPath"));
    }

    /** Each relative entry of a path list is taken from the project's folder; HelpPath stays the program's. */
    @Test
    public void relativePathsAreUnderTheProjectsFolder() throws Exception {
        File dir = Files.createTempDirectory("proj").toFile();
        ProjectFile pf = new ProjectFile(new File(dir, "a.report.project").getPath());
        pf.setProperty("SourcePath", "." + File.pathSeparator + "src/../lib" + File.pathSeparator + "/opt/x");
        pf.setProperty("HelpPath", "help");
        // Example with ':' as separator: ".:src/../lib:/opt/x" resolves to dir, dir/lib and /opt/x
        // joined by the same separator.
        assertEquals(dir.getPath() + File.pathSeparator + new File(dir, "lib") + File.pathSeparator + "/opt/x",
            pf.resolve("SourcePath"));
        assertEquals("help", pf.resolve("HelpPath"));
    }
}
