package com.sydenix.libs.XLSparser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays even simple informative text plus an message
 * box which contains error message for occured exceptions.
 *
 */
public class AlertBox {
	
	/**
	 * Displays an alert box with a plain message.
	 * @param operation Message to display.
	 * @param parent
	 */
	AlertBox(String operation, Shell parent){
		// Each constructor opens its dialog right away, so creating an AlertBox blocks until the
		// user closes it.
		MessageBox box = new MessageBox(parent, SWT.ICON_ERROR);
		box.setMessage(operation);
		box.open();
	}
	
	/**
	 * Displays operation details followed by additional info.
	 * @param operation
	 * @param info
	 * @param parent
	 */
	AlertBox(String operation, String info,Shell parent){
		MessageBox box = new MessageBox(parent, SWT.ICON_ERROR);
		String textMsg = operation+"\n"+info;

		//display message
		box.setMessage(textMsg);
		box.open();

		}
	
	/**
	 * Displays operation details, plus <b>equivalent</b> exception message
	 * which are displayed in a message box.
	 * 
	 * @param operation Operation which threw the exception.
	 * @param info File name or undescriptive info.
	 * @param exception Occurred exception.
	 * @param parent
	 */
	AlertBox(String operation,String info,Throwable exception,Shell parent){
		MessageBox box = new MessageBox(parent, SWT.ICON_ERROR);
		// The operation and info lines always come first; the exception text, or the word "Error"
		// when exception is null, is appended after them.
		String errorBaseMsg = operation+"\n"+info+"\n"; 
		String errorMsg = "Error";
		
		/* Try to determine exception nature and
		 * get the most descriptive message for it.
		 */
		if (exception != null){
			
			 if ( exception instanceof SWTException){
				 SWTException swtError = (SWTException) exception;
				 errorMsg = swtError.getMessage();
				 // The nested throwable is added only when present, so a wrapped cause is shown as
				 // "message:" followed by the cause's toString.
				 if ( swtError.throwable != null)
					 errorMsg += ":\n"+ swtError.throwable.toString();
			
			 } else if ( exception instanceof SWTError ){
				 SWTError swtError = (SWTError) exception;
				 errorMsg = swtError.getMessage();
				 if ( swtError.throwable != null)
					 errorMsg += ":\n"+ swtError.throwable.toString();
			 
			 } else {
				 // For any other exception the class name and message from toString are shown, not
				 // just getMessage.
				 errorMsg = exception.toString();
			 }
		}
		//set message plus exception nature description
		box.setMessage(errorBaseMsg+errorMsg);
		box.open();
	}
}
