package sg.com.telmezo.reportwriter.engine;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.ValueFilter;

/**
 * The rows of a report's source, read once from its data provider, sorted and grouped by the
 * template's sections. The engines walk the rows with moveFirst/moveNext and ask, at each row,
 * which section headers and footers are due. It also keeps the row count, the page and the band
 * being rendered, which the script procedures read through ScriptManager's report state.
 * Rendering indexes: 0-9 a section band, 99 page header, 100 page footer, 500 detail, 999 report
 * header, 1000 report footer.
 */
public final class ContentContainer {
    private static final int MAX_SECTIONS = 10;

    private static ContentContainer current;

    private String[] fieldNames;
    private Vector rows = new Vector();
    private int cursor = 0;

    private String[] sortFields = new String[MAX_SECTIONS];
    private ValueFilter[] filters = new ValueFilter[MAX_SECTIONS];
    private double[] intervals = new double[MAX_SECTIONS];
    private boolean[][] headerDue = new boolean[MAX_SECTIONS][];
    private boolean[][] footerDue = new boolean[MAX_SECTIONS][];

    private int renderingIndex = 500;
    private int rowCount = 0;
    private int pageIndex = 0;
    private int pagesEnded = 0;

    public ContentContainer(IDataSource source) {
        fieldNames = source.getFieldNames();
        IDataProvider provider = source.getDataProvider();
        try {
            for (Enumeration e = provider.getData(); e.hasMoreElements();) {
                source.setInstance(e.nextElement());
                Object[] row = new Object[fieldNames.length];
                for (int i = 0; i < row.length; i++)
                    row[i] = source.getObject(fieldNames[i]);
                rows.addElement(row);
            }
        } finally {
            provider.close();
        }
        current = this;
        ScriptManager.getInstance().setReportState(new State());
        markGroups();
    }

    public static ContentContainer current() {
        return current;
    }

    public int size() {
        return rows.size();
    }

    public void moveFirst() {
        cursor = 0;
    }

    public void moveNext() {
        cursor++;
    }

    /** The count of detail rows rendered so far, so the row being rendered counts from 1. */
    public int getRowIndex() {
        return rowCount;
    }

    public void increaseRowCount() {
        rowCount++;
    }

    public int getColumnIndex(String field) {
        for (int i = 0; i < fieldNames.length; i++)
            if (fieldNames[i].equals(field))
                return i;
        return -1;
    }

    /** A field of the current row; null when the field or the row does not exist. */
    public Object getObject(String field) {
        return getObject(cursor, getColumnIndex(field));
    }

    public Object getObject(int row, int column) {
        if (row < 0 || row >= rows.size() || column < 0)
            return null;
        return ((Object[]) rows.elementAt(row))[column];
    }

    /**
     * Sections are numbered from the outermost. order is "Ascending" or "Descending"; groupOn is
     * one of ModelFactory.getGroupOnOptions; interval is the step of "Interval" and the length of
     * "Prefix Characters".
     */
    public void setSortFields(int section, String field, String order, String groupOn, String interval) {
        boolean ascending = !"Descending".equals(order);
        int step = 1;
        try {
            step = Integer.parseInt(interval.trim());
        } catch (Exception e) {
        }
        Object sample = null;
        int column = getColumnIndex(field);
        for (int i = 0; i < rows.size() && sample == null; i++)
            sample = getObject(i, column);

        ValueFilter filter;
        intervals[section] = 0;
        if (sample instanceof Date) {
            filter = DateComparator.create(groupOn, ascending, step);
        } else if (sample instanceof Number) {
            filter = new NumericOrder(ascending);
            if ("Interval".equals(groupOn))
                intervals[section] = (step > 0) ? step : 1;
        } else if (sample instanceof String || sample == null) {
            filter = ("Prefix Characters".equals(groupOn)) ? new CollatorComparator.PrefixComparator(ascending, step)
                : new CollatorComparator(ascending);
        } else {
            filter = new HashComparator(ascending);
        }
        sortFields[section] = field;
        filters[section] = filter;
    }

