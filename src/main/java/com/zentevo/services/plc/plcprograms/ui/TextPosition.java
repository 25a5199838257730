/*
 * One hover region or pinned window: label, optional value, hit area (rect), drawn area
 * (displayRect), line height and cached font. Its compareTo overloads return 0 for a match and -1
 * otherwise, and they back both hit-testing and equals.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Font;
import java.awt.Point;

class TextPosition implements Comparable {

	public String text = null;
	public RectangleComparable rect = null;
	public RectangleComparable displayRect = null;
	public int strHeight = 0;
	public Font font = null;

	private String value = null;
	public String displayText = null;
	
	public boolean movable = true;

	/**
	 * Rebuilds displayText only when the value differs ignoring case; text must be set first. For
	 * example, "Motor" with "1" gives "Motor : 1", and a null value gives just "Motor".
	 */
	public void setValue(String val) {

		if(this.value == null || !this.value.equalsIgnoreCase(val))  {
			this.value  = val;
			
			if(value != null)
				displayText  = (new StringBuffer(text)).append(" : ").append(val).toString();
			else
				displayText = text;
		}
	}
	
	public String getValue() {

		// Replaces null with "" in the field itself, so a later setValue compares against ""
		// rather than null.
		if(this.value == null)
			value = "";
		
		return value;
	}	


	public int compareTo(Object obj) {
		
		if (obj instanceof TextPosition) {
			return compareTo((TextPosition) obj);
			
		} else if (obj instanceof Point) {
			return compareTo((Point) obj);
			
		} else if (obj instanceof RectangleComparable) {
			return compareTo((RectangleComparable) obj);
			
		} else {
			return -1;
		}
	}
  
	public int compareTo(Point point) {
		
		return pointIsInRect(point, rect) ? 0 : -1;
	}
	
	public int containsInDisplay(Point point) {
		
		return pointIsInRect(point, displayRect) ? 0 : -1;
	}
	

	/**
	 * Tells whether the point lies inside the rectangle, borders included.
	 */
	private boolean pointIsInRect(Point point, RectangleComparable nextRect) {
		
		int x = point.x;
		int y = point.y;

		int rectX = nextRect.x;
		int rectY = nextRect.y;
		int rectWidth = nextRect.width;
		int rectHeight = nextRect.height;

		boolean isIn = false;

		if (x >= rectX && x <= (rectX + rectWidth)) {
			if (y >= rectY && y <= (rectY + rectHeight)) {
				isIn = true;
			}
		}
		return isIn;
	}
	
	public String toString() {
		return displayText + " at " 
		+ rect.getX() + "," 
		+ rect.getY() + "," 
		+ rect.getWidth() + "," 
		+ rect.getHeight();
	}

	public int compareTo(RectangleComparable otherRect) {
		return rect.compareTo(otherRect);
	}

	/**
	 * Compares this entry's rect against the other entry's displayRect, not its rect.
	 */
	public int compareTo(TextPosition other) {
		
		if(this == other) {
			return 0;
		}
		
		return compareTo(other.displayRect);
	}

	/**
	 * Because this goes through compareTo, equals against a Point means that the point lies inside
	 * rect.
	 */
	public boolean equals(Object obj) {
		
		if (compareTo(obj) == 0) {
			return true;
		} else {
			return false;
		}
	}
}
