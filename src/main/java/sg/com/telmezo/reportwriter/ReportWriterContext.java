/*
 * Keeps the application's ConfigManager in static state and prepares the per-user settings
 * directory. copyDefaultFiles copies bundled settings resources from the classpath into the folder
 * that settingsPath builds under the user's home. setSettings stores the configuration and
 * rewrites its stored paths for the local file separator. Because all state is static, getSettings
 * returns null until setSettings has been called.
 */
package sg.com.telmezo.reportwriter;

import elixir.project.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReportWriterContext {
    private static ConfigManager settings;

    // separator used in the stored path settings
    private static String listSeparator = "|";
    /**
     * The same separator as listSeparator in char form, for String.replace.
     */
    private static char listSeparatorChar = '|';

    /**
     * Resource names looked up on the system classpath and written under the same names into the
     * settings directory.
     */
    private static final String[] settingsFiles = {
        "report.config",
        "reportmenu.settings",
        "default.report.project.settings",
        "user.scm",
        "papersize.config",
        "thememanager.theme",
        "default.theme",
        "aqua.theme",
        "charcoal.theme",
        "khaki.theme",
        "emerald.theme"
    };

    /**
     * Builds user.home + ".ElixirReport" + "3.5.1" + file, adding a separator after user.home only
     * when it lacks one. With user.home "/home/u" and "user.scm" the result is
     * "/home/u/.ElixirReport/3.5.1/user.scm".
     */
    public static String settingsPath(String file) {
        String home = System.getProperty("user.home");
        if (!home.endsWith(File.separator)) {
            home += File.separator;
        }

        home += ".ElixirReport" + File.separator + "3.5.1";
        home += File.separator + file;

        return home;
    }

    public static void copyDefaultFiles() {
    	// copy the built in settings files into the user's settings directory if missing;
    	// the menu settings are always copied
    	for (int i=0; i < settingsFiles.length; i++) {
            String path = ReportWriterContext.settingsPath(settingsFiles[i]);
            File file = new File(path);

            // A file that is already present is kept, except reportmenu.settings, which is
            // rewritten from the resource every time.
            if (!file.exists() || settingsFiles[i].equals(
                ReportConstants.reportMenuSettings)) {
                try {
                    java.io.InputStream inputStream =
                        ClassLoader.getSystemResourceAsStream(
                            settingsFiles[i]);

                    if (inputStream != null) {

                        // Creates the settings directory tree before opening the output stream,
                        // which cannot create missing directories itself.
                        File clientDir = new File(file.getParent());
                        clientDir.mkdirs();
                        FileOutputStream fileOutput = new FileOutputStream(
                            file);

                        // copy the file to user's settings directory
                        elixir.util.FileUtil.copyStream(inputStream,
                            fileOutput);
                        inputStream.close();
                        fileOutput.close();
                    }
                    else {
                        // A resource missing from the classpath ends the program with exit status
                        // -1.
                        System.err.println(
                            "Can't load system resource " + settingsFiles[i]);
                        System.exit(-1);
                    }
                }
                catch (IOException e) {
                    // Any read or write failure prints the settings folder and the file path, then
                    // exits with status -1.
                    System.err.println("Preparing settings at " +
                        System.getProperty("user.home") + File.separator +
                        ".ElixirReport");
                    System.err.println("Exception initializing " + path);
                    System.err.println(e.toString());
                    System.exit(-1);
                }
            }
        }
    }

    public static void setSettings(ConfigManager settings) {
        ReportWriterContext.settings = settings;

        // fix the path settings according to os
        normalizePaths();
    }

    public static ConfigManager getSettings() {
        return settings;
    }

    /**
     * Rewrites only when Project contains "|". In that case every "|" in Project, DataSource,
     * HelpPath and SampleFile is replaced by the platform separator, so "samples|demo.rml" becomes
     * "samples\demo.rml" on Windows. HelpPath is also made absolute against the working directory.
     * Needs settings to be non-null.
     */
    private static void normalizePaths() {
        if (settings.getString("Project").indexOf(listSeparator) > -1) {
            settings.setString("Project",
            settings.getString("Project").replace(
                listSeparatorChar, File.separatorChar));

            settings.setString("DataSource",
            settings.getString("DataSource").replace(
                listSeparatorChar, File.separatorChar));

            String helpPath = settings.getString("HelpPath").replace(
            listSeparatorChar, File.separatorChar);

            File f = new File(helpPath);
            helpPath = f.getAbsolutePath();
            settings.setString("HelpPath", helpPath);

            settings.setString("SampleFile",
            settings.getString("SampleFile").replace(
                listSeparatorChar, File.separatorChar));
        }
    }
}
