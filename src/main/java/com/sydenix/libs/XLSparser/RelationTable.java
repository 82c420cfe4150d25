/*
 * Counts, for one column of a data table, how many rows fall into each pairing of category and
 * value interval, in a grid indexed [category][interval]. Two extra category slots hold
 * per-interval sums and maxima, and two extra interval slots hold per-category sums and maxima.
 * compile must run first: it builds that grid and sets the four border indices that the percentage
 * and log-ratio methods read. The interval bounds come from the division count fixed at
 * construction.
 */
package com.sydenix.libs.XLSparser;

/**
 * 
 * RelationTable For informational transmission through all tables, including
 * the redundant ones.
 */

public class RelationTable {

	public static final int PERC_TABLE_SUM = 1;
	public static final int PERC_TABLE_MAX = 2;
	public static final int INF_TABLE_SUM = 3;
	public static final int INF_TABLE_MAX = 4;

	/**
	 * Thrown by compile for a table index outside the data table's columns.
	 */
	private static final Exception indexError = new IndexOutOfBoundsException("Table index is out of range.");

	/**
	 * Lower bounds of the intervals, i / divisionCount, so they span [0, 1).
	 */
	Double[] divisions;
	String[] category;
	/**
	 * Indexed [category][interval]; the last two category slots hold the sum and the max for each
	 * interval, and the last two interval slots hold the sum and the max for each category.
	 */
	Integer[][] table;
	Double[][] tablePercentageOfSum;
	Integer[][] tablePercentageOfMax;
	Double[][] tableFormulaSum;
	Double[][] tableFormulaMax;
	private Integer divisionCount = 160;
	/**
	 * All four stay null until compile has run, so every compute method depends on compile being
	 * called first.
	 */
	Integer sumColumn;
	Integer sumRow;
	Integer maxColumn;
	Integer maxRow;

	public RelationTable() {
		initDivisions(divisionCount);
	}

	public RelationTable(int divisionCount) {
		if (divisionCount > 0)
			this.divisionCount = divisionCount;
		// A zero or negative count keeps the default of 160.
		initDivisions(this.divisionCount);
	}

	private void initDivisions(int divisionCount) {
		// incremental increase of division size
		divisions = new Double[divisionCount];
		for (int i = 0; i < divisionCount; i++) {
			// With 4 divisions, the bounds are 0.0, 0.25, 0.5 and 0.75.
			divisions[i] = Double.valueOf(i) / divisionCount;
		}
	}

	public int getDivisionCount() {
		return divisionCount;
	}

	/**
	 * A data row listing several categories is counted once under each category that is found;
	 * names that match no category are skipped.
	 */
	public void compile(CategoryTable categoryTable, DataTable dataTable,
			int tableIndex) throws Exception {

		if (tableIndex < 0 || tableIndex >= dataTable.getColumns())
			throw indexError;

		category = categoryTable.categories;

		// +2 holds the sum and max column and row
		table = new Integer[categoryTable.length() + 2][divisionCount + 2];

		// A new Integer array holds nulls, and incrementing a null cell would throw, so every cell
		// is zeroed first.
		fill();

		sumColumn = table.length - 2;
		sumRow = table[0].length - 2;
		maxColumn = table.length - 1;
		maxRow = table[0].length - 1;

		// feed RelationTable by category affliation per row
		Double[] column = dataTable.getColumn(tableIndex);
		for (int i = 0; i < column.length; i++) {
			String[] rowCategories = dataTable.getRowCategories(i);
			// Each value is placed into one interval of this column; all of a row's categories are
			// counted in that same interval.
			Integer row = seekIntervalPosition(column[i]);
			for (int j = 0; j < rowCategories.length; j++) {
				Integer col = seekCategoryPosition(rowCategories[j]);
				if (col > -1) { // ignore failed category identifications
					table[col][row]++;
				}
			}
		}

		// Runs over real categories only; interval sums and maxima skip the border rows because
		// columnSum and columnMax stop at sumRow.
		for (int c = 0; c < sumColumn; c++) {
			table[c][sumRow] = columnSum(c);
			table[c][maxRow] = columnMax(c);
		}

		for (int r = 0; r < sumRow; r++) {
			table[sumColumn][r] = rowSum(r);
			table[maxColumn][r] = rowMax(r);
		}

		// The corner cell holds the total of all counted entries once.
		table[sumColumn][sumRow] = columnSum(sumColumn);
		Integer columnMaxValue = columnMax(maxColumn);
		Integer rowMaxValue = rowMax(maxRow);
		// The largest per-interval maximum and the largest per-category maximum are both the
		// largest single cell, so either side gives the same value.
		table[maxColumn][maxRow] = columnMaxValue > rowMaxValue ? columnMaxValue
				: rowMaxValue;
	}

