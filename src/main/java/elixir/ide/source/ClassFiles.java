package elixir.ide.source;

import elixir.project.StringProviders;
import elixir.ui.ProgressDialog;
import sg.com.telmezo.reportwriter.project.ProjectNode;
import sg.com.telmezo.reportwriter.project.ProjectWindowBase;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Utility class to map .java source or project files names to class files.
 */
public class ClassFiles {
    /**
     * Compute the class file name corresponding to a source file name.
     */
	public static String sourceToClass(String filename) {
		// The roots are looked up on every call; the three-argument form takes them as arguments.
		String workRoot = StringProviders.lookup("WorkRoot");
		String classRoot = StringProviders.lookup("ClassRoot");
		return sourceToClass(filename, workRoot, classRoot);
	}
	
    /**
     * Compute the class file name corresponding to a source file name.
     */
	public static String sourceToClass(String source, String workRoot, String classRoot) {
		String result = source;
		// map the work root to the class root
		if ((!workRoot.equals(classRoot)) && source.startsWith(workRoot)) {
			String rest = source.substring(workRoot.length());
			result = classRoot + rest;
		
		}
		// remove the .java extension
		if (result.endsWith(".java"))  {
			// Drops the four letters "java" but keeps the dot, so "Foo.java" becomes "Foo.class".
			// Names without that suffix come back unchanged.
			result = result.substring(0, result.length()-4) + "class";
		}
		return result;
	}
	
    /**
     * Get the class file names and anon-class file names corresponding to the project.
     */
	public static Vector getClassFiles() {
		ProjectNode project = ProjectWindowBase.getInstance().getProject();
		if ( project == null ) return new Vector();
		String workRoot = StringProviders.lookup("WorkRoot");
		String classRoot = StringProviders.lookup("ClassRoot");
		Vector result = new Vector();
		Vector filepaths = project.getFilePaths();
		int sz = filepaths.size();
		for (int i=0; i<sz; i++) {
			String path = (String)filepaths.elementAt(i);
			// A source maps to its class file plus the nested Foo$*.class files beside it. A
			// .class entry passes through, and any other entry is left out.
			if ( path.endsWith(".java") ) {
				String filename = sourceToClass(path, workRoot, classRoot);
				result.addElement( filename );

				// also add anonymous class files.
				File file = new File(filename);
				// This is zero when the class file is missing, so no nested file can then count as
				// older.
				long classDate = file.lastModified();
				File dir = new File(file.getParent());
				String dirPath = dir.getPath();
				String[] files = dir.list(new ClassFilter(file.getName()));
				for (int j=0; files != null && j<files.length; j++) {
					String rname = dirPath + File.separator + files[j];
					long rootDate = (new File(rname)).lastModified();
					// An older nested file is only reported; it is still added to the result.
					if (rootDate < classDate) {
						System.out.println("Warning: " + rname + " older than " + filename);
					}
					result.addElement(rname);
				}
			}
			else if ( path.endsWith(".class")) {
				result.addElement(path);
			}
		}
		return result;
	}
	
    /**
     * Get the class file names for the project's sources, plus its other files,
     * showing the progress in a dialog.
     */
    public static Vector getProjectFiles() {
        ProjectNode project = ProjectWindowBase.getInstance().getProject();
        if (project == null)
            return new Vector();
        String workRoot = StringProviders.lookup("WorkRoot");
        String classRoot = StringProviders.lookup("ClassRoot");
        Vector result = new Vector();
        Vector filepaths = project.getFilePaths();
        int sz = filepaths.size();
        ProgressDialog progress = new ProgressDialog("Scanning project", 0, sz);
        progress.setVisible(true);
        try {
            for (int i = 0; i < sz; i++) {
                String path = (String) filepaths.elementAt(i);
                progress.updateProgress2(path, i);
                // Unlike getClassFiles, other entries are kept as given, except the three skipped
                // kinds. Nested files also get no age check here.
                if (path.endsWith(".java") ) {
                    String filename = sourceToClass(path, workRoot, classRoot);
                    result.addElement(filename);
                    // also add anonymous class files.
                    File file = new File(filename);
                    File dir = new File(file.getParent());
                    String dirPath = dir.getPath();
                    String[] files = dir.list(new ClassFilter(file.getName()));
                    for (int j = 0; files != null && j < files.length; j++) {
                        String rname = dirPath + File.separator + files[j];
                        result.addElement(rname);
                    }
                } else if ( 
                        path.endsWith(".folder")
                        || path.endsWith(".project")
                        || path.endsWith(".jj")
                        ) {
                    // ignore
                } else {
                    result.addElement(path);
                }
            }
            return result;
        } finally {
            progress.dispose();
            progress = null;
        }
    }

    /**
     * A name filter that returns file names matching a Java file name
     * starting with a given String and ending in ".class".
     * This might be used to get the anonymous-inner-class files corresponding
     * to a given module-based or class-based file.
     */
	static class ClassFilter implements FilenameFilter {
	    String prefix;
	    
	    ClassFilter(String filename) {
	        int pos = filename.lastIndexOf('.');
	        if (pos >= 0)
	            filename = filename.substring(0, pos);
	        // "Foo.class" gives the prefix "Foo$". The "$" keeps "FooBar.class" from matching.
	        // Only the text after the last dot is stripped.
	        prefix = filename + "$";
	    }
	    
	    public boolean accept(File dir, String name) {
	        return name.startsWith(prefix) && name.endsWith(".class");
	    }
	}

}
