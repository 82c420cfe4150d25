package com.sydenix.libs.XLSparser;

import java.util.Arrays;
import java.util.Collections;

/**
 * Class representing an sheet with data in Excel Spreadsheet File.
 *
 */
public class DataTable {
	/**
	 * Data names
	 */
	String[] colNames;
	/**
	 * Related variable.
	 */
	String[] rowNames;
	/**
	 * Categories (i.e. Death etc.)
	 */
	String[] rowCategories;
	/**
	 * Actual data. dataValues[x][y]: x-coulmn, y-row.
	 */
	Double[][] dataValues; //[cols][rows]
	private boolean normalized = false;
	
	public DataTable(){
		
	}
	
	/**
	 * Runs at most once; a second call would otherwise rescale already scaled data.
	 */
	public void normalize(){
		if (this.normalized) return;
		for ( int i = 0; i < this.dataValues.length; i++){
			this.dataValues[i] = _normalize(this.dataValues[i]);
		}
		this.normalized = true;
	}
	
	/**
	 * Return <code>rowNames[index]</code>. 
	 * @param index
	 * @return
	 */
	public  String getRowName(int index){
		// Row-index bounds checks everywhere in this class use rowNames.length.
		if ( index > -1 && index < this.rowNames.length )
			return this.rowNames[index];
		return "";
	}
	
	/**
	 * Return <code>rowCategories[index]</code> split into sub-elements.
	 * The <b>":"</b> character is treated as sub category separator.
	 * @param index
	 * @return
	 */
	public String[] getRowCategories(int index){
		if ( index > -1 && index < this.rowNames.length )
			return this.rowCategories[index].split(":");
		return null;
	}
	
	/**
	 * Returns array of elements from data table located in rows. 
	 * @param index Row index.
	 * @return Rows defined by <code>index</code>
	 */
	public Double[] getRow(int index){
		Double[] tmp = new Double[this.dataValues.length];
		// An out-of-range index still returns an array, filled with nulls.
		if ( index > -1 && index < this.rowNames.length ){
			for ( int i = 0; i < tmp.length; i++)
				tmp[i] = this.dataValues[i][index];
			return tmp;
		}
		return tmp;
	}

	/*
	 * Returns how many rows table has.
	 */
	public int getRows(){
		return this.dataValues[0].length;
	}
	
	/**
	 * Return data values of the column <code>index</code>. 
	 * @param index
	 * @return
	 */
	public Double[] getColumn(int index){
		if ( index > -1 && index < this.dataValues.length )
			return dataValues[index];
		return null;
	}
	
	/*
	 * Returns how many columns table has.
	 */
	public int getColumns(){
		return this.dataValues.length;
	}
	
	
	/**
	 * Finds maximal value in the column.
	 * @param index
	 * @return Max. value or <code>-1</code> if index is out of table range.
	 */
	public double getColumnMax(int index){
		if ( index > - 1 && index < this.dataValues.length ){
			// Throws on an empty column, and on null cells during comparison.
			return Collections.max(Arrays.asList(dataValues[index]));
		}
		return -1;
	}
	
	/**
	 * Finds minimal value in the column.
	 * @param index
	 * @return Min. value or <code>-1</code> if index is out of table range.
	 */
	public double getColumnMin(int index){
		if ( index > - 1 && index < this.dataValues.length ){
			return Collections.min(Arrays.asList(dataValues[index]));
		}
		return -1;
	}
	
	//------ private section ---------
	
	/**
	 * Takes input and returns normalized data values.
	 * @param input
	 * @return Normalized data values which respect same positioning on the number
	 * line as the original values.
	 */
	private Double[] _normalize(Double[] input){
		// Example: values 2, 4, 6 give min 2, max 6, result 0, 0.5, 1. A constant column has no
		// range and gives 0 for every value.
		Double min = Collections.min(Arrays.asList(input));
		Double max = Collections.max(Arrays.asList(input));
		for ( int i = 0; i < input.length;i++){
			input[i] = ( max > min ) ? ( input[i] - min ) / ( max - min ) : 0.0;
		}
		return input;
	}

	
}
