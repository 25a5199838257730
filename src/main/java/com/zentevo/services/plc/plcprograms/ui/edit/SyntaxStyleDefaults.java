/*
 * Lazily builds one shared default style table with Courier at size 15. getDefaults creates the
 * instance and sets its font before filling styles, and getDefaultSyntaxStyles reads font and size
 * back through getDefaults, so the table picks up those values.
 */
package com.zentevo.services.plc.plcprograms.ui.edit;

import com.zentevo.services.plc.plcprograms.ui.CellViewColors;

import java.awt.Color;

/**
 * Clase solo para acceder a las clases de colores y estilos por defecto.
 */

public class SyntaxStyleDefaults {
	private static SyntaxStyleDefaults DEFAULTS = null;


	public SyntaxStyle[] styles;
	public String font;
	public int fontSize = 15;
	public static SyntaxStyleDefaults getDefaults(){
		if(DEFAULTS == null){
			DEFAULTS = new SyntaxStyleDefaults();
			// Must come before the next line: the nested getDefaults call inside
			// getDefaultSyntaxStyles sees DEFAULTS already set and returns it as is, so the font
			// name has to be in place already.
			SyntaxStyleDefaults.DEFAULTS.font = "Courier";
			DEFAULTS.styles = getDefaultSyntaxStyles();
		}
		return DEFAULTS;
	}

	public static SyntaxStyle[] getDefaultSyntaxStyles() {
	
		// Fourteen slots cover token ids 0 through 13, which the painter uses directly as indexes.
		SyntaxStyle[] styles = new SyntaxStyle[14];
		int fontSize = SyntaxStyleDefaults.getDefaults().fontSize;
		String font = SyntaxStyleDefaults.getDefaults().font;
		styles[0] = new SyntaxStyle(new Color(0, 0, 0),
			null, false,
			false, false, font, fontSize);
		styles[1] = new SyntaxStyle(
			CellViewColors.PUNIT_GREEN, 
			null, false, false, false, font, fontSize);
		styles[2] = new SyntaxStyle(
			CellViewColors.PUNIT_YELLOW,
			null, false,
			true, false, font, fontSize);
		styles[13] = new SyntaxStyle(CellViewColors.PUNIT_YELLOW, null, false, true, false, font, fontSize);
		styles[6] = new SyntaxStyle(Color.blue, null,
			false, false, false, font, fontSize);
		styles[7] = new SyntaxStyle(
			CellViewColors.PUNIT_RED, 
			CellViewColors.PUNIT_YELLOW,
			false, false, false, font, fontSize);
		// A single int is packed RGB: 150 * 256 = 38400 = 0x009600, giving red 0, green 150, blue
		// 0.
		styles[8] = new SyntaxStyle(new Color(150 * 256), null,
			false, false, false, font, fontSize);
		styles[3] = new SyntaxStyle(CellViewColors.PUNIT_GREEN, null, false, true, false, font, fontSize);
		styles[4] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, true, false, font, fontSize);
		styles[5] = new SyntaxStyle(CellViewColors.PUNIT_BLACK, CellViewColors.PUNIT_YELLOW, false, true, false, font, fontSize);
		styles[9] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, false, false, font, fontSize);
		styles[10] = new SyntaxStyle(CellViewColors.PUNIT_BLACK, null, false, false, false, font, fontSize);
		// This second assignment to index 13 is the one that stays, so id 13 ends up red and
		// plain.
		styles[13] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, false, false, font, fontSize);
		styles[11] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, true, false, font, fontSize);
		styles[12] =  new SyntaxStyle(CellViewColors.PUNIT_GREEN, null, false, true, false, font, fontSize);
		return styles;
	}
}
