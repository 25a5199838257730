package com.zentevo.services.plc.plcprograms.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Selection model of the check boxes: a selected path checks its whole
 * subtree. Only the topmost checked paths are kept: checking every child of
 * a node checks the node instead, and unchecking a path under a checked node
 * keeps its checked siblings.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = 1L;

	private TreeModel model;

	public CheckTreeSelectionModel(TreeModel model) {
		this.model = model;
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * With dig, a path is also selected when one of its ancestors is.
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return super.isPathSelected(path);
		}
		for (; path != null; path = path.getParentPath()) {
			if (super.isPathSelected(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the path is not checked but some path below it is.
	 */
	public boolean isPartiallySelected(TreePath path) {
		if (isPathSelected(path, true)) {
			return false;
		}
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			if (path.isDescendant(paths[i])) {
				return true;
			}
		}
		return false;
	}

	public void setSelectionPaths(TreePath[] paths) {
		clearSelection();
		addSelectionPaths(paths);
	}

	public void addSelectionPaths(TreePath[] paths) {
		for (int i = 0; paths != null && i < paths.length; i++) {
			TreePath path = paths[i];
			if (path == null || isPathSelected(path, true)) {
				continue;
			}
			// the paths below it are now covered by it
			removeSelectedFrom(path);
			// climb while every sibling is checked
			while (path.getParentPath() != null && allSiblingsSelected(path)) {
				TreePath parent = path.getParentPath();
				Object node = parent.getLastPathComponent();
				for (int k = 0; k < model.getChildCount(node); k++) {
					super.removeSelectionPaths(new TreePath[] { parent.pathByAddingChild(model.getChild(node, k)) });
				}
				path = parent;
			}
			super.addSelectionPaths(new TreePath[] { path });
		}
	}

	public void removeSelectionPaths(TreePath[] paths) {
		for (int i = 0; paths != null && i < paths.length; i++) {
			TreePath path = paths[i];
			if (path == null) {
				continue;
			}
			if (path.getPathCount() > 1 && !super.isPathSelected(path) && isPathSelected(path, true)) {
				uncheckUnderCheckedAncestor(path);
			} else {
				removeSelectedFrom(path);
			}
		}
	}

	/**
	 * Unchecks the path and every checked path below it.
	 */
	private void removeSelectedFrom(TreePath path) {
		TreePath[] selected = getSelectionPaths();
		List below = new ArrayList();
		for (int j = 0; selected != null && j < selected.length; j++) {
			if (path.isDescendant(selected[j])) {
				below.add(selected[j]);
			}
		}
		super.removeSelectionPaths((TreePath[]) below.toArray(new TreePath[below.size()]));
	}

	private boolean allSiblingsSelected(TreePath path) {
		TreePath parent = path.getParentPath();
		Object node = parent.getLastPathComponent();
		Object last = path.getLastPathComponent();
		for (int k = 0; k < model.getChildCount(node); k++) {
			Object child = model.getChild(node, k);
			if (child != last && !super.isPathSelected(parent.pathByAddingChild(child))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the checked ancestor by its children, down to the path, which
	 * is left unchecked.
	 */
	private void uncheckUnderCheckedAncestor(TreePath path) {
		TreePath parent = path.getParentPath();
		if (!super.isPathSelected(parent)) {
			uncheckUnderCheckedAncestor(parent);
		} else {
			super.removeSelectionPaths(new TreePath[] { parent });
		}
		Object node = parent.getLastPathComponent();
		for (int k = 0; k < model.getChildCount(node); k++) {
			Object child = model.getChild(node, k);
			if (child != path.getLastPathComponent()) {
				super.addSelectionPaths(new TreePath[] { parent.pathByAddingChild(child) });
			}
		}
	}

}
