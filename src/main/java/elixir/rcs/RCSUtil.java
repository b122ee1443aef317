package elixir.rcs;

import java.io.File;

/**
 * Maps a working file to its RCS file: "dir/RCS/name,v" when that exists, else "dir/name,v".
 */
public class RCSUtil {
    public static String getRCSPath(String workPath) {
        File work = new File(workPath);
        File inRcsDir = new File(work.getParentFile(), "RCS" + File.separator + work.getName() + ",v");
        if (inRcsDir.exists())
            return inRcsDir.getPath();
        return workPath + ",v";
    }
}
