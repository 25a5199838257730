package com.zentevo.services.plc.plcprograms.utils;

/**
 * Cette classe permet de logguer des messages
 */
public class PlcLog {

    /**
     * Affiche les messages d'erreur
     * @param message Message a afficher
     */
    public static void err_println(String message)
    {
        System.err.println(message);
    }

	/**
	 * Affiche les messages d'info
	 * 
	 * @param message
	 *            Message a afficher
	 */
	public static void out_println(String message) {
		System.out.println(message);
	}

	
	/**
	 * Affiche les messages graces aux System.err
	 * 
	 * @param message
	 *            Message a afficher
	 */
	public static void debug_println(String message) {
		// Writes to System.err like err_println. It does not check PlcDebug.isOn.
		System.err.println(message);
	}

}
