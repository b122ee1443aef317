package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.engine.RowsSource;
import sg.com.telmezo.reportwriter.project.ProjectWindowBase;

/** The data sources that the designer's settings name. */
public class DataSourceSettingTest {

    /** The designer starts on the sources of the .sav that report.config's DataSource names. */
    @Test
    public void aStartLoadsTheSourcesOfTheSavThatTheSettingsName() throws Exception {
        ToolBarFrame frame = SourceToolsTest.startFrame();
        File sav = new File(Files.createTempDirectory("dsm").toFile(), "dsm.sav");
        DataSourceManager.setSavePath(sav.getPath());
        RowsSource.install(RowsSource.CUSTOMERS);
        // What the DataSource Manager's OK keeps: the sources in the .sav, its path in the settings.
        DataSourceManager.current().save();
        frame.getConfigManager().setString("DataSource", sav.getPath());

        // The next run knows no sources until its start reads the settings.
        DataSourceManager.setSavePath(null);
        DataSourceManager.current().setDataSourceModel(null);
        SourceToolsTest.onEdt(new Callable<Object>() {
            public Object call() {
                // The last step of ToolBarFrame.create.
                ProjectWindowBase.getInstance().populate();
                return null;
            }
        });
        assertArrayEquals(new String[] { "Customers" }, DataSourceManager.current().getUserDSNNames());
    }
}