	public void computePercentageTableOfSum() {
		tablePercentageOfSum = new Double[sumColumn][sumRow];
		for (int c = 0; c < sumColumn; c++) {
			for (int r = 0; r < sumRow; r++) {
				// Both factors are counts and never negative, so the product is positive only when
				// the category total and the cell are both non-zero; for example, a cell of 10 in
				// a category totalling 40 gives 25.0.
				tablePercentageOfSum[c][r] = (table[c][sumRow]
						* table[c][r] > 0) ? ((double) table[c][r])
						/ (table[c][sumRow]) * 100 : 0;
			}
		}
		System.out.println("Done.");
	}

	public void computePercentageTableOfMax() {
		tablePercentageOfMax = new Integer[sumColumn][sumRow];
		for (int c = 0; c < sumColumn; c++) {
			for (int r = 0; r < sumRow; r++) {
				// Truncated to a whole percent: a cell of 3 against a category maximum of 8 gives
				// 37.
				tablePercentageOfMax[c][r] = (table[c][maxRow] > 0) ? (int) (((double) table[c][r])
						/ (table[c][maxRow]) * 100)
						: 0;
			}
		}
	}

	public void computeFormulaTableOfSum(int numberOfCategories) {
		tableFormulaSum = new Double[sumColumn][sumRow];
		for (int c = 0; c < sumColumn; c++) {
			for (int r = 0; r < sumRow; r++) {
				// log2(N) times log2 of the cell's share of its category divided by its interval's
				// share of the total. For example, with N = 4, a cell of 10, a category sum of 40,
				// an interval sum of 20 and a total of 200, this is 2 × log2(0.25 / 0.1) ≈ 2.64.
				// Any zero factor gives 0.
				tableFormulaSum[c][r] = ((numberOfCategories > 0)
						&& (table[sumColumn][sumRow] > 0)
						&& (table[c][sumRow] > 0)
						&& (table[sumColumn][r] > 0) && table[c][r] > 0) ? log2(numberOfCategories)
						* log2(((double) table[c][r]) / table[c][sumRow]
								/ (((double) table[sumColumn][r]) / table[sumColumn][sumRow])) : 0;
			}
		}

	}

	public void computeFormulaTableOfMax() {
		tableFormulaMax = new Double[sumColumn][sumRow];
		for (int c = 0; c < sumColumn; c++) {
			for (int r = 0; r < sumRow; r++) {
				// Same log-ratio as the sum version but built from maxima and with no category
				// factor; cells with any zero input become 0.
				tableFormulaMax[c][r] = (table[maxColumn][maxRow] > 0)
						&& (table[c][maxRow] > 0)
						&& (table[maxColumn][r] > 0) && table[c][r] > 0 ? log2(((double) table[c][r])
								/ table[c][maxRow] / (((double) table[maxColumn][r]) / table[maxColumn][maxRow])) : 0;
			}
		}
	}

	/*
	 * Utils
	 */
	private int seekCategoryPosition(String name) {
		// -1 means the name was not found; with duplicate names the first match wins.
		int tmp = (-1);
		for (int i = 0; i < category.length; i++) {
			if (category[i].equals(name)) {
				tmp = i;
				break;
			}
		}
		return tmp;
	}

	private int seekIntervalPosition(Double value) {
		int tmp = 0;
		// With bounds 0, 0.25, 0.5 and 0.75, the value 0.3 matches at i = 2 and gives interval 1.
		// A value that matches no interval, such as 0.9 or anything from 1.0 up, keeps the last
		// assignment and lands in interval 3.
		for (int i = 1; i < divisions.length; i++) {
			if (value >= divisions[i - 1] && value < divisions[i]) {
				tmp = i - 1;
				break;
			} else
				tmp = i;
		}
		return tmp;
	}

	private void fill() {
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[0].length; j++) {
				table[i][j] = 0;
			}
		}
	}

	/**
	 * Adds only the first sumRow cells, so the category's own sum and max rows are left out.
	 */
	public int columnSum(int index) {
		Integer[] array = table[index];
		int sum = 0;
		for (int i = 0; i < sumRow; i++) {
			sum += array[i];
		}
		return sum;
	}

	public int columnMax(int index) {
		Integer[] array = table[index];
		// Counts are never negative, so starting from 0 gives 0 for an all-zero column.
		int max = 0; // to set the default for dependable cases
		for (int i = 0; i < sumRow; i++) {
			if (max < array[i])
				max = array[i];
		}
		return max;
	}

	public int rowSum(int index) {
		int sum = 0;
		for (int i = 0; i < sumColumn; i++) {
			sum += table[i][index];
		}
		return sum;
	}

	public int rowMax(int index) {
		int max = 0;
		for (int i = 0; i < sumColumn; i++) {
			if (max < table[i][index]) {
				max = table[i][index];
			}
		}
		return max;
	}

	/**
	 * An index past the end wraps around: with 5 categories, 12 gives 12 − 5 × 2 = 2, and 5 gives
	 * 0.
	 */
	public String getCategory(int index) {
		int max = category.length;
		if (index > max)
			index -= max * (index / max);
		if (index == max)
			index = 0;

		return category[index];
	}

	public Double getDivision(int index) {
		int max = divisions.length;
		if (index > max)
			index -= max * (index / max);
		if (index == max)
			index = 0;

		return divisions[index];
	}

	private double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
