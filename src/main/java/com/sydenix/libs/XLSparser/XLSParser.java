package com.sydenix.libs.XLSparser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Reads the workbook: the first sheet holds the data, the second the categories. Row 1 of each
 * sheet is a header; in the data sheet, C1, D1, ... name the data columns, and each later row is
 * a record: A its name, B its categories joined by ':', C onward its numbers. In the category
 * sheet each later row holds a category name in A and its number in B.
 */
public class XLSParser {

	private Workbook workbook;
	/**
	 * Counts finished loads. The workbook is closed when this reaches 2, so each load method
	 * should run once; their order does not matter.
	 */
	private int sheetsRead = 0;

	/**
	 * Opens the workbook; it is closed once both sheets are read.
	 * @param file Workbook to read.
	 * @throws IOException The file can't be read, or the workbook has fewer than two sheets.
	 */
	public XLSParser(String file) throws BiffException, IOException {
		workbook = Workbook.getWorkbook(new File(file));
		// Checked here so both load methods can call getSheet(0) and getSheet(1) without a bound
		// check.
		if (workbook.getNumberOfSheets() < 2) {
			int sheets = workbook.getNumberOfSheets();
			workbook.close();
			throw new IOException("The workbook needs two sheets, data and categories; it has " + sheets + ".");
		}
	}

	public CategoryTable loadCategoryTable() {
		Sheet sheet = workbook.getSheet(1);
		CategoryTable categoryTable = new CategoryTable();
		// Row 0 is the header. The max keeps an empty sheet at 0 categories, not -1.
		int count = Math.max(sheet.getRows() - 1, 0);
		categoryTable.categories = new String[count];
		categoryTable.categoryValues = new Double[count];
		for (int r = 0; r < count; r++) {
			categoryTable.categories[r] = sheet.getCell(0, r + 1).getContents();
			Cell value = sheet.getCell(1, r + 1);
			// A value that is text or empty is kept as null. Its category is not left out.
			categoryTable.categoryValues[r] = value instanceof NumberCell ? ((NumberCell) value).getValue() : null;
		}
		if (++sheetsRead == 2)
			workbook.close();
		return categoryTable;
	}

	/**
	 * A record with a data cell that is empty or not a number is left out, and the application's
	 * message tells how many were.
	 */
	public DataTable loadDataTable() {
		Sheet sheet = workbook.getSheet(0);
		DataTable dataTable = new DataTable();
		// Columns A and B hold the name and the categories, so a sheet with 5 columns gives 3 data
		// columns.
		int columns = Math.max(sheet.getColumns() - 2, 0);
		dataTable.colNames = new String[columns];
		for (int c = 0; c < columns; c++)
			dataTable.colNames[c] = sheet.getCell(c + 2, 0).getContents();

		List<String> names = new ArrayList<String>();
		List<String> categories = new ArrayList<String>();
		List<Double[]> records = new ArrayList<Double[]>();
		int leftOut = 0;
		for (int r = 1; r < sheet.getRows(); r++) {
			Double[] record = new Double[columns];
			// Stops at the first cell that is not a number. The null record then marks the row to
			// skip.
			for (int c = 0; c < columns && record != null; c++) {
				Cell cell = sheet.getCell(c + 2, r);
				if (cell instanceof NumberCell)
					record[c] = ((NumberCell) cell).getValue();
				else
					record = null;
			}
			if (record == null) {
				leftOut++;
				continue;
			}
			names.add(sheet.getCell(0, r).getContents());
			categories.add(sheet.getCell(1, r).getContents());
			records.add(record);
		}
		if (leftOut > 0)
			Application.getInstance().setMessage(leftOut + (leftOut == 1 ? " record was" : " records were")
					+ " left out: a data cell is empty or not a number.");

		dataTable.rowNames = names.toArray(new String[0]);
		dataTable.rowCategories = categories.toArray(new String[0]);
		// Transposed to dataValues[c][r], so each data column is one array. For example, 8 kept
		// records over 3 columns give three arrays of 8.
		dataTable.dataValues = new Double[columns][records.size()];
		for (int r = 0; r < records.size(); r++)
			for (int c = 0; c < columns; c++)
				dataTable.dataValues[c][r] = records.get(r)[c];
		if (++sheetsRead == 2)
			workbook.close();
		return dataTable;
	}
}
