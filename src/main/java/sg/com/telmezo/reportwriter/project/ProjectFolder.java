package sg.com.telmezo.reportwriter.project;

import elixir.project.BasicFolder;
import elixir.tree.ExtendedNode;

import java.io.File;

/**
 * A folder of a report project: a BasicFolder list file whose entries may be removed while the
 * list file can be written.
 */
public class ProjectFolder extends BasicFolder {

    public ProjectFolder(ExtendedNode parent, File file) {
        super(parent, file);
    }

    public boolean allowsRemove() {
        return isWritable();
    }
}
