/*
 * Lists a PLC program's variables in a table: each setPlcProgram call builds a new model from the
 * program, and setValue passes each read value on to that model.
 */
package com.zentevo.services.plc.plcprograms.ui.table;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Collection;

import javax.swing.JTable;

public class VariablesTable extends JTable {
	VariablesTableModel varTableModel = null; 
	public VariablesTable() {
		super();
	}

	public void setPlcProgram(PlcProgram prg) {
		Collection col = prg.getVariables();
		// The prefix comes from the program's container, and the model's rows are the variables
		// followed by the direct items.
		this.varTableModel = new VariablesTableModel(prg.getPlcProgramContainer().getPlcPrefix(),col,prg.getItemList());
		setModel(this.varTableModel);
	}

	
	public void setValue(String adrAndType, Object binding) {
		// Values that arrive before the first setPlcProgram are dropped.
		if (this.varTableModel != null) {
			varTableModel.setValue(adrAndType, binding);
		}
	}
}
