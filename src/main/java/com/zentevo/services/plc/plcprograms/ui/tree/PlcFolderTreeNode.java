package com.zentevo.services.plc.plcprograms.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Folder node of the program trees (containers, tasks, sections, modules).
 * Its label is the user object's text.
 */
public class PlcFolderTreeNode
    extends DefaultMutableTreeNode
{

    private static final long serialVersionUID = 1L;

    public PlcFolderTreeNode(Object userObject)
    {
        super(userObject);
    }

}
