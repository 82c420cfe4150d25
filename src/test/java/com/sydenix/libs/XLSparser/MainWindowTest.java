/*
 * Builds the main window's contents before each test and disposes its shell after. Each test works
 * the widgets by setting their state and firing selection events, then checks what that leaves in
 * the window and in Application's private tables. Controls are reached by a depth-first search of
 * the widget tree. Every workbook comes from Workbooks.sample, so the expected counts are the
 * sample's ColA counts at the chosen number of intervals.
 */
package com.sydenix.libs.XLSparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the window's handlers under Xvfb, as its buttons do.
 */
public class MainWindowTest {

	private final MainWindow window = new MainWindow();

	@Before
	public void open() {
		window.shell = window.createContents();
	}

	@After
	public void close() {
		window.shell.dispose();
	}

	/** The first control of that class, and with that text where one is given, under parent. */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			// The text is compared through a Button cast, so a text may be passed only with Button
			// as the type; a null text takes the first control of the type.
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText())))
				return (T) child;
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void select(Button button, boolean selected) {
		// setSelection alone sends no event in SWT, so the listeners are notified by hand, as a
		// click would do.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private TableComposite load() throws Exception {
		Application.getInstance().loadXLSFile(Workbooks.sample());
		window.populateTable();
		// populateTable builds one row per data column of the loaded workbook, and the first
		// TableComposite found holds those rows.
		return find(window.shell, TableComposite.class, null);
	}

	@Test
	public void startShowsTheControlsTab() {
		CTabFolder folder = find(window.shell, CTabFolder.class, null);
		assertEquals(" Controls ", folder.getItem(0).getText());
		assertFalse(find(window.shell, Button.class, "Compute Selected").getEnabled());
		// Before any load, Compute Selected is disabled and the interval spinner shows 160.
		assertEquals(160, find(window.shell, Spinner.class, null).getSelection());
	}

	@Test
	public void busyCursorStaysValidWhileSet() {
		window.setBusyCursor();
		assertFalse(window.shell.getCursor().isDisposed());
		window.clearBusyCursor();
		assertFalse(window.shell.getCursor().isDisposed());
	}

	@Test
	public void numberOfIntervalsSetsTheNextCompute() throws Exception {
		load();
		Spinner spinner = find(window.shell, Spinner.class, null);
		spinner.setSelection(4);
		spinner.notifyListeners(SWT.Selection, new Event());
		select(find(window.shell, Button.class, "Compute Selected"), false);

		// Only the spinner's selection event has set the divisions, and this compute used them.
		assertEquals(4, XLSParserTest.<RelationTable[]>table("relationTable")[0].getDivisionCount());
	}

	@Test
	public void computeSelectedCountsOnlyTheRowsLeftOn() throws Exception {
		Application.getInstance().setDivisions(4);
		TableComposite rows = load();
		TableRowComposite second = (TableRowComposite) rows.getChildren()[1];
		// A row's first child is its check button. Clearing it keeps ColB out of the compute, so
		// its table stays null and its Render button stays disabled.
		select((Button) second.getChildren()[0], false);
		select(find(window.shell, Button.class, "Compute Selected"), false);

		RelationTable[] tables = XLSParserTest.table("relationTable");
		assertNull(tables[1]);
		// Each table row is a category, then the sum row, then the max row. Each row holds the
		// four interval counts, then their sum, then their maximum. Death counts 1 1 2 1, with sum
		// 5 and max 2. The sum row is 2 3 2 3 with total 10 and 0 in the max slot. The max row is
		// 1 1 2 1 with 0 in the sum slot and a max of 2.
		assertArrayEquals(new Integer[] { 1, 1, 2, 1, 5, 2 }, tables[0].table[0]);
		assertArrayEquals(new Integer[] { 2, 3, 2, 3, 10, 0 }, tables[0].table[3]);
		assertArrayEquals(new Integer[] { 1, 1, 2, 1, 0, 2 }, tables[0].table[4]);
		assertTrue(((TableRowComposite) rows.getChildren()[0]).getBtnRender().getEnabled());
		assertFalse(second.getBtnRender().getEnabled());
	}

	@Test
	public void selectAllTablesSetsEveryRow() throws Exception {
		TableComposite rows = load();
		Button selectAll = find(window.shell, Button.class, "Select all tables");
		select(selectAll, false);
		assertArrayEquals(new Boolean[] { false, false, false }, rows.getRowState());
		select(selectAll, true);
		assertArrayEquals(new Boolean[] { true, true, true }, rows.getRowState());
	}

	@Test
	public void renderAddsAClosableTabWithThePicture() throws Exception {
		Application.getInstance().setDivisions(2);
		load();
		select(find(window.shell, Button.class, "Compute Selected"), false);
		CTabFolder folder = find(window.shell, CTabFolder.class, null);
		for (int type : new int[] { 0, 3 }) {
			window.attachTab(0, type, "ColA");
			CTabItem tab = folder.getItem(folder.getItemCount() - 1);
			assertTrue(tab.getShowClose());
			// With two intervals the picture is 3 by 2 pixels, one column per category and one row
			// per interval, for either type.
			assertEquals(new Rectangle(0, 0, 3, 2), ((ViewertTabInsert) tab.getControl()).image.getBounds());
		}
		// Item 0 is the Controls tab, so the second rendered tab, of type 3, is item 2.
		assertEquals("ColA-Inf Table(SUM)", folder.getItem(2).getText());
	}
}
