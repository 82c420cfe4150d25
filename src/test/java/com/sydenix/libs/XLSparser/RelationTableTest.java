/*
 * Builds RelationTables straight from hand-made category and data tables, with no workbook. Their
 * counts, each derived table and the grey levels ArrayWorks makes from them are checked against
 * numbers worked out by hand.
 */
package com.sydenix.libs.XLSparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RelationTableTest {

	private static final double LOG2_5_3 = Math.log(5.0 / 3) / Math.log(2);

	/**
	 * Compiles one column of already normalized values into a table of categories A and B.
	 */
	private static RelationTable compile(int intervals, Double[] values, String[] categories) throws Exception {
		CategoryTable categoryTable = new CategoryTable();
		categoryTable.categories = new String[] { "A", "B" };
		DataTable dataTable = new DataTable();
		dataTable.colNames = new String[] { "X" };
		dataTable.rowNames = categories.clone();
		dataTable.rowCategories = categories;
		dataTable.dataValues = new Double[][] { values };
		RelationTable table = new RelationTable(intervals);
		// Values go in already in the 0 to 1 range, and a record whose categories are A:B is
		// counted for both A and B.
		table.compile(categoryTable, dataTable, 0);
		return table;
	}

	/** Two intervals: A counts 2 then 1, B counts 0 then 2. */
	private static RelationTable small() throws Exception {
		// With two intervals, 0.1 and 0.2 fall in the lower half for A, 0.7 in the upper half for
		// B, and 0.6 in the upper half for both A and B.
		return compile(2, new Double[] { 0.1, 0.2, 0.7, 0.6 }, new String[] { "A", "A", "B", "A:B" });
	}

	@Test
	public void derivedTablesOfAHandCountedTable() throws Exception {
		RelationTable table = small();
		assertArrayEquals(new Integer[][] { { 2, 1, 3, 2 }, { 0, 2, 2, 2 }, { 2, 3, 5, 0 }, { 2, 2, 0, 2 } },
				table.table);

		table.computePercentageTableOfSum();
		assertArrayEquals(new double[] { 200.0 / 3, 100.0 / 3 }, unbox(table.tablePercentageOfSum[0]), 1e-9);
		assertArrayEquals(new double[] { 0, 100 }, unbox(table.tablePercentageOfSum[1]), 1e-9);
		table.computePercentageTableOfMax();
		assertArrayEquals(new Integer[][] { { 100, 50 }, { 0, 100 } }, table.tablePercentageOfMax);
		table.computeFormulaTableOfSum(2);
		// Each entry is log2(count × total / (interval sum × category sum)). A in interval 1 gives
		// 2×5/(2×3) = 5/3, A in interval 2 gives 1×5/(3×3) = 5/9, and B's zero count gives 0.
		assertArrayEquals(new double[] { LOG2_5_3, Math.log(5.0 / 9) / Math.log(2) }, unbox(table.tableFormulaSum[0]), 1e-9);
		assertArrayEquals(new double[] { 0, LOG2_5_3 }, unbox(table.tableFormulaSum[1]), 1e-9);
		table.computeFormulaTableOfMax();
		// Each entry is log2 of the percentage of max divided by 100. A's 50 gives -1, each 100
		// gives 0, and B's zero count stays 0.
		assertArrayEquals(new double[] { 0, -1 }, unbox(table.tableFormulaMax[0]), 1e-9);
		assertArrayEquals(new double[] { 0, 0 }, unbox(table.tableFormulaMax[1]), 1e-9);
	}

	@Test
	public void valuesOnABoundFallIntoTheIntervalAboveAndOneIntoTheLast() throws Exception {
		RelationTable table = compile(4, new Double[] { 0.0, 0.2499, 0.25, 0.75, 1.0 },
				new String[] { "A", "A", "A", "A", "A" });
		// 0.0 and 0.2499 land in interval 0, 0.25 in interval 1, and 0.75 and 1.0 in interval 3,
		// so interval 2 is empty. The copy drops the sum and max entries.
		assertArrayEquals(new Integer[] { 2, 1, 0, 2 }, java.util.Arrays.copyOf(table.table[0], 4));
	}

	@Test
	public void prepareVisualsScalesIntoGreyLevels() throws Exception {
		RelationTable table = small();
		ArrayWorks helper = new ArrayWorks();
		// Type 0 scales the counts against the largest count, 2, so a count of 1 gives 127.5,
		// truncated to 127.
		assertArrayEquals(new Integer[][] { { 255, 127 }, { 0, 255 } }, helper.prepareVisuals(table, 0));
		table.computeFormulaTableOfMax();
		// The formula-of-max values run from -1 to 0; the lowest becomes 0 and the highest becomes
		// 255.
		assertArrayEquals(new Integer[][] { { 255, 0 }, { 255, 255 } }, helper.prepareVisuals(table, 4));
	}

	/**
	 * assertArrayEquals with a tolerance takes only primitive arrays, so the values are copied
	 * out; a null element would fail on unboxing.
	 */
	private static double[] unbox(Double[] values) {
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i];
		return result;
	}
}
