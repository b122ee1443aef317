/*
 * Builds RCS archives in a temporary folder and checks ChangeLog's text report over them, selected
 * by a date range or by a pair of symbolic labels. The shared hello.scm archive is written once
 * before all tests. Each test passes ChangeLog a vector of working-file paths, whose archives are
 * found either in an RCS subfolder or beside the file. The tests cover log text with an escaped @,
 * UTC date parsing, label ranges, numeric revision order, and the trailing sections for archives
 * that are missing or cannot be read.
 */
package elixir.ide.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChangeLogTest {

    /**
     * Set once by writeFiles and shared by every test.
     */
    static File dir;
    /**
     * A raw Vector of working-file path strings, the form ChangeLog takes; it holds only
     * hello.scm.
     */
    static Vector paths = new Vector();

    /** An RCS file of three revisions on the trunk, with two labels, kept in an RCS folder. */
    static final String RCS = "head\t1.3;\naccess;\nsymbols\n\tREL2:1.3\n\tREL1:1.2;\nlocks; strict;\n"
        + "comment\t@; @;\n\n\n"
        + "1.3\ndate\t2024.02.10.09.00.00;\tauthor ann;\tstate Exp;\nbranches;\nnext\t1.2;\n\n"
        + "1.2\ndate\t2024.01.31.23.30.00;\tauthor joe;\tstate Exp;\nbranches;\nnext\t1.1;\n\n"
        + "1.1\ndate\t2024.01.05.08.00.00;\tauthor joe;\tstate Exp;\nbranches;\nnext\t;\n\n\n"
        + "desc\n@@\n\n\n"
        + "1.3\nlog\n@Mail @@ in the desc\ntext\n@\ntext\n@(define x 42)\n@\n\n\n"
        + "1.2\nlog\n@Second\n@\ntext\n@d1 1\na1 1\n(define x 1)\n@\n\n\n"
        + "1.1\nlog\n@Initial revision\n@\ntext\n@d1 1\n@\n";

    @BeforeClass
    public static void writeFiles() throws Exception {
        dir = Files.createTempDirectory("rcs").toFile();
        // The archive goes in an RCS subfolder, while the path given to ChangeLog names a working
        // file beside it that is never created.
        new File(dir, "RCS").mkdir();
        // ISO-8859-1 writes each char as one byte, so the archive holds exactly the text of RCS.
        Files.write(new File(dir, "RCS/hello.scm,v").toPath(), RCS.getBytes("ISO-8859-1"));
        paths.addElement(new File(dir, "hello.scm").getPath());
    }

    @Test
    public void listsEveryRevisionWithItsLogMessage() {
        // A range from the epoch to now covers all three revisions.
        String text = ChangeLog.createForDates(paths, new Date(0), new Date()).getText();
        String nl = System.getProperty("line.separator");
        // Revisions come newest first. The @@ in 1.3's log comes out as one @, and the newline
        // inside that log stays a raw \n, while each entry ends with the platform separator.
        assertTrue(text, text.endsWith((String) paths.elementAt(0) + nl
            + "\tann : Mail @ in the desc\ntext" + nl
            + "\tjoe : Second" + nl
            + "\tjoe : Initial revision" + nl));
    }

    /** RCS dates are UTC with months from 1: January's range holds 1.1 and 1.2, not 1.3. */
    @Test
    public void dateRangeReadsRcsDates() {
        // utc sets seconds to 59, so the end bound is 23:59:59 on January 31 UTC and still takes
        // 1.2 at 23:30:00; month 0 is January in Calendar.
        String text = ChangeLog.createForDates(paths, utc(2024, 0, 1, 0, 0), utc(2024, 0, 31, 23, 59)).getText();
        assertTrue(text, text.contains("joe : Second") && text.contains("joe : Initial revision"));
        assertFalse(text, text.contains("ann :"));
    }

    /** The range runs after the first label up to the second; unknown labels select nothing. */
    @Test
    public void labelRange() {
        // REL1 labels 1.2 and REL2 labels 1.3, so only 1.3 lies after the first label and up to
        // the second.
        String text = ChangeLog.createForLabels(paths, "REL1", "REL2").getText();
        assertTrue(text, text.contains("ann : Mail"));
        assertFalse(text, text.contains("joe :"));
        // An unknown start label with an empty end selects nothing, and the file is then not named
        // at all.
        text = ChangeLog.createForLabels(paths, "NONE", "").getText();
        assertFalse(text, text.contains("hello.scm"));
    }

    /** Revisions sort by number, so 1.9 comes before 1.10 and the range after REL1 holds 1.10. */
    @Test
    public void labelRangeOrdersRevisionsByNumber() throws Exception {
        // As strings, "1.10" sorts before "1.9", so this archive shows whether revisions are
        // ordered by their numbers.
        Files.write(new File(dir, "RCS/ten.scm,v").toPath(), ("head\t1.10;\naccess;\nsymbols\n\tREL2:1.10\n\tREL1:1.9;\n"
            + "locks; strict;\ncomment\t@; @;\n\n\n"
            + "1.10\ndate\t2024.02.10.09.00.00;\tauthor ann;\tstate Exp;\nbranches;\nnext\t1.9;\n\n"
            + "1.9\ndate\t2024.01.31.23.30.00;\tauthor joe;\tstate Exp;\nbranches;\nnext\t;\n\n\n"
            + "desc\n@@\n\n\n"
            + "1.10\nlog\n@Tenth\n@\ntext\n@(define x 10)\n@\n\n\n"
            + "1.9\nlog\n@Ninth\n@\ntext\n@d1 1\na1 1\n(define x 9)\n@\n").getBytes("ISO-8859-1"));
        Vector v = new Vector();
        v.addElement(new File(dir, "ten.scm").getPath());
        // REL1 is 1.9 and REL2 is 1.10, so only the Tenth log may appear.
        String text = ChangeLog.createForLabels(v, "REL1", "REL2").getText();
        assertTrue(text, text.contains("ann : Tenth"));
        assertFalse(text, text.contains("joe :"));
    }

    @Test
    public void missingAndBrokenFilesAreListedAfterTheLog() throws Exception {
        // Written beside the working path, with no RCS folder, and with an @-string that is never
        // closed, so reading it fails.
        Files.write(new File(dir, "broken.scm,v").toPath(), "head 1.1;\ndesc\n@never closed".getBytes("ISO-8859-1"));
        Vector v = new Vector();
        // gone.scm has no archive in either place.
        v.addElement(new File(dir, "gone.scm").getPath());
        v.addElement(new File(dir, "broken.scm").getPath());
        // The sections sit at fixed indices in the split text: the not-found heading at 2 with the
        // missing path at 3, then the IO error heading at 5 with the parser's message at 6.
        String[] lines = ChangeLog.createForDates(v, new Date(0), new Date()).getText()
            .split(System.getProperty("line.separator"));
        assertEquals("RCS Files not found for:", lines[2]);
        assertEquals("\t" + v.elementAt(0), lines[3]);
        assertEquals("IO Errors:", lines[5]);
        assertTrue(lines[6], lines[6].contains("unterminated"));
    }

    /**
     * Builds a UTC date at second 59, so an end bound takes in its whole minute; m counts from 0.
     */
    static Date utc(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() removes the current time's milliseconds and other fields, which set() would
        // otherwise leave in place.
        c.clear();
        c.set(y, m, d, h, min, 59);
        return c.getTime();
    }
}
