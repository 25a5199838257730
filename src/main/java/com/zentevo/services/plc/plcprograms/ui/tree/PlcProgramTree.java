package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * JTree that shows PLC programs and can give back the container behind its model.
 */
public class PlcProgramTree extends JTree {

	public PlcProgramTree(TreeModel model) {
		super(model);
	}
	
	
  /**
   * Public, so outside code can pass key events to the protected processKeyEvent.
   */
  public void dispatchKeyEvent(KeyEvent e) {
    processKeyEvent(e);
  }
  
  public PlcProgramContainer getPlcProgramContainer() {
  	TreeModel model = getModel();
  	if (model instanceof com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeModel) {
  		PlcProgramTreeModel treeModel = (PlcProgramTreeModel) model;
  		return treeModel.getPlcProgramContainer();
  	}
  	// null when the model is not a PlcProgramTreeModel, for example after setModel with another
  	// model.
  	return null;
  }

}
