package sg.com.telmezo.reportwriter.project;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import sg.com.telmezo.reportwriter.ReportWriterContext;

public class ProjectFileTest {

    @Test
    public void settingsFallBackToTheDefaultsAndPersist() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        File defaults = new File(ReportWriterContext.settingsPath("default.report.project.settings"));
        defaults.getParentFile().mkdirs();
        Files.write(defaults.toPath(), "HelpPath=help\nDataSource=none\n".getBytes("UTF-8"));
        String path = new File(Files.createTempDirectory("proj").toFile(), "a.report.project").getPath();

        ProjectFile pf = new ProjectFile(path);
        assertEquals("help", pf.getProperty("HelpPath"));
        pf.close("Customers");

        ProjectFile reopened = new ProjectFile(path);
        assertEquals("Customers", reopened.getProperty("DataSource"));
        assertEquals("help", reopened.getProperty("HelpPath"));
    }
}
