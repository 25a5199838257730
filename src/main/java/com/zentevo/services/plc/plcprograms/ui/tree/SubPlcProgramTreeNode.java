package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

/**
 * PlcProgramTreeNode representing a sub program of a plc program.
 */
public class SubPlcProgramTreeNode
    extends PlcProgramTreeNode
{
    /**
     * Creates a TreeNode linked to the given program.
     */
    public SubPlcProgramTreeNode(PlcProgram program)
    {
        // Labelled with the program's name and, like its base class, always a leaf.
        super(program);
    }

}
