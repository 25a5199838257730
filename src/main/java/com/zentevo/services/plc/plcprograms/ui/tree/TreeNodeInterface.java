package com.zentevo.services.plc.plcprograms.ui.tree;

/**
 * TreeNodeInterface gives a tree node access to a StateColorInterface.
 */
public interface TreeNodeInterface
{

    /**
     * Returns the StateColorInterface of this node if it has one, or null if
     * not.
     * 
     * @return A reference to a StateColorInterface object if this tree node has
     *         one to manage coloring of the tree rendering component, or null
     *         if not.
     */
    public StateColorInterface getStateColorInterface();

}
