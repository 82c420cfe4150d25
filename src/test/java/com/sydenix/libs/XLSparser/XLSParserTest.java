/*
 * Loads workbooks written by Workbooks into the shared Application and checks what parsing and
 * normalization leave in its private tables. It also checks how bad records and a one-sheet
 * workbook are handled, plus two edge cases of compute. Tests that depend on the number of
 * intervals set it first, because the singleton keeps it from one test to the next.
 */
package com.sydenix.libs.XLSparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;

public class XLSParserTest {

	private final Application app = Application.getInstance();

	/** Reads one of Application's private tables. */
	@SuppressWarnings("unchecked")
	static <T> T table(String name) throws Exception {
		// Reads the field by name through reflection. The caller fixes T, and a wrong T fails with
		// ClassCastException where the result is used.
		Field field = Application.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(Application.getInstance());
	}

	@Test
	public void loadReadsBothSheetsAndNormalizes() throws Exception {
		app.setDivisions(160);
		app.loadXLSFile(Workbooks.sample());

		assertArrayEquals(new String[] { "ColA", "ColB", "ColC" }, app.getTableNames());
		CategoryTable categories = table("categoryTable");
		assertArrayEquals(Workbooks.CATEGORIES, categories.categories);
		// Workbooks writes no number for the first category, so its value is null.
		assertArrayEquals(new Double[] { null, 1.0, 2.0 }, categories.categoryValues);
		DataTable data = table("dataTable");
		assertEquals("P2", data.getRowName(2));
		assertArrayEquals(new String[] { "Death", "Stroke" }, data.getRowCategories(2));
		// ColA's values from 0 to 8 are scaled by their range, so 6 becomes 0.75 and 8 becomes 1.
		assertArrayEquals(new Double[] { 0.0, 0.125, 0.25, 0.375, 0.5, 0.625, 0.75, 1.0 }, data.getColumn(0));
		assertEquals("", app.getMessage());
		assertEquals("{intervals=160, cats=3, columns=3, rows=8, rowcats=8}", app.getTableInfo().toString());
	}

	@Test
	public void recordsWithoutNumbersAreLeftOutAndCounted() throws Exception {
		app.loadXLSFile(Workbooks.write(new String[] { "ColA", "ColB" }, new Object[][] {
				{ "P0", "Death", 1.0, 2.0 },
				{ "P1", "Death", "n/a", 2.0 },
				{ "P2", "Stroke", 3.0 },
				{ "P3", "Stroke", 5.0, 4.0 } }, true));

		// P1's "n/a" is text and P2 has no ColB cell, so both records are left out.
		assertEquals("2 records were left out: a data cell is empty or not a number.", app.getMessage());
		assertEquals("2", app.getTableInfo().get("rows"));
		// With P1 and P2 gone, P3 moves up to index 1.
		assertEquals("P3", ((DataTable) table("dataTable")).getRowName(1));
	}

	@Test
	public void oneSheetWorkbookIsRefused() throws Exception {
		try {
			app.loadXLSFile(Workbooks.write(new String[] { "ColA" }, new Object[][] { { "P0", "Death", 1.0 } }, false));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("two sheets"));
		}
	}

	@Test
	public void columnsPastTheRecordCountAreComputed() throws Exception {
		app.setDivisions(4);
		app.loadXLSFile(Workbooks.write(new String[] { "C1", "C2", "C3", "C4", "C5" }, new Object[][] {
				{ "P0", "Death", 1.0, 1.0, 1.0, 1.0, 1.0 },
				{ "P1", "Stroke", 2.0, 2.0, 2.0, 2.0, 2.0 },
				{ "P2", "Healthy", 3.0, 3.0, 3.0, 3.0, 9.0 } }, true));
		app.compute(new Boolean[] { true, true, true, true, true });

		RelationTable fifth = XLSParserTest.<RelationTable[]>table("relationTable")[4];
		// There are five columns but only three records; summing the fifth table's sum column
		// still counts all 3 records.
		assertEquals(3, fifth.columnSum(fifth.sumColumn));
	}

	@Test
	public void constantColumnFallsInTheFirstInterval() throws Exception {
		app.setDivisions(4);
		app.loadXLSFile(Workbooks.write(new String[] { "Same" }, new Object[][] {
				{ "P0", "Death", 7.0 },
				{ "P1", "Stroke", 7.0 } }, true));
		app.compute(new Boolean[] { true });

		RelationTable same = XLSParserTest.<RelationTable[]>table("relationTable")[0];
		// All values are equal, so there is no range, and both records land in interval 0. Death
		// counts 1 there, with sum 1 and max 1.
		assertArrayEquals(new Integer[] { 1, 0, 0, 0, 1, 1 }, same.table[0]);
	}
}
