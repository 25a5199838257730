package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * This class determines what colors to send to the cells for
 * monitor painting.
 *
 */
public class CellViewColors {
	public static final Color PUNIT_GREEN = new Color(0, 150, 0);
	public static final Color PUNIT_BLACK = new Color(0, 0, 0);
	public static final Color PUNIT_RED = new Color(255, 0, 0);
	public static final Color PUNIT_YELLOW = Color.YELLOW;
	
	public static final Color PUNIT_BG_MONITORED = Color.LIGHT_GRAY;
	public static final Color PUNIT_BG_NOT_MONITORED = Color.WHITE;
	
	/**
	 * Colours are looked up on every call, so replacing an entry changes the colour for all views.
	 */
	protected static Map colorStatusMap = new HashMap();
	
	/**
	 * The keys are boxed Integers; HashMap matches them by value.
	 */
	protected static Integer STATUS_NOT_MONITORED = new Integer(-1);
	protected static Integer STATUS_OFF = new Integer(0);
	protected static Integer STATUS_ON = new Integer(1);
	protected static Integer STATUS_NOT_DEFINED = new Integer(2);
	
	static {
		colorStatusMap.put(STATUS_NOT_MONITORED, PUNIT_BLACK);
		colorStatusMap.put(STATUS_OFF, PUNIT_RED);
		colorStatusMap.put(STATUS_ON, PUNIT_GREEN);
		colorStatusMap.put(STATUS_NOT_DEFINED, PUNIT_YELLOW);
	}
	
	/**
	 * @param setting the boolean setting
	 * @return the not monitored, not defined, on or off color.
	 *  
	 * @see #getColorNotMonitored()
	 * @see #getColorNotDefined()
	 * @see #getColorOff()
	 * @see #getColorOn()
	 * @see CellViewUtils#getBoolean(String)
	 */
	public static Color getColor(String setting) {
		// it's not monitored
		if (null == setting) return getColorNotMonitored();
		// empty setting is not defined
		else if ("".equals(setting)) return getColorNotDefined();
		// maybe it's a boolean
		Boolean b = CellViewUtils.getBoolean(setting);
		// not a boolean and not null, so
		// it's not monitored
		if (null == b) return getColorNotMonitored();
		
		// get the color off of the boolean
		if (b.booleanValue()) return getColorOn();
		return getColorOff();

	}
	
	
	public static Color getColorReverse(Color color) {
		// This compares by identity. It works because the getters return the map's own instances;
		// an equal but separate Color is returned unchanged.
		if (color == getColorOff()) return getColorOn();
		if (color == getColorOn()) return getColorOff();
		return color;
	}
	
	public static Color getColorOnOff( boolean b ) {
		if ( b ) {
			return getColorOn();
		} else {
			return getColorOff();
		}
		
	}
	
	public static Color getColorNotMonitored() {
		return (Color) colorStatusMap.get(STATUS_NOT_MONITORED);
	}
	
	public static Color getColorOn() {
		return (Color) colorStatusMap.get(STATUS_ON);
	}
	
	public static Color getColorOff() {
		return (Color) colorStatusMap.get(STATUS_OFF);
	}
	
	public static Color getColorNotDefined() {
		return (Color) colorStatusMap.get(STATUS_NOT_DEFINED);
	}
	
}
