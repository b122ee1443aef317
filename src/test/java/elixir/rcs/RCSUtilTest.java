/*
 * Checks RCSUtil.checkIn on a working file in a temporary folder. The first check-in creates the
 * ,v archive beside it as revision 1.1 and the second makes 1.2; the archive text is then compared
 * literally and parsed back with RCSParser. A second test expects IOException when the ,v file
 * beside the working file is not an RCS archive.
 */
package elixir.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class RCSUtilTest {

    /** The new head holds the full text; the old head's text becomes "delete all, add the old lines". */
    @Test
    public void checkInKeepsTheOldHeadAsAReverseDelta() throws Exception {
        File work = new File(Files.createTempDirectory("ci").toFile(), "a.scm");
        Files.write(work.toPath(), "(display 1)\n(newline)\n".getBytes("UTF-8"));
        // The @ in the log must be doubled in the archive, since RCS strings escape @ that way.
        assertEquals("1.1", RCSUtil.checkIn(work.getPath(), "kim", "First @ keep"));
        // The new text has no final newline, so the head's text ends right before its closing @.
        Files.write(work.toPath(), "(display 2)".getBytes("UTF-8"));
        assertEquals("1.2", RCSUtil.checkIn(work.getPath(), "kim", "Second"));
        byte[] data = Files.readAllBytes(new File(work.getPath() + ",v").toPath());
        String rcs = new String(data, "ISO-8859-1");
        assertTrue(rcs, rcs.startsWith("head\t1.2;"));
        assertTrue(rcs, rcs.contains("\n1.2\nlog\n@Second@\ntext\n@(display 2)@\n"));
        assertTrue(rcs, rcs.endsWith("\n1.1\nlog\n@First @@ keep@\ntext\n@d1 1\na1 2\n(display 1)\n(newline)\n@\n"));
        // Revisions come back newest first, and the log text is unescaped.
        RCSFile.Revision[] revs = RCSParser.parse(new ByteArrayInputStream(data)).getRevisions();
        assertEquals("1.2", revs[0].revision);
        assertEquals("1.1", revs[1].revision);
        assertEquals("First @ keep", revs[1].log);
    }

    @Test(expected = IOException.class)
    public void checkInRefusesAFileThatIsNotRcs() throws Exception {
        File work = new File(Files.createTempDirectory("ci").toFile(), "b.scm");
        Files.write(work.toPath(), "x\n".getBytes("UTF-8"));
        Files.write(new File(work.getPath() + ",v").toPath(), "not an archive\n".getBytes("UTF-8"));
        RCSUtil.checkIn(work.getPath(), "kim", "log");
    }
}
