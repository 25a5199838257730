package com.zentevo.services.plc.plcprograms.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Dessine une icone à laquelle il rajoute à certain endroit une case de
 * réprésentation dans la couleur spécifiée. On spécifie la position de la case
 * avec les constantes de {@link SwingConstants} : TOP, LEFT, BOTTOM ou RIGHT.
 * 
 */
public class IconWithBox implements Icon, SwingConstants {

	/**
	 * Values for setStyle. Any other value makes _drawBox draw nothing, since its switch has no
	 * default.
	 */
	public static final int STYLE_SQUARE = 0;
	public static final int STYLE_LOZENGE = 1;

	private Icon icon = null;
	private Color boxColor = null;
	private int boxWidth = 0;
	private int boxPosition = 0;
	private int style = STYLE_LOZENGE;

	public IconWithBox() {
		this(null);
	}

	/**
	 * @param icon
	 */
	public IconWithBox(Icon icon) {
		// Defaults are a red box, 3 pixels wide, at position 2, which is SwingConstants.LEFT.
		this(icon, Color.RED, 3, LEFT);
	}

	/**
	 * @param icon
	 * @param boxColor
	 * @param boxWidth
	 * @param boxPosition
	 *            see {@link SwingConstants}
	 */
	public IconWithBox(Icon icon, Color boxColor, int boxWidth, int boxPosition) {
		super();
		this.icon = icon;
		this.boxColor = boxColor;
		this.boxWidth = boxWidth;
		this.boxPosition = boxPosition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight() {
		int h = 0;
		// Only TOP or BOTTOM boxes add height, and only when an icon is set; a null icon reports
		// 0.
		if (this.icon != null) {
			h = this.icon.getIconHeight();
			if (this.boxPosition == BOTTOM || this.boxPosition == TOP) {
				h += this.boxWidth;
			}
		}
		return h;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth() {
		int w = 0;
		if (this.icon != null) {
			w = this.icon.getIconWidth();
		}
		// Side boxes reserve twice the box width even with no icon. For example, a 16-pixel icon
		// with width 3 at LEFT reports 22.
		if (this.boxPosition == LEFT || this.boxPosition == RIGHT) {
			w += 2 * this.boxWidth;
		}
		return w;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
	 * int, int)
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int xIcon = x;
		int yIcon = y;

		// The icon is moved only to clear a TOP or LEFT strip. For BOTTOM and RIGHT the strip lies
		// past the icon, so the icon stays at x, y.
		if (this.boxPosition == TOP) {
			// La case est en haut
			yIcon += this.boxWidth;
		} else if (this.boxPosition == LEFT) {
			// La case est à gauche
			xIcon += (2 * this.boxWidth);
		}
		// Dessin de l'icon
		if (this.icon != null) {
			this.icon.paintIcon(c, g, xIcon, yIcon);
		}

		// Dessin de la case
		if (this.boxColor != null) {
			// The box is painted after the icon so it sits on top of it.
			this._drawBox(c, g, x, y);
		}
	}

	/**
	 * Positions come from the outer x, y, not the shifted icon origin. decal and topHeight are
	 * fixed 3-pixel offsets. For example, TOP with a 16-pixel icon and width 3 gives xBox = x + 10
	 * and yBox = y + 3.
	 */
	private void _drawBox(Component c, Graphics g, int x, int y) {
		int iconWidth = 0;
		int iconHeight = 0;
		int decal = 3;
		int topHeight = 3;
		int xBox = x;
		int yBox = y;

		if (this.icon != null) {
			iconWidth = this.icon.getIconWidth();
			iconHeight = this.icon.getIconHeight();
		}
		if (this.boxPosition == TOP) {
			// La case est en haut
			yBox = y + topHeight;
			xBox = x + iconWidth - this.boxWidth - decal;
		} else if (this.boxPosition == BOTTOM) {
			// La case est en bas
			yBox = y + iconHeight - topHeight;
			xBox = x + iconWidth - this.boxWidth - decal;
		} else if (this.boxPosition == LEFT) {
			// La case est en bas à gauche
			yBox = y + iconHeight - this.boxWidth - topHeight;
			xBox = x + decal;
		} else {
			// La case est en bas à droite
			yBox = y + iconHeight - this.boxWidth - topHeight;
			// Reached for RIGHT and for any unrecognized position. The box starts 3 pixels left of
			// the icon's right edge.
			xBox = x + iconWidth - decal;
		}

		switch (this.style) {
		case STYLE_SQUARE:{
			g.setColor(this.boxColor);
			g.fillRect(xBox, yBox, this.boxWidth, this.boxWidth);
	
			// The dark gray outline is drawn after the fill. drawRect covers one pixel more than
			// fillRect in each direction.
			g.setColor(Color.DARK_GRAY);
			g.drawRect(xBox, yBox, this.boxWidth, this.boxWidth);
			break;
		}
		case STYLE_LOZENGE:{
			g.setColor(this.boxColor);
			// The lozenge passes through the midpoints of the box's square. With integer division,
			// a width of 3 puts the middle vertices at offset 1.
			int[] xPoly = {
				xBox + this.boxWidth/2,
				xBox + this.boxWidth,
				xBox + this.boxWidth/2,
				xBox}; 
			int[] yPoly = {
					yBox,
					yBox + this.boxWidth/2,
					yBox + this.boxWidth,
					yBox + this.boxWidth/2}; 
			Polygon poly = new Polygon(xPoly, yPoly, 4);
			g.fillPolygon(poly);
	
			g.setColor(Color.DARK_GRAY);
			g.drawPolygon(poly);
			break;
		}
	}

	}

	/**
	 * @param icon
	 *            L'icone a representer.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @param color
	 *            La couleur de la case.
	 */
	public void setBoxColor(Color color) {
		this.boxColor = color;
	}

	/**
	 * @param width
	 *            La largeur de la case.
	 */
	public void setBoxWidth(int width) {
		this.boxWidth = width;
	}

	/**
	 * @param position
	 *            See {@link SwingConstants}
	 */
	public void setBoxPosition(int position) {
		this.boxPosition = position;
	}

	public void setStyle(int style) {
		this.style = style;
	}

}
