package com.zentevo.services.plc.plcprograms.functional;

import java.util.Map;

/**
 * The description of programs in a PLC and organized by section and task and the function module tree.
 */
public interface ILogicConf {
    /**
     * return a function module by its id or null if it doesn't exist.
     */
    FuncModule getFunctionModuleById(final String fmId);

    Map getSectionMapByTask(final String task);
}
