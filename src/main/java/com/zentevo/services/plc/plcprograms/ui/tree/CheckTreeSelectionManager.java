/*
 * Adds check boxes to a JTree. setTree wraps the tree's renderer, listens for mouse clicks on the
 * tree, and keeps a CheckTreeSelectionModel built on the tree's model. A click inside the box area
 * adds or removes that path, and then the tree is repainted. removeTree undoes setTree for the
 * same tree, after which the calls that check the model do nothing.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckTreeSelectionManager extends MouseAdapter implements
		TreeSelectionListener {
	private CheckTreeSelectionModel	selectionModel;

	/**
	 * With the no-argument constructor the model stays null until setTree, so calls that check the
	 * model return at once.
	 */
	private JTree										tree				= new JTree();

	/**
	 * Width of a check box. Clicks further right than this from the start of a row are not treated
	 * as box clicks.
	 */
	int													hotspot			= new JCheckBox()
																							.getPreferredSize().width;
	TreeCellRenderer oldRenderer = null;
	
	public CheckTreeSelectionManager() { }
	
	public CheckTreeSelectionManager(JTree tree, Collection excludedClassNodes) {
		this.setTree(tree, excludedClassNodes);
	}
	
	public void setTree(JTree tree, Collection excludedClassNodes) {
		this.tree = tree;
		selectionModel = new CheckTreeSelectionModel(tree.getModel());
		// The old renderer is kept so that removeTree can restore it.
		oldRenderer = tree.getCellRenderer();
		tree.setCellRenderer(new CheckTreeNodeRenderer(oldRenderer, selectionModel, excludedClassNodes));
		tree.addMouseListener(this);
		selectionModel.addTreeSelectionListener(this);
	}

	public void removeTree(JTree tree) {
		// A tree other than the one set is left untouched.
		if (this.tree == tree) {
			selectionModel.removeTreeSelectionListener(this);
			tree.removeMouseListener(this);
			tree.setCellRenderer(oldRenderer);
			this.selectionModel = null;
		}

	}

	public void checkAll() {
		if (tree == null || selectionModel == null) {
			return;
		}
		// The model's root, not row 0: with the root hidden, row 0 is only the first container.
		TreePath path = new TreePath(tree.getModel().getRoot());
		selectionModel.addSelectionPath(path);
	}

	public void checkPath(TreePath path) {
		if (path != null) {
			selectionModel.addSelectionPath(path);
		}
	}

	public void uncheckPath(TreePath path) {
		if (path != null) {
			selectionModel.removeSelectionPath(path);
		}
	}

	public void toggleCheckPath(TreePath path) {
		if (path == null || selectionModel == null) {
			return;
		} else {
			// isPathSelected is asked with the same second argument the renderer uses, so a path
			// drawn as checked is the one that gets unchecked.
			if (selectionModel.isPathSelected(path, true)) {
				uncheckPath(path);
			} else {
				checkPath(path);
			}
		}
	}

	public void uncheckAll() {
		if (tree == null || selectionModel == null) {
			return;
		}
		TreePath path = new TreePath(tree.getModel().getRoot());
		selectionModel.addSelectionPath(path);
		selectionModel.removeSelectionPath(path);
	}

	public void mouseClicked(MouseEvent event) {
		if (tree == null || selectionModel == null) {
			return;
		}
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		if (path == null)
			return;
		// A click on the label part of the row is left to the tree's normal selection.
		if (event.getX() > tree.getPathBounds(path).x + hotspot)
			return;

		boolean selected = selectionModel.isPathSelected(path, true);
		// The listener is removed while the path changes, so valueChanged does not repaint during
		// the change. The finally block adds it back even if the change throws, and then repaints
		// once.
		selectionModel.removeTreeSelectionListener(this);

		try {
			if (selected) {
				selectionModel.removeSelectionPath(path);
			} else {
				selectionModel.addSelectionPath(path);
			}
		} finally {
			selectionModel.addTreeSelectionListener(this);
			tree.treeDidChange();
		}
	}

	public CheckTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void valueChanged(TreeSelectionEvent event) {
		if (tree != null) {
			tree.treeDidChange();
		}
	}

}
