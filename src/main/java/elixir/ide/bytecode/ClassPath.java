package elixir.ide.bytecode;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 Provides access to a set of classes specified as a collection
 of directories and zipfiles, similar to Java's CLASSPATH.
 */
public class ClassPath implements StreamProvider {
    /**
     * Sources are kept in class path order, and openStream tries them in that order.
     */
    private Vector loaders = new Vector();

    /**
     * Creates a new instance with the elements to search contained in <i>classPath</i>. The <i>classPath</i> string is a list of paths to directories or zip files. The paths are seperated with the
     * <i>path.separator</i> system property.
     */
    public ClassPath(String classPath) {
        // Create a loader for each path entry.
        StringTokenizer tok = new StringTokenizer(classPath, File.pathSeparator);
        // Entries that do not exist are skipped without a message. An existing file that cannot be
        // opened as a zip is reported and skipped. Any other existing entry is treated as a
        // directory.
        while (tok.hasMoreElements()) {
            String pathEntry = tok.nextToken();
            File file = new File(pathEntry);
            if (file.exists()) {
                if (file.isFile()) {
                    try {
                        loaders.addElement(new ZipClassSource(pathEntry));
                    } catch (IOException e) {
                        System.out.println("ZipFileLocator(" + pathEntry + ") failed");
                    }
                } else {
                    loaders.addElement(new DirectoryClassSource(pathEntry));
                }
            }
        }
    }

    /**
     Called by the application to access a class.
     */
    public DataInputStream openStream(String className) throws ClassFormatException {
        // For "a.b.C" the name searched is "a/b/C.class".
        DataInputStream in = null;

        /*
         * Replace the '.' characters in a full class name with '/' characters, and add the ".class" filename extension.
         */
        String filename = className.replace('.', '/') + ".class";

        // Try each class source in the class path.
        Enumeration cei = loaders.elements();
        // The first source returning a non-null stream wins, so earlier entries shadow later ones.
        while (cei.hasMoreElements()) {
            ClassSource cs = (ClassSource) cei.nextElement();
            if ((in = cs.openStream(filename)) != null) {
                return in;
            }
        }

        // Reached only when every source returned null.
        throw new ClassFormatException("Could not locate " + filename);
    }

    /**
     * An interface to an entry of the class path which provides access to input streams from which the data in a file can be read.
     */
    interface ClassSource {
        /**
         Opens an input stream for reading bytes the file with a specified relative pathname.
         */
        DataInputStream openStream(String relativeFilename);
    }

    /**
     * An entry in a class path that provides class source input streams for zip files.
     */
    static class ZipClassSource implements ClassSource {
        private ZipFile zipFile;

        /**
         Constructs a zip file locator to get entries from a source zip file.
         */
        public ZipClassSource(String filename) throws IOException {
            zipFile = new ZipFile(filename);
        }

        /**
         * Scans entries for an exact name match. Returns null if there is none, or after an
         * IOException.
         */
        public DataInputStream openStream(String relativeFilename) {
            DataInputStream in = null;
            try {
                Enumeration ei = zipFile.entries();
                while (ei.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) ei.nextElement();
                    if (entry.getName().equals(relativeFilename)) {
                        in = new DataInputStream(zipFile.getInputStream(entry));
                        break;
                    }
                }
            } catch (IOException e) {
                System.out.println("ZipFileLoader error : " + e);
            }
            return in;
        }
    }

    /**
     * An entry in a class path that provides class source input streams for files in directories.
     */
    static class DirectoryClassSource implements ClassSource {
        private String directory;

        /**
         Constructs a directory file locator to get entries from files under a directory of a specified name.
         */
        DirectoryClassSource(String directoryName) {
            // Truncate the filesystem separator character from the end of the directory.
            if (directoryName.endsWith(File.separator)) {
                directory = directoryName.substring(0, directoryName.length() - 1);
            } else {
                directory = directoryName;
            }
        }

        public DataInputStream openStream(String relativeFilename) {
            // Create a relative pathname tailored for the runtime environment.
            String pathname = relativeFilename.replace('/', File.separatorChar);

            // Create a file object and return null if it cannot be read.
            File file = new File(directory, pathname);
            // Null lets the class path try the next source.
            if (!file.canRead()) {
                return null;
            }

            // Open a buffered stream on the file data.
            try {
                return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
