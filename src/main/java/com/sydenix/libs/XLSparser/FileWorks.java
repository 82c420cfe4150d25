/*
 * Wraps SWT file dialogs for choosing a spreadsheet to open, an image file to save, or a
 * spreadsheet path to save to, each starting in a default folder that begins as the user's home
 * directory. Save targets go through testFile, which classifies the extension with
 * determineImageType or determineDataType, reports unknown types and asks before overwriting an
 * existing file. saveImage then writes one frame of the image through an ImageLoader in the format
 * picked from the extension, showing a wait cursor meanwhile and an AlertBox on SWT failures. The
 * Shell given at construction parents every dialog and message box.
 */
package com.sydenix.libs.XLSparser;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements methods for working with system's file system.
 * @param _shell Directs file I/O dialogs related to proper <code>Shell</code>.
 *
 */
public class FileWorks {
	
	private ImageLoader loader;
	private Shell shell;
	/**
	 * If set to null or empty later, the dialogs fall back to the home directory instead.
	 */
	private String defaultPath = System.getProperty("user.home");
	
	/**
	 * FILE_IMAGE and FILE_DATA only choose which check testFile runs; determineDataType returns
	 * FILE_XLS or FILE_UNKNOWN, while determineImageType returns SWT image format constants or
	 * FILE_UNKNOWN.
	 */
	public static final int FILE_IMAGE = 1;
	public static final int FILE_DATA = 2;
	public static final int FILE_XLS = 255;
	public static final int FILE_UNKNOWN = -1;

	FileWorks(Shell _shell){
		shell = _shell;
	}
	
	/**
	 * Set default path to be used when loading/saving a file.
	 * @param path
	 */
	public void setDefaultPath(String path){
		this.defaultPath = path;
	}
	
	public String getDefaultPath(){
		return this.defaultPath;
	}
	
	public String open(){
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
	    fd.setText("Open Database File");
	    fd.setFilterPath(System.getProperty("user.home"));
	    if (defaultPath != null && defaultPath.length() > 0)
	    	fd.setFilterPath(defaultPath);
	    else fd.setFilterPath(System.getProperty("user.home"));
	    String[] filterExt = { "*.xls" };
	    fd.setFilterExtensions(filterExt);
	    String[] filterNames = { "Microsoft Excel Spreadsheet" };
	    fd.setFilterNames(filterNames);
	    // FileDialog.open returns null when the user cancels, and that null is passed on to the
	    // caller.
	    String selected = fd.open();
	    System.out.print ("File is "+selected);
	    return selected;
	}
	
	
	
	/**
	 * Saves <code>imageData</code> to a file, file is interactively
	 * determined using <code>FileDialog</code>.
	 * @param imageData
	 * @param suggestedFileName
	 */
	public void saveImage(Image imageData, String suggestedFileName){
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
	    fd.setText("Save Databse File");
	    fd.setFilterPath(System.getProperty("user.home"));
	    fd.setFileName(suggestedFileName);
	    if (defaultPath != null && defaultPath.length() > 0)
	    	fd.setFilterPath(defaultPath);
	    else fd.setFilterPath(System.getProperty("user.home"));
	    String[] filterExt = { "*.bmp", "*.jpg", "*.png" };
	    fd.setFilterExtensions(filterExt);
	    String[] filterNames = { "Bitmap Image File (*.bmp)","Joint Photographic Experts Group (*.jpg)","Portable Network Graphics (*.png)"};
	    fd.setFilterNames(filterNames);
	    String selected = fd.open();
	    if ( selected == null)
	    	return;
	    
	    // The wait cursor is reset and disposed on both branches below: by finally after a save
	    // attempt, or directly when testFile rejects the file.
	    final Cursor hourglassCursor = new Cursor(Display.getDefault(), SWT.CURSOR_WAIT); 
	    shell.setCursor(hourglassCursor);
	    if ( testFile(selected ,FILE_IMAGE)){
	    
	    	// testFile has already refused unknown extensions, so type here is one of the SWT BMP,
	    	// JPEG or PNG constants.
	    	int type = determineImageType(selected);    
	    	try {
	    		loader = new ImageLoader();		    	
	    		// A single-element array makes the loader write just this one image frame.
	    		ImageData data[] = new ImageData[1];
	    		data[0] = imageData.getImageData();
	    		loader.data = data;
	    		loader.save(selected, type);
	    	} catch ( SWTException exc){
	   			new AlertBox("Saving_lc",selected,exc,shell);
	   		} catch ( SWTError exc){
	  			new AlertBox("Saving_lc",selected,exc,shell);
	  			return;
	   		} finally {
	   			shell.setCursor(null);
		    	hourglassCursor.dispose();
		   	}
	    } else {
	    	shell.setCursor(null);
	    	hourglassCursor.dispose();
	    }
	    return;
    }
	
