package com.zentevo.services.plc.plcprograms.utils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * This Class manages PlcProgramsPanels Colors
 */
public class ColorManager {

	// format gray definition
	private static Color thinlet_color_gray = new Color(151, 163, 175);
	private static Color thinlet_border_color_gray = new Color(144, 144, 144);

	// specific colors
	private static Color module_absent_color = Color.lightGray;
	private static Color register_virtual_color = Color.yellow;

	// colors map
	private static Map<String, Color> colors = new HashMap<String, Color>();

	// the colors above, under their field names
	static {
		setColorRGB("thinlet_color_gray", null, thinlet_color_gray);
		setColorRGB("thinlet_border_color_gray", null, thinlet_border_color_gray);
		setColorRGB("module_absent_color", null, module_absent_color);
		setColorRGB("register_virtual_color", null, register_virtual_color);
	}

	// This field represents the colour format in 255.255.255
	private static final String COLOR_REGEX = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){2}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
	// This field represents the HTML colour format:
	// '#' followed by 6 characters among a-f, A-Z and digits
	private static final String COLORHEXA_REGEX = "#([a-f]|[A-Z]|[0-9]){6}";

	/**
	 * Get a Color from its name, black if unknown
	 */
	public static Color getColor(String nameColor) {

		// Keys are stored lowercased by setColorRGB, so the lookup lowercases too. A null name
		// throws NullPointerException. An unknown name gives black, never null.
		Color resultColor = colors.get(nameColor.toLowerCase());

		if (resultColor == null)
			resultColor = Color.black;

		return resultColor;
	}

	/**
	 * Set a RGB Color in Color Map
	 * 
	 * format : coulor the value of the color serialized with RGB
	 * (red-green-blue) values in 255.255.255
	 * format color
	 * the default color in case of problem getting the value
	 */
	private static void setColorRGB(String nameColor, String format,
			Color defaultColor) {
		// Both a null format and any parse exception keep defaultColor. An entry is still put in
		// the map either way.
		Color value = defaultColor;
		try {
			if (format != null)
				value = parseColorHTML(format, defaultColor);
		} catch (Exception exceptions) {
			exceptions.printStackTrace();
			value = defaultColor;
		}
		colors.put(nameColor.toLowerCase(), value);
	}

	/**
	 * This method try to get a color in a string from several formats
	 * value
	 * default
	 */
	public static Color parseColorHTML(String value, Color defaultColor) {

		// try to parse an 255.255.255 format
		if (value.matches(COLOR_REGEX)) {
			// COLOR_REGEX allows exactly three dot-separated parts, each 0 to 255. For example,
			// "151.163.175" gives Color(151, 163, 175).
			int[] rgb = new int[3];
			// separate the agrument in 3 couples
			String[] strParts = value.split("\\.");
			for (int i = 0; i < strParts.length; i++)
				rgb[i] = Integer.parseInt(strParts[i]);
			return new Color(rgb[0], rgb[1], rgb[2]);
		} else {
			// The '#' form is tried only after the dotted form fails to match.
			if (value.matches(COLORHEXA_REGEX)) {
				// try to get it through the hexa format
				String withoutHash = value.substring(1);
				int rgb[] = new int[3];
				for (int i = 0; i < 3; i++) {
					// Each pair of digits is one component. For example, "FF8000" splits into
					// "FF", "80" and "00", which gives (255, 128, 0).
					String cpl = withoutHash.substring(i * 2, i * 2 + 2);
					// parse with base 16 considering that the string is in
					// hexadecimal format
					rgb[i] = Integer.parseInt(cpl, 16);
				}
				return new Color(rgb[0], rgb[1], rgb[2]);
			} else {
				// find by name
				return parseColorByName(value, defaultColor);
			}
		}

	}

	/**
	 * This method try to get a color from its name
	 * nameColor
	 * defaultColor
	 * @return Color
	 */
	public static Color parseColorByName(String nameColor, Color defaultColor) {
		Color nameColorResult = null;
		// Matching ignores case. A name that matches nothing, including null, returns
		// defaultColor.
		if ("white".equalsIgnoreCase(nameColor))
			nameColorResult = Color.white;
		else if ("black".equalsIgnoreCase(nameColor))
			nameColorResult = Color.black;
		else if ("red".equalsIgnoreCase(nameColor))
			nameColorResult = Color.red;
		else if ("yellow".equalsIgnoreCase(nameColor))
			nameColorResult = Color.yellow;
		else if ("blue".equalsIgnoreCase(nameColor))
			nameColorResult = Color.blue;
		else if ("gray".equalsIgnoreCase(nameColor))
			nameColorResult = Color.gray;
		else if ("lightGray".equalsIgnoreCase(nameColor))
			nameColorResult = Color.lightGray;
		else if ("darkGray".equalsIgnoreCase(nameColor))
			nameColorResult = Color.darkGray;
		else if ("cyan".equalsIgnoreCase(nameColor))
			nameColorResult = Color.cyan;
		else if ("green".equalsIgnoreCase(nameColor))
			nameColorResult = Color.green;
		else if ("magenta".equalsIgnoreCase(nameColor))
			nameColorResult = Color.magenta;
		else if ("orange".equalsIgnoreCase(nameColor))
			nameColorResult = Color.orange;
		else if ("pink".equalsIgnoreCase(nameColor))
			nameColorResult = Color.pink;
		else nameColorResult = defaultColor;
		return nameColorResult;

	}
}
