package com.zentevo.services.plc.plcprograms.ui.tree;

import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * StateColorInterface is the interface that defines the state display
 * information of a tree node.
 */
public interface StateColorInterface
    extends SwingConstants
{
    /**
     * A *get* method that returns the state color.
     * 
     * @return A Color object to use for the node.
     */
    public Color getStateColor();

    /**
     * A *get* method that returns the size of the box that is drawn to indicate
     * this node's state, in pixels.
     * 
     * @return The size of the state box.
     * @see #getBoxPosition()
     */
    public int getStateBoxWidth();

    /**
     * A *get* method that returns the position where the state box must be
     * drawn for this node in the tree.
     * 
     * @return The position where the state box must be drawn.
     * @see #getStateBoxWidth()
     */
    public int getBoxPosition();

}
