/*
 * Stacks TableRowComposite rows vertically and keeps them in tableRow, forwarding resize events
 * and enable, disable and status calls to every row. getRowState relies on row numbers running
 * from 0 to the row count minus one, which addRows provides but addRow leaves to the caller.
 */
package com.sydenix.libs.XLSparser;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class TableComposite extends Composite {
	
	/**
	 * Rows in insertion order; getRowState indexes its result by each row's number, not by this
	 * order.
	 */
	public Collection<TableRowComposite> tableRow;
	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	TableComposite(Composite parent, int style) {
		super(parent, style);
		RowLayout rl_composite = new RowLayout(SWT.VERTICAL);
		rl_composite.fill = true;
		rl_composite.wrap = false;
		
		this.setLayout(rl_composite);
		this.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		tableRow = new ArrayList<TableRowComposite>();
		
		// Each row sizes its name field from this composite's width, so every row recomputes it
		// whenever this composite is resized.
		this.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				for (TableRowComposite object : tableRow){ object.resize(); }
			}
		});
	}

	/**
	 * Adds a row to TableComposite.
	 * @param tableName - Name of the table
	 * @param index - Unique row number
	 */
	public void addRow(int index, String tableName) {
		// Does not pack, unlike addRows; an index outside 0..count-1 later makes getRowState
		// throw, e.g. index 5 with two rows.
		tableRow.add(new TableRowComposite(this, index, tableName));
	}
	
	/**
	 * Add multiple Rows at once.
	 * @param tableNames
	 */
	public void addRows(String[] tableNames) {
		// Numbering restarts at 0 on every call, so calling this on a non-empty table gives
		// duplicate numbers; with two existing rows plus two new ones, getRowState leaves slots 2
		// and 3 null.
		for (int i=0; i<tableNames.length; i++) {
			tableRow.add(new TableRowComposite(this, i, tableNames[i]));
		}
		this.pack();
	}
	
	public void enableRows() {
		for (TableRowComposite object : tableRow){ object.enable(); }
	}
	
	public void disableRows() {
		for (TableRowComposite object : tableRow){ object.disable(); }
	}

	public void assumeStatus() {
		for (TableRowComposite object : tableRow){ object.assumeStatus(); }
	}
	
	public Boolean[] getRowState() {
		Boolean[] state = new Boolean[this.getRowCount()];
		for (TableRowComposite object : tableRow){ 
			state[object.getRowNumber()] = object.getState();
		}
		return state;
	}
	
	public void connectToMain() {
		
	}
	
	public int getRowCount() {
		return tableRow.size();
	}
	
	public void clear() {
		// Disposes each widget before emptying the list, so no row stays on screen after the
		// collection drops it.
		for (TableRowComposite object : tableRow){ object.dispose(); }
		tableRow.clear();
	}
	
}
