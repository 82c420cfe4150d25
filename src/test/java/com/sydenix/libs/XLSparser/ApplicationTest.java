/*
 * Drives the shared Application through load, compute and saveXLSFile, then reopens each saved
 * sheet with JExcelApi. It checks the sheet name each of the five table types gets and a few cells
 * whose values follow from the sample's hand-counted ColA table at four intervals.
 */
package com.sydenix.libs.XLSparser;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

public class ApplicationTest {

	private final Application app = Application.getInstance();

	/**
	 * Saves table 0 as the given type into a temporary file deleted at exit, and returns the first
	 * sheet of the workbook read back.
	 */
	private Sheet save(int type) throws Exception {
		File file = File.createTempFile("saved", ".xls");
		file.deleteOnExit();
		app.saveXLSFile(file.getPath(), 0, type);
		return Workbook.getWorkbook(file).getSheet(0);
	}

	private static double value(Sheet sheet, int column, int row) {
		return ((NumberCell) sheet.getCell(column, row)).getValue();
	}

	@Test
	public void saveXLSWritesEachTypeBeforeAndAfterRender() throws Exception {
		app.setDivisions(4);
		app.loadXLSFile(Workbooks.sample());
		app.compute(new Boolean[] { true, false, false });

		Sheet abs = save(0);
		assertEquals("ABS", abs.getName());
		assertEquals("Death", abs.getCell(1, 0).getContents());
		assertEquals("Sum", abs.getCell(4, 0).getContents());
		// Row 0 is the header, rows 1 to 4 are the intervals, row 5 the sums and row 6 the maxima.
		// So column 4 of row 5 holds the total of 10, and column 1 of row 1 holds Death's count of
		// 1 in the first interval.
		assertEquals("Max", abs.getCell(0, 6).getContents());
		assertEquals(0.25, value(abs, 0, 2), 0);
		assertEquals(1, value(abs, 1, 1), 0);
		assertEquals(10, value(abs, 4, 5), 0);

		Sheet perc1 = save(1);
		assertEquals("Perc1", perc1.getName());
		// Death has 2 of its 5 records in the third interval, which is 40 percent.
		assertEquals(40, value(perc1, 1, 3), 1e-9);
		Sheet perc2 = save(2);
		assertEquals("Perc2", perc2.getName());
		// The first interval holds 2 records, and 1 of them is Death, which is 50 percent.
		assertEquals(50, value(perc2, 1, 1), 0);
		Sheet inf1 = save(3);
		assertEquals("Inf1", inf1.getName());
		assertEquals(Math.log(3) / Math.log(2), value(inf1, 1, 3), 1e-9);
		Sheet inf2 = save(4);
		assertEquals("Inf2", inf2.getName());
		assertEquals(1, value(inf2, 2, 1), 1e-9);

		// Rendering shifts the table for the picture; a later save still writes the table itself.
		app.addTabPrepare(0, 3);
		assertEquals(Math.log(3) / Math.log(2), value(save(3), 1, 3), 1e-9);
	}
}
