/*
 * Builds PLC program trees. Every public method creates a PlcProgramTreeModel, where the flag is
 * true for the functional view and false for the plain one, and passes it to the private getTree.
 * That method reloads the model, puts it in a PlcProgramTree with its root shown, and sets the PLC
 * cell renderer.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;

import java.util.Collection;

import javax.swing.JTree;

public class PlcProgramTreeBuilder {

	public static JTree getTree(Collection plcPrgs) {
		return getTree(new PlcProgramTreeModel(plcPrgs, false));
	}
	
	public static JTree getFunctionalTree(Collection plcPrgs) {
	  return getTree(new PlcProgramTreeModel(plcPrgs, true));
	}

	private static JTree getTree(PlcProgramTreeModel newModel) {
		// The model is reloaded before the tree is built, so the first paint shows the loaded
		// nodes.
		newModel.reload();
	  PlcProgramTree tree = new PlcProgramTree(newModel);
	  tree.setRootVisible(true);
	  // override default rendererLeaf
	  tree.setCellRenderer(new PlcTreeNodeRenderer());
	  return tree;
	}
	
	public static JTree getTree(PlcProgramContainer plcPrgsContainer) {
  	// A missing container, or one with no program list, gives a default JTree rather than a
  	// PlcProgramTree.
  	if (plcPrgsContainer == null || plcPrgsContainer.getPlcPrograms() == null) {
  		return new JTree();
  	}
    return PlcProgramTreeBuilder.getTree( new PlcProgramTreeModel(plcPrgsContainer, false));
  }
	
	public static JTree getFunctionalTree(PlcProgramContainer plcPrgsContainer) {
	  if (plcPrgsContainer == null || plcPrgsContainer.getPlcPrograms() == null) {
	  	return new JTree();
	  }
	  return PlcProgramTreeBuilder.getTree( new PlcProgramTreeModel(plcPrgsContainer, true));
	}

}
