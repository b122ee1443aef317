/*
 * Shows find-in-files results in a table and opens the file of a chosen result at the match.
 * FindInFilesAction shows a modal dialog and hands the grep to FrameManager.invokeFuture. The
 * resulting matches are posted back to the event thread, where showResults stores them, refreshes
 * the model and brings the Find panel forward. A double click on a row calls gotoResult, which
 * fetches the file's view on a new thread, then scrolls the table and moves the editor on the
 * event thread. One FindView is kept in a static field for getInstance, and buildUi must run
 * before showResults.
 */
package elixir.ide.results;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.SitePanel;
import elixir.project.ViewComponent;
import elixir.ide.editor.EditorPane;
import elixir.ide.files.FilesTool;
import elixir.ide.source.SearchReplaceAction;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.TableUtils;
import elixir.ui.TwoColumnLayout;
import elixir.util.BlockingValue;
import elixir.util.CancelToken;
import elixir.util.FileUtil;
import elixir.util.Match;
import elixir.util.ReaderGuard;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Search results view.
 */
public class FindView extends SitePanel {
	JTable                  table;
	ResultTableModel        model;
	/**
	 * Returned by getActions whatever the view's state: search and replace, and a find-in-files
	 * action bound to this view.
	 */
	MenuAction[]            actions = { 
		new SearchReplaceAction(),
		new FindInFilesAction(this) };
	/**
	 * Table rows; the model constructor sets this to an empty array, so the table has no rows
	 * until showResults runs.
	 */
	Match[]                 results;
	
	/**
	 * Set the list of grep results to show.
	 */
	public void showResults(Match[] results) {
		this.results = results;
		model.refresh();
		TableUtils.fitColumns(table, 10);
		// Raises the panel named by getName, "Find", so new results come into view.
		FrameManager.current().showPanel(getName());
	}

	public String getName() { return "Find"; }
	
	public MenuAction[] getActions() { return actions; }

    static final String[] columnNames = { "Filename", "Line", "String" };

    /**
     * The singleton view.
     */
    static private FindView instance;
    
    /**
     * Call this to get the view once it's built.
     */
    static public FindView getInstance() {
        return instance;
    }
    
    /*
     * Registers this view as the singleton.
     */
    public FindView() {
        // getInstance returns null until this constructor has run; the ReaderGuard check is made
        // on the old value before it is replaced.
        ReaderGuard.assertIsNull(instance);
        instance = this;
    }

    /**
     * Build the view.
     */
	public void buildUi() {
		model = new ResultTableModel(this);
		table = new JTable(model);
		// With autoresize off, the table keeps the column widths set by fitColumns in showResults.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new ResultMouseListener(this));
		add( new JScrollPane(table), "Center" );
	}
	
	static class ResultTableModel extends AbstractTableModel {
		private final FindView view;
		
