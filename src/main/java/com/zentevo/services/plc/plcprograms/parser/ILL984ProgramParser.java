/*
 * Gives access to the per-network programs built from an LL984 program.
 */
package com.zentevo.services.plc.plcprograms.parser;

import java.util.Collection;

public interface ILL984ProgramParser {

    Collection getNetworksLL984Node();

}
