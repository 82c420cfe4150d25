package com.sydenix.libs.XLSparser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jxl.read.biff.BiffException;

public class Application {
	/**
	 * Application instance.
	 */
  	private static Application instance = null;
  	
  	//----- private data section ----//
  	private DataTable dataTable;
  	private CategoryTable categoryTable;
  	private RelationTable[] relationTable;
  	private XLSParser parser;
  	private String message = "";
  	private int divisions = 160;
  	
  	//busy flags/messages 
  	private boolean busy;
  	private int progress;
  	
  	

  	/**
  	 * Instance of the application.
  	 * @return Instance of <code>Application</code>.
  	 */
	public static Application getInstance(){
		// Lazy creation without synchronization; this holds only while every caller is on one
		// thread.
		if(instance	== null){
			instance = new Application();
		}
		return instance;
	}
	
	//--------- constructors ------------
	protected Application(){
		
	}
	
	/**
	 * Loads the file; accepts only Microsft Excel Spreadsheet files.
	 * @param file File to load.
	 * @throws BiffException 
	 * @throws StringIndexOutOfBoundsException 
	 */
	public void loadXLSFile( String file ) throws BiffException, StringIndexOutOfBoundsException, IOException {
		// A null or empty name leaves the previous tables loaded unchanged.
		if ( file == null ) return;
		if ( file.length() == 0 ) return;
		// The category sheet is read before the data sheet; the parser is dropped afterwards, so
		// only the two tables stay in memory.
		parser = new XLSParser(file);
		categoryTable = parser.loadCategoryTable();
		this.dataTable = parser.loadDataTable();
		parser = null;
		System.out.println("Done.");
		
		System.out.println("Normalizing data...");
		// Normalizing rescales each column to 0..1 in place, and later relation tables are
		// compiled from those scaled values.
		this.dataTable.normalize();
		System.out.println("Done.");
	}
	
	public void compute(Boolean[] computingArray) throws Exception{
		if (computingArray == null ) return;
		if ( computingArray.length == 0 ) return;
		
		if ( this.relationTable != null && relationTable.length > 0 )
			relationTable = null;
		
		//create a new one
		relationTable = new RelationTable[this.getTableNames().length];
		
		for(int i = 0; i < computingArray.length; i++){
			if ( computingArray[i]){

				// Entries whose flag is false stay null, so later calls with that table index must
				// check first.
				relationTable[i] = new RelationTable(this.divisions);
				
				try {
					// A failure in one column is printed and skipped; that slot keeps a partly
					// compiled table rather than stopping the loop.
					relationTable[i].compile(categoryTable,dataTable,i);
				} catch ( Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public void computeInfoTable(int indexTable, int indexInfo){
		// Index 0 (absolute table) needs no derived computation; other values outside 1..4 do
		// nothing.
		switch( indexInfo){
			case RelationTable.PERC_TABLE_SUM:
				relationTable[indexTable].computePercentageTableOfSum();
				break;
			case RelationTable.PERC_TABLE_MAX:
				relationTable[indexTable].computePercentageTableOfMax();
				break;
			case RelationTable.INF_TABLE_SUM:
				relationTable[indexTable].computeFormulaTableOfSum(categoryTable.length());
				break;
			case RelationTable.INF_TABLE_MAX:
				relationTable[indexTable].computeFormulaTableOfMax();
				break;
		}
	}
	
	public Integer[][] addTabPrepare(int table, int type){
		// The derived table for this type must be computed before it is scaled for display.
		computeInfoTable(table, type);
		return new ArrayWorks().prepareVisuals(this.relationTable[table], type);
	}
	
	/**
	 * Returns new table name depending on the <code>type</code> of the calculated table.
	 * @param tableName Current table name.
	 * @param type Type of real table (updated)..
	 * @return
	 */
	public String generateTabName(String tableName, int type ){
		// The type numbers match computeInfoTable and saveXLSFile: 0 ABS, 1 percent of sum, 2
		// percent of max, 3 formula of sum, 4 formula of max.
		switch ( type){
			case 0:
				tableName += "-ABS Table";
				break;
			case RelationTable.PERC_TABLE_SUM:
				tableName += "-Perc Table(SUM)";
				break;
			case RelationTable.PERC_TABLE_MAX:
				tableName += "-Perc Table(MAX)";
				break;
			case RelationTable.INF_TABLE_SUM:
				tableName += "-Inf Table(SUM)";
				break;
			case RelationTable.INF_TABLE_MAX:
				tableName += "-Inf Table(MAX)";
				break;
		}
		return tableName;
	}
	
	public String[] getTableNames(){
		return dataTable.colNames;
	}
	
	public int getDivisions(){
		return this.divisions;
	}
	
	public void setDivisions(int divisions){
		this.divisions = divisions;
	}
	
	/**
	 * Saves the computed table of the given type into an Excel file.
	 * @param file Filename.
	 * @param table Index of the relation table.
	 * @param type Informative type of data (0-ABS, 1-PERC SUM, 2-PERC MAX, 3-INF SUM, 4-INF MAX).
	 */
	public void saveXLSFile(String file, int table, int type){
		
		if ( file == null ) return;
		// The derived table for this type is computed first, as for rendering.
		computeInfoTable(table, type);
		// Unknown type values create the SaveTable but write nothing.
		SaveTable st = new SaveTable(file);

		switch( type){
			
			case 0:
				st.saveABS(this.relationTable[table]);
				break;
			
			case RelationTable.PERC_TABLE_SUM:
				st.savePerc1(this.relationTable[table]);
				break;
				
			case RelationTable.PERC_TABLE_MAX:
				st.savePerc2(this.relationTable[table]);
				break;
				
			case RelationTable.INF_TABLE_SUM:
				st.saveInf1(this.relationTable[table]);
				break;
				
			case RelationTable.INF_TABLE_MAX:
				st.saveInf2(this.relationTable[table]);
				break;
		}
		
	}
	
	
	/**
	 * Returns whether the application is busy
	 * doing some passive/reactive (threaded) work.
	 * @return
	 */
	public boolean isBusy(){
		return busy;
	}
	
	/**
	 * Set application as busy.
	 * @param reason Type of work application is
	 * doing.
	 */
	public void setBusy(String reason) {
		busy = true;
	}
	
	/**
	 * Clears <b>busy</b> flag.
	 */
	public void clearBusy(){
		busy  = false;
	}
	
	/**
	 * Sets current progress of the work in progress.
	 * @param progress
	 */
	public void setProgress(int progress){
		this.progress = progress;
	}
	
	/**
	 * Returns current progress of the work in progress.
	 * @return
	 */
	public int getProgress(){
		return this.progress;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	/**
	 * Reading the message clears it, so each message is returned only once; a second call gives
	 * "".
	 */
	public String getMessage(){
		String tmp = message;
		message = "";
		return tmp;
	}
	
	/**
	 * Needs a loaded file; before loadXLSFile the tables are null.
	 */
	public Map<String,String> getTableInfo(){
		Map<String,String> info = new HashMap<String,String>();
		info.put("columns", Integer.toString(dataTable.getColumns()));
		info.put("rows", Integer.toString(dataTable.getRows()));
		info.put("rowcats", Integer.toString(dataTable.rowCategories.length));
		info.put("cats", Integer.toString(categoryTable.categories.length));
		info.put("intervals", Integer.toString(divisions));
		return info;
	}
	
}
