package com.zentevo.services.plc.plcprograms.comm;

import com.schneider_electric.ws.umas.VariableInfos;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.utils.Messages;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Looks up PLC symbol information for variables and records on each one its symbol ID, type,
 * address and whether it is located, supported or bad.
 */
public class DataUmasDictionary {


	
    public static final short LOCATED = 1;
    public static final short UNLOCATED = 2;
    public static final short BADITEM = 99;

    /**
     * Create a long value as block shl 32 OR offset
     * @param blockSymbol block of the symbol
     * @param offset offset inside the block
     * @return the combined address
     */
    private static long buildAddress(long blockSymbol, long offset) {
		// Only the low 32 bits of the block survive the shift, and the offset is ORed in unmasked,
		// so it must lie in 0..0xFFFFFFFF or it overwrites block bits. Example: block 3, offset
		// 0x10 gives 0x0000000300000010.
		return ((blockSymbol << 32) & 0xFFFFFFFF00000000L) | offset;
	}
    
	/**
     * Update information about variables via GetVariableInfo web call
     * @param variables variables to refresh
     * @param datadictInit if true will set IVariable.setDatadictInit(true)
     * @return number of variables updated
     */
    public int refreshVariableInfo(Collection<IVariable> variables, boolean datadictInit) {
        // Counts only variables whose info came back with a true status, a non-null symbol, a
        // matching request and no constant flag.
        int count = 0;
        Map<String, IVariable> mapVarsTmp = new HashMap<String, IVariable>();
        Vector<String> names = new Vector<String>(0);
        for( IVariable variable : variables) {
        	if (variable != null) {
	            String key = variable.getName();
	            
	            // Only names not yet initialised and not starting with "%" are requested; a
	            // variable already initialised is requested again only after its flag is cleared.
	            if (!variable.isDatadictInit() && !key.startsWith("%")) {
	                mapVarsTmp.put(key, variable);
	                names.add(key);
	            } else if (variable.getAddress().startsWith("%")) {
	            	//For vars with direct access we store the IVariable
	            	if (!Variable.isIO(variable.getAddress()) || PlcProgramPanel.isIOSupported()) {
	            		// Direct "%" addresses need no lookup and go straight into the direct-item
	            		// dictionary; IO addresses are registered only when IO is supported.
	            		Variable.addVariableForDirectItem(variable.getAddress(), variable);          	
	            	}    	
	            }
        	}
        }
        
        // Nothing to request means no web call and a result of 0.
        if (names.size() == 0) {
        	return count;
        }
        
        Collection<VariableInfos> varsInfos = null;
        String msg = null;
        
        try {
        	//Request variableInfos 
            varsInfos = WebService.getVariablesInfos(names);
        } catch (Exception e1) {
        	msg = Messages.getString(this.getClass(), "datadictionary_failed");
        	Logger.errorToConsole(msg + ". Error : " + e1.getMessage() + " on call [Umas.GetVariablesInfos]");
        	// Cleared because the failure is already logged here, so the check at the end does not
        	// log it a second time.
        	msg = null;
        	
        	varsInfos = new ArrayList<VariableInfos>();
        	
        	//If GetVariableInfos failed for a list of variable, we try to call it variable by variable
        	Logger.warnToConsole("Try to request variableInfos one by one");
        	
        	// A failing batch is retried one name per call so that a single bad name does not lose
        	// the others; names that still fail are logged and skipped.
        	for (String target : names) {
        		Vector<String> unique = new Vector<String>();
        		unique.add(target); //one by one
				try {
					//Request variableInfos 
					varsInfos.addAll(WebService.getVariablesInfos(unique));
				} catch (Exception e) {
					//Nothing to do : just display a message				
					Logger.errorToConsole(Messages.getString(this.getClass(), "datadictionary_failed") + " : " + target);
				}
			}
        }
        
        try {
        	String target = null;
            for (Iterator<VariableInfos> i = varsInfos.iterator(); i.hasNext();) {
            	VariableInfos varInfos = i.next();
        		
        		// Entries with a false status are only logged and are not counted.
        		if (varInfos.getStatus()) {
        			target = varInfos.getSymbol();
    				if (target == null) {
    					continue;
    				}
    				
    				IVariable vt = mapVarsTmp.get(target);
    				if (vt != null && !vt.isConstant()) { //don't verify const values
    					
    					long symbolinfo = buildAddress(varInfos.getBlock().intValue(), varInfos.getOffset());  

    					//Update var properties with API informations
                		vt.setPrevIdSymbol(vt.getSymbolID());
                		vt.setPrevOffset(vt.getOffset());
                		
                		vt.setSymbolID(symbolinfo);
                		Long typeID = varInfos.getTypeID();
                		// The type ID is cut to a short; this value is what the supported-type
                		// check below uses.
                		short typeValue = typeID.shortValue();        		
                		vt.setVariableType(typeValue);
                		vt.setType(MonitorConstants.toTypeString(typeValue));
						// Zero here means both block and offset were zero; the variable is flagged
						// bad but is still updated and counted.
						if (symbolinfo == 0) {
                			if (PlcProgramPanel.logDetails) {
                				Logger.infoToConsole("Datadict : "+ target + " is a bad variable because blockOffset=0");
                			}
                			vt.setBadItem(true);
                		}
                		// Defaults to unlocated; checkVarItems may replace this with the "%"
                		// address and the LOCATED symbol type.
                		vt.setAddress("UNLOCATED");
                		vt.setSymbolType(UNLOCATED);
                		// Must be set before checkVarItems, which reads the data type ID to decide
                		// whether a "%W" or "%D" address counts as located.
                		vt.setIdDataType(typeID.intValue());
                		String address = varInfos.getAddress();	                		
                		checkVarItems(address, target, vt);                		
                		
                		if ((typeValue > MonitorConstants.MAX_SUPPORTED_TYPE) ||
                			(Variable.isIO(address) && !PlcProgramPanel.isIOSupported())) {
                			vt.setSupportedItem(false);
                			if (PlcProgramPanel.logDetails) {
                				Logger.infoToConsole("Datadict : " + target + " is unsupported because type=" + typeValue + " (>" + MonitorConstants.MAX_SUPPORTED_TYPE + ")");
                			}
                		}
                		
                		if (datadictInit) {
                			vt.setDatadictInit(true); //for next datadict refresh
                		}
                		
                		// Bad and unsupported variables are counted too.
                		count++;
                		
    				} else if (vt != null) {
                		vt.isConstant();
                	}
        		}
        		else {
        			PlcLog.debug_println("Datadict: status false for " + varInfos);
        		}
            }
        } catch (Exception e1) {
            // Any exception stops the loop; variables already updated keep their new values and
            // the count so far is returned.
            msg = Messages.getString(this.getClass(), "datadictionary_failed");
            if (Logger.isDebugActive()) {
                msg = msg + " : " + e1.getMessage();
            }
        }
        // The error is shown only when info or debug logging is active.
        if (msg != null && (Logger.isInfoActive() || Logger.isDebugActive())) {
            Logger.errorToConsole(msg);
        }
        
        return count;
    }

    
    /**
     * Initialize var properties about address
     * @param address address of the variable
     * @param target name of variable
     * @param vt varaible to update
     */
    public static void checkVarItems(String address, String target, IVariable vt){
        //It's not located, so if located, address start with % (ex %mb300)
        if (address != null && address.startsWith("%")) {
        	// IO addresses are left untouched unless IO is supported, so symbol type and address
        	// stay as the caller set them.
        	if (!Variable.isIO(address) || PlcProgramPanel.isIOSupported()) {

        		boolean isLocated = true;
        		
        		//data type 8 with a %W or %D address is not registered as located
        		short id = (short) vt.getIdDataType();
        		// Matches a "%", any one character, then W or D, e.g. "%MW10".
        		if (id == 8 && address.matches("%.(W|D).*")) {
   					isLocated = false;
                }
        		
        		if (isLocated) {
        			vt.setAddress(address);
        			if (PlcProgramPanel.logDetails) {
        				Logger.infoToConsole("For " + target + " address is " + address);
            		}
        			//Need to register address in direct access dictionary
        			Variable.addVariableForDirectItem(address, vt);
        			
        			vt.setLocatedItem(true);
        		}
        		else {
        			// The address always starts with "%" in this branch, so this sets true, but
        			// the address is neither stored nor registered.
        			vt.setLocatedItem(address.startsWith("%"));
        		}
        		
        		// Set for every "%" address that passes the IO check, even when isLocated is
        		// false.
        		vt.setSymbolType(LOCATED);
        	}    	
        }
    }


}
