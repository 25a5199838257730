/*
 * Draws and measures the text and simple shapes of program cells on an AWT Graphics, and picks
 * font sizes for each code mode. The text helpers share one static font cache: a base font taken
 * from the Graphics, and a copy of it derived at the last requested size. That copy is derived
 * again only when the Graphics font or the requested size changes. Most text methods apply the
 * sized font, measure or draw, then set the Graphics back to the cached base font, and some also
 * put back the font the caller had on entry.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.FBComputer;
import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.LineMetrics;
import java.util.Vector;

public class CellViewUtils {

	/**
	 * Fractions computed in double arithmetic; writing 1.0/3 rather than 1/3 keeps integer
	 * division from making them zero.
	 */
	public static final double ONE_HALF = 1.0/2;
	public static final double ONE_THIRD = 1.0/3;
	public static final double TWO_THIRD = 2.0/3;
	public static final double FOURTH = 1.0/4;
	public static final double FIFTH = 1.0/5;
	public static final double EIGHTTH = 1.0/8;
	public static final double TENTH = 1.0/10;

	/**
	 * Alignment codes read by the switch statements in paintString and getRectangle; any other
	 * value leaves x unshifted, the same as left alignment.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Per-mode factors applied to the base size by getFontSize(int, int); getFontSizeCoeff returns
	 * the FBD factor, but getFontSize divides by ten for FBD instead of using it.
	 */
	public static final double SFC_FONT_SIZE_COEFF = 0.36;
	public static final double LADDER_FONT_SIZE_COEFF = 0.65;
	public static final double LL984_FONT_SIZE_COEFF = 0.6;
	public static final double FBD_FONT_SIZE_COEFF = 0.5;
	
	/**
	 * Maps a code mode to its font factor; any mode not listed gets the ladder factor.
	 */
	public static double getFontSizeCoeff(int type) {
		switch (type) {
			case Constants.CODE_MODE_LADDER : return LADDER_FONT_SIZE_COEFF;
			case Constants.CODE_MODE_FBD : return FBD_FONT_SIZE_COEFF;
			case Constants.CODE_MODE_SFC : return SFC_FONT_SIZE_COEFF;
			case Constants.CODE_MODE_LL984 : return LL984_FONT_SIZE_COEFF;
			default : return LADDER_FONT_SIZE_COEFF; // TODO : what about SHUTTER? We could have a shutter
			// header... Or use the sfc!
		}
	}

	/**
	 * Takes a quarter of the cell size, subtracts two, doubles the result and truncates it; 40
	 * gives (10 - 2) * 2 = 16, and sizes of 8 or less give zero or a negative value.
	 */
	private static int getFontSize(int size) {
		return (int) ((((FOURTH * size) - 2) * 2));
	}

	/**
	 * FBD uses a tenth of the size by integer division, so 40 gives 4; the other modes scale the
	 * base size, so ladder at 40 gives (int)(16 * 0.65) = 10.
	 */
	public static int getFontSize(int size, int type) {
		if (type == Constants.CODE_MODE_FBD) {
			return size/10;
		} else {
			return (int) (getFontSize(size) * getFontSizeCoeff(type));
		}
	}

	/**
	 * Truncates the coordinates toward zero before delegating.
	 */
	public static void paintCircle(double x, double y, int size, Color color, Graphics g) {
		paintCircle((int)x, (int)y, size, color, g);
	}

	/**
	 * x and y are the top-left of the bounding square and size is the diameter; the circle is
	 * filled in color when one is given, the pen color is restored, and the outline is drawn in
	 * the current pen color.
	 */
	public static void paintCircle(int x, int y, int size, Color color, Graphics g) {
		if (color != null) {
			Color saveColor = g.getColor();
			g.setColor(color);
			g.fillArc(x, y, size, size, 0, 360);
			g.setColor(saveColor);
		}
		g.drawArc(x, y, size, size, 0, 360);
	}

	public static void paintRect(double x, double y, double w, double h, Color color, Graphics g) {
		paintRect((int)x, (int)y, (int)w, (int)h, color, g);
	}

	/**
	 * Filling first keeps the outline, drawn in the current pen color, visible on top; a null
	 * Graphics paints nothing.
	 */
	public static void paintRect(int x, int y, int w, int h, Color color, Graphics g) {
		fillRect(x, y, w, h, color, g);
		if (g != null) {
			g.drawRect(x, y, w, h);
		}
	}

	/**
	 * Does nothing when color or g is null; the pen color is restored after the fill.
	 */
	public static void fillRect(int x, int y, int w, int h, Color color, Graphics g) {
		if (color != null && g != null) {
			Color saveColor = g.getColor();
			g.setColor(color);
			g.fillRect(x, y, w, h);
			g.setColor(saveColor);
		}
	}

	/**
	 * Paints the variable: a boolean is drawn in the on/off color, any other value on a yellow background.
	 */
	public synchronized static void paintVariable(double x, double y, int fontSize, Variable variable,
		String defaultText, String value, Color stringColor, int alignment, Graphics g) {
		// stringColor serves as the text background: a boolean keeps it, a non-boolean with a
		// value switches it to yellow, and one without a value gets no background.
		Color saveColor = g.getColor();
		Color textBGColor = stringColor;
		String text;
		if (variable.isBoolean()) {
			// When getBoolean returns null the pen color stays as the caller set it; a boolean
			// always shows defaultText, whatever its value.
			Boolean boolValue = getBoolean(value);
			if (boolValue != null) {
				if (boolValue.booleanValue()) {
					g.setColor(CellViewColors.getColorOn());
				} else {
					g.setColor(CellViewColors.getColorOff());
				}
			}
			text = defaultText;
		} else {
			textBGColor = Color.YELLOW;
			// An empty value is handled like null: defaultText is shown with no background, and in
			// black when the variable is not a supported item.
			if ((value != null) && (!value.equals(""))) {
				text = value;
			} else {
				text = defaultText;
				if (!variable.isSupportedItem()) {
					g.setColor(Color.BLACK);
				}
				textBGColor = null;
			}
		}
		if (text != null) {
			paintString(x, y, fontSize, text, textBGColor, alignment, g);
		}
		// The pen color is restored even when there was no text to paint.
		g.setColor(saveColor);
	}

	/**
	 * Defaults to center alignment with no background.
	 */
	public static int paintString(double x, double y, int size, String text, Graphics g) {
		return paintString((int)x, (int)y, size, text, CellViewUtils.ALIGN_CENTER, g);
	}

	public static int paintString(double x, double y, int fontSize, String text, int alignment, Graphics g) {
		return paintString((int)x, (int)y, fontSize, text, alignment, g);
	}

	public static int paintString(double x, double y, int fontSize, String text, Color textBGColor, int alignment, Graphics g) {
		return paintString((int)x, (int)y, fontSize, text, textBGColor, alignment, g);
	}

	public static int paintString(int x, int y, int fontSize, String text, int alignment, Graphics g) {
		return paintString(x, y, fontSize, text, null, alignment, g);
	}

	/**
	 * Shared font cache: currentFont is the base taken from a Graphics, sizedFont is that base at
	 * staticFontResizedSize points, and -1 means no size has been derived yet.
	 */
	private static Font sizedFont = null;
	private static Font currentFont = null;
	private static int staticFontResizedSize = -1;

	/**
	 * A Graphics font that differs by equals becomes the new base and is derived at fontSize;
	 * otherwise only a change of size derives the font again.
	 */
	private static void updateStaticFonts(int fontSize, Graphics g) {
		if (currentFont == null || !g.getFont().equals(currentFont)) {
			currentFont = g.getFont();
			sizedFont = currentFont.deriveFont((float)fontSize);
			staticFontResizedSize = fontSize;
		}
		if (staticFontResizedSize != fontSize) {
			sizedFont = currentFont.deriveFont((float)fontSize);
			staticFontResizedSize = fontSize;
		}
	}

	private static int getStaticFontResizedSize() {
		return staticFontResizedSize;
	}

	private static Font getResizedFont() {
		return sizedFont;
	}

	/**
	 * Leaves g on the sized font; callers pair it with restoreFont, which sets g to the cached
	 * base and not necessarily to the font g had before.
	 */
	private static void applyStaticFontSize(int fontSize, Graphics g) {
		updateStaticFonts(fontSize, g);
		g.setFont(sizedFont);
	}

	/**
	 * Does nothing until the cache has been filled once.
	 */
	private static void restoreFont(Graphics g) {
		if (currentFont != null) {
			g.setFont(currentFont);
		}
	}

	/**
	 * Bases the cache on g's current font at fontSize, then draws with the sized copy.
	 */
	public synchronized static int paintString(int x, int y, int fontSize, String text, Color textBGColor, int alignment, Graphics g) {
		updateStaticFonts(fontSize, g);
		return paintString(x, y, sizedFont, text, textBGColor, alignment, g);
	}

	/**
	 * y is the top of the text: the background box spans ascent pixels down from y and the
	 * baseline sits at y + ascent - descent. Center alignment moves x left by half the width, so x
	 * 100 with width 30 starts at 85; the width is returned.
	 */
	public synchronized static int paintString(int initX, int y, Font font, String text, Color textBGColor, int alignment, Graphics g) {
		int x = initX;
		Font saveFont = g.getFont();
		// Runs before g.setFont(font) so the cache is based on the caller's font at the last
		// cached size.
		updateStaticFonts(getStaticFontResizedSize(), g);
		g.setFont(font);
		// Measures with the cached base at font.getSize(), not with the font object itself.
		int[] stringDim = getStringDimension(text, font, g);
		int stringHeight = stringDim[1];
		int stringWidth = stringDim[0];
		switch (alignment) {
			case ALIGN_LEFT :
			break;
			case ALIGN_CENTER :
			x -= (stringWidth / 2);
			break;
			case ALIGN_RIGHT :
			x -= stringWidth;
			break;
		}
		if (textBGColor != null) {
			int h = stringDim[2];
			Color saveColor = g.getColor();
			g.setColor(textBGColor);
			g.fillRect(x, y, stringWidth, h);
			g.setColor(saveColor);
		}
		g.drawString(text, x, y + stringHeight);
		// restoreFont runs first and saveFont second, so g ends on the caller's entry font.
		restoreFont(g);
		g.setFont(saveFont);
		return stringWidth;
	}

	/**
	 * Uses the same alignment shift as paintString, with height ascent minus descent; measuring
	 * updates the cache but does not change g's font.
	 */
	public static RectangleComparable getRectangle(int initX, int y, int fontSize, String text, int alignment, Graphics g) {
		int x = initX;
		int[] stringDim = getStringDimension(text, fontSize, g);
		float stringHeight = stringDim[1];
		int stringWidth = stringDim[0];
		switch (alignment) {
			case ALIGN_LEFT :
			break;
			case ALIGN_CENTER :
			x -= (stringWidth / 2);
			break;
			case ALIGN_RIGHT :
			x -= stringWidth;
			break;
		}
		return new RectangleComparable(x, y, stringWidth, (int)stringHeight);
	}

	public static int getStringHeight(String text, int fontSize, Graphics g) {
		updateStaticFonts(fontSize, g);
		return getStringHeight(text, getResizedFont(), g);
	}

	/**
	 * The height is the ascent alone, truncated.
	 */
	public static int getStringHeight(String text, Font font, Graphics g) {
		FontMetrics mf = g.getFontMetrics(font);
		LineMetrics lm = mf.getLineMetrics(text, g);
		return (int)lm.getAscent();
	}

	/**
	 * Returns {width, ascent - descent, ascent} for the cached base at fontSize; for null text all
	 * three stay 0, though the cache is still updated.
	 */
	public static int[] getStringDimension(String text, int fontSize, Graphics g) {
		updateStaticFonts(fontSize, g);
		int[] result = new int[3];
		if (text != null) {
			FontMetrics mf = g.getFontMetrics(getResizedFont());
			LineMetrics lm = mf.getLineMetrics(text, g);
			result[0] = mf.stringWidth(text);
			result[1] = (int)(lm.getAscent() - lm.getDescent());
			result[2] = (int)lm.getAscent();
		}
		return result;
	}

	public static int[] getStringDimension(String text, Font font, Graphics g) {
		return getStringDimension(text, font.getSize(), g);
	}

	public static int paintStringCentered(double x, double y, double h, int fontSize, String text, Graphics g) {
		return CellViewUtils.paintStringCentered((int)x, (int)y, (int)h, fontSize, text, g);
	}

	/**
	 * Centers horizontally with y as the right edge: x 0, y 100 and width 40 draw from 30. The
	 * baseline is h plus half the text height, so h 20 with height 10 gives 25.
	 */
	public static int paintStringCentered(int x, int y, int h, int fontSize, String text, Graphics g) {
		Font saveFont = g.getFont();
		applyStaticFontSize(fontSize, g);
		int[] textDim = getStringDimension(text, fontSize, g);
		int yText = (2 * h + textDim[1]) / 2;
		g.drawString(text, x + (y - x - textDim[0]) / 2, yText);
		restoreFont(g);
		// The measure above takes the resized font for the cached base, so the entry font is set
		// back last.
		g.setFont(saveFont);
		return textDim[0];
	}

	/**
	 * Measures with the sized font and leaves g on the cached base font.
	 */
	public static int getStringWidth(int fontSize, String s, Graphics g) {
		applyStaticFontSize(fontSize, g);
		FontMetrics fontMetric = g.getFontMetrics();
		int result = fontMetric.stringWidth(s);
		restoreFont(g);
		return result;
	}

	/**
	 * y is the top of the text, so the baseline is y + ascent - descent; no alignment shift is
	 * applied.
	 */
	public static void paintString(int x, int y, int fontSize, String s, Graphics g) {
		applyStaticFontSize(fontSize, g);
		LineMetrics lm = g.getFontMetrics().getLineMetrics(s, g);
		g.drawString(s, x, (int)(y + (lm.getAscent() - lm.getDescent())));
		restoreFont(g);
	}

	public static final String END_POINT_STR = "...";

	/**
	 * Returns s unchanged when it fits in maxLength pixels; otherwise it drops characters from the
	 * end and appends the ellipsis.
	 */
	public static String truncString(String s, int fontSize, int maxLength, Graphics g) {
		applyStaticFontSize(fontSize, g);
		FontMetrics fontMetric = g.getFontMetrics();
		int width = fontMetric.stringWidth(s);

		if (width <= maxLength) {
			restoreFont(g);
			return s;
		}
		LineMetrics lm = fontMetric.getLineMetrics(s, g);
		float ascent = lm.getAscent();
		float descent = lm.getDescent();

		StringBuffer result = new StringBuffer();

		int endPointStrWidth = fontMetric.stringWidth(END_POINT_STR);
		int stringLength = s.length();
		// Each pass measures the first stringLength characters plus the ellipsis, then drops one
		// more, so the kept prefix is one character shorter than the last one measured; at zero
		// characters the loop stops and only the ellipsis is left.
		while ((width > maxLength) && (stringLength > 0)) {
			width = fontMetric.stringWidth(s.substring(0, stringLength)) + endPointStrWidth;
			stringLength--;
		}
		result = result.append(s.substring(0, stringLength)).append(END_POINT_STR);
		restoreFont(g);
		return result.toString();
	}

	/**
	 Splits the line so that it doesn't overlap the width of the sfc step.
	 !!! Pb : current split not very good !!! For example if we have a word longer than the width.
	 *@param text The line to split.
	 *@param fontSize The font size for the split. Useful, because it allows to have a static font font computed once for the split.
	 *@return an array of lines obtained.
	 */
	public static String[] splitString(String text, int fontSize, int width, Graphics g) {
		Vector<String> result = new Vector<String>();
		applyStaticFontSize(fontSize, g);
		FontMetrics fontMetric = g.getFontMetrics();
		int stringWidth = fontMetric.stringWidth(text);
		// Text that fits at fontSize comes back as a single line.
		if (stringWidth > width) { // Need to find how many lines we need...
			String[] allWords = text.split("\\s");
			int lastWordIndex = 0;
			int currentWordIndex = 0; // Beware : not 'int currentWordIndex = 1;' because can be equal to 0 too.
			// Walks every character and remembers the last whitespace seen. When the text from the
			// line start up to the current character reaches width, the line is cut just after
			// that whitespace, which stays at its end, and the next line starts there.
			for (int i = 0; i < text.length(); i++) {
				char currentChar = text.charAt(i);
				int currentLineWidth = fontMetric.stringWidth(text.substring(lastWordIndex, i));
				if (currentLineWidth >= width) {
					String currentWord = text.substring(lastWordIndex, currentWordIndex + 1);
					if (currentWord.length() > 0) {
						result.add(currentWord);
					}
					lastWordIndex = currentWordIndex + 1;
				} else {
					if (Character.isWhitespace(currentChar)) {
						currentWordIndex = i;
					}
				}
			}
			// Whatever follows the last cut becomes the final line.
			if ((lastWordIndex < text.length()) && (text.length() > 0)) {
				result.add(text.substring(lastWordIndex, text.length()));
			}
		} else {
			result.add(text);
		}
		String[] resultStr = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			// CR and LF are stripped from each line; g is left on the cached base font.
			resultStr[i] = removeLineBreaks(result.get(i));
		}
		restoreFont(g);
		return resultStr;
	}

	/**
	 * Removes every CR and LF.
	 */
	public static String removeLineBreaks(String s) {
		// A null string is returned unchanged.
		if (s != null) {
			s = s.replaceAll("\\r", "");
			s = s.replaceAll("\\n", "");
		}
		return s;
	}

	/**
	 * A null color draws in the current pen color; otherwise the pen color is restored after the
	 * line.
	 */
	protected static void drawLine(double x1, double y1, double x2, double y2, Color color, Graphics g) {
		if (color != null) {
			Color saveColor = g.getColor();
			g.setColor(color);
			drawLine(x1, y1, x2, y2, g);
			g.setColor(saveColor);
		} else {
			drawLine(x1, y1, x2, y2, g);
		}
	}

	protected static void drawLine(double x1, double y1, double x2, double y2, Graphics g) {
		g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
	}

	/**
	 * Draws a five-pixel disk centered on the truncated point.
	 */
	protected static void drawPoint(double x, double y, Graphics g) {
		g.fillOval((int)x - 2, (int)y - 2, 5, 5);
	}

	protected static void fillRect(double x, double y, double w, double h, Graphics g) {
		g.fillRect((int)x, (int)y, (int)w, (int)h);
	}

	/**
	 * Fills in color when one is given, then outlines in the current pen color.
	 */
	protected static void drawPolygon(int[] xPoints, int[] yPoints, int nPoints, Color color, Graphics g) {
		if (color != null) {
			Color save = g.getColor();
			g.setColor(color);
			g.fillPolygon(xPoints, yPoints, nPoints);
			g.setColor(save);
		}
		g.drawPolygon(xPoints, yPoints, nPoints);
	}

	/**
	 * Delegates the parsing of the string to FBComputer.
	 */
	public static Boolean getBoolean(String value) {
		return FBComputer.getBoolean(value);
	}

	/**
	 * Measures the pane's text content, then translates g so the pane paints with its origin at
	 * the centered spot. It translates back afterwards so later drawing is not shifted. Horizontal
	 * centering treats y as the right edge, and the vertical offset is h minus half the text
	 * height.
	 */
	public static void paintComponentCentered(int x, int y, int h, int fontSize, TextPaneSyntaxColoring textPane, Graphics g) {
		Font saveFont = g.getFont();
		applyStaticFontSize(fontSize, g);
		int[] textDim = getStringDimension(textPane.getTextContent(), fontSize, g);
		int xAlign = x + (y - x - textDim[0]) / 2;
		int yAlign = (2 * h - textDim[1]) / 2;
		g.translate(xAlign, yAlign);
		textPane.paint(g);
		g.translate(-xAlign, -yAlign);
		restoreFont(g);
		// The measures above and the pane's own text take other fonts for the cached base, so the entry
		// font is set back last.
		g.setFont(saveFont);
	}

}
