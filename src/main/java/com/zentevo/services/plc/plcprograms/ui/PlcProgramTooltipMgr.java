/*
 * Keeps hover regions over a parent component, each registered with a label and an optional value.
 * It shows one tooltip for the region under the mouse, and a left click pins that tooltip as a
 * draggable inspect window; a right click removes pinned windows. addTextPosition fills the region
 * map and pushes new values into pinned windows whose label matches. The mouse callbacks choose
 * the tooltip, place it and move windows. The parent must call paintTooltips from its own
 * painting, because this class only draws into the Graphics it is given. Left presses set the
 * shared multi-tooltip flag and counter, which mouseMoved checks before it clears pinned windows.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class PlcProgramTooltipMgr implements MouseMotionListener, MouseListener {

	/**
	 * Set by a left press and cleared by a left click or a reset; nbTooltips counts left presses
	 * since the last reset.
	 */
	private transient boolean isMultiTooltipModeActive = false;
	private transient int nbTooltips = 0;

	/**
	 * Rectangle's value-based equals and hashCode make re-registering the same bounds update the
	 * existing entry rather than add a second one.
	 */
	private Map<RectangleComparable, TextPosition> textByPosition = new HashMap<RectangleComparable, TextPosition>();

	/**
	 * Points at an entry of textByPosition itself, so saveTooltip and paintTooltips resize that
	 * shared entry's displayRect.
	 */
	private TextPosition currentToolTip = null;

	private TextPosition currentDraggedInspectWindow = null;

	/**
	 * Holds independent copies made on left click, so they survive clearTextPositions and are
	 * cleared only by a reset, a right click or clearAllTooltips.
	 */
	private Collection<TextPosition> currentInspectWindows = new ArrayList<TextPosition>();

	private Component parent = null;
	
	private static final Color tooltipColor = new Color(255, 255, 168);
	private static final Color inspectWindowColor = new Color(0, 255, 255);
	
	/**
	 * While true, mouseMoved does nothing, so hovering cannot replace state in the middle of a
	 * drag.
	 */
	private volatile boolean isDragged = false;
	
	/**
	 * Last drag location; each drag event moves the window by the difference from it, and release
	 * resets it to null.
	 */
	private Point previousPoint = null;


	public PlcProgramTooltipMgr(Component parent) {
		this.parent = parent;
	}

	public void addTextPosition(String text, RectangleComparable rect) {
		addTextPosition(text, rect, null);
	}

	public void addTextPosition(String text, RectangleComparable rect, String value) {

		TextPosition tp = textByPosition.get(rect);
		if (tp == null) {

			tp = new TextPosition();
			textByPosition.put(rect, tp);
		}

		tp.text = text;
		tp.setValue(value);
		tp.rect = rect;

		// Provisional line height; paintTooltips overwrites it with the real font height on the
		// next paint.
		tp.strHeight = 12;

		// Label matching ignores case, so a window pinned for "Motor" also takes values registered
		// as "MOTOR" and keeps showing live data.
		for (TextPosition currentTp : currentInspectWindows) {

			if (currentTp.text.equalsIgnoreCase(text)) {

				currentTp.text = text;
				currentTp.setValue(value);
				// A copy: dragging the window moves its rect, and this one is the hover entry's.
				currentTp.rect = new RectangleComparable(rect);

				currentTp.strHeight = 12;
			}
		}
	}

	public void clearAllTooltips() {

		clearTextPositions();
		currentInspectWindows.clear();

		currentDraggedInspectWindow = null;
		currentToolTip = null;

		resetTooltips();
	}

	public void clearTextPositions() {

		textByPosition.clear();
	}

	/**
	 * Hit-tests the hover rects with borders included; overlapping regions resolve in HashMap
	 * iteration order, which is unspecified.
	 */
	private TextPosition getTooltip(Point eventPoint) {

		for (TextPosition tp : textByPosition.values()) {

			if (tp.compareTo(eventPoint) == 0)
				return tp;
		}

		return null;
	}

	/**
	 * Tests displayRect, where the window is drawn, rather than the source region; the earliest
	 * pinned window wins when windows overlap.
	 */
	private TextPosition getInspectWindow(Point eventPoint) {

		for (TextPosition tp : currentInspectWindows) {

			if(tp.containsInDisplay(eventPoint) == 0)
				return tp;
		}

		return null;
	}


	/**
	 * Anchors the tooltip at the cursor and flips it left or up when it would leave the component;
	 * e.g. width 400, cursor x 380 and region width 50 give 430 > 400, so x becomes 330.
	 */
	private void saveTooltip(TextPosition tp, MouseEvent e) {

		Component component = e.getComponent();
		java.awt.Point pt = e.getPoint();

		final int maxWidth = component.getWidth();
		final int maxHeight = component.getHeight();

		final int width = tp.rect.width;
		final int height = tp.rect.height;

		int x = pt.x;
		int y = pt.y;

		if (x + width > maxWidth) {
			x -= width;
		}

		if (y + height > maxHeight) {
			y -= height;
		}

		tp.strHeight = 10;

		// Reuses the existing displayRect, which matters because currentToolTip shares this object
		// with the map entry.
		if(tp.displayRect == null) {
			tp.displayRect = new RectangleComparable(x, y, width, height);
		} else {
			tp.displayRect.x = x;
			tp.displayRect.y = y;
			tp.displayRect.width = width;
			tp.displayRect.height = height;
		}
	}

	/**
	 * Draws pinned windows first and the tooltip last, so the tooltip stays on top; it returns
	 * true if anything was drawn.
	 */
	public boolean paintTooltips(Graphics g) {

		boolean paintToolTip = false;

		if(!currentInspectWindows.isEmpty()) {

			for(TextPosition nextPosition : currentInspectWindows) {

				RectangleComparable rect = nextPosition.displayRect;

				int x = rect.x;
				int y = rect.y;
				// Window width is the wider of label and value plus 6 px, at least 150, and its
				// height is three text lines; writing these back into displayRect keeps
				// hit-testing in step with what is drawn.
				int width = g.getFontMetrics().stringWidth(nextPosition.text);

				int valWidth = g.getFontMetrics().stringWidth(nextPosition.getValue());
				if(valWidth > width) width = valWidth;
				width += 6;

				int height = g.getFontMetrics().getHeight();

				nextPosition.strHeight = height;
				rect.height = 3 * height;
				rect.width = (width > 150) ? width : 150;

				paintToolTip |= showInspectWindow(g, x, y, rect.width, rect.height, nextPosition.strHeight, nextPosition.text, nextPosition.getValue(), Color.BLACK);
			}
		}

		Font oldFont = g.getFont();

		if(currentToolTip != null) {

			if (currentToolTip.font == null) {
				// Derived once, one point smaller than the current font, and cached on the entry;
				// the caller's font is restored at the end.
				currentToolTip.font = oldFont.deriveFont((float)(oldFont.getSize() - 1));
			}

			g.setFont(currentToolTip.font);

			RectangleComparable rect = currentToolTip.displayRect;
			int x = rect.x;
			int y = rect.y;
			int width = g.getFontMetrics().stringWidth(currentToolTip.displayText);
			width += 6;
			int height = g.getFontMetrics().getHeight();

			currentToolTip.strHeight = height;
			rect.height = height;
			rect.width = width;

			// The 10 px offset plus showToolTip's half-line shift place the box below the cursor
			// rather than under it.
			paintToolTip |= showToolTip(g, x, (y+10), rect.width, rect.height, currentToolTip.strHeight, currentToolTip.displayText, Color.BLACK);
		}

		g.setFont(oldFont);
		
		return paintToolTip;
	}

	private boolean showToolTip(Graphics g, int x, int y, int width, int height, int strHeight, String text, Color lineColor) {

		y = y + strHeight / 2;
		
		g.setClip(x, y, width, height + 1);
		g.setColor(tooltipColor);
		g.fillRoundRect(x, y, width - 1, height, 1, 1);
		g.setColor(lineColor);
		g.drawRoundRect(x, y, width - 1, height, 1, 1);
		g.setColor(Color.BLACK);
		
		// Puts the baseline 3 px above the line bottom inside the box.
		g.drawString(text, x + 2, y + strHeight - 3);

		return true;
	}

	private boolean showInspectWindow(Graphics g, int x, int y, int width, int height, int strHeight, String label, String rt, Color lineColor) {

		g.setClip(x, y, width, height + 1);
		g.setColor(inspectWindowColor);
		g.fillRoundRect(x, y, width - 1, height, 1, 1);
		g.setColor(lineColor);
		g.drawRoundRect(x, y, width - 1, height, 1, 1);
		g.setColor(Color.BLACK);
		
		g.drawString(label, x + (width - g.getFontMetrics().stringWidth(label))/2, y + strHeight - 3);
		// The label is centred on the first line and the value around 2.5 lines down, which fits
		// the three-line height set in paintTooltips.
		g.drawString(rt, x + (width - g.getFontMetrics().stringWidth(rt))/2, y + (int)(2.5 * strHeight) - 3);

		return true;
	}

	private void resetTooltips() {

		nbTooltips = 0;
		isMultiTooltipModeActive = false;

		currentInspectWindows.clear();
	}

	/**
	 * The window under the first drag point is locked until release, so a fast move that leaves it
	 * does not drop it. The first event only records previousPoint, and later events shift both
	 * displayRect and the copied rect by the delta.
	 */
	public void mouseDragged(MouseEvent e) {
		
		isDragged = true;
		currentToolTip = null;
		
		java.awt.Point pt = e.getPoint();

		if(currentDraggedInspectWindow == null) {
			currentDraggedInspectWindow = getInspectWindow(pt);
		}

		if(currentDraggedInspectWindow != null) {

			if(previousPoint != null) {
				
				int xVector = pt.x - previousPoint.x;
				int yVector = pt.y - previousPoint.y;
				
				currentDraggedInspectWindow.displayRect.x += xVector; 
				currentDraggedInspectWindow.displayRect.y += yVector; 
	
				currentDraggedInspectWindow.rect.x += xVector; 
				currentDraggedInspectWindow.rect.y += yVector; 

				parent.repaint();
			}
			
			previousPoint = pt;
			
		} else {
			
			previousPoint = null;
			
			// Outside any window in multi mode, the drag is treated as a plain move so the tooltip
			// keeps following the cursor.
			if (isMultiTooltipModeActive) {
				
				isDragged = false;
				mouseMoved(e);
			}
		}
	}

	public void mouseMoved(MouseEvent e) {

		java.awt.Point pt = e.getPoint();

		if (!isDragged) {

			// Before any left press since the last reset, pinned windows are cleared on every
			// move.
			if (!isMultiTooltipModeActive && nbTooltips < 1) {
				resetTooltips();
			}

			// Pinned windows take priority over hover regions beneath them.
			if (getInspectWindow(pt) != null) {
				
				setCursorToParent(Cursor.MOVE_CURSOR);
			} else {
				final TextPosition tp = getTooltip(pt);
				if (tp != null) {
					currentToolTip = tp;
					// contains relies on TextPosition.equals, which compares this entry's rect
					// with each window's displayRect. When that matches, the tooltip is suppressed
					// unless exactly one press has occurred in multi mode.
					if (currentInspectWindows.contains(tp)
							&& !(isMultiTooltipModeActive && nbTooltips == 1)) {

						currentToolTip = null;
						setCursorToParent(Cursor.DEFAULT_CURSOR);

					} else {

						setCursorToParent(Cursor.TEXT_CURSOR);
						saveTooltip(tp, e);
					}
				} else {
					currentToolTip = null;
					setCursorToParent(Cursor.DEFAULT_CURSOR);
				}
			}
		}
	}

	private void setCursorToParent(int cursor) {
	}

	/**
	 * A left click pins a copy of the current tooltip 12 px below it. Copying rect lets dragging
	 * move the window without moving the hover region. Because the press that came before the
	 * click already raised nbTooltips, the reset check in mouseMoved no longer fires.
	 */
	public void mouseClicked(MouseEvent e) {

		if (SwingUtilities.isLeftMouseButton(e)) {
			
			isMultiTooltipModeActive = false;
			
			if (currentToolTip != null) {

				TextPosition newPosition = new TextPosition();

				newPosition.displayRect = new RectangleComparable(
						currentToolTip.displayRect.x,
						currentToolTip.displayRect.y + 12,
						currentToolTip.displayRect.width,
						currentToolTip.displayRect.height);

				newPosition.displayText = currentToolTip.displayText;

				newPosition.rect = new RectangleComparable(currentToolTip.rect.x,
						currentToolTip.rect.y, currentToolTip.rect.width,
						currentToolTip.rect.height);

				newPosition.text = new String(currentToolTip.text);
				
				if(currentToolTip.getValue() != null)
					newPosition.setValue(new String(currentToolTip.getValue()));

				currentInspectWindows.add(newPosition);

				currentToolTip = null;
			}
		} else if (SwingUtilities.isMiddleMouseButton(e)) {

		} else if (SwingUtilities.isRightMouseButton(e)) {

			// A right click on a window removes only that window; a right click anywhere else
			// clears all windows and the press counter.
			TextPosition tp = getInspectWindow(e.getPoint());
			if(tp != null) {
				currentInspectWindows.remove(tp);
			} else {
				
				resetTooltips();
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Runs before mouseClicked for the same click, so the flag set here is cleared there, while
	 * the count stays.
	 */
	public void mousePressed(MouseEvent e) {

		if (SwingUtilities.isLeftMouseButton(e)) {

			isMultiTooltipModeActive = true;
			nbTooltips++;
		}
	}

	public void mouseReleased(MouseEvent e) {

		// Ends any drag whatever the button, so the next drag picks its window afresh.
		isDragged = false;
		previousPoint = null;
		currentDraggedInspectWindow = null;
		
		if (SwingUtilities.isLeftMouseButton(e)) {

		} else if (SwingUtilities.isMiddleMouseButton(e)) {

		} else if (SwingUtilities.isRightMouseButton(e)) {

		}
	}
}
