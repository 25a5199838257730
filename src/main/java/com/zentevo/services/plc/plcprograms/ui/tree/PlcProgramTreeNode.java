package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

/**
 * Represents a node for a tree model
 * 
 * A tree node keeps a link to a plc program, that can be retrieved with the
 * getPlcProgram() method.
 */
public class PlcProgramTreeNode
    extends PlcFolderTreeNode
    implements TreeNodeInterface
{

    private static final long serialVersionUID = 1L;

    /**
     * Reference to program linked to this tree node. It can be null.
     */
    private PlcProgram program = null;

    // name of the parent of the tree node
    private String parentName = null;

    /**
     * Constructs a new tree node named after the program.
     * 
     * @param program
     *            The program to link to this tree node.
     */
    public PlcProgramTreeNode(PlcProgram program)
    {
        // The program must be non-null here; use the two-argument constructor for a node without a
        // program.
        super(program.getName());
        this.program = program;
    }

    /**
     * Constructs a new tree node named after the parent name.
     * 
     * @param program
     *            The program to link to this tree node.
     * @param parentName
     *            The parent name, also used as the user object of the node.
     */
    public PlcProgramTreeNode(PlcProgram program, String parentName)
    {
        // The node's label is parentName, not the program's name.
        super(parentName);
        this.parentName = parentName;
        this.program = program;
    }

    /**
     * Returns the optional program object linked to this tree node.
     */
    public PlcProgram getPlcProgram()
    {
        return this.program;
    }

    /**
     * Returns the optional parent name linked to this tree node.
     */
    public String getParentName()
    {
        return this.parentName;
    }

    /**
     * Always a leaf; nodes with children, such as SFCProgramTreeNode, override this.
     */
    public boolean isLeaf()
    {
        return true;
    }

    public StateColorInterface getStateColorInterface()
    {
        // Null when no program is linked. A program that does not implement StateColorInterface
        // makes the cast throw.
        return (StateColorInterface)getPlcProgram();
    }

}
