package com.zentevo.services.plc.plcprograms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Reads the DEBUG flag from plcprograms_properties.properties
 */
public class PlcDebug {

	private static boolean DEBUG = false;

	/**
	 * @return Returns true if application has to be debug 
	 */
	public static boolean isOn() {
		return DEBUG;
	}
	/**
	 * Runs once, when the class is loaded. The file is resolved against the working directory.
	 */
	static
	{
		init();
	}
	
	private static void init() {

		File fileProperties = new File(
				"plcprograms_properties.properties");
		Properties confProperties = new Properties();
		try (FileInputStream in = new FileInputStream(fileProperties)) {
			confProperties.load(in);
			// Get of DEBUG property value
			String debugValue = (String)confProperties.get("DEBUG");
			// Only the exact value "ON" enables debug. A missing file or property leaves it off.
			DEBUG = debugValue != null && debugValue.equals("ON");			
		} catch (Exception e) {
			DEBUG = false;
		}
		
	}
}
