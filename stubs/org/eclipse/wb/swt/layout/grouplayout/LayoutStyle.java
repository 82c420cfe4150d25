// Stand-in for WindowBuilder's LayoutStyle, which no registry here serves: only the member that
// this project calls.
package org.eclipse.wb.swt.layout.grouplayout;

public class LayoutStyle {

	/** A gap between related controls. */
	public static final int RELATED = 0;
}
