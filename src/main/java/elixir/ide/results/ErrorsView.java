/*
 * Shows build error matches in a table and lets the user jump from a row to the matching place in
 * an editor. setErrors stores the array that the table model reads row by row. A double click, or
 * one of the four navigation actions, picks a row and passes its match to gotoError, which opens
 * the file and moves the editor to the match's line and column. getActions offers the navigation
 * actions only between onActivated and onDeactivated. buildUi must run before setErrors, because
 * it creates the model and table that setErrors refreshes and resizes.
 */
package elixir.ide.results;

import elixir.project.SitePanel;
import elixir.project.ViewComponent;
import elixir.ide.editor.EditorPane;
import elixir.ide.files.FilesTool;
import elixir.ui.MenuAction;
import elixir.ui.TableUtils;
import elixir.util.BlockingValue;
import elixir.util.Match;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * View for build errors.
 */
public class ErrorsView extends SitePanel {
	JTable                  table;
	ErrorTableModel         model;
	/**
	 * Table rows in display order; the model constructor sets this to an empty array, so the row
	 * count is zero until setErrors runs.
	 */
	Match[]                 errors;
	/**
	 * Set by onActivated and cleared by onDeactivated; getActions reads it to decide whether the
	 * navigation actions are offered.
	 */
	boolean                 enabled = false;
	
	/**
	 * Set the list of error matches.
	 */
	public void setErrors(Match[] errors) {
		this.errors = errors;
		// Tells the table that every row changed, so it rereads getRowCount and getValueAt from
		// the new array.
		model.refresh();
		TableUtils.fitColumns(table, 10);
	}
	
	public String getName() { return "Errors"; }
    
    /**
     * Menu actions associated with the errors view.
     */
	protected MenuAction[] actions = {
		new FirstErrorAction(this),
		new NextErrorAction(this),
		new PrevErrorAction(this),
		new LastErrorAction(this)
	};

    /**
     * Get the menu actions: the error navigation actions while this view
     * is active, otherwise an empty array.
     */
    public MenuAction[] getActions() {
        if (enabled)
            return actions;
        else
            return new MenuAction[] {};
    }

    /**
     * Build the UI.
     */
	public void buildUi() {
		// The model is built first because its constructor gives errors an empty array, which the
		// table queries as soon as it is created.
		model = new ErrorTableModel(this);
		table = new JTable(model);
		table.setAutoCreateColumnsFromModel(true);
		// With autoresize off, the columns keep the widths set by fitColumns, and the scroll pane
		// shows a horizontal bar when they are wider than the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new ErrorMouseListener(this));
		add( new JScrollPane(table), "Center" );
	}

	static final String[] columnNames = { "Filename", "Line", "Description" };
	/**
	 * String class returned by getColumnClass while there are no rows; it is looked up on first
	 * use and then reused.
	 */
	static Class stringClass;

    /**
     * A table model for the errors table.
     */
	static class ErrorTableModel extends AbstractTableModel {
		private final ErrorsView view;
		
		public ErrorTableModel(ErrorsView view) {
			this.view = view;
			view.errors = new Match[0];
		}
		
