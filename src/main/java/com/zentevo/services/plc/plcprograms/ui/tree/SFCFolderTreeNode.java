package com.zentevo.services.plc.plcprograms.ui.tree;

/**
 * Folder node used under an SFC program node in the tree model, holding its
 * action or transition nodes.
 */
public class SFCFolderTreeNode
    extends PlcFolderTreeNode
{
    public SFCFolderTreeNode(String user)
    {
        // The string becomes the folder's label, such as Actions or Transitions.
        super(user);
    }

}
