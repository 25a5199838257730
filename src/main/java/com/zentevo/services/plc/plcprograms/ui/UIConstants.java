/*
 * Turns a runtime value into TRUE or FALSE for boolean variables when FBComputer.getBoolean gives
 * a non-null result; otherwise, or for a null variable, it returns rtValue unchanged.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.FBComputer;
import com.zentevo.services.plc.plcprograms.variables.Variable;

public class UIConstants {

    public static final int BORDER_WIDTH = 2;
    
    public static final String TRUE = "TRUE";
    
    public static final String FALSE = "FALSE";
    
    public static String getStringRtValue(Variable var, String rtValue) {
    	Boolean bool = null;
    	if (var != null && var.isBoolean()) {
    		 if ((bool = FBComputer.getBoolean(rtValue)) != null) {
	    		 if(bool) {
	    			 rtValue = TRUE;
	    		 } else {
	    			 rtValue = FALSE;
	    		 }
	    	 } 
    	 } 
    	return rtValue;
    }
}
