/*
 * Keeps one logic configuration per PLC id in a static map and answers lookups against it.
 * initLogicConf builds either an EtsParser or a LogicConf from the source string and registers it,
 * replacing any earlier one for that id. Every lookup goes through getInstance, which throws if
 * nothing was registered, so initLogicConf must run first.
 */
package com.zentevo.services.plc.plcprograms.functional;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets.EtsParser;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static class like a Map to store the program description by program.
 */
public class LogicConfManager {

    /**
     * Logic configurations by PLC id.
     */
    private static final Map logicConfByPlc = new TreeMap();


    public static void initLogicConf(final String plcId, final String logicConfSource, final boolean parseEts) {
        ILogicConf logicConf;
        // The two-argument overload passes true, so ETS parsing is the default.
        if (parseEts) {
            logicConf = new EtsParser(logicConfSource);
        } else {
            logicConf = new LogicConf(logicConfSource);
        }
        logicConfByPlc.put(plcId, logicConf);
    }

    public static void initLogicConf(final String plcId, final String logicConfSource) {
        initLogicConf(plcId, logicConfSource, true);
    }

    public static boolean isInit(final String plcId) {
        ILogicConf logicConf = (ILogicConf) logicConfByPlc.get(plcId);
        return logicConf != null;
    }

    public  static ILogicConf getInstance(final String plcId) {
        ILogicConf ret = (ILogicConf) logicConfByPlc.get(plcId);

        if (ret == null) {
            String errMessage;
            if (PlcViewerAppletLauncher.isDynamicMode()) {
                errMessage = "There is no functionnal project in the Unity project.";
            }else{
                errMessage = "logic Conf is not initialize. "
                        + "You must call LogicConf.initLogicConf(String source) before!!";
            }
            // Thrown rather than returning null, with the message chosen by whether the viewer
            // runs in dynamic mode.
            throw new NullPointerException(errMessage);
        }
        return ret;
    }

    public static Map getPlcProgramDesc(final String plcId, final PlcProgram program) {
        return getPlcProgramDesc(plcId,
                                 program.getTask().getId(),
                                 program.getSection().getId(),
                                 program.getName());
    }
    
    public static Map getPlcProgramDesc(
    		final String plcId,
    		final String task,
    		final String section,
    		final String name) {
    	// Checked before getInstance, so a missing part returns null even when no configuration is
    	// registered.
    	if (task == null || section == null || name == null) {
            // no error message
            return null;
        }
    	
    	ILogicConf lc = getInstance(plcId);
        if (lc != null) {
            // Three lookups run in turn: task, then section, then program name. For a LogicConf,
            // task T, section "SR" and name P give the attribute map of the SRDesc named P under
            // task T, and any missing level gives null.
            Map taskMap = lc.getSectionMapByTask(task);

            if(taskMap != null){
                Map sectionMap = (Map) taskMap.get(section);
                if(sectionMap != null){
                    return (Map) sectionMap.get(name);
                }
            }
        }
        return null;
    }

    public static FuncModule getRootFuncModule(final String plcId) {
        ILogicConf lc = getInstance(plcId);
        if(lc != null){
            // Null when no module was registered under the ROOT id.
            return lc.getFunctionModuleById(FuncModule.ROOT_NODE_FMID);
        }
        return null;
    }
}