		public void refresh() { fireTableDataChanged(); }
		public int getColumnCount() { return columnNames.length; }
		public String getColumnName(int i) { return columnNames[i]; }
		public Class getColumnClass(int c) {
			// With rows present, each column reports the class of row 0's value, for example
			// Integer for the line column.
			if (view.errors.length > 0) {
				return getValueAt(0, c).getClass();
			} else {
				return stringClass==null ? ( stringClass=classForName("java.lang.String")) : stringClass;
			}
		}
		public int getRowCount() { return view.errors.length; }
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				// show filename alone, no path.
				String path = view.errors[row].getFile();
				// Keeps only the text after the last separator: "src/a/B.java" on a system using
				// '/' gives "B.java", and a path with no separator is shown whole.
				int pos = path.lastIndexOf(File.separator);
				if (pos >= 0)
					path = path.substring(pos + 1);
				return path;
			} else if (column == 1) {
				// Boxed so that getColumnClass reports Integer for this column.
				return new Integer(view.errors[row].getLine());
			} else {
				return view.errors[row].getText();
			}
		}
	}
	
    /**
     * Find the class with a given name.
     */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			// A missing class is turned into an Error, so callers need no checked-exception
			// handling.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

    /**
     * Respond to double-click by jumping to the indicated error.
     */
	static class ErrorMouseListener extends MouseAdapter {
		private final ErrorsView view;
		ErrorMouseListener(ErrorsView view) { this.view = view; }

        /**
         * Called when the mouse is clicked.
         */
		public void mouseClicked(MouseEvent e) {
			// Only double clicks navigate; rowAtPoint gives -1 for a click below the last row, and
			// that case is skipped.
			if (e.getClickCount() == 2) {
				int row = view.table.rowAtPoint(e.getPoint());
				if (row != -1) {
					view.gotoError(view.errors[row]);
				}
			}
		}
	}
	
	/**
	 * Go to a particular error.
	 */
    public void gotoError(Match result) {
        // open the file
        final BlockingValue future = FilesTool.getInstance().openFile(
                result.getFile());
        // Holds the column as x and the line as y, the form passed to goToPoint.
        final Point pt = new Point(result.getColumn(), result.getLine());
        // The opened view is fetched on a separate thread; the scroll and the cursor move are then
        // posted back to the event thread with invokeLater.
        new Thread(new Runnable() {
            public void run() {
                // goto the point holding iff the indicated file is open in an editor
                final ViewComponent vm = (ViewComponent) future.getValue();
                // Nothing more happens if the file gave no view or a view that is not an editor.
                if (vm != null && vm instanceof EditorPane) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                                // Brings the selected row into view, so the actions that select a
                                // row before calling gotoError see that row scrolled to.
                                int row = table.getSelectedRow();
                                Rectangle rect = table.getCellRect(row, 0,
                                        true);
                                table.scrollRectToVisible(rect);
                                ((EditorPane) vm).goToPoint(pt);
                        }
                    });
                }
            }
        }).start();
    }
    
    /**
     * Respond to activate by enabling build actions.
     */
	public void onActivated() {
		enabled = true;
	}
    
    /**
     * Respond to de-activate by disabling build actions.
     */
	public void onDeactivated() {
		enabled = false;
	}
	


    /**
     * Action to go to the previous error.
     */
	static class PrevErrorAction extends MenuAction {
		private final ErrorsView view;
		
		public PrevErrorAction(ErrorsView view) {
			super("Search|Go to previous error", null);
			this.view = view;
		}
		public void actionPerformed(ActionEvent cmd) {
	        if (view.errors.length > 0) {
	            // With no selection getSelectedRow returns -1, and this clamps it to 0; at row 0
	            // the selection stays on row 0.
	            int row = view.table.getSelectedRow();
	            if (row > 0)
	                row--;
	            else
	                row = 0;
	            view.table.setRowSelectionInterval(row, row);
	            view.gotoError(view.errors[row]);
	        }
	    }
	}

    /**
     * Action to go to the next error.
     */
	static class NextErrorAction extends MenuAction {
		private final ErrorsView view;
		
		public NextErrorAction(ErrorsView view) {
			super("Search|Go to next error", null);
			this.view = view;
		}
		public void actionPerformed(ActionEvent cmd) {
	        if (view.errors.length > 0) {
	            int row = view.table.getSelectedRow();
	            // With no selection the row is -1 and becomes 0; on the last row, for example row
	            // 4 of 5, it stays at 4.
	            if (row < view.errors.length - 1)
	                row++;
	            // The row is selected before gotoError so that its scroll step finds the row
	            // through getSelectedRow.
	            view.table.setRowSelectionInterval(row, row);
	            view.gotoError(view.errors[row]);
	        }
	    }
	}

    /**
     * Action to go to the first error.
     */
	static class FirstErrorAction extends MenuAction {
		private final ErrorsView view;
		
		public FirstErrorAction(ErrorsView view) {
			super("Search|Go to first error", null);
			this.view = view;
		}
		public void actionPerformed(ActionEvent cmd) {
	        if (view.errors.length > 0) {
	            int row = 0;
	            view.table.setRowSelectionInterval(row, row);
	            view.gotoError(view.errors[row]);
	        }
	    }
	}

    /**
     * Action to go to the last error.
     */
	static class LastErrorAction extends MenuAction {
		private final ErrorsView view;
		
		public LastErrorAction(ErrorsView view) {
			super("Search|Go to last error", null);
			this.view = view;
		}
		public void actionPerformed(ActionEvent cmd) {
	        if (view.errors.length > 0) {
	            // For five errors this is row 4; the length check above keeps it from ever being
	            // -1.
	            int row = view.errors.length - 1;
	            view.table.setRowSelectionInterval(row, row);
	            view.gotoError(view.errors[row]);
	        }
	    }
	}
	
}
