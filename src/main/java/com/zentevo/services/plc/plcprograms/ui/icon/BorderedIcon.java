package com.zentevo.services.plc.plcprograms.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that adds a colored border around the given Icon.
 * 
 */
public class BorderedIcon implements Icon {

	private Icon icon = null;
	private Color borderColor = null;
	private int borderWidth = 0;

	/**
	 * Contructor
	 */
	public BorderedIcon() {
		this(null);
	}

    /**
     * Contructor
     * @param icon  My {@link Icon}
     */
    public BorderedIcon(Icon icon) {
        // The default border is one pixel of red.
        this(icon, Color.RED, 1);
    }

    /**
     * Contructor
     * @param icon
     * @param borderColor  My Border {@link Color}
     * @param borderWidth  My Border Width
     */
    public BorderedIcon(Icon icon, Color borderColor, int borderWidth) {
        this.icon = icon;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight() {
		// The border is added on both sides, so a 16-pixel icon with a border width of 2 reports
		// 20. An icon must be set before this is called.
		return this.icon.getIconHeight() + 2 * this.borderWidth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth() {
		return this.icon.getIconWidth() + 2 * this.borderWidth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
	 * int, int)
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (this.borderColor != null) {
			g.setColor(this.borderColor);
		}
		// The whole area, border included, is filled first. The icon is then painted over it,
		// inset by the border width, which leaves the frame showing around it. With a null border
		// color, the fill uses the graphics' current color.
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		if (this.icon != null) {
			this.icon.paintIcon(c, g, x + this.borderWidth, y
					+ this.borderWidth);
		}
	}

	/**
	 * @param icon
	 *            The icon to set.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @param borderColor
	 *            The borderColor to set.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @param borderWidth
	 *            The borderWidth to set.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

}