    /** Sorts the rows by the sections' fields, outermost first, keeping the source order of ties. */
    public void sortAndGroup() {
        final int[] columns = new int[MAX_SECTIONS];
        for (int s = 0; s < MAX_SECTIONS; s++)
            columns[s] = (sortFields[s] == null) ? -1 : getColumnIndex(sortFields[s]);

        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                for (int s = 0; s < MAX_SECTIONS; s++) {
                    if (columns[s] < 0)
                        continue;
                    Object va = ((Object[]) a)[columns[s]];
                    Object vb = ((Object[]) b)[columns[s]];
                    if (filters[s].test(va, vb))
                        return -1;
                    if (filters[s].test(vb, va))
                        return 1;
                }
                return 0;
            }
        });
        markGroups();
    }

    /** Whether the header of the section is due at the current row: its group starts here. */
    public boolean toPaintSectionHeader(int section) {
        return headerDue[section][cursor];
    }

    /** Whether the footer of the section is due at the current row: its group ends here. */
    public boolean toPaintSectionFooter(int section) {
        return footerDue[section][cursor];
    }

    /** A header is repeated on a new page inside its group, unless it is the band being broken. */
    public boolean toRepeatSectionHeader(int section) {
        return renderingIndex != section;
    }

    public void setCurrentRenderingIndex(int index) {
        renderingIndex = index;
    }

    public void setCurrentPageIndex(int page) {
        pageIndex = page;
    }

    public void markPageStart() {
        pageIndex = pagesEnded + 1;
    }

    public void markPageEnd() {
        pagesEnded++;
    }

    /**
     * The rows of the group being rendered: the group of a section band at the current row, or all
     * rows for the report header and footer; null for a detail or page band.
     */
    public RenderGroupRange getCurrentRendereringGroupRange() {
        if (renderingIndex == 999 || renderingIndex == 1000)
            return new RenderGroupRange(0, rows.size() - 1);
        if (renderingIndex >= 0 && renderingIndex < MAX_SECTIONS && cursor < rows.size())
            return new RenderGroupRange(groupStart(renderingIndex), groupEnd(renderingIndex));
        return null;
    }

    private int groupStart(int section) {
        int row = Math.min(cursor, rows.size() - 1);
        while (row > 0 && !headerDue[section][row])
            row--;
        return row;
    }

    private int groupEnd(int section) {
        int row = cursor;
        while (row < rows.size() - 1 && !footerDue[section][row])
            row++;
        return row;
    }

    /** Whether rows row - 1 and row fall in different groups of the section. */
    private boolean breaksAt(int row, int section) {
        if (sortFields[section] == null)
            return false;
        int column = getColumnIndex(sortFields[section]);
        Object previous = getObject(row - 1, column);
        Object value = getObject(row, column);
        if (previous == null || value == null)
            return previous != value;
        if (intervals[section] > 0)
            return Math.floor(((Number) previous).doubleValue() / intervals[section]) != Math
                .floor(((Number) value).doubleValue() / intervals[section]);
        return !filters[section].matches(previous, value);
    }

    /** A break in a section breaks every section inside it. */
    private void markGroups() {
        int n = rows.size();
        for (int s = 0; s < MAX_SECTIONS; s++) {
            headerDue[s] = new boolean[n + 1];
            footerDue[s] = new boolean[n + 1];
            if (filters[s] != null)
                filters[s].resetValues();
        }
        for (int row = 0; row < n; row++) {
            boolean broken = (row == 0);
            for (int s = 0; s < MAX_SECTIONS; s++) {
                broken = broken || breaksAt(row, s);
                headerDue[s][row] = broken;
                if (row > 0)
                    footerDue[s][row - 1] = broken;
            }
        }
        for (int s = 0; s < MAX_SECTIONS && n > 0; s++)
            footerDue[s][n - 1] = true;
    }

    /** The state the report's script procedures read. */
    private final class State implements ScriptManager.ReportState {
        public Object getObject(String field) {
            return ContentContainer.this.getObject(field);
        }

        public Object getValue(int row, String field) {
            return ContentContainer.this.getObject(row, getColumnIndex(field));
        }

        /** The report header and footer run over all rows, as getCurrentRendereringGroupRange gives. */
        public int getRowIndex() {
            if (renderingIndex == 999 || renderingIndex == 1000)
                return rows.size() - 1;
            return Math.min(cursor, rows.size() - 1);
        }

        /** The report header and footer's group is all rows, whichever row the engine's cursor is on. */
        public int getGroupStartRow() {
            if (renderingIndex == 999 || renderingIndex == 1000)
                return 0;
            int section = renderingIndex;
            if (section < 0 || section >= MAX_SECTIONS) {
                section = -1;
                for (int s = 0; s < MAX_SECTIONS; s++)
                    if (sortFields[s] != null)
                        section = s;
            }
            return (section < 0) ? 0 : groupStart(section);
        }

        public int getPageNumber() {
            return pageIndex;
        }

        public int getPageCount() {
            return Math.max(pagesEnded, pageIndex);
        }
    }
}
