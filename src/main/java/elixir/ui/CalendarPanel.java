/*
 * Shows one month as a 6-by-7 table of day numbers under short weekday headings, with a month
 * combo box above it. Selecting a month pushes its index into the nested table model. The model
 * then recomputes the weekday of day 1 and the month's length, and fires a table refresh. Notes
 * are stored per day and appended to that day's cell text.
 */
package elixir.ui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 *  Shows a month with a table laid out to display dates.
 */
public class CalendarPanel extends JComponent {

    private JTable table;

    private JComboBox monthBox;
    private DateFormatSymbols symbols;

    /**
     *  Initially display year and month.
     */
    public CalendarPanel(int year, int month) {
	this.symbols = new DateFormatSymbols();

	setLayout(new BorderLayout());

	// The model keeps a back-reference to this panel only to reach symbols, so symbols must be set
	// before any column name is asked for.
	CalendarModel cal = new CalendarModel(this);
	// setYearMonth must come before addNote, because addNote resolves the day against the model's
	// current year and month.
	cal.setYearMonth(year, month);
	// Test notes.
	cal.addNote(6,"F");
	cal.addNote(10,"T");

	// Month selection combo box.
	JPanel navPanel = new JPanel();
	monthBox = new JComboBox(symbols.getMonths());
	monthBox.setSelectedIndex(month);
	monthBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent evt) {
		cal.setYearMonth(cal.getYear(),monthBox.getSelectedIndex());
	    }
	});
	navPanel.add(monthBox);

	add(navPanel,BorderLayout.NORTH);

	// Calendar.
	table = new JTable(cal);

	table.setAutoCreateColumnsFromModel(true);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// Only single cells are selectable.
	table.setCellSelectionEnabled(true);

	add(table,BorderLayout.CENTER);
    }

    private static class NavigationPanel extends JPanel {
	private JTextField textField;
	private JButton prevButton;
	private JButton nextButton;

	private final CalendarPanel calendarPanel;

	public NavigationPanel(CalendarPanel calendarPanel) {
	    this.calendarPanel = calendarPanel;

	    textField = new JTextField();
	    prevButton = new JButton("<");
	    nextButton = new JButton(">");

	    setLayout(new BorderLayout());

	    add(prevButton, BorderLayout.WEST);
	    add(textField, BorderLayout.CENTER);
	    add(nextButton, BorderLayout.EAST);
	}
    }

    /**
     *  Shows the shortnames of the days
     *  and the cells filled with the days as numbers.
     */
    public static class CalendarModel extends AbstractTableModel {

	private Calendar calendar;
	private int month;
	private int year;
	private int firstDayOfWeek;
	private int daysInMonth;

	private Hashtable notes; // keyed by the day's time in millis, value is description string.

	private final CalendarPanel calendarPanel;

	public CalendarModel(CalendarPanel calendarPanel) {
	    this.calendarPanel = calendarPanel;
	    calendar = Calendar.getInstance();
	    notes = new Hashtable();
	}

	public void refresh() {
	    fireTableDataChanged();
	}
	
	public void addNote(int day, String description) {
	    calendar.set(year,month,day);
	    Long time = new Long(calendar.getTime().getTime());
	    notes.put(time,description);
	}

	public void setYearMonth(int year, int month) {
	    this.month = month;
	    this.year = year;

	    updateLayout();
	    fireTableDataChanged();
	}

	public int getYear() {
	    return year;
	}

	public int getMonth() {
	    return month;
	}

	public int getColumnCount() {
	    return 7;
	}

	public int getRowCount() {
	    return 6;
	}

	public String getColumnName(int column) {
	    // Weekday names are indexed from 1 (Sunday).
	    return calendarPanel.symbols.getShortWeekdays()[column + 1];
	}

	public Object getValueAt(int row, int column) {
	    // Cells are numbered row-major from 1, then shifted by firstDayOfWeek (1 for Sunday). For
	    // example, if day 1 falls on a Wednesday, firstDayOfWeek is 4: row 0, column 3 gives
	    // 0+3+1+1-4 = 1, while column 0 gives -2 and renders empty.
	    int day = row * 7 + column + 1 + 1 - firstDayOfWeek;
	    if (day > 0 && day <= daysInMonth) {
		// set(year, month, day) leaves the time-of-day fields of the shared calendar untouched, so
		// this key matches the one addNote built for the same day.
		calendar.set(year,month,day);
		Long time = new Long(calendar.getTime().getTime());
		String notesForDay = (String) notes.get(time);
		if (notesForDay != null) {
		    return Integer.toString(day)+" "+notesForDay;
		}
		return Integer.toString(day);
	    } else {
		return "";
	    }
	}

	private void updateLayout() {
	    System.out.println(""+year+"/"+month);
	    calendar.set(year, month, 1);
	    firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
	    // Rolling DATE down from the 1st wraps to the last day of the same month without changing
	    // month or year, which yields the month's length.
	    calendar.roll(Calendar.DATE, false);
	    daysInMonth = calendar.get(Calendar.DATE);
	}
    } 
}
