package com.zentevo.services.plc.plcprograms.utils;

/**
 * Access to the plcprograms resource bundle
 */
public class PlcProgramsResources {

	private static final String BUNDLE_NAME = "com.zentevo.services.plc.plcprograms.plcprograms"; //$NON-NLS-1$

	/**
	 * Loaded once, at class initialisation, with ResourceBundleHandler._locale as it is at that
	 * moment.
	 */
	private static final ResourceBundleHandler RESOURCE_BUNDLE =
		ResourceBundleHandler.getBundle(BUNDLE_NAME);

	private PlcProgramsResources() 
	{
	}

	/**
	 * Gets the ResourceBundle as a String.
	 * 
	 * @param  key  the key for the desired string
	 * @return the value associated to the key, or the key itself in case of missing key.
	 */
	public static String getString(String key) 
	{
			// A missing key returns the key itself instead of throwing.
			return RESOURCE_BUNDLE.getString(key);
	}
}
