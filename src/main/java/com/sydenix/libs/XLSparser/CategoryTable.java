package com.sydenix.libs.XLSparser;

/**
 * Class represents a sheet with categories.
 *
 */
public class CategoryTable {
	/**
	 * Both arrays are filled by the parser; length assumes categories is set.
	 */
	String[] categories;
	Double[] categoryValues; //help values
	
	
	public int length(){
		return categories.length;
	}
}
