package com.zentevo.services.plc.plcprograms.dynamic;

/**
 * Access to block source code by Address; PlcApiAdaptor implements it.
 */
public interface IPlcAccessApi {
	
	/** Code UTF8 */
	public static String CHARSET_UTF8 = "UTF8";
	
	/** Code ASCII */
	public static String CHARSET_ASCII = "ASCII";

	/**
	 * Method to get the source code of a specify descriptor address
	 * 
	 *
	 * @param descriptorHexa The address descriptor composed 
	 * @param charSetToExport The charset to get the code 
	 * @param typePlc PLC TYPE from descriptorHexa
	 * @return A table with bytes composing the source code
	 */
	public abstract byte[] getSourceCode(Address descriptorHexa, String charSetToExport, String typePlc);

	/**
	 * Method to retrieve the source code of a specific descriptor Address
	 * 
	 * @param descriptorHexa The address descriptor composed of block and offset
	 * @param charSetToExport The charset to get the code
	 * @return A string containing the source code
	 */
    public abstract String getSourceCodeStream(Address descriptorHexa, String charSetToExport);

    /**
     * Method to get the source code of a specify descriptor address
     * 
     *
     * @param descriptorHexa The address descriptor composed 
     * @param charSetToExport The charset to get the code 
     * @param moveToXml Indicator to convert into a XML source code 
     * @param typePlc PLC TYPE from descriptorHexa
     * @return A string with the source code
     */
	public abstract String getSourceCode(Address descriptorHexa, String charSetToExport, byte moveToXml, String typePlc);


}
