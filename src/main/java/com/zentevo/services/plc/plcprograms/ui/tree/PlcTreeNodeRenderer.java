package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.images.ImagePool;
import com.zentevo.services.plc.plcprograms.images.Images;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is responsible for rendering a node in the tree. Program nodes
 * get an icon according to their language, and every folder node uses the
 * same opened and closed folder icons.
 */
public class PlcTreeNodeRenderer
    extends DefaultTreeCellRenderer
{

    // Reference to the closed folder icon. This way, only one reference is
    // needed throughout the graph.
    private static Icon closedFolderIcon =
        ImagePool.getInstance().getIcon(Images.ICON_FOLDER_CLOSED);
    // Reference to the opended folder icon. This way, only one reference is
    // needed throughout the graph.
    private static Icon openFolderIcon =
        ImagePool.getInstance().getIcon(Images.ICON_FOLDER_OPEN);

    /**
     * The leaf icon to use as a default.
     */
    private Icon oldLeafIcon = null;

    /**
     * Wether the default leaf icon has been kept.
     */
    private boolean hasLoaded = false;

    /**
     * Returns the component rendering the given tree node, with the icon
     * corresponding to the node's program language.
     * 
     * @param tree
     *            Reference to the JTree containing the node.
     * @param value
     *            The object to display in the cell.
     * @param sel
     *            Wether the node is selected.
     * @param expanded
     *            Wether the node is expanded.
     * @param leaf
     *            Wether the node is a leaf node.
     * @param row
     *            The row of the node.
     * @param hasFocus
     *            Wether the node contains the focus.
     * @return A reference to the cell renderer.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // One renderer instance draws every cell, so icons set for one node stay in effect for the
        // following cells until they are reset below.
        ImageIcon imgIcon =null;
        // first get the node as a PlcProgramTreeNode
        if (value instanceof PlcProgramTreeNode)
        {
            // keep a reference to the old plc node or SR keywork node icon
            // as this is what will be used as a default anytime there is no
            // icon
            if (hasLoaded == false)
            {
                // Captured once, from the first program node drawn, before any program icon has
                // replaced it. Folder nodes reset the leaf icon to this value once it is captured.
                oldLeafIcon = getLeafIcon();
                hasLoaded = true;
            }

            // A program node with no program keeps the default leaf icon.
            PlcProgram plcProgram =
                ((PlcProgramTreeNode)value).getPlcProgram();

            // get image from the program
            if (plcProgram != null)
            {
                if (plcProgram.isST())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_ST);
                }
                else if (plcProgram.isIL())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_IL);
                }
                else if (plcProgram.isLD())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_LD);
                }
                else if (plcProgram.isFBD())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_FBD);
                }
                else if (plcProgram.isSFC())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_SFC);
                    // SFC program nodes are never leaves, so the tree draws them with the closed
                    // and open icons rather than the leaf icon.
                    setClosedIcon(ImagePool.getImage(Images.ICON_SFC_CLOSED));
                    setOpenIcon(ImagePool.getImage(Images.ICON_SFC_OPENED));
                }
                else if (plcProgram.isLL984())
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_LL984);
                    // Same as for SFC: these icons apply when an LL984 program node is drawn as a
                    // folder.
                    setClosedIcon(ImagePool.getImage(Images.ICON_LL984_CLOSED));
                    setOpenIcon(ImagePool.getImage(Images.ICON_LL984_OPENED));
                }
                else
                {
                    imgIcon = ImagePool.getInstance().getIcon(Images.ICON_EMPTY);
                }
            }

            // use the default leaf icon if we don't have an image
            setLeafIcon(imgIcon == null ? oldLeafIcon : imgIcon);

        }
        else
        {
            // we are not on a PLC program node, which means we need to set back
            // the icons to what they were before we modified them. This should
            // fix any changes we made to folder nodes, since one modification
            // for a plc node corresponds to a change for all plc nodes.
            if (hasLoaded)
                setLeafIcon(oldLeafIcon);
            // Restores the folder icons that an SFC or LL984 node may have replaced on this shared
            // renderer.
            setClosedIcon(closedFolderIcon);
            setOpenIcon(openFolderIcon);
        }

        // let the base class do the rest of the work
        return super.getTreeCellRendererComponent(tree, value, sel, expanded,
            leaf, row, hasFocus);
    }

    /**
     * Paints the value.
     * 
     * @param g
     *            The current graphics environment in which to paint.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
    }

    /**
     * Returns a reference to the current closed icon.
     * 
     * @return A reference to the currently defined closed folder icon.
     */
    public Icon getClosedIcon()
    {
        return closedIcon;
    }

    /**
     * A <i>get</i> method that returns a reference to the current closed icon.
     * 
     * @return A reference to the currently defined closed folder icon.
     */
    public Icon getDefaultClosedIcon()
    {
        // These getters return the icons currently set on this renderer. So the getDefault
        // variants follow the changes made above, not the look-and-feel defaults.
        return closedIcon;
    }

    /**
     * A <i>get</i> method that returns a reference to the current leaf node
     * icon.
     * 
     * @return A reference to the currently defined leaf icon.
     */
    public Icon getDefaultLeafIcon()
    {
        return leafIcon;
    }

    /**
     * A <i>get</i> method that returns a reference to the current open icon.
     * 
     * @return A reference to the currently defined open folder icon.
     */
    public Icon getDefaultOpenIcon()
    {
        return openIcon;
    }

    /**
     * A <i>get</i> method that returns a reference to the current leaf node
     * icon.
     * 
     * @return A reference to the currently defined leaf icon.
     */
    public Icon getLeafIcon()
    {
        return leafIcon;
    }

    /**
     * Returns a reference to the current open icon.
     * 
     * @return A reference to the currently defined open folder icon.
     */
    public Icon getOpenIcon()
    {
        return openIcon;
    }

}
