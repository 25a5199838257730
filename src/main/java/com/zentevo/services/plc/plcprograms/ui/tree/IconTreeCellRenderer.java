package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.ui.icon.IconWithBox;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Decorates the delegate's icons with a coloured state box for nodes that carry a state.
 */
public class IconTreeCellRenderer extends DefaultTreeCellRenderer {

	private DefaultTreeCellRenderer delegate = null;

	protected boolean hasLoaded = false;

	protected Icon oldClosedIcon, oldOpenIcon, oldLeafIcon;

	IconWithBox leafIcon;

	IconWithBox openedIcon;

	IconWithBox closedIcon;

	//
	// Create an icon tree cell renderer using a default
	// tree cell renderer. This is the delegate, and the
	// values it assigns to getLeaf/Open/ClosedIcon are
	// used as the base icons when creating decorated ones.
	//

	public IconTreeCellRenderer(DefaultTreeCellRenderer delegate) {
		// The delegate is checked only after super() and assignment; a null one throws.
		super();
		this.delegate = delegate;
		if (delegate == null) {
			throw new RuntimeException(this.getClass().getName()
					+ ": delegate must'nt be null !!");
		}
		// One wrapper per icon kind is shared by all cells and re-filled on every render call.
		leafIcon = new IconWithBox();
		openedIcon = new IconWithBox();
		closedIcon = new IconWithBox();
		setLeafIcon(leafIcon);
		setClosedIcon(closedIcon);
		setOpenIcon(openedIcon);
	}

	//
	// getTreeCellRendererComponent
	//
	// It uses the delegate to get the default icons, and
	// for tree nodes with a state it decorates them.
	// Other values are rendered by the delegate itself.
	//

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof TreeNodeInterface) {
			TreeNodeInterface treeNode = (TreeNodeInterface) value;
			// Allow the original renderer to set it up
			delegate.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
			// Retrieve the various icons
			leafIcon.setIcon(delegate.getLeafIcon());
			openedIcon.setIcon(delegate.getOpenIcon());
			closedIcon.setIcon(delegate.getClosedIcon());
			setLeafIcon(leafIcon);
			setClosedIcon(closedIcon);
			setOpenIcon(openedIcon);

			// Shown when the node has no state object.
			String text = "?";
			if (treeNode.getStateColorInterface() != null) {
				StateColorInterface stateInterface = treeNode
						.getStateColorInterface();
				leafIcon.setBoxColor(stateInterface.getStateColor());
				leafIcon.setBoxWidth(stateInterface.getStateBoxWidth());
				leafIcon.setBoxPosition(stateInterface.getBoxPosition());
				openedIcon.setBoxColor(stateInterface.getStateColor());
				openedIcon.setBoxWidth(stateInterface.getStateBoxWidth());
				openedIcon.setBoxPosition(stateInterface.getBoxPosition());
				closedIcon.setBoxColor(stateInterface.getStateColor());
				closedIcon.setBoxWidth(stateInterface.getStateBoxWidth());
				closedIcon.setBoxPosition(stateInterface.getBoxPosition());
				text = stateInterface.toString();
			} else {
				// No box: the previous cell's state must not show on this one.
				leafIcon.setBoxColor(null);
				openedIcon.setBoxColor(null);
				closedIcon.setBoxColor(null);
			}
			// The label string is passed instead of the node, so the node's own text is replaced.
			return super.getTreeCellRendererComponent(tree, text,
					selected, expanded, leaf, row, hasFocus);
		} else {
			return delegate.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
		}
	}

}
