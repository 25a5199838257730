/*
 * Gives access to an SFC program's transition nodes, action nodes and chart program.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Collection;

public interface ISFCPRogramParser {

	Collection getTransitionNode();
	Collection getActionsNode();
	PlcProgram getChartProgram();

}
