/*
 * Packs a small project into a jar and unpacks it elsewhere. The project file, its settings file,
 * a template in a subfolder and a note beside the project must come back byte for byte, and no
 * META-INF folder may be written out. The project file lists one entry by absolute path and one
 * relative to its folder, so packing has to handle both forms.
 */
package sg.com.telmezo.reportwriter.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PackagerTest {

    @Test
    public void unpackGivesBackTheProjectsFiles() throws Exception {
        File dir = Files.createTempDirectory("proj").toFile();
        File sub = new File(dir, "reports");
        sub.mkdirs();
        File template = new File(sub, "sales.xml");
        Files.write(template.toPath(), "<Model Name=\"Report Template\"/>".getBytes("UTF-8"));
        File project = new File(dir, "demo.report.project");
        // One line absolute, as BasicFolder writes a file outside WorkRoot, one relative to the project's folder.
        Files.write(project.toPath(), (template.getPath() + "\nnotes.txt\n").getBytes("UTF-8"));
        Files.write(new File(dir, "notes.txt").toPath(), "n".getBytes("UTF-8"));
        Files.write(new File(dir, "demo.report.project.settings").toPath(), "DataSource=csv\n".getBytes("UTF-8"));

        File jar = new File(dir, "demo.jar");
        // The settings file is not listed in the project file, yet the loop below expects it back
        // from the jar.
        new Packager().pack(project.getPath(), jar.getPath());
        File out = Files.createTempDirectory("out").toFile();
        new Packager().unpack(jar.getPath(), out.getPath());

        for (String name : new String[] {"demo.report.project", "demo.report.project.settings",
                                         "reports/sales.xml", "notes.txt"}) {
            // Files are compared by their path relative to the project folder, so the absolute
            // entry has to come back as reports/sales.xml.
            assertArrayEquals(name, Files.readAllBytes(new File(dir, name).toPath()),
                              Files.readAllBytes(new File(out, name).toPath()));
        }
        assertFalse(new File(out, "META-INF").exists());
    }
}