	/**
	 * Saves database to a file, file is interactively
	 * determined using <code>FileDialog</code>.
	 * @param suggestedFileName Name presented to user. 
	 */
	public String saveXLS(String suggestedFileName){
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
	    fd.setText("Save Databse File");
	    fd.setFilterPath(System.getProperty("user.home"));
	    fd.setFileName(suggestedFileName);
	    if (defaultPath != null && defaultPath.length() > 0)
	    	fd.setFilterPath(defaultPath);
	    else fd.setFilterPath(System.getProperty("user.home"));
	    String[] filterExt = { "*.xls" };
	    fd.setFilterExtensions(filterExt);
	    String[] filterNames = { "Microsoft Excel Spreadsheet (*.xls)" };
	    fd.setFilterNames(filterNames);
	    String selected = fd.open();
	    // Null means the dialog was cancelled; the empty string below means an unknown extension
	    // or a declined overwrite, so callers can tell the two apart.
	    if ( selected == null) return null;
	    if ( testFile(selected,FILE_DATA)) 
	    	return selected;
	    
	    return "";
	   
    }
		
	private boolean testFile(String filename,int type){
		File writeFile;
		// If type is neither FILE_DATA nor FILE_IMAGE, fileType stays 0 and the unknown-type check
		// passes.
		int fileType = 0;
		if ( type == FILE_DATA )
			fileType = determineDataType(filename);	
		if ( type == FILE_IMAGE )
			fileType = determineImageType(filename);
			
			
		if ( fileType == FileWorks.FILE_UNKNOWN ){
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR);
			box.setMessage("Unknown file type.");
			box.open();
			return false;
		}
    	// Any answer other than NO lets the save go ahead and replace the file.
    	if ( (writeFile = new File(filename)) .exists()){
    		MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION| SWT.NO | SWT.YES);
    		box.setMessage("Are you sure you want to owerwrite an exisitng file?");
    		int userAction = box.open();
    		if ( userAction == SWT.NO) 
    			return false;
    	}
    	return true;
	}
	
	/**
	 * Takes input <code>filename</code> to determine what file
	 * should be saved or loaded from given <code>Shell</code>.
	 * @param filename
	 * @return Integer constant.
	 */
	public static int determineImageType(String filename){
		int type = FILE_UNKNOWN;
	    // With no dot, lastIndexOf gives -1, so the whole name becomes the extension: "report"
	    // yields "report" and FILE_UNKNOWN, while "photo.JPEG" yields "JPEG", which matches
	    // case-insensitively to SWT.IMAGE_JPEG.
	    String ext = filename.substring( filename.lastIndexOf('.') + 1);
	    if ( ext.equalsIgnoreCase("bmp") )
	    	return SWT.IMAGE_BMP;
	    if ( ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
	    	return SWT.IMAGE_JPEG;
	    if ( ext.equalsIgnoreCase("png") )
	    	return SWT.IMAGE_PNG;
	    return type;
	    
	}
	
	
	/**
	 * Takes input <code>filename</code> to determine what file
	 * should be saved or loaded from given <code>Shell</code>.
	 * @param filename
	 * @return Integer constant. 
	 */
	public static int determineDataType(String filename){
		int type = FILE_UNKNOWN;
		// For example, "data.XLS" gives "XLS" and FILE_XLS, but "data.xlsx" gives "xlsx" and
		// FILE_UNKNOWN.
		String ext = filename.substring( filename.lastIndexOf('.') + 1);
	    if ( ext.equalsIgnoreCase("xls") )
	    	return FILE_XLS;
	    return type;	    
	}
	
}
