/*
 * Builds one horizontal table row: a Compute checkbox, the table name, five radio buttons choosing
 * the table type, and Save XLS and Render buttons whose actions are attached from outside through
 * setListener and the getters. The checkbox only records isEnabled; enable, disable and
 * assumeStatus are what switch the other buttons, and the constructor ends disabled even though
 * the checkbox starts ticked. The name field takes the width the parent has left after the
 * buttons, recomputed by resize.
 */
package com.sydenix.libs.XLSparser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class TableRowComposite extends Composite {
	
	private int rowNumber;
	/**
	 * Mirrors the Compute checkbox; starts true to match its initial selection.
	 */
	private boolean isEnabled = true;
	/**
	 * Matches the f(SUM) radio, which is the one preselected.
	 */
	private int tableType = RelationTable.INF_TABLE_SUM;
	
	private Button btnCheckCompile;
	private Text   tableNameLabel;
	private Button btnRadioABS;
	private Button btnRadioSUM;
	private Button btnRadioPRC;
	private Button btnRadiofSUM;
	private Button btnRadiofPRC;
	private Button btnSaveXLS;
	private Button btnRender;


	TableRowComposite(Composite parent, int index, String tableName) {
		super(parent, SWT.NONE);
		
		rowNumber = index;
		
		RowLayout rl_composite = new RowLayout(SWT.HORIZONTAL);
		rl_composite.spacing = 5;
		rl_composite.wrap = false;
		rl_composite.fill = true;
		
		this.setLayout(rl_composite);
		this.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		
		btnCheckCompile = addButton(this, SWT.CHECK | SWT.FLAT, "Compute");
		btnCheckCompile.setSelection(isEnabled);
		btnCheckCompile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the flag changes here; the other buttons stay as they are until
				// assumeStatus is called.
				isEnabled = btnCheckCompile.getSelection();
				System.out.println(btnCheckCompile.getSelection() ? "Row " + rowNumber + " is enabled." : "Row " + rowNumber + " is disabled.");
			}
		});
		
		tableNameLabel = new Text(this, SWT.READ_ONLY);
		tableNameLabel.setText(tableName);
		tableNameLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		
		btnRadioABS = addButton(this, SWT.RADIO | SWT.FLAT, "ABS");
		btnRadioABS.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableType = 0;
			}
		});
		
		btnRadioSUM = addButton(this, SWT.RADIO | SWT.FLAT, "SUM");
		btnRadioSUM.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableType = RelationTable.PERC_TABLE_SUM;
			}
		});
		
		btnRadioPRC = addButton(this, SWT.RADIO | SWT.FLAT, "PRC");
		btnRadioPRC.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableType = RelationTable.PERC_TABLE_MAX;
			}
		});
		
		btnRadiofSUM = addButton(this, SWT.RADIO | SWT.FLAT, "f(SUM)");
		btnRadiofSUM.setSelection(true);
		btnRadiofSUM.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableType = RelationTable.INF_TABLE_SUM;
			}
		});
		
		btnRadiofPRC = addButton(this, SWT.RADIO | SWT.FLAT, "f(PRC)");
		btnRadiofPRC.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableType = RelationTable.INF_TABLE_MAX;
			}
		});
		
		btnSaveXLS = addButton(this, SWT.FLAT, "Save XLS");
		btnRender = addButton(this, SWT.FLAT, "Render");
		
		// Gives the name field the Render button's height while keeping its position and width;
		// addButton has already packed btnRender, so its height is known here.
		tableNameLabel.setBounds(tableNameLabel.getBounds().x, tableNameLabel.getBounds().y, tableNameLabel.getBounds().width, btnRender.getBounds().height);
		// Width comes from getFreeSpace; -1 leaves the height to the layout's default.
		tableNameLabel.setLayoutData(new RowData(getFreeSpace(),-1));
		
		this.pack();
		// Every button but the checkbox starts disabled; assumeStatus brings them in line with the
		// checkbox.
		this.disable();
	}
	
	/**
	 * Called by TableComposite on each resize; recomputes the name width from the parent's current
	 * width, then repacks the parent and this row.
	 */
	public void resize() {
		tableNameLabel.setLayoutData(new RowData(getFreeSpace(),-1));
		tableNameLabel.getParent().pack();
		this.pack();
	}
	   
	private Button addButton(Composite parent, int style, String text) {
		Button widget = new Button(parent, style);
		// An empty text leaves the button without a label; a null text throws NullPointerException
		// here.
		if (text.length() > 0) { widget.setText(text); }
		widget.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		widget.pack();
		return widget;
	}
	
	/**
	 * Parent width minus all eight buttons and 60 pixels of slack, never below 60; e.g. a parent
	 * 800 wide with buttons totalling 500 leaves 240, while a parent 400 wide gives -160 and falls
	 * back to 60.
	 */
	private int getFreeSpace() {
		int fullWidth = this.getParent().getBounds().width;
		int requiredWidth = btnCheckCompile.getBounds().width +
							btnRadioABS.getBounds().width +
							btnRadioSUM.getBounds().width +
							btnRadioPRC.getBounds().width +
							btnRadiofSUM.getBounds().width +
							btnRadiofPRC.getBounds().width +
							btnSaveXLS.getBounds().width +
							btnRender.getBounds().width + 
							60;
		int freeWidth = fullWidth - requiredWidth;
		return Math.max(freeWidth, 60);
	}
	
	/**
	 * The Compute checkbox is not touched, so it stays usable while the other buttons are off.
	 */
	public void enable() {
		btnRadioABS.setEnabled(true);
		btnRadioSUM.setEnabled(true);
		btnRadioPRC.setEnabled(true);
		btnRadiofSUM.setEnabled(true);
		btnRadiofPRC.setEnabled(true);
		btnSaveXLS.setEnabled(true);
		btnRender.setEnabled(true);
	}

	public void disable() {
		btnRadioABS.setEnabled(false);
		btnRadioSUM.setEnabled(false);
		btnRadioPRC.setEnabled(false);
		btnRadiofSUM.setEnabled(false);
		btnRadiofPRC.setEnabled(false);
		btnSaveXLS.setEnabled(false);
		btnRender.setEnabled(false);
	}
	
	public void assumeStatus() {
		if (getState()) { 
			enable(); 
		} else { 
			disable(); 
		}
	}
	
	public void setRowNumber(int number) {
		this.rowNumber = number;
	}
	
	public int getRowNumber() {
		return this.rowNumber;
	}

	/**
	 * SWT's setSelection does not fire the selection listener, so the flag is set here directly;
	 * call assumeStatus to update the other buttons.
	 */
	public void setState(boolean state) {
		this.isEnabled = state;
		btnCheckCompile.setSelection(state);
	}
	
	public boolean getState() {
		return this.isEnabled;
	}
	
	public int getRowType() {
		return this.tableType;
	}
	
	public Button getBtnRender() {
		return btnRender;
	}

	public Button getBtnSaveXLS() {
		return btnSaveXLS;
	}

	public Button getBtnRadioABS() {
		return btnRadioABS;
	}
	
	/**
	 * Adds rather than replaces, so each call stacks another listener on the Render button.
	 */
	public void setListener(SelectionAdapter adapter) {
		btnRender.addSelectionListener(adapter);
	}
	
	public String getRowname() { return this.tableNameLabel.getText();}
}
