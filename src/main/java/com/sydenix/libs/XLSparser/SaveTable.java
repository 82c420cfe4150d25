/*
 * Writes one table of a RelationTable into a single-sheet Excel workbook through the jxl library,
 * with one public save method per table variant. Each save method builds the workbook and sets the
 * shared cell format. It then fills a grid whose data starts at column 1 and row 1, with category
 * labels along row 0 and division values down column 0, and finally writes and closes the file.
 * The private addNumber and addLabel helpers place single cells using the format the save method
 * just stored, so they only work after that step. Because addSuffix returns the path untouched,
 * every variant writes to the same file.
 */
package com.sydenix.libs.XLSparser;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class SaveTable {
	
	/**
	 * Target path for every workbook; addSuffix hands it back unchanged, so a later save replaces
	 * the file written by an earlier one.
	 */
	private File file;
	/**
	 * Cell format shared by addNumber and addLabel; each save method rebuilds it before adding any
	 * cell, and the helpers rely on that order.
	 */
	private WritableCellFormat times;

	/**
	 * Only stores the path; nothing touches the disk until a save method runs.
	 */
	SaveTable(String _file) {
		this.file = new File(_file);
	}
	
	
	/**
	 * Writes the raw table over its full array dimensions, then the headers, then Sum and Max
	 * labels at the positions RelationTable reports. An empty table reaches table[0] in the
	 * division loop and throws ArrayIndexOutOfBoundsException, which is not among the caught
	 * types. IOException and WriteException are printed and the method returns normally, so the
	 * caller gets no failure signal.
	 */
	public void saveABS(RelationTable realtionTable) {
		
		File _file = addSuffix(file, "ABS");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(_file, wbSettings);
			workbook.createSheet("ABS", 0);
			System.out.println("...Creating ABS sheet...");
			WritableSheet excelSheet = workbook.getSheet(0);

			/**
			 * Create fonts and formats to write
			 */
			WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
			times = new WritableCellFormat(times10pt);
			times.setWrap(true);

			// Outer index i is the sheet column and j the row, each shifted by one to leave room
			// for the headers; going through intValue() drops any fractional part an element
			// carries, e.g. 3.7 is written as 3.0.
			for (int i = 0; i < realtionTable.table.length; i++) {
				for (int j = 0; j < realtionTable.table[0].length; j++) {
					addNumber(excelSheet, i + 1, j + 1, (double) realtionTable.table[i][j].intValue());
				}

			}
			// Category names fill row 0, one per data column, leaving cell (0,0) empty.
			for (int i = 0; i < realtionTable.table.length; i++) {
				addLabel(excelSheet, i + 1, 0, realtionTable.getCategory(i));
			}

			// Division values go down column 0 as numbers, one per data row.
			for (int i = 0; i < realtionTable.table[0].length; i++) {
				addNumber(excelSheet, 0, i + 1, realtionTable.getDivision(i).doubleValue());
			}

			// Written after the header loops, into the header row and column at the reported
			// positions plus one; e.g. sumColumn 4 puts "Sum" at column 5, row 0.
			addLabel(excelSheet, realtionTable.sumColumn + 1, 0, "Sum");
			addLabel(excelSheet, realtionTable.maxColumn + 1, 0, "Max");
			addLabel(excelSheet, 0, realtionTable.sumRow + 1, "Sum");
			addLabel(excelSheet, 0, realtionTable.maxRow + 1, "Max");

			System.out.println("...Writing to disk...");
			// write() must come before close(); close sits in its own try so its WriteException is
			// reported there instead of by the outer handlers.
			workbook.write();
			try {
				workbook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes tablePercentageOfSum bounded by sumColumn and sumRow rather than the array lengths,
	 * so sumColumn 3 and sumRow 5 fill columns 1..3 and rows 1..5, and the array must be at least
	 * that large. Elements are passed as Double, so a null one fails on unboxing inside addNumber.
	 */
	public void savePerc1(RelationTable realtionTable) {
		File _file = addSuffix(file, "Perc1");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(_file, wbSettings);
			workbook.createSheet("Perc1", 0);
			System.out.println("...Creating Perc1 file...");
			WritableSheet excelSheet = workbook.getSheet(0);

			/**
			 * Create fonts and formats to write
			 */
			WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
			times = new WritableCellFormat(times10pt);
			times.setWrap(true);

			for (int i = 0; i < realtionTable.sumColumn; i++) {
				for (int j = 0; j < realtionTable.sumRow; j++) {
					addNumber(excelSheet, i + 1, j + 1, realtionTable.tablePercentageOfSum[i][j]);
				}
			}
			for (int i = 0; i < realtionTable.sumColumn; i++) {
				addLabel(excelSheet, i + 1, 0, realtionTable.getCategory(i));
			}

			for (int i = 0; i < realtionTable.sumRow; i++) {
				addNumber(excelSheet, 0, i + 1, realtionTable.getDivision(i).doubleValue());
			}

			System.out.println("...Writing to disk...");
			workbook.write();
			try {
				workbook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout and bounds as savePerc1 but from tablePercentageOfMax, whose elements go through
	 * intValue(), so any fractional part is dropped, e.g. 42.9 is written as 42.0.
	 */
	public void savePerc2(RelationTable realtionTable) {
		File _file = addSuffix(file, "Perc2");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(_file, wbSettings);
			workbook.createSheet("Perc2", 0);
			System.out.println("...Creating Perc2 file...");
			WritableSheet excelSheet = workbook.getSheet(0);

			/**
			 * Create fonts and formats to write
			 */
			WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
			times = new WritableCellFormat(times10pt);
			times.setWrap(true);

			for (int i = 0; i < realtionTable.sumColumn; i++) {
				for (int j = 0; j < realtionTable.sumRow; j++) {
					addNumber(excelSheet, i + 1, j + 1, (double) realtionTable.tablePercentageOfMax[i][j].intValue());
				}
			}
			for (int i = 0; i < realtionTable.sumColumn; i++) {
				addLabel(excelSheet, i + 1, 0, realtionTable.getCategory(i));
			}

			for (int i = 0; i < realtionTable.sumRow; i++) {
				addNumber(excelSheet, 0, i + 1, realtionTable.getDivision(i).doubleValue());
			}

			System.out.println("...Writing to disk...");
			workbook.write();
			try {
				workbook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same layout and bounds as savePerc1, filled from tableFormulaSum.
	 */
	public void saveInf1(RelationTable realtionTable) {
		File _file = addSuffix(file, "Inf1");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(_file, wbSettings);
			workbook.createSheet("Inf1", 0);
			System.out.println("...Creating Inf1 file...");
			WritableSheet excelSheet = workbook.getSheet(0);

			/**
			 * Create fonts and formats to write
			 */
			WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
			times = new WritableCellFormat(times10pt);
			times.setWrap(true);

			for (int i = 0; i < realtionTable.sumColumn; i++) {
				for (int j = 0; j < realtionTable.sumRow; j++) {
					addNumber(excelSheet, i + 1, j + 1, realtionTable.tableFormulaSum[i][j]);
				}
			}
			for (int i = 0; i < realtionTable.sumColumn; i++) {
				addLabel(excelSheet, i + 1, 0, realtionTable.getCategory(i));
			}

			for (int i = 0; i < realtionTable.sumRow; i++) {
				addNumber(excelSheet, 0, i + 1, realtionTable.getDivision(i).doubleValue());
			}

			System.out.println("...Writing to disk...");
			workbook.write();
			try {
				workbook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same layout and bounds as savePerc1, filled from tableFormulaMax.
	 */
	public void saveInf2(RelationTable realtionTable) {
		File _file = addSuffix(file, "Inf2");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(_file, wbSettings);
			workbook.createSheet("Inf2", 0);
			System.out.println("...Creating Inf2 sheet...");
			WritableSheet excelSheet = workbook.getSheet(0);

			/**
			 * Create fonts and formats to write
			 */
			WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
			times = new WritableCellFormat(times10pt);
			times.setWrap(true);

			for (int i = 0; i < realtionTable.sumColumn; i++) {
				for (int j = 0; j < realtionTable.sumRow; j++) {
					addNumber(excelSheet, i + 1, j + 1, realtionTable.tableFormulaMax[i][j]);
				}
			}
			for (int i = 0; i < realtionTable.sumColumn; i++) {
				addLabel(excelSheet, i + 1, 0, realtionTable.getCategory(i));
			}

			for (int i = 0; i < realtionTable.sumRow; i++) {
				addNumber(excelSheet, 0, i + 1, realtionTable.getDivision(i).doubleValue());
			}

			System.out.println("...Writing to disk...");
			workbook.write();
			try {
				workbook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	
	/** Adds the cell with the given number, column and row to the worksheet
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param value
	 * @throws WriteException
	 * @throws RowsExceededException
	 */
	private void addNumber(WritableSheet sheet, int column, int row, Double value) 
			throws WriteException, RowsExceededException {
		jxl.write.Number number;
		// Passing a null value throws NullPointerException on unboxing.
		number = new jxl.write.Number(column, row, value, times);
		// A RowsExceededException from addCell propagates to the calling save method, whose
		// WriteException handler catches it.
		sheet.addCell(number);
	}

	/** Adds the cell with the given label, column and row to the worksheet
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param s
	 * @throws WriteException
	 * @throws RowsExceededException
	 */
	private void addLabel(WritableSheet sheet, int column, int row, String s) 
			throws WriteException, RowsExceededException {
		Label label;
		// Uses the shared times format, so labels get the same font and wrapping as numbers.
		label = new Label(column, row, s, times);
		sheet.addCell(label);
	}

	/** Returns the given file unchanged; the suffix is ignored.
	 * 
	 * @param file
	 * @param suffix
	 * @return the given file
	 */
	public File addSuffix(File file, String suffix) {
		// Every save method passes its variant name here, but the path comes back as is, so all
		// five target the same file.
		return file;
	}

}
