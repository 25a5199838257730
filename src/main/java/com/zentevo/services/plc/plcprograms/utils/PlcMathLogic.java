package com.zentevo.services.plc.plcprograms.utils;

/**
 * Methods Mathematical/Logical 
 */
public class PlcMathLogic {

	/**
	 * This method take 2 booleans and return true if they are equal
	 * @param b1 
	 * 			Boolean
	 * @param b2
	 * 			Boolean 
	 */
		public static boolean xand(boolean b1,boolean b2)
		{
			// True when both are true or both are false.
			return b1==b2;
		}
}
