package sg.com.telmezo.reportwriter.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import silk.Environment;
import silk.InputPort;
import silk.Primitive;
import silk.Procedure;
import silk.Scheme;
import silk.SchemeUtils;

import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.script.util.DateEx;

/**
 * Process-wide Scheme interpreter for report expressions, menu scripts and plug-in placeholders.
 * The report engine binds the state of the report being run with setReportState; the procedures
 * obj, get-running-sum-overall, get-running-sum-overgroup, page and pages read it, and get-var
 * reads a variable of the global environment, and dcursor-lookup a column of the DataCache's
 * current row. The bundled user.scm is loaded at start.
 */
public class ScriptManager implements IRiteScriptEngine {

	/**
	 * What the engine's content container gives the expressions. Rows are numbered from 0.
	 */
	public interface ReportState {
		/** A field of the row being rendered. */
		public Object getObject(String field);

		public Object getValue(int row, String field);

		/** The row being rendered. */
		public int getRowIndex();

		/** The first row of the innermost group that holds the row being rendered. */
		public int getGroupStartRow();

		/** The page being rendered, counted from 1. */
		public int getPageNumber();

		public int getPageCount();
	}

	private static ScriptManager instance;

	private Scheme scheme;
	private ReportState state;

	private ScriptManager() {
		scheme = new Scheme(new String[0]);
		Environment global = scheme.globalEnvironment;
		global.define("obj", new ReportProcedure(0));
		global.define("get-var", new ReportProcedure(1));
		global.define("get-running-sum-overall", new ReportProcedure(2));
		global.define("get-running-sum-overgroup", new ReportProcedure(3));
		global.define("page", new ReportProcedure(4));
		global.define("pages", new ReportProcedure(5));
		global.define("format-locale", new ReportProcedure(6));
		global.define("dcursor-lookup", new ReportProcedure(7));

		InputStream in = ScriptManager.class.getClassLoader().getResourceAsStream("user.scm");
		if (in != null)
			try {
				scheme.load(new InputPort(new InputStreamReader(in, "UTF-8")));
			} catch (IOException e) {
				throw new RuntimeException("user.scm: " + e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
	}

	/**
	 * Starts a fresh interpreter, so variables defined while running one report do not reach the
	 * next, and the report state is unbound until the engine binds it again.
	 */
	public static void initialize() {
		instance = new ScriptManager();
	}

	public static ScriptManager getInstance() {
		if (instance == null)
			initialize();
		return instance;
	}

	public static IRiteScriptEngine getScriptEngine() {
		return getInstance();
	}

	public void setReportState(ReportState state) {
		this.state = state;
	}

	public String evaluateValue(String expression) {
		return SchemeUtils.stringify(run(expression), true);
	}

	/** Runs a script, such as a menu item's, for its effects. */
	public void execute(String script) {
		run(script);
	}

	private Object run(String text) {
		return scheme.load(new InputPort(new StringReader(text)));
	}

	/** A Java value as Scheme sees it: Java strings become Scheme strings. */
	private static Object toScheme(Object value) {
		return (value instanceof String) ? ((String) value).toCharArray() : value;
	}

	/**
	 * Sums a field over the rows from first to the current row. Text that reads as a number
	 * counts; other values and empty fields are skipped. The sum stays exact while every value
	 * is an integer.
	 */
	private Object runningSum(String field, int first) {
		long exact = 0;
		double inexact = 0;
		boolean isExact = true;
		for (int row = first; row <= state.getRowIndex(); row++) {
			Object value = state.getValue(row, field);
			if (value instanceof String)
				value = Primitive.parseNumber(((String) value).trim());
			if (!(value instanceof Number))
				continue;
			if (SchemeUtils.isExact(value))
				exact += ((Number) value).longValue();
			else {
				isExact = false;
				inexact += ((Number) value).doubleValue();
			}
		}
		return isExact ? (Object) new Long(exact) : new Double(exact + inexact);
	}

	/**
	 * (format-locale value format template-locale locale): the value formatted as DateEx.format
	 * does; Scheme strings reach it as Java strings.
	 */
	private static Object formatLocale(Object args) {
		Object[] v = new Object[4];
		for (int i = 0; i < 4; i++, args = SchemeUtils.rest(args)) {
			Object arg = SchemeUtils.first(args);
			v[i] = (arg instanceof char[]) ? new String((char[]) arg) : arg;
		}
		return toScheme(DateEx.format(v[0], (String) v[1], (String) v[2], (String) v[3]));
	}

	/**
	 * With no report state bound every procedure but get-var, format-locale and dcursor-lookup
	 * gives the empty list; dcursor-lookup reads the data cache's current row, and gives the empty
	 * list when no cache is current.
	 */
	private class ReportProcedure extends Procedure {
		private final int code;

		ReportProcedure(int code) {
			this.code = code;
		}

		public Object apply(Scheme scheme, Object args) {
			Object arg = SchemeUtils.first(args);
			if (code == 6)
				return formatLocale(args);
			if (code == 7)
				return DataCache.getCurrentCache() == null ? null
						: toScheme(DataCache.getValueFromCurrentRow(new String(SchemeUtils.str(arg))));
			if (code == 1) {
				String name = new String(SchemeUtils.str(arg)).intern();
				return scheme.globalEnvironment.isBound(name) ? scheme.globalEnvironment.lookup(name) : null;
			}
			if (state == null)
				return null;
			switch (code) {
			case 0:
				return toScheme(state.getObject(new String(SchemeUtils.str(arg))));
			case 2:
				return runningSum(new String(SchemeUtils.str(arg)), 0);
			case 3:
				return runningSum(new String(SchemeUtils.str(arg)), state.getGroupStartRow());
			case 4:
				// As strings: the standard report wizard writes (string-append (page) " of " (pages)).
				return toScheme(String.valueOf(state.getPageNumber()));
			default:
				return toScheme(String.valueOf(state.getPageCount()));
			}
		}
	}
}
