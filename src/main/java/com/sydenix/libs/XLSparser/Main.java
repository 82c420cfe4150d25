package com.sydenix.libs.XLSparser;

/**
 * Starting point - main application class.
 *
 */
public class Main {
	
	/**
	 * Application as a "big data" for other application classes.
	 */
	static Application application;
	
	public static void main( String argv[] ){
		try {
			MainWindow window = new MainWindow();
			window.open();
			// Created only after window.open() returns, and through the constructor rather than
			// getInstance, so it is a separate object from the shared singleton.
			application = new Application();
		} catch ( Exception exc ){
			exc.printStackTrace();
		}
	}
	
}
