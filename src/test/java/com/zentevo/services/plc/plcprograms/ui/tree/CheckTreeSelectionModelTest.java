/*
 * Tests CheckTreeSelectionModel on a small tree. Checking all children of a node collapses the
 * stored paths into the parent, up to the root. Unchecking under a checked ancestor splits that
 * ancestor into its other subtrees. Parents with mixed children report partial.
 * CheckTreeNodeRenderer must draw checked, partial and empty boxes, and for nodes of an excluded
 * class it returns the plain renderer unchanged.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The rules the check boxes rest on: root > A > (a1, a2), root > B > b1, where b1 is of a class the renderer
 * leaves without a box (as the panel does for SFC chart, action and transition nodes).
 */
class CheckTreeSelectionModelTest {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
	private final DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
	private final DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
	private final DefaultMutableTreeNode a2 = new DefaultMutableTreeNode("a2");
	private final DefaultMutableTreeNode b = new DefaultMutableTreeNode("B");
	/**
	 * The anonymous subclass gives b1 a class name of its own, which the renderer test lists as
	 * excluded; every other node stays a plain DefaultMutableTreeNode.
	 */
	private final DefaultMutableTreeNode b1 = new DefaultMutableTreeNode("b1") {
		private static final long serialVersionUID = 1L;
	};
	private final DefaultTreeModel treeModel;
	private final CheckTreeSelectionModel checks;

	/**
	 * JUnit makes a new instance for each test method, so each test starts from a fresh tree,
	 * model and empty selection.
	 */
	CheckTreeSelectionModelTest() {
		root.add(a);
		a.add(a1);
		a.add(a2);
		root.add(b);
		b.add(b1);
		treeModel = new DefaultTreeModel(root);
		checks = new CheckTreeSelectionModel(treeModel);
	}

	private TreePath path(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	@Test
	void checkingEveryChildChecksTheParentUpToTheRoot() {
		checks.addSelectionPath(path(a1));
		assertTrue(checks.isPartiallySelected(path(a)));
		assertTrue(checks.isPartiallySelected(path(root)));

		checks.addSelectionPath(path(a2));
		// With a1 and a2 both checked, only A is stored; isPathSelected with true counts a1 as
		// checked through its ancestor, while with false it asks about a1's own path only.
		assertArrayEquals(new TreePath[] { path(a) }, checks.getSelectionPaths());
		assertTrue(checks.isPathSelected(path(a1), true));
		assertFalse(checks.isPathSelected(path(a1), false));
		assertTrue(checks.isPartiallySelected(path(root)));

		checks.addSelectionPath(path(b1));
		// b1 is B's only child, so checking it completes B; with A already complete the root takes
		// over as the one stored path.
		assertArrayEquals(new TreePath[] { path(root) }, checks.getSelectionPaths());
	}

	@Test
	void uncheckingAChildUnderACheckedAncestorKeepsItsSiblingsAndLeavesTheParentPartial() {
		checks.addSelectionPath(path(root));
		// Removing a1 from under the checked root keeps the siblings at each level: a2 for A and B
		// for the root.
		checks.removeSelectionPath(path(a1));

		Set<TreePath> left = new HashSet<TreePath>();
		Collections.addAll(left, checks.getSelectionPaths());
		assertEquals(Set.of(path(a2), path(b)), left);
		assertFalse(checks.isPathSelected(path(a1), true));
		// b1 has no path of its own and counts as checked through the stored B path.
		assertTrue(checks.isPathSelected(path(b1), true));
		assertTrue(checks.isPartiallySelected(path(a)));
		assertTrue(checks.isPartiallySelected(path(root)));
	}

	@Test
	void theBoxShowsCheckedPartialAndUncheckedAndExcludedNodesHaveNone() {
		JTree tree = new JTree(treeModel);
		// Expanding row i adds the rows below it to getRowCount, so the loop opens every level and
		// getRowForPath finds a row for each node, b1 included.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		DefaultTreeCellRenderer plain = new DefaultTreeCellRenderer();
		CheckTreeNodeRenderer renderer = new CheckTreeNodeRenderer(plain, checks, Set.of(b1.getClass().getName()));
		checks.addSelectionPath(path(a1));

		AbstractButton box = box(renderer, tree, a1);
		// A fully checked node shows a box that is selected but not pressed; a partial node shows
		// selected and pressed together, which is how the third state is drawn.
		assertTrue(box.isSelected() && !box.getModel().isPressed());
		box = box(renderer, tree, a);
		assertTrue(box.isSelected() && box.getModel().isPressed());
		box = box(renderer, tree, b);
		assertFalse(box.isSelected() || box.getModel().isPressed());
		// For the excluded class the renderer returns the wrapped renderer itself, with no box
		// around it.
		assertSame(plain, renderer.getTreeCellRendererComponent(tree, b1, false, false, true, tree.getRowForPath(path(b1)), false));
	}

	private static AbstractButton box(CheckTreeNodeRenderer renderer, JTree tree, DefaultMutableTreeNode node) {
		int row = tree.getRowForPath(new TreePath(node.getPath()));
		renderer.getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), row, false);
		// The render call sets the box's state for the node, and the box is then read as the
		// renderer's first child, so the renderer must keep it at index 0.
		return (AbstractButton) renderer.getComponent(0);
	}
}
