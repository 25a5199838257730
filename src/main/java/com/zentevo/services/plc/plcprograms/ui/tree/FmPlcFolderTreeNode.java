package com.zentevo.services.plc.plcprograms.ui.tree;

/**
 * Folder node of one functional module in the functional view, named after
 * the module.
 */
public class FmPlcFolderTreeNode
    extends PlcFolderTreeNode
{

    private static final long serialVersionUID = 1L;

    public FmPlcFolderTreeNode(String name)
    {
        super(name);
    }

}
