// Stand-in for WindowBuilder's GroupLayout, which no registry here serves: only the members that
// this project calls. A sequential group places its parts one after another, a parallel group
// over one span; a part whose max is Short.MAX_VALUE stretches to take the room that is left.
package org.eclipse.wb.swt.layout.grouplayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class GroupLayout extends Layout {

	public static final int LEADING = 1;
	public static final int TRAILING = 2;
	public static final int DEFAULT_SIZE = -1;
	public static final int PREFERRED_SIZE = -2;

	/** Pixels of a preferred gap and of a container gap. */
	private static final int GAP = 6;

	private Group horizontalGroup;
	private Group verticalGroup;
	/** Bounds worked out by one layout: x and width by the horizontal group, y and height by the vertical one. */
	private final Map<Control, Rectangle> bounds = new HashMap<Control, Rectangle>();

	public GroupLayout(Composite host) {
	}

	public SequentialGroup createSequentialGroup() {
		return new SequentialGroup();
	}

	public ParallelGroup createParallelGroup(int alignment) {
		return new ParallelGroup(alignment);
	}

	public void setHorizontalGroup(Group group) {
		horizontalGroup = group;
	}

	public void setVerticalGroup(Group group) {
		verticalGroup = group;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		return new Point(wHint != SWT.DEFAULT ? wHint : horizontalGroup.preferred(true),
				hHint != SWT.DEFAULT ? hHint : verticalGroup.preferred(false));
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		horizontalGroup.place(true, area.x, area.width);
		verticalGroup.place(false, area.y, area.height);
		for (Map.Entry<Control, Rectangle> entry : bounds.entrySet())
			entry.getKey().setBounds(entry.getValue());
		bounds.clear();
	}

	/** A control, a gap or a group, sized along one axis. */
	interface Part {
		int preferred(boolean horizontal);

		boolean stretches();

		void place(boolean horizontal, int start, int size);
	}

	public abstract class Group implements Part {
		final List<Part> parts = new ArrayList<Part>();

		public boolean stretches() {
			for (Part part : parts)
				if (part.stretches())
					return true;
			return false;
		}
	}

	public class SequentialGroup extends Group {

		public SequentialGroup add(Group group) {
			parts.add(group);
			return this;
		}

		/**
		 * The min argument is dropped and never bounds the size, whereas WindowBuilder's
		 * GroupLayout, like Swing's, keeps a control at no less than its minimum.
		 */
		public SequentialGroup add(Control control, int min, int pref, int max) {
			parts.add(new ControlPart(control, pref, max));
			return this;
		}

		public SequentialGroup add(int gap) {
			parts.add(new Gap(gap));
			return this;
		}

		/**
		 * The style is ignored and every preferred gap is a fixed 6 pixels. The library's
		 * GroupLayout gets that gap from its LayoutStyle, depending on the style and the controls.
		 */
		public SequentialGroup addPreferredGap(int style) {
			return add(GAP);
		}

		public SequentialGroup addContainerGap() {
			return add(GAP);
		}

		public int preferred(boolean horizontal) {
			int size = 0;
			for (Part part : parts)
				size += part.preferred(horizontal);
			return size;
		}

		public void place(boolean horizontal, int start, int size) {
			// Each part's preferred size is asked once: for a control it is a computeSize call.
			int[] lengths = new int[parts.size()];
			int extra = size;
			int stretching = 0;
			for (int i = 0; i < lengths.length; i++) {
				lengths[i] = parts.get(i).preferred(horizontal);
				extra -= lengths[i];
				if (parts.get(i).stretches())
					stretching++;
			}
			for (int i = 0; i < lengths.length; i++) {
				Part part = parts.get(i);
				int length = lengths[i];
				if (part.stretches()) {
					int share = extra / stretching--;
					extra -= share;
					length = Math.max(0, length + share);
				}
				part.place(horizontal, start, length);
				start += length;
			}
		}
	}

	public class ParallelGroup extends Group {
		private final int alignment;
		private final List<Integer> alignments = new ArrayList<Integer>();

		ParallelGroup(int alignment) {
			this.alignment = alignment;
		}

		public ParallelGroup add(Group group) {
			return add(alignment, group);
		}

		public ParallelGroup add(int alignment, Group group) {
			parts.add(group);
			alignments.add(alignment);
			return this;
		}

		public ParallelGroup add(int alignment, Control control, int min, int pref, int max) {
			parts.add(new ControlPart(control, pref, max));
			alignments.add(alignment);
			return this;
		}

		public int preferred(boolean horizontal) {
			int size = 0;
			for (Part part : parts)
				size = Math.max(size, part.preferred(horizontal));
			return size;
		}

		public void place(boolean horizontal, int start, int size) {
			for (int i = 0; i < parts.size(); i++) {
				Part part = parts.get(i);
				int length = part.stretches() ? size : part.preferred(horizontal);
				part.place(horizontal, alignments.get(i) == TRAILING ? start + size - length : start, length);
			}
		}
	}

	private class ControlPart implements Part {
		private final Control control;
		private final int pref;
		private final int max;

		ControlPart(Control control, int pref, int max) {
			this.control = control;
			this.pref = pref;
			this.max = max;
		}

		public int preferred(boolean horizontal) {
			if (pref >= 0)
				return pref;
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			return horizontal ? size.x : size.y;
		}

		/**
		 * Only a max of exactly Short.MAX_VALUE makes a control grow here. In the library, a
		 * control can grow up to any max larger than its preferred size.
		 */
		public boolean stretches() {
			return max == Short.MAX_VALUE;
		}

		public void place(boolean horizontal, int start, int size) {
			Rectangle rectangle = bounds.get(control);
			if (rectangle == null)
				bounds.put(control, rectangle = new Rectangle(0, 0, 0, 0));
			if (horizontal) {
				rectangle.x = start;
				rectangle.width = size;
			} else {
				rectangle.y = start;
				rectangle.height = size;
			}
		}
	}

	private static class Gap implements Part {
		private final int size;

		Gap(int size) {
			this.size = size;
		}

		public int preferred(boolean horizontal) {
			return size;
		}

		public boolean stretches() {
			return false;
		}

		public void place(boolean horizontal, int start, int size) {
		}
	}
}
