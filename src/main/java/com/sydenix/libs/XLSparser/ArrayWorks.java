package com.sydenix.libs.XLSparser;

/**
 * ArrayWorks provides methods for matrix (two-dimensional array)
 * manipulations, e.g. copying etc.
 *
 */
public class ArrayWorks {
	
	/**
	 * Copies elements from matrix type integer or double to matrix type
	 * double in only one direction. It is assumed dimension 
	 * of <code>destination</code> is lower or equal to dimension of <code>origin</code>.
	 * Being a copy, later shifting in prepareVisuals leaves the relation table's own data unchanged.
	 *  
	 * @param origin
	 * @param destination
	 * @return
	 */
	private Double[][] copyDouble(Number[][] origin, Double[][] destination){
		// Sizes come from destination, so the origin may be larger; the ABS case uses this to drop
		// trailing rows and columns.
		for ( int i = 0; i < destination.length; i++)
			for ( int j = 0; j < destination[0].length; j++)
				destination[i][j] = origin[i][j].doubleValue();
		return destination;
	}
	
	/**
	 * Returns max. value in the array.
	 * @param array Data to be analyzed.
	 * @return
	 */
	private double getMaxValue(Double[][] array){
		// Starting at 0 means an all-negative table reports max 0; likewise getMinValue reports
		// min 0 for all-positive data.
		double max = 0.0;
		for ( int i = 0; i < array.length; i++)
			for ( int j = 0; j < array[0].length; j++)
				if ( max < array[i][j] ) max = array[i][j];
		return max;
	}
	
	/**
	 * Returns min. value in the array.
	 * @param array Data to be analyzed.
	 * @return
	 */
	private double getMinValue(Double[][] array){
		double min = 0.0;
		for ( int i = 0; i < array.length; i++)
			for ( int j = 0; j < array[0].length; j++)
				if ( min > array[i][j] ) min = array[i][j];
		return min;
	}
	
	public Integer[][] prepareVisuals(RelationTable input, int type){		
		//determine the table size
		int height = input.getDivisionCount();		
		double absMax = 0.0;
		double absMin = 0.0;
		Integer[][] outputTable = null;
		Double[][] inputTable = null;
		
		switch ( type){
			case 0:{
				// The absolute table drops its sum and max lines before display; like the other
				// types it keeps divisionCount height.
				int width = input.table.length - 2;
				inputTable = copyDouble(input.table, new Double[width][height]);
				outputTable = new Integer[width][height];
				break;
			}
			case RelationTable.PERC_TABLE_SUM:{
				int width = input.tablePercentageOfSum.length;
				inputTable = copyDouble(input.tablePercentageOfSum, new Double[width][height]);
				outputTable = new Integer[width][height];
				break;
			}
			case RelationTable.PERC_TABLE_MAX:{
				int width = input.tablePercentageOfMax.length;
				inputTable = copyDouble(input.tablePercentageOfMax, new Double[width][height]);
				outputTable = new Integer[width][height];
				break;
			}
			case RelationTable.INF_TABLE_SUM:{
				int width = input.tableFormulaSum.length;
				inputTable = copyDouble(input.tableFormulaSum, new Double[width][height]);
				outputTable = new Integer[width][height];
				break;
			}
			case RelationTable.INF_TABLE_MAX:{
				int width = input.tableFormulaMax.length;
				inputTable = copyDouble(input.tableFormulaMax, new Double[width][height]);
				outputTable = new Integer[width][height];
				break;
			}
			default: break;
		}
		/* find table "limits" - looking for max
		 * and min value in the table, then shift
		 * values so the minimum becomes zero and
		 * scale them into the 0..255 range.
		 */
		absMin = Math.abs( getMinValue(inputTable) );
		absMax =  getMaxValue(inputTable) + absMin;
		
		for( int i = 0; i < inputTable.length;i++)
			for (int j = 0; j < inputTable[0].length;j++){
				inputTable[i][j] += absMin;
				// If all values are equal the range is 0 and the double division yields NaN, which
				// the int cast turns into 0.
				outputTable[i][j] = (int) (((inputTable[i][j]) / absMax) * 255 );
			}
		return outputTable;
	}

}
