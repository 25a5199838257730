/*
 * Table model for one row per PLC variable or direct item, in the order given to the constructor.
 * Read values are kept by address in a map, apart from the rows, and each cell looks its value up
 * when it is painted.
 */
package com.zentevo.services.plc.plcprograms.ui.table;

import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

public class VariablesTableModel
	extends DefaultTableModel {

	private String[] cols = { "name", "adress","offset","ID","Symbole Type","Value","Previous SymbolId - Offset","comment" };
	private List vars = null;
	private String plcPrefix = null;
	/**
	 * Sorted map from address or name to the last value received; a later value for the same key
	 * replaces the earlier one.
	 */
	private Map values = new TreeMap();
	
	/**
	 * With this constructor the prefix stays null.
	 */
	public VariablesTableModel(List vars) {
		super();
		this.vars = new ArrayList();
		this.vars.addAll(vars);
	}
	
	public VariablesTableModel(String prefix,Collection vars,Collection items) {
		this.vars = new ArrayList();
		this.vars.addAll(vars);
		this.vars.addAll(items);
		plcPrefix = prefix;
	}

	public void setValue(String adrAndType, Object binding) {
		// Every value repaints the whole table, since it is not known which row the key belongs
		// to.
		this.values.put(adrAndType, binding);
		this.fireTableDataChanged();
	}
	
	public int getRowCount() {
		return (this.vars != null ? this.vars.size() : 0);
	}
	
	public int getColumnCount() {
		return this.cols.length;
	}
	
	public String getColumnName(int col) {
		return this.cols[col];
	}
	
	public Class getColumnClass(int col) {
		return String.class;
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	public Object getValueAt(int row, int col) {
		if (vars == null) {return "...";}
		// A row may hold a Variable, a DirectItem, or neither; neither gives "## NULL ##" in every
		// column.
		Object itemOrVariable = vars.get(row);
		Variable val = null;
		DirectItem item = null;
		if (itemOrVariable instanceof Variable) {val = (Variable) itemOrVariable;}
		if (itemOrVariable instanceof DirectItem) { item = (DirectItem) itemOrVariable;}
		Object ret = null; 
		if (val != null) {
			switch (col) {
				case 0:
					ret = val.getFullParamName();
					break;
				case 1:
					ret = val.getAddress();
					break;
				case 2:
					ret = "" + val.getOffset();
					break;
				case 3:
					ret = "" + val.getSymbolID();
					break;
				case 4:
					short symbolType = val.getSymbolType();
					String type = (symbolType == 1) ? "Located" : "Unlocated";
					// For example, type 1 shows "Located(1)" and type 0 shows "Unlocated(0)".
					ret = type + "("+ symbolType + ")"; 
					break;
				case 5:// look for a value using the full adress name
					ret = values.get(val.getDynamicName(plcPrefix));
					if (ret == null) {
						// look for one using the function+adress name
						ret = values.get(val.getFullParamName());
					}
					if (ret != null) {
						ret = ret.toString();
					} else {
						// "???" means no value has come in yet for either name.
						ret = "???";
					}
					break;
				case 6:
					long prevId = val.getPrevIdSymbol();
					int prevOffset = val.getPrevOffset();
					// For example, prevId 12 with offset 4 on a symbol whose ID is 30 shows
					// "12-4". A negative prevId, or one equal to the current ID, shows "==".
					if (prevId >= 0 && prevId != val.getSymbolID()){
						ret = "" + prevId + "-" + prevOffset;
					}else {
						ret = "==";
					}
					break;
				case 7:
					ret = val.getComment();
					break;
				// Any other column gives null.
				default:
					break;
			
			}
		} else if (item != null) {
			switch (col) {
			// A direct item has no separate name, so its address fills both the name and address
			// columns.
			case 0:
				ret = item.getAddress();
				break;
			case 1:
				ret = item.getAddress();
				break;
			case 2:
				ret = "---";
				break;
			case 3:
				ret = "---";
				break;
			case 4:
				ret = "Located";
				break;
			case 5:// look for a value using the adress
				Object obj = values.get(item.getAddress());
				if (obj != null) {
					ret = obj.toString();
				} else {
					ret = "???";
				}
				break;
			case 6:
				ret = "";
				break;
			case 7:
				ret = "";
				break;
			default:
				break;
			}
		} else {
			ret = "## NULL ##";
		}
		return ret;
	}
}
