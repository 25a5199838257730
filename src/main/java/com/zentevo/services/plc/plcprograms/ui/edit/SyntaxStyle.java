/*
 * Describes one token style for the script panel: text and background colors, an underline flag
 * and a font. Bold and italic are not stored as separate fields but kept in the font's style bits,
 * which isBold, isItalic and isPlain read back.
 */
package com.zentevo.services.plc.plcprograms.ui.edit;

import java.awt.Color;
import java.awt.Font;

/**
 * 
 *         Description : Syntax style in the text panel
 * 
 */

public class SyntaxStyle {
	private Color foreground;
	private Color background;
	private Font font = null;
	private boolean underline;

	private SyntaxStyle(Color foreground, Color background, boolean underline) {
		this.foreground = foreground;
		this.background = background;
		this.underline = underline;
	}

	public SyntaxStyle(Color foreground, Color background, boolean italic, boolean bold,
			boolean underline, String font, int fontSize) {
		this(foreground, background, underline);
		int style = Font.PLAIN;
		if (bold & italic) {
			style = Font.BOLD | Font.ITALIC;
		} else if (bold) {
			style = Font.BOLD;
		} else if (italic) {
			style = Font.ITALIC;
		}

		this.font = new Font(font, style, fontSize);
	}

	public Font getFont() {
		return font;
	}

	/**
	 * A null argument leaves the current font in place.
	 */
	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}

	/**
	 * deriveFont with a float keeps the family and style and changes only the point size; nothing
	 * happens while no font is set.
	 */
	public void setFontSize(float fontSize) {
		if (font != null) {
			this.font = font.deriveFont(fontSize);
		}
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public boolean isPlain() {
		return !isBold() && !isItalic();
	}

	public boolean isItalic() {
		return font.isItalic();
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isBold() {
		return font.isBold();
	}
}
