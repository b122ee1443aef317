/*
 * Exercises the Scheme engine behind ScriptManager against a fixed report state. Rows gives three
 * records, a current row index, a group starting at row 1 and page 2 of 7. Before each test the
 * manager is reinitialised and bound to that state. The tests evaluate expressions and compare
 * their printed results, covering field lookup, arithmetic, lists, call/cc, unbound names, running
 * sums, variables and reads from the data cache's current row.
 */
package sg.com.telmezo.reportwriter.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.script.util.DataCache;

public class ScriptManagerTest {

	/** Three rows of Name and Qty; the current group starts at row 1. Qty of row 1 is text. */
	static class Rows implements ScriptManager.ReportState {
		/**
		 * Row 1's Qty is the string "3", yet the running-sum test shows it still adds as 3.
		 */
		Object[][] rows = { { "Ann", new Integer(2) }, { "Bob", "3" }, { "Cy", new Integer(5) } };
		int row;

		public Object getObject(String field) {
			return getValue(row, field);
		}

		public Object getValue(int r, String field) {
			// Unknown field names give null, which the script sees as () in the Missing case.
			return field.equals("Name") ? rows[r][0] : field.equals("Qty") ? rows[r][1] : null;
		}

		public int getRowIndex() {
			return row;
		}

		public int getGroupStartRow() {
			return 1;
		}

		public int getPageNumber() {
			return 2;
		}

		public int getPageCount() {
			return 7;
		}
	}

	Rows rows = new Rows();
	IRiteScriptEngine engine;

	@Before
	public void bind() {
		// initialize gives a fresh engine for each test; variablesAndFreshStart shows it also
		// drops defined variables and the bound report state.
		ScriptManager.initialize();
		ScriptManager.getInstance().setReportState(rows);
		engine = ScriptManager.getScriptEngine();
	}

	@Test
	public void fieldOfTheCurrentRow() {
		rows.row = 2;
		// evaluateValue returns the printed form, so a string result keeps its quotes.
		assertEquals("\"Cy\"", engine.evaluateValue("(obj \"Name\")"));
		assertEquals("\"Cy: 10\"", engine.evaluateValue(
			"(string-append (obj \"Name\") \": \" (number->string (* 2 (obj \"Qty\"))))"));
		assertEquals("()", engine.evaluateValue("(obj \"Missing\")"));
		assertEquals("\"2 of 7\"", engine.evaluateValue(
			"(string-append (page) \" of \" (pages))"));
	}

	@Test
	public void arithmeticAndLists() {
		// Division of two integers gives 3.5 here, not 3.
		assertEquals("3.5", engine.evaluateValue("(/ 7 2)"));
		assertEquals("#t", engine.evaluateValue("(> (+ 1 2) (* 1 2))"));
		assertEquals("(1 5 \"a\" #\\b)", engine.evaluateValue("(list 1 (+ 2 3) \"a\" #\\b)"));
		assertEquals("(3 2 1)", engine.evaluateValue("(let ((l '(1 2 3))) (reverse l))"));
	}

	@Test
	public void callCcEscapes() {
		// Calling k with 41 abandons the (+ 10 ...) and makes call/cc return 41, so the result is
		// 1 + 41 = 42. In the next line k is never called, the lambda returns 5 and the sum is 6.
		assertEquals("42", engine.evaluateValue("(+ 1 (call/cc (lambda (k) (+ 10 (k 41)))))"));
		assertEquals("6", engine.evaluateValue("(+ 1 (call/cc (lambda (k) 5)))"));
	}

	@Test
	public void unboundNameThrows() {
		try {
			engine.evaluateValue("(no-such-procedure 1)");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("unbound variable: no-such-procedure") >= 0);
		}
	}

	@Test
	public void runningSumsOverThreeRows() {
		String[] overall = { "2", "5", "10" };
		// The loop moves the current row; the overall sum grows 2, 2+3=5, 5+5=10.
		for (rows.row = 0; rows.row < 3; rows.row++)
			assertEquals(overall[rows.row], engine.evaluateValue("(get-running-sum-overall \"Qty\")"));
		rows.row = 2;
		// Summed from the group's start at row 1: 3 + 5 = 8.
		assertEquals("8", engine.evaluateValue("(get-running-sum-overgroup \"Qty\")"));
		rows.rows[0][1] = new Double(0.5);
		// After row 0's Qty changes to 0.5 the overall sum is 0.5 + 3 + 5 = 8.5, so the sum reads
		// the rows at each call.
		assertEquals("8.5", engine.evaluateValue("(get-running-sum-overall \"Qty\")"));
	}

	@Test
	public void variablesAndFreshStart() {
		ScriptManager.getInstance().execute("(define Limit 5) (set! Limit (+ Limit 1))");
		// A variable defined through execute is found by get-var by name; an unknown name gives
		// ().
		assertEquals("6", engine.evaluateValue("(get-var \"Limit\")"));
		assertEquals("()", engine.evaluateValue("(get-var \"Other\")"));
		ScriptManager.initialize();
		assertEquals("()", ScriptManager.getInstance().evaluateValue("(get-var \"Limit\")"));
		assertEquals("()", ScriptManager.getInstance().evaluateValue("(obj \"Name\")"));
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cursorLookupReadsTheDataCachesCurrentRow() throws Exception {
		DataCache.createDataCache();
		// Before any source is loaded the lookup gives ().
		assertEquals("()", engine.evaluateValue("(dcursor-lookup \"Name\")"));
		File file = folder.newFile("people.csv");
		FileWriter w = new FileWriter(file);
		w.write("Name,Age\nAnn,31\nBob,42\n");
		w.close();
		TextDataSource ds = new TextDataSource();
		ds.setName("people");
		ds.setFilename(file.getAbsolutePath());
		ds.setFirstRowFieldName("true");
		// Each schema detail maps a field to a reader method and column: Name from column 0 as a
		// String, Age from column 1 as an int.
		ds.getDataSchema().addDetail("Name", "getItemAt", "int", "0", "java.lang.String");
		ds.getDataSchema().addDetail("Age", "getIntAt", "int", "1", "int");
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		manager.addUserDSN(ds);
		// The first row holds the field names, so only the two data rows are counted.
		assertEquals(2, DataCache.loadDataToCache("people", ""));
		// Row 1 is the second data row, Bob, aged 42.
		DataCache.moveToRow(1);
		assertEquals("\"Bob is 42\"", engine.evaluateValue(
			"(string-append (dcursor-lookup  \"Name\") \" is \" (number->string (dcursor-lookup \"Age\")))"));
	}
}
