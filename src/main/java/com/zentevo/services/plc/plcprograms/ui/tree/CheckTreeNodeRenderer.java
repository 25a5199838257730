/*
 * Draws a tree cell as a three-state check box beside the cell drawn by the wrapped renderer. The
 * box state comes from the shared CheckTreeSelectionModel: selected, partly selected, or not
 * selected. Node classes listed as excluded are drawn by the wrapped renderer alone.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.ui.ThreeStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckTreeNodeRenderer extends JPanel implements TreeCellRenderer {

	private CheckTreeSelectionModel	selectionModel;

	private TreeCellRenderer			delegate;

	/**
	 * One box and one panel serve every cell, so each call must reset both.
	 */
	private ThreeStateCheckBox				checkBox		= new ThreeStateCheckBox();

	private Collection excludedClassNodes = new TreeSet();
	
	public CheckTreeNodeRenderer(TreeCellRenderer delegate,
			CheckTreeSelectionModel selectionModel, Collection excludedClassNodes) {
		this.delegate = delegate;
		this.selectionModel = selectionModel;

		setLayout(new BorderLayout());
		setOpaque(false);

		checkBox.setOpaque(false);
		if (excludedClassNodes != null) {
			// The names are copied into a TreeSet, so later changes to the caller's collection
			// have no effect here.
			this.excludedClassNodes.addAll(excludedClassNodes);
		}
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Component component = delegate.getTreeCellRendererComponent(tree,
				value, selected, expanded, leaf, row, hasFocus);

		// nodes are excluded from the check box by their class name
		String className = value.getClass().getName();
		// Clears the children added for the previous cell before the panel is reused.
		removeAll();
		if (!this.excludedClassNodes.contains(className)) {
			TreePath path = tree.getPathForRow(row);
			if (path != null) {
				if (selectionModel.isPathSelected(path, true)) {
					checkBox.setState(ThreeStateCheckBox.SELECTED);
				} else {
					// A null state is passed when the path is partly selected.
					checkBox.setState(selectionModel.isPartiallySelected(path) ? null
																								: ThreeStateCheckBox.NOT_SELECTED);
				}
			}
			add(checkBox, BorderLayout.WEST);
			add(component, BorderLayout.CENTER);
			return this;
		} else {
			return component;
		}
	}
}
