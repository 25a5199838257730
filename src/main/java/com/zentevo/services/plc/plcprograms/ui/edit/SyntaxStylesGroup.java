/*
 * Caches token style tables per font name and size. getStylesGroup builds a key from both and
 * returns the cached group, or constructs and stores a new one; getDefaults goes through the same
 * cache for Courier 15. Each group fills a fourteen-entry SyntaxStyle array, indexed by token id,
 * from its own font and size when constructed.
 */
package com.zentevo.services.plc.plcprograms.ui.edit;

import com.zentevo.services.plc.plcprograms.ui.CellViewColors;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Está conformado por el conjunto de estilos de texto de los tipos de tokens
 */

public class SyntaxStylesGroup {
	private static SyntaxStylesGroup DEFAULTS = null;
	/**
	 * Static and shared by every caller; the code here only adds entries, so each distinct font
	 * and size stays cached for the life of the class.
	 */
	private static Map<String,SyntaxStylesGroup> STYLES_MAP = new HashMap<String,SyntaxStylesGroup>();
	public SyntaxStyle[] styles;
	
	public String font;
	public int fontSize = 15;

	private static final String DEFAULT_FONT_NAME = "Courier";
	private static final int DEFAULT_FONT_SIZE = 15;

	public SyntaxStylesGroup(String fontName, int fontSize){
		this.font = fontName; 
		this.fontSize = fontSize;
		// Runs last because every style it builds reads font and fontSize.
		initSyntaxStyles();
	}
	/**
	 * @return retorna el conjunto de estilos por defecto
	 */
	public static SyntaxStylesGroup getDefaults() {
		
		if (DEFAULTS == null) {
			// Going through the cache means a later getStylesGroup("Courier", 15) returns this
			// same instance.
			DEFAULTS = getStylesGroup(DEFAULT_FONT_NAME, DEFAULT_FONT_SIZE);
		}
		return DEFAULTS;

	}
	/**
	 * @return retorna el conjunto de estilos segun el nombre de la fuente y su tamano
	 */
	public static SyntaxStylesGroup getStylesGroup(String fontName, int fontSize){
		StringBuffer hash = new StringBuffer();
		// The key is name, underscore, size: "Courier" and 15 give "Courier_15"; a null name is
		// appended as "null".
		hash.append(fontName).append('_').append(fontSize);
		SyntaxStylesGroup styles = STYLES_MAP.get(hash.toString());
		if(styles == null){
			styles = new SyntaxStylesGroup(fontName, fontSize);
			STYLES_MAP.put(hash.toString(), styles);
		}
		return styles;
	}
	
	private void initSyntaxStyles() {
		styles = new SyntaxStyle[14];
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
		// Packed RGB 38400 = 0x009600, pure green at level 150.
		styles[8] = new SyntaxStyle(new Color(150 * 256), null,
			false, false, false, font, fontSize);
		styles[3] = new SyntaxStyle(CellViewColors.PUNIT_GREEN, null, false, true, false, font, fontSize);
		styles[4] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, true, false, font, fontSize);
		styles[5] = new SyntaxStyle(CellViewColors.PUNIT_BLACK, CellViewColors.PUNIT_YELLOW, false, true, false, font, fontSize);
		styles[9] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, false, false, font, fontSize);
		styles[10] = new SyntaxStyle(CellViewColors.PUNIT_BLACK, null, false, false, false, font, fontSize);
		// Replaces the yellow bold style set earlier at index 13, leaving id 13 red and plain.
		styles[13] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, false, false, font, fontSize);
		styles[11] = new SyntaxStyle(CellViewColors.PUNIT_RED, null, false, true, false, font, fontSize);
		styles[12] =  new SyntaxStyle(CellViewColors.PUNIT_GREEN, null, false, true, false, font, fontSize);
		
	}
}
