/*
 * Helpers for finding, listing, searching and copying files. listFiles and grepFiles walk a
 * directory tree with walkTree, which calls back a FileVisitor. FileCollector is that visitor: it
 * gathers paths whose full text matches a RegExp and shows progress while doing so. grepFiles then
 * hands the gathered paths to FileLineSearch, which feeds each file through readLines and records
 * a Match for every regex hit on every line. A CancelToken is polled at each tree node and before
 * each file, so cancelling stops the work early and keeps what was already gathered.
 */
package elixir.util;

import elixir.regexp.RegExp;
import elixir.regexp.Span;
import elixir.ui.ProgressDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtil
{

    public static void main(String [] args)
    {
        if (args.length < 1)
        {
            System.out.println("Usage: FileUtil filename");
        }
        else
        {
            System.out.println(findOnClassPath(args[0]));
        }
    }

    /**
     * Find the specified file in the class path.  Only searches for actual files on disk.
     * @param filename The file to search for.
     * @return The full name of the file found, including the path.  Returns null if the file isn't
     * found.
     */
    public static String findOnClassPath(String filename)
    {
        // Each class-path entry is treated as a directory: the separator and the name are appended
        // and the result is checked with exists. Nothing inside a jar is ever found this way, and
        // the first existing candidate wins.
        String classpath = System.getProperty("java.class.path");

        StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator, false);

        while (st.hasMoreTokens())
        {
            String candidate = new StringBuffer(st.nextToken()).append(File.separator).append(filename).toString();
            if ((new File(candidate)).exists())
                return candidate;
        }

        return null;
    }

    public static String [] listFiles(String startDir, String pattern, boolean displayHiddenDirs)
    {
        return (new FileCollector(startDir, pattern, displayHiddenDirs, new CancelToken())).getFiles();
    }

/**
 * Walk the directory tree, starting at the specified path.
 */
    public static void walkTree(String startDir, FileVisitor visitor, CancelToken token)
    {
        // Cancellation is checked at every node, so a cancelled walk stops before the next file or
        // directory, while the paths already visited stay visited.
        if (token.isCancelled())
            return;

        File Dir = new File(startDir);
        if (!Dir.exists())
            return;

        if (Dir.isDirectory())
        {
            // enterDirectory decides whether to descend, and leaveDirectory is called only for
            // directories that were entered. Dir.list returns null on an I/O error, and the loop
            // guard then treats the directory as empty.
            if (visitor.enterDirectory(startDir))
            {
                String DirArray[] = Dir.list();
                String pathPrefix = new StringBuffer().append(startDir).append(File.separator).toString();

                for (int x = 0; DirArray != null && x < DirArray.length; x++)
                {
                    walkTree(new StringBuffer().append(pathPrefix).append(DirArray[x]).toString(), visitor, token);
                }
                visitor.leaveDirectory(startDir);
            }
        }
        else
            visitor.visitFile(startDir);
    }

    public static Match [] grepFiles(String regex, String startDir, String pattern, boolean displayHiddenDirs, CancelToken token)
    {
        FileCollector fc = new FileCollector(startDir, pattern, displayHiddenDirs, token);

        FileLineSearch fls = new FileLineSearch(regex, fc.getFiles(), token);

        return fls.toArray();
    }

    public static Match [] grepFileList(String regex, String [] list)
    {
        return (new FileLineSearch(regex, list, new CancelToken())).toArray();
    }

    /**
     * The whole walk runs inside the constructor. getFiles must be called afterwards, once, both
     * to get the list and to dispose the progress dialog opened here.
     */
    static class FileCollector implements FileVisitor
    {
         ProgressDialog progressDialog;
         String startDir;
         boolean recurseHiddenDirs;

         Vector matchedFiles = new Vector();

         int dirCount = 0;
         int fileCount = 0;

         RegExp pattern;

         public FileCollector(String aStartDir, String aPattern, boolean displayHiddenDirs, CancelToken token)
         {
              progressDialog = new ProgressDialog("Building file list", 0, 1);
              progressDialog.setVisible(true);

              startDir = aStartDir;

              recurseHiddenDirs = displayHiddenDirs;

              pattern = RegExp.createDefault(aPattern);
              // When no RegExp is created, the walk is skipped and the list stays empty; the
              // dialog still waits for getFiles to close it.
              if (pattern == null)
                  return;

              walkTree(startDir, this, token);
         }

         public boolean enterDirectory(String path)
         {
             // When recurseHiddenDirs is false, only startDir itself is entered, so every
             // subdirectory is skipped and only files directly in startDir are visited.
             boolean goOn = recurseHiddenDirs ? true : path.equals(startDir);
             if (goOn)
                 updateProgress(1 /*dir*/, 0 /*file*/);
              return goOn;
         }

         public void visitFile(String path)
         {
             // The pattern is tested against the full path, and a hit anywhere counts: for
             // example, the pattern java also matches /src/java/readme.
             if (pattern.findAll(path).hasMoreElements())
             {
                matchedFiles.addElement(path);
                updateProgress(0 /*dir*/, 1 /*file*/);
             }
         }

         public void leaveDirectory(String path)
         {
         }

         public String [] getFiles()
         {
             progressDialog.dispose();

             String [] list = new String[matchedFiles.size()];
             matchedFiles.copyInto(list);
             return list;
         }

         private void updateProgress(int dirIncrement, int fileIncrement)
         {
              dirCount += dirIncrement;
              fileCount += fileIncrement;

              progressDialog.updateProgress2("Directories: "+dirCount+" Files: "+fileCount, 0);
         }
    }

    static class FileLineSearch implements LineVisitor
    {
         Vector hits = new Vector();

         String currentFile;
         RegExp regex;

         public FileLineSearch(String aRegex, String [] filelist, CancelToken token)
         {
             ProgressDialog dlg = new ProgressDialog("Scanning files", 0, filelist.length );
             dlg.setVisible(true);
             try
             {
                 regex = RegExp.createDefault(aRegex);
                 // When no regex is created, nothing is scanned, and the finally block still
                 // disposes the dialog.
                 if (regex == null)
                     return;

                 for (int i=0; i<filelist.length; i++)
                 {
                     // On cancel the constructor returns at once, and files already scanned keep
                     // their hits.
                     if (token.isCancelled())
                         return;

                     dlg.updateProgress2(filelist[i], i);
                     currentFile = filelist[i];

                     try
                     {
                         // A file that fails to read is skipped silently along with its
                         // IOException; hits from lines read before the failure stay.
                         readLines(currentFile, this);
                         Thread.currentThread().yield();
                     }
                     catch(IOException e)
                     {
                     }
                 }
             }
             finally
             {
                 dlg.dispose();
             }
         }

         public void onLine(int lineNumber, String text)
         {
             Enumeration e = regex.findAll(text);
             while (e.hasMoreElements())
             {
                 Span span = (Span) e.nextElement();
                 // Span start is zero-based, so the stored column is one-based: a hit at index 4
                 // gives column 5. The stored text is trimmed, so the column counts from the
                 // untrimmed line.
                 hits.addElement(new Match(currentFile, lineNumber, span.getStart()+1, text.trim()));
             }
         }

         public Match[] toArray()
         {
             Match[] matches = new Match[hits.size()];

             hits.copyInto(matches);

             return matches;
         }
    }

    /**
     * The number of bytes copyStream moves per read.
     */
    static final int BUFFER_SIZE = 10240;
