/*
 * Builds the SWT main window and runs its event loop. The window has a Controls tab: the left pane
 * holds the load button, the interval spinner, the compute button and a runtime-info box, and the
 * right pane holds a scrollable list of the loaded tables. Loading a file goes through the shared
 * Application instance, and populateTable then rebuilds the row list. Each row's render button
 * opens a closable image tab through attachTab, and its save button writes that table back to an
 * XLS file. The compute button stays disabled until a load succeeds, and updateInf refreshes the
 * info box after each load, compute or render.
 */
package com.sydenix.libs.XLSparser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Map;

import jxl.read.biff.BiffException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.wb.swt.layout.grouplayout.GroupLayout;
import org.eclipse.wb.swt.layout.grouplayout.LayoutStyle;

/**
 * All listeners read the shell field when they fire, not when they are created. open assigns that
 * field from createContents' return value, so it is set before any click can arrive.
 */
public class MainWindow {

	protected Shell shell;
	/**
	 * Assigned only by main; nothing else in this class reads it.
	 */
	private static MainWindow window;
	private Button btnLoadData;
	private Button btnComputeSelected;
	
	private TableComposite tableComposite;
	private ScrolledComposite scrolledComposite;
	private CTabFolder tabFolder;
	private Spinner intervalSpinner;
	private String appName="ViewVibe";
	private Text tableInf;
	
	
	/**
	 * Any exception from building the window or from the event loop is printed, and the program
	 * then ends.
	 */
	public static void main(String[] args) {
		try {
			window = new MainWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until the shell is disposed; readAndDispatch returning false means no events are
	 * pending, so the thread sleeps instead of spinning.
	 */
	public void open() {
		Display display = Display.getDefault();
		shell = createContents();
		shell.open();
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	protected Shell createContents() {
		/*
		 *================================ 
		 * Define the SWT gui blocks 
		 *================================
		 */
		final Shell shlEidosSystem = new Shell();

		shlEidosSystem.setMinimumSize(new Point(800, 560));
		shlEidosSystem.setSize(790, 500);
		shlEidosSystem.setText(appName);
		FillLayout fl_shlEidosSystem = new FillLayout(SWT.VERTICAL);
		shlEidosSystem.setLayout(fl_shlEidosSystem);

		tabFolder = new CTabFolder(shlEidosSystem, SWT.NONE);
		tabFolder.setTabHeight(30);

		CTabItem tbtmControls = new CTabItem(tabFolder, SWT.NONE);
		tbtmControls.setText(" Controls ");

	
		Composite controlsLayoutWrap = new Composite(tabFolder, SWT.NONE);
		tbtmControls.setControl(controlsLayoutWrap);
		Composite controlsLeftPane = new Composite(controlsLayoutWrap, SWT.NONE);
		Composite controlsRightPane = new Composite(controlsLayoutWrap, SWT.NONE);
		GroupLayout gl_controlsLayoutWrap = new GroupLayout(controlsLayoutWrap);
		// Horizontally, the left pane keeps its preferred width and the right pane takes all
		// remaining width, preferring 578 pixels and growing without limit.
		gl_controlsLayoutWrap.setHorizontalGroup(gl_controlsLayoutWrap
				.createParallelGroup(GroupLayout.LEADING)
				.add(gl_controlsLayoutWrap
						.createSequentialGroup()
						.add(controlsLeftPane,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(controlsRightPane, GroupLayout.DEFAULT_SIZE, 578,
								Short.MAX_VALUE).add(0)));
		// Vertically, the left pane sits at its preferred height below a container gap with 11
		// pixels beneath, while the right pane spans the full height.
		gl_controlsLayoutWrap.setVerticalGroup(gl_controlsLayoutWrap
				.createParallelGroup(GroupLayout.TRAILING)
				.add(GroupLayout.LEADING,
						gl_controlsLayoutWrap
								.createSequentialGroup()
								.addContainerGap()
								.add(controlsLeftPane,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.add(11))
				.add(GroupLayout.LEADING, controlsRightPane,
						GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE));

		// FormLayout stacks the title label, then the select-all checkbox, then the scrolled list,
		// which stretches to the bottom with an 8 pixel right and bottom margin.
		controlsRightPane.setLayout(new FormLayout());

		Label lblAvailableTables = new Label(controlsRightPane, SWT.NONE);
		lblAvailableTables.setFont(SWTResourceManager.getFont("Sans", 12, SWT.NORMAL));
		FormData fd_lblAvailableTables = new FormData();
		fd_lblAvailableTables.top = new FormAttachment(0, 5);
		fd_lblAvailableTables.right = new FormAttachment(100);
		fd_lblAvailableTables.left = new FormAttachment(0);
		lblAvailableTables.setLayoutData(fd_lblAvailableTables);
		lblAvailableTables.setText("List of available tables");

		final Button btnSelectAll = new Button(controlsRightPane, SWT.CHECK);
		// Only the checkbox itself starts checked; rows change state only when it is clicked, in
		// the listener below.
		btnSelectAll.setSelection(true);
		FormData fd_btnSelectAll = new FormData();
		fd_btnSelectAll.top = new FormAttachment(lblAvailableTables, 9);
		fd_btnSelectAll.left = new FormAttachment(0);
		fd_btnSelectAll.right = new FormAttachment(100);
		btnSelectAll.setLayoutData(fd_btnSelectAll);
		btnSelectAll.setText("Select all tables");

		scrolledComposite = new ScrolledComposite(controlsRightPane, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		FormData fd_scrolledComposite = new FormData();
		fd_scrolledComposite.bottom = new FormAttachment(100, -8);
		fd_scrolledComposite.top = new FormAttachment(btnSelectAll);
		fd_scrolledComposite.right = new FormAttachment(100, -8);
		fd_scrolledComposite.left = new FormAttachment(0);
		scrolledComposite.setLayoutData(fd_scrolledComposite);
		// Expanding in both directions, combined with the minimum size set in populateTable, shows
		// scroll bars only when the rows exceed the visible area.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		tableComposite = new TableComposite(scrolledComposite, SWT.NONE);
		// The cast requires TableComposite to install a RowLayout, otherwise it throws
		// ClassCastException; wrap lets rows flow onto new lines.
		RowLayout rowLayout = (RowLayout) tableComposite.getLayout();
		rowLayout.wrap = true;

		scrolledComposite.setContent(tableComposite);

		// control de select checked property on all rows
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Applies the checkbox state to every row currently in the list, which is empty
				// until a file has been loaded.
				for (TableRowComposite row : tableComposite.tableRow) {
					row.setState(btnSelectAll.getSelection());
				}
			}
		});

		btnLoadData = new Button(controlsLeftPane, SWT.NONE);
		btnLoadData.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileWorks fileLoader=new FileWorks(shell);
				String file=fileLoader.open();
				// A null or empty path from the file dialog does nothing.
				if(file!=null && file.length()>0){
					// The title changes before loading, so it shows the new path even when the
					// load then fails.
					shlEidosSystem.setText(appName +" - "+ file);
					Application.getInstance().setBusy("Loading " + file);
					String msg;
					try {
						// FileNotFoundException has to be caught before IOException, because it is
						// a subclass and would otherwise be unreachable.
						Application.getInstance().loadXLSFile(file);
						msg=Application.getInstance().getMessage();
						// A non-empty message from Application is only shown; the load still
						// counts as successful, and the table list is rebuilt.
						if(msg!=null && msg.length()>0) // display alertBox with message
						new AlertBox(msg, file,shell);
						
					} catch (FileNotFoundException e1) {	new AlertBox("File not found.",file,e1,shell); return;
					} catch (BiffException e1) { new AlertBox("Could not load XLS file:",file,e1,shell); return;
					} catch(OutOfMemoryError e1) { new AlertBox("Ran out of mamin memory while loading ",file,e1,shell); return;
					} catch(StringIndexOutOfBoundsException e1) { new AlertBox("Could not load XLS file. Please check if the file is valid.",file,e1,shell); return;
					} catch (IOException e1) { new AlertBox("Could not load XLS file:",file,e1,shell); return;
					} finally {
						// Cleared on every way out, a failed load included.
						Application.getInstance().clearBusy();
					}
					// Reached only when no catch returned, so a failed load keeps the old row list
					// and leaves the compute button as it was.
					populateTable();
					btnComputeSelected.setEnabled(true);
					updateInf();
					
				}
			}
		});

		btnLoadData.setText("Load Data Table");

		Group group = new Group(controlsLeftPane, SWT.NONE);
		GroupLayout gl_controlsLeftPane = new GroupLayout(controlsLeftPane);
		gl_controlsLeftPane.setHorizontalGroup(
			gl_controlsLeftPane.createParallelGroup(GroupLayout.TRAILING)
				.add(gl_controlsLeftPane.createSequentialGroup()
					.addContainerGap()
					.add(gl_controlsLeftPane.createParallelGroup(GroupLayout.TRAILING)
						.add(GroupLayout.LEADING, group, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
						.add(GroupLayout.LEADING, btnLoadData, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE))
					.addContainerGap())
		);
		// The load button has a fixed height of 28 pixels, and the group below it takes the rest
		// of the pane's height.
		gl_controlsLeftPane.setVerticalGroup(
			gl_controlsLeftPane.createParallelGroup(GroupLayout.LEADING)
				.add(gl_controlsLeftPane.createSequentialGroup()
					.addContainerGap()
					.add(btnLoadData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(group, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
					.addContainerGap())
		);
		RowLayout rl_group = new RowLayout(SWT.VERTICAL);
		// fill makes each child of the group as wide as the widest one; wrap is off, so all
		// controls stay in one column.
		rl_group.fill = true;
		rl_group.wrap = false;
		rl_group.marginBottom = 5;
		rl_group.marginTop = 10;
		rl_group.marginRight = 5;
		rl_group.marginLeft = 5;
		rl_group.spacing = 10;
		group.setLayout(rl_group);

		Label lblNumberOfIntervals = new Label(group, SWT.NONE);
		lblNumberOfIntervals.setFont(SWTResourceManager.getFont("Sans Serif", 10, SWT.NORMAL));
		lblNumberOfIntervals.setText("Number of Intervals:");

		Composite intervalWidget = new Composite(group, SWT.NONE);
		RowLayout rl_intervalWidget = new RowLayout(SWT.HORIZONTAL);
		rl_intervalWidget.justify = true;
		rl_intervalWidget.fill = true;
		rl_intervalWidget.marginBottom = 0;
		rl_intervalWidget.marginTop = 0;
		rl_intervalWidget.marginRight = 0;
		rl_intervalWidget.marginLeft = 0;
		rl_intervalWidget.spacing = 0;
		intervalWidget.setLayout(rl_intervalWidget);
		intervalWidget.setLayoutData(new RowData(180, 25));
		
		intervalSpinner = new Spinner(intervalWidget, SWT.BORDER);
		intervalSpinner.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				// Each wheel notch moves the value by e.count; the Spinner clamps the result to
				// its range of 2 to 32600.
				intervalSpinner.setSelection(intervalSpinner.getSelection() + e.count);
			}
		});
		intervalSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the chosen number of intervals to Application, which uses it for later
				// computations.
				Application.getInstance().setDivisions(intervalSpinner.getSelection());
			}
		});
		intervalSpinner.setLayoutData(new RowData(120, SWT.DEFAULT));
		// The maximum is raised before the selection is set because a Spinner's default maximum is
		// 100, which would clamp 160 down to 100; 160 is also RelationTable's default division
		// count.
		intervalSpinner.setMaximum(32600);
		intervalSpinner.setMinimum(2);
		intervalSpinner.setSelection(160);
		
		Label lblCalculateSelectedTables = new Label(group, SWT.NONE);
		lblCalculateSelectedTables.setText("Calculate selected tables:");
		lblCalculateSelectedTables.setFont(SWTResourceManager.getFont("Sans Serif", 8, SWT.NORMAL));
		
		btnComputeSelected = new Button(group, SWT.NONE);
		// Enabled only after a successful load.
		btnComputeSelected.setEnabled(false);
		btnComputeSelected.setLayoutData(new RowData(178, SWT.DEFAULT));
		btnComputeSelected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try{
					// Any exception, and running out of memory, shows the out-of-memory hint and
					// skips the status and info refresh.
					Application.getInstance().compute(tableComposite.getRowState());
				} catch (Exception | OutOfMemoryError e1) { new AlertBox("Could not finish computing.","Probably out of memory.",e1,shell);
				return;
				}
					tableComposite.assumeStatus();
					updateInf();	
			}
		});
		btnComputeSelected.setText("Compute Selected");
		
		Label lblRuntimeInformation = new Label(group, SWT.NONE);
		lblRuntimeInformation.setText("Runtime information:");
		lblRuntimeInformation.setFont(SWTResourceManager.getFont("Sans Serif", 10, SWT.NORMAL));
		
		tableInf = new Text(group, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		// The fixed width of 170 matches the width that updateInf restores after each text change.
		tableInf.setLayoutData(new RowData(170, 200));
		tableInf.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// The layouts are set last, after all child controls exist.
		controlsLeftPane.setLayout(gl_controlsLeftPane);
		controlsLayoutWrap.setLayout(gl_controlsLayoutWrap);

		return shlEidosSystem;
	} // end createContents

	/**
	 * Called after each successful load: it replaces the rows with one per table name that
	 * Application reports, then resizes the scrolled area to the new content.
	 */
	public void populateTable() {
		tableComposite.clear();
		tableComposite.addRows(Application.getInstance().getTableNames());
		scrolledComposite.setMinSize(
				scrolledComposite.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
		
		// Each listener captures its own final row, so a click always refers to the row whose
		// button was pressed.
		for (final TableRowComposite row: tableComposite.tableRow) {
			Button btn=row.getBtnRender();
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					System.out.println("This row is: " + row.getRowNumber());
					attachTab(row.getRowNumber()	, 
							  row.getRowType()		,
							  row.getRowname());	
				}
			});
			
			btn=row.getBtnSaveXLS();
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					System.out.println("This row is: " + row.getRowNumber());
					FileWorks filer=new FileWorks(shell);
					// The file name chosen in the save dialog is passed straight to saveXLSFile
					// together with that row's index and type.
					String filename=filer.saveXLS(row.getRowname());
					Application.getInstance().saveXLSFile(
					filename	,
			        row.getRowNumber(), 	
			        row.getRowType());	
				}
			});
			
		}
	}

	/**
	 * Renders the pixel grid from addTabPrepare, indexed [x][y], as a grayscale image and shows it
	 * in a new closable tab named by generateTabName.
	 */
	public void attachTab(int tableIndex, int type, String tabName) {
		Display display = shell.getDisplay();
		
		Integer[][] pixels = Application.getInstance().addTabPrepare(tableIndex, type);

		int width = pixels.length;
		// The height is read from the first column, so the grid must have at least one column, and
		// every column is assumed to be the same length.
		int height = pixels[0].length;
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Each value is used as red, green and blue alike, so it must lie in 0 to 255 or
				// the Color constructor throws IllegalArgumentException.
				int color = pixels[x][y];
				// A new Color is created per pixel and disposed once its pixel is filled.
				Color swatch = new Color(display, color, color, color);
				gc.setBackground(swatch);
				gc.fillRectangle(x, y, 1, 1);
				swatch.dispose();
			}
		}
		
		// Only the GC is released here; the image itself is handed to the viewer tab and stays in
		// use.
		gc.dispose();
		CTabItem tabItem = new CTabItem(tabFolder, SWT.CLOSE);
		tabItem.setText(Application.getInstance().generateTabName(tabName, type));
		ViewertTabInsert viewerTab = new ViewertTabInsert(tabFolder, SWT.NONE);
		viewerTab.setImage(image);
		viewerTab.setTableName(tabName);
		tabItem.setControl(viewerTab);
		
		// Rendering can allocate a lot of memory, so the memory figures are refreshed afterwards.
		updateInf();
		
	}

	public Button getBtnLoadData() {
		return btnLoadData;
	}
		
	/**
	 * The system's cursors are shared and stay valid while the shell refers to them.
	 */
	public void setBusyCursor(){
		Cursor cursor = Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(cursor);
	}
	
	/**
	 * Explicitly restores the system arrow cursor rather than clearing the shell's cursor.
	 */
	public void clearBusyCursor(){
		Cursor cursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);
		shell.setCursor(cursor);
	}
	
	private void updateInf(){
		Map<String,String> tableInfo=Application.getInstance().getTableInfo();
		// The table info is printed in Map.toString form, such as "{rows=120, columns=4}",
		// followed by the memory report.
		String info = (new StringBuilder()).append("Processed table information:\n")
				                           .append(tableInfo.toString())
				                           .append("\n\nMemory consumption information:\n")
				                           .append(getMemoryUsage())
				                           .toString();
		tableInf.setText(info);
		Rectangle bounds=tableInf.getBounds();
		// setText may make the box change its size, so the width is put back to 170 to keep the
		// wrapping column fixed.
		bounds.width=170;
		tableInf.setBounds(bounds);
		
	}
	
	/**
	 * All figures are whole megabytes, truncated by integer division.
	 */
	private String getMemoryUsage(){
		Runtime runtime = Runtime.getRuntime();
		NumberFormat format = NumberFormat.getInstance();
		StringBuilder sb = new StringBuilder();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		sb.append("free: " + format.format(freeMemory / 1024L / 1024L) +"MB\n");
		sb.append("allocated: " + format.format(allocatedMemory / 1024L / 1024L) +"MB\n");
		sb.append("max: " + format.format(maxMemory / 1024L / 1024L)+"MB\n");
		// "total" is the memory still obtainable: current free memory plus what the heap may still
		// grow by; with max 1024 MB, 256 MB allocated and 100 MB free, it reports 100 + 768 = 868
		// MB.
		sb.append("total: " + format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024L / 1024L) +"MB\n");  
		return sb.toString();
	}
}