		public ResultTableModel(FindView view) {
			this.view = view;
			view.results = new Match[0];
		}
		public void refresh() { fireTableDataChanged(); }
		public int getColumnCount() { return columnNames.length; }
		public String getColumnName(int i) { return columnNames[i]; }
		public Class getColumnClass(int c) { 
			// With rows present, the column class comes from row 0's value, for example Integer
			// for the line column.
			if (view.results.length > 0)
				return getValueAt(0, c).getClass(); 
			// This uses FindView's own stringClass, which is filled on first use and kept apart
			// from the field of the same name in ErrorsView.
			return stringClass==null?(stringClass=classForName("java.lang.String")):stringClass;
		}
		public int getRowCount() { return view.results.length; }
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				String path = view.results[row].getFile();
				// Strips the directories, so "src/a/B.java" on a system using '/' is shown as
				// "B.java".
				int pos = path.lastIndexOf(File.separator);
				if (pos >= 0)
					path = path.substring(pos + 1);
				return path;
			} else if (column == 1)
				return new Integer(view.results[row].getLine());
			else {
				// Each tab becomes a single space in the shown line, so a match starting with a
				// tab before "int x" is shown as " int x".
				return view.results[row].getText().replace('\t', ' ');
			}
		}
	}
	static Class stringClass;
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			// A missing class becomes an Error, so getColumnClass needs no checked-exception
			// handling.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
	static class ResultMouseListener extends MouseAdapter {
		private final FindView view;
		ResultMouseListener(FindView view) { this.view = view; }
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				// -1 means the click was below the last row, so nothing is opened.
				int row = view.table.rowAtPoint(e.getPoint());
				if (row != -1) {
					Match result = view.results[row];
					view.gotoResult(result);
				}
			}
		}
	}
	
	/**
	 * Show a result. We open the file in the editor and jump to the match.
	 */
    public void gotoResult(Match result) {
        // open the file
        final BlockingValue future = FilesTool.getInstance().openFile(
                result.getFile());
        // goto the point holding once the editor for the file has been created
        final Point pt = new Point(result.getColumn(), result.getLine());
        // Getting the view happens on a separate thread, and the catch below covers both this wait
        // and the event-thread work.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final ViewComponent vm = (ViewComponent) future
                            .getValue();
                    if (vm != null && vm instanceof EditorPane) {
                        // invokeAndWait holds this thread until the scroll and goToPoint finish,
                        // so an exception raised there reaches the catch below.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                int row = table.getSelectedRow();
                                Rectangle rect = table.getCellRect(row,
                                        0, true);
                                table.scrollRectToVisible(rect);
                                ((EditorPane) vm).goToPoint(pt);
                            }
                        });
                    }
                } catch (Throwable x) {
                    // Any failure is only printed to standard output, with this prefix, and
                    // nothing is shown to the user.
                    System.out.println("showTextPosition : " + x);
                }
            }
        }).start();
    }
	
    /**
     * Action to find text in files.
     */
	static class FindInFilesAction extends MenuAction {
		/**
		 * The dialog widgets are rebuilt on each actionPerformed call and read later by FindAction
		 * when Find is pressed.
		 */
		JDialog 		dialog;
		JTextField	    searchField;
		JTextField		fileTypeField;
		JTextField		directoryField;
		JCheckBox		recurseBox;
		JButton			findButton;
		JButton			cancelButton;
		/**
		 * Created once with the action and passed to every grep it starts.
		 */
		CancelToken searchOptions;
		final FindView view;
		
		public FindInFilesAction(FindView view) {
			super("Search|Find in files", null);
			this.view = view;
			searchOptions = new CancelToken();
		}
		
		/**
		 * Cancel the find-in-file dialog.
		 */
		class CancelAction implements ActionListener {
			public void actionPerformed(ActionEvent cmd) {
				dialog.dispose();
			}
		}
		
		/**
		 * After setting up the search, switch to non-GUI thread and grep.
		 * When the grep is done, switch back to show the result in the view.
		 */
		class FindAction implements ActionListener {
			public void actionPerformed(ActionEvent cmd) {
				// An empty search string keeps the dialog open, reports on the console and puts
				// the focus back in the field.
				if (searchField.getText().length() == 0) {
				    ConsolePanel.getInstance().appendLine("Can't find an empty string");
				    searchField.grabFocus();
				} else {
					// The dialog is closed before the grep starts; the field values are still read
					// from the disposed widgets inside the runnable.
					dialog.dispose();
					FrameManager.current().invokeFuture(new Runnable() {
						public void run() {
							// The grep runs through invokeFuture, and its results are passed to
							// showResults with invokeLater so that the table changes on the event
							// thread.
							final Match[] results = FileUtil.grepFiles(
								searchField.getText(),
								directoryField.getText(),
								fileTypeField.getText(),
								recurseBox.isSelected(),
								searchOptions);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									view.showResults(results);
								}
							});
						}
					});
				}
			}
		}
		
		/**
		 * Implement action by showing dialog.
		 */
		public void actionPerformed(ActionEvent cmd) {
			// The dialog is modal, so setVisible at the end does not return until Find or Cancel
			// disposes it.
			dialog = new JDialog(FrameManager.current().getFrame(), "Find in files", true);
			Container c = dialog.getContentPane();
			JPanel panel = new JPanel();
			panel.setLayout(new TwoColumnLayout());
			panel.add(new JLabel("Find: "));
			searchField = new JTextField(30);
			panel.add(searchField);
			panel.add(new JLabel("File Type(s): "));
			// The default file-type text is the pattern \.java$, passed unchanged to grepFiles.
			fileTypeField = new JTextField("\\.java$", 30);
			panel.add(fileTypeField);
			panel.add(new JLabel("Directory: "));
			// Starts in the last directory used by the file chooser.
			directoryField = new JTextField(FileChooser.getLastDirectory(), 30);
			panel.add(directoryField);
			panel.add(new JLabel("Recurse: "));
			recurseBox = new JCheckBox("(include sub directories)");
			panel.add(recurseBox);
			c.add(panel, "Center");
			panel = new JPanel();
			findButton = new JButton("Find");
			findButton.addActionListener(new FindAction());
			panel.add(findButton);
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new CancelAction());
			panel.add(cancelButton);
			c.add(panel, "South");
			dialog.pack();
			FrameManager.current().centerDialog(dialog);
			searchField.grabFocus();
			dialog.setVisible(true);
		}
	}
}
