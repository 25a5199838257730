/*
 * Rectangle that orders by x, then y, then width, then height, and treats any other argument as
 * smaller (-1). Equality and hashing still come from Rectangle, so value-equal rectangles collide
 * as HashMap keys.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class RectangleComparable extends Rectangle implements Comparable {

	public RectangleComparable() {
		super();
	}

	public RectangleComparable(int x, int y) {
		super(x, y);
	}

	public RectangleComparable(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public RectangleComparable(Dimension d) {
		super(d);
	}

	public RectangleComparable(Point p) {
		super(p);
	}

	public RectangleComparable(Rectangle r) {
		super(r);
	}

	public RectangleComparable(Point p, Dimension d) {
		super(p, d);
	}

	public int compareTo(Object obj) {
		
		int difference = -1;
		if (obj instanceof RectangleComparable) {
			RectangleComparable rect = (RectangleComparable) obj;
			// For (1,5,…) against (1,3,…), x ties, so the result is the y difference, 2.
			difference = x - rect.x;
			if(difference == 0) {
				difference = y - rect.y;
				if(difference == 0) {
					difference = width - rect.width;
					if(difference == 0) {
						difference = height - rect.height;
					}
				}
			}
		}

		return difference;
	}
}
