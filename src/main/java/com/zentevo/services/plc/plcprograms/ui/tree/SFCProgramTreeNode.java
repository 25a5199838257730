package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Collection;
import java.util.Iterator;

/**
 * SFC Program node for the tree model, holds a chart node, a folder of action
 * nodes and a folder of transition nodes.
 */
public class SFCProgramTreeNode
    extends PlcProgramTreeNode
{

    /**
     * P-T SFC Chart Node
     */
    private PlcProgramTreeNode chartNode = null;

    /**
     * Action Node for SFC
     */
    private PlcFolderTreeNode actionsNode = new SFCFolderTreeNode("Actions");

    /**
     * Transition Node for Transitions
     */
    private PlcFolderTreeNode transitionsNode =
        new SFCFolderTreeNode("Transitions");

    /**
     * Creates the node of an sfc program with its chart node and its actions
     * and transitions folders.
     * 
     * @param sfcProgram
     *            An sfc program linked to this node.
     * 
     * @param sfcChart
     *            the chart program of the sfc program
     */
    public SFCProgramTreeNode(PlcProgram sfcProgram, PlcProgram sfcChart)
    {
        // Children are always in this order: chart node, Actions folder, Transitions folder. Later
        // additions only go inside the two folders.
        super(sfcProgram);

        // we create a program containing the sfc chart program
        chartNode = new ChartProgramTreeNode(sfcChart);

        // we then add the chart program to the node
        this.add(chartNode);

        // then, we add the folders for actions and transitions
        this.add(actionsNode);
        this.add(transitionsNode);

    }

    /**
     * add actions as child nodes of the tree
     */
    public void addActions(Collection c)
    {
        if (c != null)
        {
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                // Every element must be a PlcProgramTreeNode or the cast throws. A null collection
                // adds nothing.
                actionsNode.add((PlcProgramTreeNode)it.next());
            }
        }
    }

    /**
     * add transitions as child nodes of the tree
     */
    public void addTransitions(Collection c)
    {
        if (c != null)
        {
            for (Iterator i = c.iterator(); i.hasNext();)
                transitionsNode.add((PlcProgramTreeNode)i.next());
        }
    }

    /**
     * This method returns always false because it is never leaf.
     */
    public boolean isLeaf()
    {
        // Even with no actions or transitions, the node holds its chart and two folders, so it is
        // never a leaf.
        return false;
    }

}
