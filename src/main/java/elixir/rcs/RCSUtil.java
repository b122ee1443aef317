package elixir.rcs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps a working file to its RCS file: "dir/RCS/name,v" when that exists, else "dir/name,v"; and
 * checks a working file in as the next revision on the trunk.
 */
public class RCSUtil {
    public static String getRCSPath(String workPath) {
        File work = new File(workPath);
        File inRcsDir = new File(work.getParentFile(), "RCS" + File.separator + work.getName() + ",v");
        if (inRcsDir.exists())
            return inRcsDir.getPath();
        return workPath + ",v";
    }

    /**
     * Keeps the working file's text as the new head revision (1.1 in a new RCS file). The old
     * head's full text becomes the reverse delta that rebuilds it from the new head: delete every
     * line, then add the old lines. Returns the new revision number.
     */
    public static String checkIn(String workPath, String author, String log) throws IOException {
        File rcs = new File(getRCSPath(workPath));
        String text = read(new File(workPath));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String delta = "date\t" + format.format(new Date()) + ";\tauthor " + author
            + ";\tstate Exp;\nbranches;\nnext\t";
        if (!rcs.exists()) {
            write(rcs, "head\t1.1;\naccess;\nsymbols;\nlocks; strict;\ncomment\t@# @;\n\n\n1.1\n" + delta
                + ";\n\n\ndesc\n@@\n\n\n1.1\nlog\n" + quote(log) + "\ntext\n" + quote(text) + "\n");
            return "1.1";
        }
        String file = read(rcs);
        Matcher head = find("^\\s*head\\s+([0-9.]+)\\s*;", file, 0);
        String old = head.group(1);
        int dot = old.lastIndexOf('.');
        String rev = old.substring(0, dot + 1) + (Integer.parseInt(old.substring(dot + 1)) + 1);
        // The old head's delta, then desc, then the old head's delta text, which comes first.
        int oldDelta = find("\n" + Pattern.quote(old) + "\\s+date\\b", file, head.end()).start() + 1;
        Matcher desc = find("\ndesc\\s*@", file, oldDelta);
        Matcher oldLog = find("\n" + Pattern.quote(old) + "\\s+log\\s*@", file, skipString(file, desc.end() - 1));
        Matcher oldText = find("\\s*text\\s*@", file, skipString(file, oldLog.end() - 1));
        int textStart = oldText.end() - 1;
        int textEnd = skipString(file, textStart);
        String oldBody = file.substring(textStart + 1, textEnd - 1).replace("@@", "@");
        int lines = lineCount(text);
        String reverse = (lines > 0 ? "d1 " + lines + "\n" : "")
            + (oldBody.length() > 0 ? "a" + lines + " " + lineCount(oldBody) + "\n" + oldBody : "");
        write(rcs, file.substring(0, head.start(1)) + rev + file.substring(head.end(1), oldDelta)
            + rev + "\n" + delta + old + ";\n\n" + file.substring(oldDelta, oldLog.start() + 1)
            + rev + "\nlog\n" + quote(log) + "\ntext\n" + quote(text) + "\n\n\n"
            + file.substring(oldLog.start() + 1, textStart) + quote(reverse) + file.substring(textEnd));
        return rev;
    }

    private static Matcher find(String regex, String file, int from) throws IOException {
        Matcher m = Pattern.compile(regex).matcher(file);
        if (!m.find(from))
            throw new IOException("RCS: not an RCS file");
        return m;
    }

    /** The offset after the '@' string that starts at the given offset. */
    private static int skipString(String file, int at) throws IOException {
        for (int i = at + 1; i < file.length(); i++) {
            if (file.charAt(i) == '@') {
                if (i + 1 < file.length() && file.charAt(i + 1) == '@')
                    i++;
                else
                    return i + 1;
            }
        }
        throw new IOException("RCS: unterminated string");
    }

    private static int lineCount(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == '\n')
                n++;
        return (s.length() > 0 && !s.endsWith("\n")) ? n + 1 : n;
    }

    private static String quote(String s) {
        return "@" + s.replace("@", "@@") + "@";
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    private static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
    }
}