/**
 * Open a file and read lines from it.  Pass each line with its line number to <b>visitor</b>.
 */
    public static void readLines(String filename, LineVisitor visitor) throws IOException
    {
        FileReader FR = new FileReader(filename);
        BufferedReader BFR = new BufferedReader(FR);
        // Line numbers start at 1, and each line reaches the visitor without its terminator.
        int lineNr = 1;
        String line;

        while (true)
        {
            line = BFR.readLine();
            if (line == null)
                break;

            visitor.onLine(lineNr++, line);
        }
        FR.close();
    }

    /**
     * Each stream is closed in its own finally block, so both are closed even if copying fails. An
     * existing dest file is overwritten.
     */
    public static void copyFile( String src, String dest ) throws IOException {
        FileInputStream fis = new FileInputStream( src );
        try {
            FileOutputStream fos = new FileOutputStream( dest );
            try {
                copyStream( fis, fos );
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    public static boolean deleteFile( String filename ) {
        // Returns false instead of throwing when the file is missing or can't be removed.
        return new File( filename ).delete();
    }

    public static void copyStream( InputStream input, OutputStream output ) throws IOException {
        byte [] buf = new byte[BUFFER_SIZE];
        int numread;

        // read blocks until at least one byte is available, so with a non-empty buffer only -1 at
        // end of stream stops the loop.
        while( (numread = input.read( buf )) > 0 )
            output.write( buf, 0, numread );
    }

    public static void copyText( Reader in, Writer out, boolean trim ) throws IOException {
        BufferedReader bin = new BufferedReader( in );
        // println rewrites each line end as the platform line separator, and trim strips both ends
        // of the line. The writer is flushed, but neither stream is closed, so closing stays with
        // the caller.
        PrintWriter bout = new PrintWriter( new BufferedWriter( out ) );
        String line;

        while( (line = bin.readLine()) != null )
            bout.println( trim ? line.trim() : line );

        bout.flush();
    }

}
