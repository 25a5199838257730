package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.comm.MonitorListener;
import com.zentevo.services.plc.plcprograms.ui.table.VariablesTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Table view that stores monitored values by address and shows them against the variables of one
 * PLC program.
 */
public class VariablesViewer extends JPanel implements MonitorListener {
	VariablesTable varTable = new VariablesTable(); 
	// the program shown, kept to build the rows again once the namespace is set
	PlcProgram program = null;
			
	/**
	 * The table is placed as the viewport's view so JTable can put its column header on the scroll
	 * pane.
	 */
	public VariablesViewer() {
		super();
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(this.varTable);
		this.add(scroll, BorderLayout.CENTER);
	}

	public void setPlcProgram(PlcProgram prg) {
		program = prg;
		varTable.setPlcProgram(prg);
	}
	
	public void setValue(String adrAndType, Object binding) {
		varTable.setValue(adrAndType, binding);
	}

	/**
	 * The namespace is set and the reads are about to start: the rows are built again, with the
	 * variables that a dynamic program has learnt while it registered.
	 */
	public void fireInitNamespaceOk() {
		setPlcProgram(program);
	}

	/**
	 * The address string is the lookup key for the Value column.
	 */
	public void monitoredVariableChanged(String address, String newValue) {
		setValue(address, newValue);
	}

}
