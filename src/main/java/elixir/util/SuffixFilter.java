/*
 * Accepts names ending in the suffix, checked case-sensitively, and every directory whatever its
 * name.
 */
package elixir.util;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter {
    private String suffix;

    public SuffixFilter( String suffix ) {
        this.suffix = suffix;
    }

    public boolean accept( File dir, String name ) {
        if( name.endsWith( suffix ) )
            return true;

        // allow all directories through
        return new File( dir, name ).isDirectory();
    }
}
