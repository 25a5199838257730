/*
 * Holds the layout and live values of one program view: cells keyed by row then column,
 * per-position boolean statuses, known variables, direct items and monitored values. addCell
 * places each cell, packing ladder rows left to right, and grows maxCol and maxRow; getCell and
 * the status methods answer only inside those bounds. Monitored values land in a lowercase-keyed
 * map that getRTValue reads, from a snapshot while a transaction is open.
 */
package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.comm.MonitorUtils;
import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CellModel
{
	/**
	 * Map key for a cell position, compared by value with Double.compare; hashCode truncates, so
	 * 3.0 and 3.9 share a hash but stay different keys. A key must not be changed while it sits in
	 * a map.
	 */
	public static class DoubleKey {
		public double val;

		public DoubleKey(double val) {
			super();
			this.val = val;
		}
		
		public int compareTo(DoubleKey anotherDouble) {
			return Double.compare(this.val, anotherDouble.val);
		}

		public double getVal() {
			return val;
		}

		public void setVal(double val) {
			this.val = val;
		}
		
		@Override
		public boolean equals(Object obj) {
			try
			{
				// A null or non-DoubleKey argument throws inside the try, and the method then
				// returns false.
				if (Double.compare(this.val, ((DoubleKey) obj).val) == 0) {
					return true;
				}
				return false;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		@Override
		public int hashCode() {
			return (int)val;
		}
		
		@Override
		public String toString() {
			return Double.toString(val);
		}
		
	}

	/**
	 * Exclusive column bound in cell units for lookups; only the constructor and setMaxCol set it,
	 * and setMaxCol only raises it.
	 */
	private double maxCol; // max c dans l'espace de cellule (pas de pixels)
	/**
	 * Exclusive row bound; it stays 0 until addCell raises it, so every lookup returns null before
	 * that.
	 */
	private double maxRow; // idem
	private Map<DoubleKey, Map<DoubleKey, Cell>> cells;
	private Map<String, FunctionBlock> functionBlocks;
	/**
	 * Text boxes, links and branch/join cells are kept outside cells, so getCell and getAll never
	 * return them, but they still widen maxCol.
	 */
	private Collection<Cell> textBoxes = new ArrayList<Cell>();
	private Collection<Link> links = new ArrayList<Link>();
	private Collection<Cell> sfcBranchAndJoin = new ArrayList<Cell>();
	private int codeMode = 0;

	/** Variables used by this model...
	 * Keys are in variable name in lower case
	 */
	private Map<String, IVariable> variables = new TreeMap<String, IVariable>();
	/** Map containing the variable values
	 * Keys are in variable name in lower case
	 */
	private Map<String, String> variablesRTValue = new Hashtable<String, String>();
	private String plcPrefix = null;
	private String signature = null;

	/** Items used by this model... */
	private Map<String, DirectItem> directItems = new TreeMap<String, DirectItem>();
	
	private Map<DoubleKey, Map<DoubleKey, BooleanStatus>> grid = new HashMap<DoubleKey, Map<DoubleKey, BooleanStatus>>();

	private PlcProgram plc = null;

	/** snapshot of the variable values taken during a transaction */
	Map<String, String> tempVarMap = null;

	/**
	 * In FBD mode the maxCol argument is ignored and 10 is used.
	 */
	public CellModel(PlcProgram plc, int maxCol, String signature, String plcPrefix, Map<String, FunctionBlock> functionBlocks, int codeMode)
	{
		super();
		if (codeMode != Constants.CODE_MODE_FBD)
		{
			this.maxCol = maxCol;
		}
		else
		{
			this.maxCol = 10;
		}
		this.plc = plc;
		this.maxRow = 0;
		cells = new HashMap<DoubleKey, Map<DoubleKey, Cell>>();
		this.functionBlocks = functionBlocks;
		this.codeMode = codeMode;
		this.plcPrefix = plcPrefix;
		this.signature = signature;
	}
	public PlcProgram getPlcProgram() {
		return plc;
	}

	/**
	 * Probe key reused for every lookup. It is never stored: maps always receive a fresh
	 * DoubleKey. It is set to the row before the outer lookup and to the column before the inner
	 * one.
	 */
	private static DoubleKey staticDouble = new DoubleKey(0); 
	
	public BooleanStatus getCellStatus(double col, double row)
	{
		BooleanStatus result = null;
		// Null outside the bounds or where no status was set; negative positions pass this test
		// but find nothing, because setCellStatus never stores them.
		if((col < maxCol) && (row < maxRow)) {
			staticDouble.setVal(row);
			Map<DoubleKey, BooleanStatus> ligne = grid.get(staticDouble);
			if (ligne != null)
			{
				staticDouble.setVal(col);
				result = ligne.get(staticDouble);
			}
		}
		return result;
	}

	public void setCellStatus(double col, double row, BooleanStatus state)
	{
		if (col >= 0 && row >= 0)
		{
			// Writes outside the current bounds are dropped, so a status set before its row exists
			// is lost.
			if((col < maxCol) && (row < maxRow)) {
				staticDouble.setVal(row);
				Map<DoubleKey, BooleanStatus> ligne = grid.get(staticDouble);
				if (ligne == null) {
					ligne = new HashMap<DoubleKey, BooleanStatus>();
					grid.put(new DoubleKey(row), ligne);
				}
				if (ligne != null) {
					ligne.put(new DoubleKey(col), state);
				}
			}
		}
	}

	public Cell getCell(double col, double row)
	{
		Cell result = null;
		if ((col < maxCol) && (row < maxRow)) {
			staticDouble.setVal(row);
			Map<DoubleKey, Cell> ligne = cells.get(staticDouble);
			if (ligne != null) {
				staticDouble.setVal(col);
				result = ligne.get(staticDouble);
			}
		}
		return result;
	}

	/**
	 * Scans left in whole-column steps from col - 1 and returns the first cell whose right edge,
	 * col + widthCol, equals col exactly, else null. Example: a cell at column 1 with widthCol 2,
	 * with nothing at column 2, is found by getPreviousCell(3, row).
	 */
	public Cell getPreviousCell(double col, double row)
	{
		Cell result = null;
		double nextCol = col;
		// The post-decrement tests the old value, so the last probe is column -1.
		while ((result == null) && (nextCol-- >=0))
		{
			result = this.getCell(nextCol, row);
			if ((result != null) && ((result.getCol() + result.getWidthCol()) == col))
			{
				break;
			}
			result = null;
		}
		return result;
	}

	public String getPlcPrefix() {
		return plcPrefix;
	}
	public String getSignature() {
		return signature;
	}

	/**
	 * Stored upper-cased, so getItem ignores case and a repeated address replaces the earlier
	 * item; a null address throws NullPointerException.
	 */
	public void addItem(DirectItem item) {
		directItems.put(item.getAddress().toUpperCase(), item);
	}
	
	public void addItems(Collection<DirectItem> items) {
		for (DirectItem item : items) {
			addItem(item);
		}
	}
	
	public Collection<DirectItem> getItems() {
		return directItems.values();
	}
	
	public DirectItem getItem(String address) {
		return directItems.get(address.toUpperCase());
	}
	public void addVariable(Variable variable)
	{
		variables.put(variable.getName().toLowerCase(), variable);
	}
	public Collection<IVariable> getVariables() {
		return getVariablesFiltered(variables.values());
	}

	/**
	 * Used names come from getAll, which sees only cells at whole-number positions inside the
	 * bounds, and from links; text boxes and branch/join cells add none.
	 */
	public Collection<IVariable> getVariablesFiltered(Collection<IVariable> rawCol) {
		Set<String> usedNames = new TreeSet<String>();
		for (Cell cell : this.getAll()) {
			usedNames.addAll(cell.getUsedVariableNames());
		}
		for (Link link : this.getLinks()) {
			usedNames.addAll(link.getUsedVariableNames());
		}		
		return getVariablesFiltered(rawCol, usedNames);
	}
	/**
	 * Keeps rawCol order and adds each variable once, on the first filter name that matches by
	 * prefix in either direction. Example: the used name Motor.Speed keeps the variable motor,
	 * since MOTOR.SPEED starts with MOTOR.
	 */
	public static Collection<IVariable> getVariablesFiltered(Collection<IVariable> rawCol, Collection<String> filtre) {
		Collection<IVariable> ret = new ArrayList<IVariable>();
		for (IVariable var : rawCol) {
			for (String selected : filtre) {
				if (startWithIgnoreCase(selected, var.getName())) {
					ret.add(var);
					break;
				}
			}
		}
		return ret;
	}

	public static boolean startWithIgnoreCase (String chaine1, String chaine2) {
		boolean ret = false;
		if ((chaine1 != null) && (chaine2 != null)) {
			chaine1 = chaine1.toUpperCase();
			chaine2 = chaine2.toUpperCase();
			if (chaine1.startsWith(chaine2)) {
				ret = true;
			} else if (chaine2.startsWith(chaine1)) {
					ret = true;
			}
		}
		return ret;
	}
	
	public static Collection<DirectItem> getItemsFiltered(Collection<DirectItem> rawCol, Collection<String> filtre) {
		Collection<DirectItem> ret = new ArrayList<DirectItem>();
		for (DirectItem dit : rawCol) {
			for (String selected : filtre) {
				if (startWithIgnoreCase(selected, dit.getAddress())) {
					ret.add(dit);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the cached entry unless it is missing or isDatadictInit is false. In that case
	 * Variable.getVariable is asked and, if it answers, its result keeps the old parameter name
	 * and replaces the entry; otherwise the old entry, or null, comes back.
	 */
	public Variable getVariable(String varName)
	{
		if (varName == null) return null;
		
		Variable variable = (Variable) variables.get(varName.toLowerCase());
		if (variable == null || (! variable.isDatadictInit()))
		{
			Variable newVar = Variable.getVariable(varName);
			if (newVar != null)
			{
				if (variable != null)
				{
					newVar.setParamName(variable.getParamName());
				}
				variable = newVar;
				addVariable(newVar);
			}
		}
		
		return variable;
	}

	/**
	 * The snapshot makes every getRTValue call until endTransaction read one consistent set while
	 * monitoring keeps writing the live map. A second call without endTransaction drops the older
	 * snapshot first.
	 */
	public synchronized void startTransaction()
	{
		if (tempVarMap != null)
		{
			endTransaction();
		}
		tempVarMap = new HashMap<String, String>();
		tempVarMap.putAll(variablesRTValue);
	}

	public synchronized void endTransaction()
	{
		if (tempVarMap != null)
		{
			tempVarMap.clear();
		}
		tempVarMap = null;
	}

	
	/**
	 * Probes only whole-number positions, column by column, so the result is ordered by column
	 * then row and cells at fractional keys are left out.
	 */
	public Collection<Cell> getAll() {
		Vector<Cell> cells1 = new Vector<Cell>();
		Cell cell;
		
		for (int col = 0; col < maxCol; col ++) {
			for (int row = 0; row < maxRow ; row++) {
				staticDouble.setVal(row);
				Map<DoubleKey, Cell> ligneCells = cells.get(staticDouble);
				if (ligneCells != null) {
					staticDouble.setVal(col);
					cell = ligneCells.get(staticDouble);
					if (cell != null) {
						cells1.add(cell);
					}
				}
			}
		}
		return cells1;
	}
	
	public Map<String, FunctionBlock> getFunctionBlocks()
	{
		return this.functionBlocks;
	}
	
	public void setFunctionBlocks(Map<String, FunctionBlock> functionBlocks)
	{
		this.functionBlocks = functionBlocks;
	}
	
	public void addTextBox(String name, Node node) {
		Cell cell = CellFactory.newCell(this, 0, 0, name, node);
		if (cell != null) {
			textBoxes.add(cell);
			setMaxCol (cell.getCol(), cell.getWidth());
		}
	}

	/**
	 * If building the link throws, the exception is printed and nothing is added or widened.
	 */
	public void addLink(String name, String code) {
		try
		{
			Link link = CellFactory.newLink(this, name, code);
			if (link != null) {
				links.add(link);
				setMaxCol (link.getMaxCol(), 1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void addBranchAndJoin(String name, Node node) {
		Cell cell = CellFactory.newCell(this, 0, 0, name, node);
		if (cell != null) {
			sfcBranchAndJoin.add(cell);
			setMaxCol (cell.getCol(), cell.getWidth());
		}
	}
	
	public Collection<Cell> getBranchAndJoins() {
		return sfcBranchAndJoin;
	}
	
	public Collection<Cell> getTextBoxes() {
		return textBoxes;
	}
	
	public Collection<Link> getLinks() {
		return links;
	}
	
	/**
	 * Endpoints are truncated to int before comparing, so one at (3.7, 2.0) matches col 3, row 2;
	 * either endpoint of any link is enough.
	 */
	public boolean isFBLinkAt(int col, int row) {
		Iterator<Link> it = links.iterator();
		Link link;
		Point2D p;
		while (it.hasNext()) {
			link = it.next();
			p = link.getDestinationPoint();
			if ((((int)p.getX() == col) && ((int)p.getY() == row))) {
				return true;
			} else {
				p = link.getSourcePoint();
				if ((((int)p.getX() == col) && ((int)p.getY() == row))) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Creates the cell at column 0 of the given row, places it, stores it and grows the bounds. It
	 * then returns the row for the caller's next cell: the cell's own row if it is located,
	 * otherwise the given row plus its height in rows.
	 */
	public int addCell(int row, String name, Node node, boolean equationNetworkInNetwork)
	{
		double crow = row;
		Cell cell = CellFactory.newCell(this, 0, crow, name, node, equationNetworkInNetwork);

		// load the equation text of an equation network block
		if( ("EquationNetworkBlock".equals(node.getNodeName())) && node.hasChildNodes() )
		{
			Node child = null;
			NodeList allNodes = node.getChildNodes();
			for( int i = 0; i < allNodes.getLength(); i++)
			{
				child = allNodes.item(i);
				if( child.getNodeName().equals("descriptionFFB") )
				{
					NodeList parameters = child.getChildNodes();
					for( int j = 0; j < parameters.getLength(); j++)
					{
						Node parameter = parameters.item(j);
						// Only a parameter whose formalParameter is Equation supplies text, taken
						// from its effectiveParameter; if several match, the last one wins.
						if( parameter.hasAttributes() && "Equation".equals(parameter.getAttributes().getNamedItem("formalParameter").getTextContent()))
						{
							cell.setTextContent(parameter.getAttributes().getNamedItem("effectiveParameter").getTextContent());
						}
					}
				}
			}
		}
		
		double colCell  = cell.getCol();
		double rowCell = (int)cell.getRow();
		Map<DoubleKey, Cell> ligne = null; 

		staticDouble.setVal(rowCell);
		ligne = this.cells.get(staticDouble);
		if(ligne == null)
		{
			ligne = new HashMap<DoubleKey, Cell>();
			cells.put(new DoubleKey(rowCell), ligne);
		}

		// In ladder and LL984 modes an unlocated cell joining a non-empty row goes after the
		// rightmost cell there; otherwise it keeps its own column.
		if (((ligne.size() > 0) && (getCodeMode() == Constants.CODE_MODE_LADDER) && (! cell.isLocated())) || ((ligne.size() > 0) && (getCodeMode() == Constants.CODE_MODE_LL984) && (! cell.isLocated())))
		{
			// The search starts from a fresh key 0, which equals a stored key 0 by value, so a row
			// whose only cell sits at column 0 still finds it.
			DoubleKey greatestCol = new DoubleKey(0d);
			Iterator<DoubleKey> i2 = ligne.keySet().iterator();
			while(i2.hasNext())
			{
				DoubleKey col = i2.next();
				if(col.compareTo(greatestCol) > 0)
					{ greatestCol = col; }
			}
			Cell greatestColCell = ligne.get(greatestCol);
			
			if( greatestColCell != null )
			{
				
				if (greatestColCell.getName().equals("EquationNetworkBlock"))
				{
					colCell += 10f;
				}
				else
				{
					// Example: a rightmost cell at column 4 with widthCol 2 puts the new cell at
					// column 6.
					colCell = greatestColCell.getWidthCol() + greatestColCell.getCol();
				}
				
				// Outside LL984 a one-column function block instance gets a gap after it: at
				// column 4 the new cell goes to column 6.
				if ((greatestColCell.getFunctionBlockInstance() != null) && (greatestColCell.getWidthCol() == 1) && (getCodeMode() != Constants.CODE_MODE_LL984)) {
					colCell++;
				}							
			}
			cell.setLocation(colCell, rowCell);
		}
		ligne.put(new DoubleKey(colCell), cell);

		row = (int) rowCell;
		// Example: an unlocated cell at row 5 with height 2 returns 7, and setMaxRow adds the
		// height again plus 3, so maxRow becomes at least 12.
		if (! cell.isLocated()) {
			row = (int) crow + cell.getHeightCol();
		}
		if ( ! "emptyLine".equals(cell.getName())) {
			setMaxRow (row,  cell.getHeightCol());
		}
		setMaxCol ((int)colCell, cell.getWidth());
		return row;
	}

	private void setMaxRow (int row, int height)
	{
		int newSupposedMaxRow = row + height;
		newSupposedMaxRow += 3;		
		if (this.maxRow < newSupposedMaxRow) {
			this.maxRow = newSupposedMaxRow;
		}
	}

	/**
	 * Raises maxCol only, to col + width plus a margin chosen by mode: 0 for ladder and LL984, 30
	 * for FBD, 2 for SFC and 3 otherwise, so in FBD column 5 with width 4 gives 39. SFC keeps
	 * maxCol at least 10.
	 */
	private void setMaxCol (double col, double width)
	{
		double newSupposedMaxCol = col + width;
		int additional = 0;
		if ((getCodeMode() != Constants.CODE_MODE_LADDER) && (getCodeMode() != Constants.CODE_MODE_LL984)) {
			additional = 3;
		}
		if (this.codeMode == Constants.CODE_MODE_FBD) {
			additional = 30;
		}
		if (this.codeMode == Constants.CODE_MODE_SFC) {
			additional = 2;
		}
		
		newSupposedMaxCol += additional;
		if (this.maxCol < newSupposedMaxCol) {
			this.maxCol = newSupposedMaxCol;
		}
		
		// TODO : compute previous minCol and make a translation
		if ((this.codeMode == Constants.CODE_MODE_SFC) && (this.maxCol < 10)) {
			this.maxCol = 10;
		}
	}	

	
	public double getMaxCol()
	{
		return this.maxCol;
	}
	
	public double getMaxRow()
	{
		return this.maxRow;
	}
	
	public int getCodeMode()
	{
		return this.codeMode;
	}

	/**
	 * With bitExtract, true and false become 1 and 0, and the map is written only when the value
	 * differs from the stored one ignoring case; without it the raw value is always stored.
	 */
	public synchronized void monitoredVariableChanged(String varName, String varValue, boolean bitExtract)
	{
		String old = null;
		if (bitExtract)
		{
			old = variablesRTValue.get(varName.toLowerCase());

			if (varValue.equalsIgnoreCase("true"))
			{
				varValue = "1";
			}
			else if (varValue.equalsIgnoreCase("false"))
			{
				varValue = "0";
			}
		}
			
		if ((! bitExtract) || (old == null) || (! old.equalsIgnoreCase(varValue)))
		{
			synchronized (variablesRTValue)
			{
				variablesRTValue.put(varName.toLowerCase(), varValue);
			}
		}
	}

	/**
	 * Stores the raw value and, for each bit 0 to 63 that MonitorUtils.getExtractedBitValue
	 * yields, a copy under name.bit, for example status.3; this overload is not synchronized on
	 * the model.
	 */
	public void monitoredVariableChanged(String varName, String varValue)
	{
			variablesRTValue.put(varName.toLowerCase(), varValue);
			
			String bitValue = null;
			StringBuffer varBitName;
			for (int bit = 0; bit < 64; bit++)
			{
				bitValue = MonitorUtils.getExtractedBitValue(varValue, bit);
				if (bitValue != null)
				{
					varBitName = new StringBuffer(varName);
					varBitName.append(".").append(bit);
					variablesRTValue.put(varBitName.toString().toLowerCase(), bitValue);
				}
			}
	}

	public String getRTValue (Variable var)
	{
		if (var == null) return null;
		String value = getRTValue(var.getDynamicName(this.plcPrefix));
		if (value == null)
		{
			value = getRTValue(var.getName());
		}
		
		return value;
	}

	/**
	 * Integers come back as Integer prints them (007 as 7) and other numbers as Double prints them
	 * (1.50 as 1.5); true and false become 1 and 0, and anything else becomes null.
	 */
	private String parseValue (String value)
	{
		String myValue = null;

		try
		{
			int myInt = Integer.parseInt(value);
			myValue = myInt+"";
		}
		catch (Exception ex)
		{
			try
			{
				double myDouble = Double.parseDouble(value);
				myValue = myDouble+"";

			}
			catch (Exception ex2)
			{
				if (value.equalsIgnoreCase("true"))
				{
					return "1";
				}
				else if (value.equalsIgnoreCase("false"))
				{
					return "0";
				}
			}
		}
		
		return myValue;
	}
	
	public String getRTValue (String varName)
	{
		if (varName == null) return null;
		// first, try to see if the value is an actual number
		String myValue = parseValue(varName);
		// A name that reads as a number or as true or false is answered as a constant, without a
		// map lookup.
		if (myValue != null)
		{
			return myValue;
		}

		Map<String, String> theMap = null;
		
		if (tempVarMap != null)
		{
			theMap = tempVarMap;
		}
		else
		{
			theMap = variablesRTValue;
		}

		if (theMap == null) return null;
		
		synchronized(theMap) {
			StringBuffer subVar = new StringBuffer();
			// For a bit reference, MonitorUtils gives the bit and writes the base name into
			// subVar. The base is resolved to its dynamic name, which can add it to variables
			// through getVariable, and the bit is read from the whole stored value.
			Integer bit = MonitorUtils.getExtractedBit(varName, subVar);
			if (bit != null)
			{
				Variable thisVar = getVariable(subVar.toString().toLowerCase());
				if (thisVar != null)
				{
					varName = thisVar.getDynamicName(plcPrefix);
				}
				
				return MonitorUtils.getExtractedBitValue(theMap.get(varName.toLowerCase()), bit);
			}
			else
			{
				return theMap.get(varName.toLowerCase());
			}
		}
	}
	
	public String getFullName(String name)
	{
		return Variable.appendWithPoint(this.plcPrefix, name);
	}
}
