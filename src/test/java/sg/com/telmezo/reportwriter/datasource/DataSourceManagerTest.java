/*
 * Checks DataSourceManager against real CSV files in a temporary folder. Sources added to one
 * manager are saved to the static save path and read back by a fresh manager, and a crosstab over
 * a text source pivots that source's rows. It also checks that user sources are renamed and
 * removed by position, that the system list holds each kind, and that an unknown type is reported.
 * The csv helper builds a text source whose schema maps columns to typed getters. The rows helper
 * walks a source's provider and turns each row of named fields into a string, and field builds the
 * header and value models the crosstab takes.
 */
package sg.com.telmezo.reportwriter.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.crosstab.CrosstabDataSource;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public class DataSourceManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A CSV source with a header row: Dept, Year, Amount and a date read with its pattern. */
	TextDataSource csv(String name, String content) throws Exception
	{
		// Each call makes a new file named after the source, so a name can be used only once per
		// test, because TemporaryFolder.newFile fails on an existing file.
		File file = folder.newFile(name + ".csv");
		FileWriter w = new FileWriter(file);
		w.write(content);
		w.close();
		TextDataSource ds = new TextDataSource();
		ds.setName(name);
		ds.setFilename(file.getAbsolutePath());
		// The header row names the fields rather than being read as data, while the schema below
		// still picks columns by the indexes 0 to 3.
		ds.setFirstRowFieldName("true");
		ds.setEncoding("UTF-8");
		DataSchemaModel schema = ds.getDataSchema();
		schema.addDetail("Dept", "getItemAt", "int", "0", "java.lang.String");
		schema.addDetail("Year", "getIntAt", "int", "1", "int");
		schema.addDetail("Amount", "getDoubleAt", "int", "2", "double");
		schema.addDetail("Day", "getDateAt", "int", "3", "java.util.Date");
		// Only the Day detail, at index 3, gets the dd/MM/yyyy pattern as a parameter for
		// getDateAt; the other getters take just the column index.
		DataSchemaModel.setParameter(schema.getDetailModel(3), "Parameter1", "java.lang.String", "dd/MM/yyyy");
		return ds;
	}

	/**
	 * Reads every row into a string such as "[A, 2023, 10.5, ...]". setInstance points the source
	 * at the current element, so each getObject call must follow it. Comparing strings keeps the
	 * checks independent of each value's own equals.
	 */
	static List rows(IDataSourceInfor infor, String[] fields)
	{
		IDataSource source = infor.getIDataSource();
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			List row = new ArrayList();
			for (int i = 0; i < fields.length; i++)
				row.add(source.getObject(fields[i]));
			rows.add(row.toString());
		}
		return rows;
	}

	/** A crosstab header or value field on the source field of that name. */
	public static IModel field(String name, String calculation)
	{
		// Name and Field Name are the same, so the model carries the source field's own name. With
		// a null calculation, no Calculation property is set at all.
		IModel m = new PropertyModel();
		m.addProperty("Name", name);
		m.addProperty("Field Name", name);
		m.addProperty("Return Type", "java.lang.Object");
		if (calculation != null) m.addProperty("Calculation", calculation);
		return m;
	}

	@Test
	public void savedSourcesReadBackGiveTheirRowsAndTheCrosstabPivotsThem() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		// The file has four data rows under its header, and A in 2023 appears twice, so the pivot
		// has two values to sum in one cell.
		manager.addUserDSN(csv("sales", "Dept,Year,Amount,Day\nA,2023,10.5,01/02/2023\nB,2023,4,03/04/2023\nA,2024,1,05/06/2024\nA,2023,2,07/08/2023\n"));
		CrosstabDataSource crosstab = new CrosstabDataSource();
		crosstab.setName("pivot");
		crosstab.setDataSourceDriver("sales");
		crosstab.getRowHeaders().addModel("Dept", field("Dept", null));
		crosstab.getColumnHeaders().addModel("Year", field("Year", null));
		crosstab.getValues().addModel("Amount", field("Amount", "Sum"));
		DataSchemaModel schema = crosstab.getDataSchema();
		schema.addDetail("Dept", "getValueAt", "int", "0", "java.lang.String");
		// The crosstab's fields are the row header and then one column per Year value, 2023 then
		// 2024, each read by its position.
		schema.addDetail("2023", "getValueAt", "int", "1", "java.lang.Object");
		schema.addDetail("2024", "getValueAt", "int", "2", "java.lang.Object");
		manager.addUserDSN(crosstab);
		File sav = new File(folder.getRoot(), "test.sav");
		// The save path is static, and the next new manager loads from it, so it must be set
		// before save and before read is built.
		DataSourceManager.setSavePath(sav.getAbsolutePath());
		manager.save();

		DataSourceManager read = new DataSourceManager();
		assertEquals("[sales, pivot]", java.util.Arrays.asList(read.getUserDSNNames()).toString());
		assertTrue(DataSourceManager.current() == read);
		IDataSourceInfor sales = read.getUserDSN("sales");
		assertTrue(sales instanceof TextDataSource);
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// The expected date goes through the same pattern and Date.toString, so both sides agree
		// in any default time zone.
		assertEquals("[A, 2023, 10.5, " + f.parse("01/02/2023") + "]", rows(sales, new String[] { "Dept", "Year", "Amount", "Day" }).get(0));
		assertEquals(4, rows(sales, new String[] { "Dept" }).size());
		// Amount is summed by Dept and Year. A in 2023 is 10.5 + 2 = 12.5, A in 2024 is 1.0, and B
		// in 2023 is 4.0. B has no 2024 row, so that cell is null.
		assertEquals("[[A, 12.5, 1.0], [B, 4.0, null]]", rows(read.getUserDSN("pivot"), new String[] { "Dept", "2023", "2024" }).toString());
		assertEquals("[Dept, 2023, 2024]", java.util.Arrays.asList(read.getIDataSource("pivot").getFieldNames()).toString());
	}

	@Test
	public void sourcesAreAddedRenamedAndRemovedInPlace() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		// After a null model the manager has no user sources but still has its system list and its
		// user branch, which the checks below rely on.
		manager.setDataSourceModel(null);
		manager.addUserDSN(csv("one", "x\n"));
		manager.addUserDSN(csv("two", "x\n"));
		// The edit is made on a clone, and setUserDSN swaps it in under the old name, so it stays
		// at index 0.
		IDataSourceInfor edited = manager.getUserDSN(0).cloneDataSource();
		edited.setName("first");
		manager.setUserDSN("one", edited);
		assertEquals("[first, two]", java.util.Arrays.asList(manager.getUserDSNNames()).toString());
		assertTrue(manager.userDSNNameExist("first"));
		assertFalse(manager.userDSNNameExist("one"));
		manager.removeUserDSN(0);
		assertEquals("[two]", java.util.Arrays.asList(manager.getUserDSNNames()).toString());
		// The user table model shows the same list, with each name in column 0.
		assertEquals("two", manager.getUserTableModel().getValueAt(0, 0));
	}

	@Test
	public void theSystemSourcesNameEachKindAndItsWizard() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		assertEquals(8, manager.getSystemDSNNames().length);
		String[] kinds = { "Text Data Source", "Crosstab Data Source" };
		for (int i = 0; i < kinds.length; i++)
		{
			IDataSourceInfor kind = manager.getSystemDSN(kinds[i]);
			assertEquals(kinds[i], kind.getType());
			assertTrue(kind.getDataSourceWizard() != null);
		}
	}

	@Test
	public void aMissingFileGivesNoRows() throws Exception
	{
		TextDataSource ds = csv("gone", "x\n");
		ds.setFilename(new File(folder.getRoot(), "missing.csv").getAbsolutePath());
		// A file that does not exist gives an empty provider rather than an exception.
		assertEquals(0, rows(ds, new String[] { "Dept" }).size());
	}

	@Test(expected = LoadDataSourceDriverException.class)
	public void aTypeWithNoClassIsReported() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		IModel m = new PropertyModel();
		m.addProperty("Name", "odd");
		m.addProperty("Type", "No Such Data Source");
		// The model goes straight into the User Data Source branch, bypassing addUserDSN, so the
		// unknown type only surfaces when getUserDSN loads it.
		manager.getDataSourceModel().getModel("User Data Source").addModel("odd", m);
		manager.getUserDSN("odd");
	}
}
