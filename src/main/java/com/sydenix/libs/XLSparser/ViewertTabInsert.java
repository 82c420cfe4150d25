package com.sydenix.libs.XLSparser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Content of a rendered table's tab: the picture, stretched to fill the tab, and a "Save Image"
 * button.
 */
public class ViewertTabInsert extends Composite {

	/**
	 * Package-visible so MainWindowTest can read the picture's bounds. It must be set before the
	 * canvas first paints, since paintControl calls image.getBounds() with no null check.
	 */
	Image image;
	private String tableName;

	ViewertTabInsert(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(1, false));

		final Canvas canvas = new Canvas(this, SWT.NONE);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The picture has one pixel per category and interval, so it is drawn stretched over the
		// whole canvas, each pixel as a plain block.
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setInterpolation(SWT.NONE);
				Rectangle from = image.getBounds();
				Rectangle to = canvas.getClientArea();
				// The aspect ratio is not kept: a 3x2 picture fills the whole client area,
				// whatever that area's shape.
				e.gc.drawImage(image, 0, 0, from.width, from.height, 0, 0, to.width, to.height);
			}
		});

		Button btnSaveImage = new Button(this, SWT.NONE);
		btnSaveImage.setText("Save Image");
		btnSaveImage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads image and tableName when clicked, so values set after construction are the
				// ones saved.
				new FileWorks(getShell()).saveImage(image, tableName);
			}
		});
	}

	/**
	 * Does not redraw the canvas, so set it before the tab is first painted.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
