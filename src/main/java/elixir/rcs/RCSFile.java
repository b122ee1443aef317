package elixir.rcs;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The revisions of an RCS ",v" file, newest first as the file lists them, and its symbolic labels.
 */
public class RCSFile {
    private Vector revisions = new Vector();
    private Hashtable labels = new Hashtable();

    public Revision[] getRevisions() {
        Revision[] result = new Revision[revisions.size()];
        revisions.copyInto(result);
        return result;
    }

    /**
     * Maps each symbolic name to its revision number.
     */
    public Hashtable getLabels() {
        return labels;
    }

    Revision findRevision(String number) {
        for (int i = 0; i < revisions.size(); i++) {
            Revision rev = (Revision) revisions.elementAt(i);
            if (rev.revision.equals(number))
                return rev;
        }
        return null;
    }

    void addRevision(Revision rev) {
        revisions.addElement(rev);
    }

    /**
     * One delta: its number, its date as RCS writes it (year.month.day.hour.minute.second), its
     * author and its log message.
     */
    public static class Revision {
        public String revision;
        public String date;
        public String author;
        public String log = "";
    }
}
