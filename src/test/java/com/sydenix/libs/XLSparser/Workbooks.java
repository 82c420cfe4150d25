package com.sydenix.libs.XLSparser;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the workbooks that the tests load, with JExcelApi's writer.
 */
class Workbooks {

	static final String[] CATEGORIES = { "Death", "Stroke", "Healthy" };

	/**
	 * Eight records over three columns. With 4 intervals, ColA counts (Death, Stroke, Healthy) as
	 * 1 1 0 / 1 1 1 / 2 0 0 / 1 1 1: column sums 5 3 2, row sums 2 3 2 3, total 10.
	 */
	static String sample() throws Exception {
		// ColA skips 7, so after scaling over 0 to 8 its values run in eighths up to 0.75, then
		// jump to 1.0.
		return write(new String[] { "ColA", "ColB", "ColC" }, new Object[][] {
				{ "P0", "Death", 0.0, 10.0, 3.0 },
				{ "P1", "Stroke", 1.0, 20.0, 1.0 },
				{ "P2", "Death:Stroke", 2.0, 30.0, 4.0 },
				{ "P3", "Healthy", 3.0, 40.0, 1.0 },
				{ "P4", "Death", 4.0, 50.0, 5.0 },
				{ "P5", "Death", 5.0, 60.0, 9.0 },
				{ "P6", "Stroke:Healthy", 6.0, 70.0, 2.0 },
				{ "P7", "Death", 8.0, 80.0, 6.0 } }, true);
	}

	/**
	 * Records are { name, categories, value, ... }; a value that is not a Double is written as
	 * text, null leaves the cell empty.
	 */
	static String write(String[] columns, Object[][] records, boolean categorySheet) throws Exception {
		File file = File.createTempFile("records", ".xls");
		file.deleteOnExit();
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet data = workbook.createSheet("Data", 0);
		data.addCell(new Label(0, 0, "Name"));
		data.addCell(new Label(1, 0, "Categories"));
		for (int c = 0; c < columns.length; c++)
			data.addCell(new Label(c + 2, 0, columns[c]));
		for (int r = 0; r < records.length; r++)
			for (int c = 0; c < records[r].length; c++) {
				Object value = records[r][c];
				if (value instanceof Double)
					data.addCell(new Number(c, r + 1, (Double) value));
				else if (value != null)
					data.addCell(new Label(c, r + 1, value.toString()));
			}
		// false writes a workbook with one sheet, which XLSParser refuses.
		if (categorySheet) {
			WritableSheet categories = workbook.createSheet("Categories", 1);
			categories.addCell(new Label(0, 0, "Category"));
			categories.addCell(new Label(1, 0, "Value"));
			for (int i = 0; i < CATEGORIES.length; i++) {
				categories.addCell(new Label(0, i + 1, CATEGORIES[i]));
				// The first category gets no value cell, so the values read back are null, 1, 2.
				if (i > 0)
					categories.addCell(new Number(1, i + 1, i));
			}
		}
		// The file is complete only after write and close, and the tests read it back right away.
		workbook.write();
		workbook.close();
		return file.getPath();
	}
}
