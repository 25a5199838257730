/*
 * Models one element of a PLC program network grid, placed at a fractional column and row and
 * built from an XML fragment. setCode parses that fragment into a property map, a size, link
 * flags, a position and, for function blocks, a FunctionBlockInstance. Layout and link queries
 * then look up neighbouring cells through the shared CellModel and cache the north, south, left
 * and right neighbours after the first lookup. Runtime values, cell status and monitoring go to
 * the model and the attached CellView, and most delegating methods return null, false or a default
 * when no model or view is set.
 */
package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.comm.MonitorUtils;
import com.zentevo.services.plc.plcprograms.constants.CellConstants;
import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.parser.FFBBlockParser;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.ui.CellView;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Cell {
	/**
	 * Grid position in columns and rows. It is a double because layout and link lookups compare it
	 * against points and fractional widths. It defaults to (1,1) until setLocation or the parsed
	 * objPosition sets it.
	 */
	private double col = 1;
	private double row = 1;
	/**
	 * Size in grid units. For a ladder function block the width can be fractional (nbCells / 10),
	 * and getWidthCol and getHeightCol round it up to whole columns.
	 */
	private double width = 1.;
	private double height = 1.;
	private String name;
	private String code;
	private String textContent = "";
	private boolean isEmpty = false;
	private boolean hlink = false;
	private boolean vlink = false; // set for VLink and shortCircuit cells
	public boolean equationNetworkInNetwork = false;
	/**
	 * Flat, case-sensitive map filled from the XML attributes and child elements by parseCode.
	 * When the same name occurs more than once, the last write wins.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	private CellModel model = null;
	private FunctionBlockInstance functionBlockInstance = null;

	private boolean located = false; // was the cell located in the network
										// parse. Is it a valid cell ?
	private CellView cellView = null;
	
	/**
	 * Neighbour caches filled lazily by the matching getters. Once a *Done flag is set, the stored
	 * result, even null, is returned for good; nothing in this class clears these caches,
	 * including setLocation and setCell.
	 */
	Cell northCell = null;
	Cell southCell = null;
	Cell prevNorthCell = null;
	Cell prevSouthCell = null;
	Cell rightCell = null;
	Cell leftCell = null;
	
	boolean northCellDone = false;
	boolean southCellDone = false;
	boolean prevNorthCellDone = false;
	boolean prevSouthCellDone = false;
	boolean rightCellDone = false;
	boolean leftCellDone = false;
	
	/**
	 * Resets only the size and the VLink flag and rebinds the model. The name, the hlink flag, the
	 * properties and the neighbour caches are left as they were.
	 */
	protected void setCell(CellModel model) {
		width = 1.;
		height = 1.;
		vlink = false;
		this.model = model;
	}

	Cell(CellModel model) {
		this.model = model;
	}

	Cell(CellModel model, boolean equationNetworkInNetwork) {
		this.equationNetworkInNetwork = equationNetworkInNetwork;
		this.model = model;
	}

	/**
	 * Adds each variable's name and, when present, its parameter name. Through the set, duplicates
	 * collapse.
	 */
	private void fillSetWithVariable(Set<String> set, Collection<IVariable> variables) {
		Iterator<IVariable> iterator = variables.iterator();
		while (iterator.hasNext()) {
			IVariable variable = iterator.next();
			set.add(variable.getName());
			if (variable.getParamName() != null) {
				set.add(variable.getParamName());
			}
		}
	}

	/**
	 * Joins a section and an attribute with a dot, so ("S1", "x") gives "S1.x" and ("S1", null)
	 * gives "S1._UNKNOWN_". The section must be non-null, because the StringBuffer constructor
	 * throws NullPointerException on null.
	 */
	public static String getFullVariableName(String section, String attribute) {
		if (attribute == null)
			attribute = "_UNKNOWN_";

		StringBuffer sb = new StringBuffer(section);
		sb.append(".");
		sb.append(attribute);
		return sb.toString();
	}

	/**
	 * Collects, in sorted order and without duplicates, every name this cell reads or writes:
	 * function block inputs, outputs and in-outs, the first non-null of several variable
	 * properties, and the four step variables when a stepName is set. For a name with an extracted
	 * bit, both the full name and the name with the bit removed are added.
	 */
	public Set<String> getUsedVariableNames() {
		FunctionBlockInstance functionBlockInstance = getFunctionBlockInstance();
		Set<String> set = new TreeSet<String>();
		if (functionBlockInstance != null) {
			fillSetWithVariable(set, functionBlockInstance.getInputs().values());
			fillSetWithVariable(set, functionBlockInstance.getOutputs().values());
			fillSetWithVariable(set, functionBlockInstance.getInOuts().values());
		}
		
		String variableName = getProperty("VariableName"); // VariableDisplayer

		// Property names differ in case depending on the cell type
		if (variableName == null)
			variableName = getProperty("variableName"); // EnableCoil

		if (variableName == null)
			variableName = getProperty("directAddress"); // DirectVariableRegister

		if (variableName == null)
			variableName = getProperty("boolLiteral");
		if (variableName == null)
			variableName = getProperty("sectionName");
		
		// The bare variable is added next to the bit-extracted form, so monitoring can subscribe
		// to the whole word as well.
		if (variableName != null) {
			set.add(variableName);
			if(MonitorUtils.hasExtractedBit(variableName))
				set.add(MonitorUtils.removeExtractedBit(variableName));
		}
		
		// SFC step variables
		String stepName = getProperty("stepName");
		if(stepName != null) {
			variableName = getFullVariableName(stepName, "x");
			if (variableName != null)
				set.add(variableName);
			variableName = getFullVariableName(stepName, "t");
			if (variableName != null)
				set.add(variableName);
			variableName = getFullVariableName(stepName, "tMinErr");
			if (variableName != null)
				set.add(variableName);
			variableName = getFullVariableName(stepName, "tMaxErr");
			if (variableName != null)
				set.add(variableName);
		}
		
		// Flagged for step (bool)
		variableName = getProperty("variableName");
		if(variableName != null && MonitorUtils.hasExtractedBit(variableName))
			set.add(MonitorUtils.removeExtractedBit(variableName));
		
		return set;
	}

	public FunctionBlockInstance getFunctionBlockInstance() {
		return functionBlockInstance;
	}

	/**
	 * The variable is looked up by the lower-cased name. If no variable is found, the value is
	 * fetched by the name as given, with its original case.
	 */
	public String getRTValue(String variableName) {
		if (model == null || variableName == null)
			return null;

		Variable v = model.getVariable(variableName.toLowerCase());
		if(v == null)
			return model.getRTValue(variableName);
		else
			return model.getRTValue(v);
	}

	public synchronized void monitoredVariableChanged(String variableName, String value) {
		if(model != null)
			model.monitoredVariableChanged(variableName, value, true);
	}

	public BooleanStatus getCellStatus(double col, double row) {
		if (model != null)
			return model.getCellStatus(col, row);
		return null;
	}
	
	public void setCellStatus(double col, double row, BooleanStatus status) {
		if (model != null) {
			model.setCellStatus(col, row, status);
		}
	}
	
	public Variable getVariable(String variableName) {
		if (model != null)
			return model.getVariable(variableName);
		return null;
	}

	public String getFullName(String variableName) {
		if (model != null)
			return model.getFullName(variableName);
		return null;
	}

	/**
	 * The flag comes from a static on CellView, but it is reported only when this cell has a view
	 * attached.
	 */
	public boolean isMonitored() {
		if(cellView != null)
			return CellView.isMonitored();
		return false;
	}

	public void setCellView(CellView cellView) {
		this.cellView = cellView;
	}

	public CellView getCellView() {
		return cellView;
	}

	public boolean isOn() {
		if(cellView != null)
			return cellView.isOn();
		return false;
	}
	
	public boolean isVLinkOn() {
		if(cellView != null)
			return cellView.isVLinkOn();
		return false;
	}
	
	public String getProperty(String propName) {
		return properties.get(propName);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public void setLocation(double col, double row) {
		this.col = col;
		this.row = row;
	}

	public boolean hasVLink() {
		return vlink;
	}

	public boolean hasHLink() {
		return hlink;
	}

	public int getCodeMode() {
		if (model != null)
			return model.getCodeMode();
		return Constants.CODE_MODE_LADDER;
	}

	/**
	 * Name must be non-null. hlink is true only when the whole name is exactly "HLink", since
	 * matches tests the full string, and the empty flag covers both the emptyCell and the
	 * emptyLine prefixes.
	 */
	public void setName(String name) {
		this.name = new String(name);
		hlink = name.matches("HLink");
		isEmpty = name.startsWith("emptyCell") || name.startsWith("emptyLine");
	}

	/**
	 * The serialized node is held in the code field only while parseCode runs and is cleared
	 * afterwards. _setCode must come first, because parseCode reads the code through getCode.
	 */
	public void setCode(Node node) {
		_setCode(ParserUtils.getStringRepresentation(node));
		parseCode();
		_setCode(null);
	}

	private void _setCode(String code) {
		this.code = code;
	}

	public double getCol() {
		return col;
	}

	public double getRow() {
		return row;
	}

	public String getName() {
		return name;
	}

	private String getCode() {
		return code;
	}

	/**
	 * Rounds the width up to whole grid columns, so a width of 2.5 occupies 3 columns and 0.8
	 * occupies 1.
	 */
	public int getWidthCol() {
		return (int) Math.ceil(width);
	}
	
	public double getWidth() {
		return width;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}

	public int getHeightCol() {
		return (int) Math.ceil(height);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Extra horizontal room that a neighbour can lend to a label. Only an HLink cell lends its
	 * column width, less 0.25 when it is linkable, so an HLink of width 1 gives 0.75; every other
	 * cell gives 0.
	 */
	private double getStringWidthAllowed() {
		double res = 0;
		
		if( hlink ) {
			double H = isLinkable() ? 0.25 : 0;
			res = getWidthCol() - H;
		}
		
		return res;
	}

	public double getRightWidthAllowed() {
		return getRightWidthAllowed(getCol(), getRow());
	}
	
	/**
	 * Free width to the right of (col,row), used for label space. With the next cell in the row at
	 * column 5 and col 2, the result is 5 - 2 - 1 = 2, plus any HLink allowance. If no cell
	 * follows in the row, the first VLink cell in the row above, searched from col, bounds the
	 * space. Otherwise the space runs to the model's maxCol, which requires a model here.
	 */
	public double getRightWidthAllowed(double col, double row) {
		double res = 0;
		
		if (isLastInLine()) {
			return 0;
		}
		
		Cell next = getNextCell(col, row, false);
		
		if (next != null) {
			res = next.getCol() - col - 1;
			double H = next.getStringWidthAllowed();
			res += H;
		}  
		else {
			next = getNextCell(col - 1, row - 1, true);
	
			if (next != null) {
				res = next.getCol() - col - 1;
				double H = next.getStringWidthAllowed();
				res += H;
			}
			else
				res = model.getMaxCol() - col;
		}
					
		return res;
	}

	public double getLeftWidthAllowed() {
		return getLeftWidthAllowed(getCol(), getRow());
	}
	
	/**
	 * Mirror of getRightWidthAllowed. A cell at column 5 with a width-1 predecessor at column 2
	 * gets 5 - 2 - 1 = 2, plus any HLink allowance. Failing that, the previous cell in the row
	 * above (other than this one) is used; with neither, the whole distance to column 0 is free.
	 */
	public double getLeftWidthAllowed(double col, double row) {
		double res = 0;
		if (isFirstInLine())
			return 0;

		Cell previous = getPreviousCell(col, row);
		if (previous != null) {
			res = col - previous.getCol() - previous.getWidth();
			double H = previous.getStringWidthAllowed();
			res += H;
		} else if ((previous = getPreviousCell(col, row - 1)) != null
				&& previous != this) {
			res = col - previous.getCol() - previous.getWidth();
			double H = previous.getStringWidthAllowed();
			res += H;
		} else
			res = col;

		return res;
	}

	public boolean isFirstInLine() {
		if (getCol() == 0)
			return true;
		return false;
	}

	/**
	 * The cell is last when its rounded-up width reaches the model's maximum column. Without a
	 * model it is never last.
	 */
	public boolean isLastInLine() {
		if (model != null && col + getWidthCol() >= model.getMaxCol())
			return true;
		return false;
	}

	public boolean hasLeftLink(double col, double row) {
		return hasLeftLink(col, row, true);
	}

	/**
	 * Column 0 or less counts as linked to the left rail. With vCellAbove, a linkable cell before
	 * this column in the row above also gives a left link, through a vertical connection.
	 */
	public boolean hasLeftLink(double col, double row, boolean vCellAbove) {
		if (col <= 0)
			return true;
		if (hasPreviousLinkCell(col, row))
			return true;
		if (vCellAbove && hasPreviousLinkCell(col, row - 1))
			return true;
		return false;
	}

	public boolean hasNorthCell() {
		Cell northCell = this.getNorthCell();
		if (northCell != null)
			return true;

		return false;
	}

	public boolean hasNorthCell(double col) {
		Cell northCell = getCell(col, getRow() - 1);
		
		if (northCell != null)
			return true;

		return false;
	}

	public boolean hasSouthCell(double col) {
		Cell southCell = getCell(col, getRow() + 1);
		if (southCell != null)
			return true;

		return false;
	}

	public boolean hasSouthCell() {
		Cell southCell = this.getSouthCell();
		if (southCell != null)
			return true;

		return false;
	}

	public boolean isFBLinkAt(int col, int row) {
		if (model != null)
			return model.isFBLinkAt(col, row);
		return false;
	}

	// previous width can be larger than 1
	// This code does not handle that case
	private boolean hasPreviousLinkCell(double col, double row) {
		Cell previous = getPreviousCell(col, row);
		if (previous != null) {
			return previous.isLinkable();
		}
		return false; // previous == null is managed in hasLeftLink
	}

	public Cell getPreviousCell(double col, double row) {
		if (model != null)
			return model.getPreviousCell(col, row);
		return null;
	}

	// Next cell to the right; with vLinkOnly only cells carrying a VLink count
	private Cell getNextCell(double col, double row, boolean vLinkOnly) {
		double nextCol = col;
		double maxCol = 10;

		Cell next = null;

		if (model != null)
			maxCol = model.getMaxCol(); // limit the search

		while( next==null && nextCol++ <= maxCol ) {
			next = getCell(nextCol, row);
			if(vLinkOnly) {
				if ( next != null && next.hasVLink() )
					return next;
				else
					next = null;
			}
			else {
				if ( next != null ) 
					return next;
			}
		}
		return next;
	}

	/**
	 * An empty or missing cell at (col,row) defers to the cell above. A VLink-only cell links
	 * right only when the cell just before it also has a VLink. Any other present cell links when
	 * it is neither empty nor a function block.
	 */
	public boolean hasRightLink(double col, double row) {
		if (isLastInLine())
			return true;

		Cell left = getCell(col, row);
		if (left != null && !left.isEmpty() ) {
			if ( left.hasVLink() && !left.hasHLink() ) {
				Cell previous = getCell(col - 1, row);
				if ( previous != null && previous.hasVLink() ) 
					return true;
				return false;
			}
			return left.isLinkable();
		}
		else {
			left = getCell(col, row - 1);
			if (left == null)
				return false;
			return left.isLinkable();
		}
	}

	public boolean isSFC() {
		if (getCodeMode() == Constants.CODE_MODE_SFC)
			return true;
		return false;
	}

	public boolean isLadder() {
		if (getCodeMode() == Constants.CODE_MODE_LADDER)
			return true;
		return false;
	}

	public boolean isLL984() {
		if (getCodeMode() == Constants.CODE_MODE_LL984)
			return true;
		return false;
	}

	public boolean isFBD() {
		if (getCodeMode() == Constants.CODE_MODE_FBD)
			return true;
		return false;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Empty cells and function blocks are not treated as link conductors by the link and width
	 * logic.
	 */
	public boolean isLinkable() {

		if( !isEmpty() && !isFFBlock() ) 
			return true;

		return false;
	}

	public boolean isFFBlock() {
		String name = getName();
		if(name != null && name.startsWith("FFBBlock"))
			return true;
		return false;
	}

	// Result is cached after the first lookup.
	public Cell getNorthCell() {
		// A cell directly above counts only if it carries a VLink, or if the network is SFC.
		// Otherwise the previous cell in the row above, searched from this column (one further
		// right when this cell has a VLink), must carry a VLink.
		if (northCell != null || northCellDone)
			return northCell;
			
		double col = getCol();
		double row = getRow() - 1;
		Cell northCell = getCell(col, row);

		if (northCell != null && (northCell.hasVLink() || isSFC())) {
			this.northCell = northCell;
		} else {
			col += hasVLink() ? 1 : 0;
			northCell = getPreviousCell(col, row);
			if (northCell != null && northCell.hasVLink())
				this.northCell = northCell;
			else
				this.northCell = null;
		}
		northCellDone = true;
		return this.northCell;
	}

	// Results are cached after the first lookup.
	public Cell getPreviousNorthCell() {
		if (prevNorthCell != null || prevNorthCellDone)
			return prevNorthCell;
			
		double col = getCol();
		double row = getRow();
		// The search starts one column to the left in the row above, so it finds the nearest cell
		// that ends before this one on the diagonal.
		prevNorthCell = getPreviousCell(col - 1, row - 1);
			
		prevNorthCellDone = true;
		return this.prevNorthCell;
	}
	
	public Cell getPreviousSouthCell() {
		if (prevSouthCell != null || prevSouthCellDone)
			return prevSouthCell;
			
		double col = getCol();
		double row = getRow();
		prevSouthCell = getPreviousCell(col - 1, row + 1);
			
		prevSouthCellDone = true;
		return this.prevSouthCell;
	}
	
	/**
	 * The cell directly below is returned when present; otherwise the nearest previous cell of the
	 * row below, searched from col+1, when it has a VLink (or an HLink, for a cell with a VLink).
	 */
	public Cell getSouthCell() {
		if (southCell != null || southCellDone)
			return southCell;
			
		double col = getCol();
		double row = getRow();
		Cell southCell = getCell(col, row + 1);

		// A cell directly below is always taken. The search for a previous VLink or HLink cell
		// runs only when that position is empty.
		if (!hasVLink() && southCell != null) {
			this.southCell = southCell;
		} else {
			if (southCell == null) {
				southCell = getPreviousCell(col + 1, row + 1);
				if (southCell != null
						&& (southCell.hasVLink() || 
							(hasVLink() && southCell.hasHLink()) ))
					this.southCell = southCell;
			} else
				this.southCell = southCell;
		}
		southCellDone = true;
		return this.southCell;
	}

	public Cell getRightCell() {
		if (rightCell != null || rightCellDone)
			return rightCell;
			
		// Only the exact next column is probed, while getLeftCell searches backwards, so the two
		// are not symmetric for cells wider than one column.
		Cell rightCell = getCell(getCol() + 1, getRow());
		
		this.rightCell = rightCell;
		
		rightCellDone = true;
		return this.rightCell;
	}

	public Cell getLeftCell() {
		if (leftCell != null || leftCellDone)
			return leftCell;
			
		Cell leftCell = getPreviousCell(getCol(), getRow());
		
		this.leftCell = leftCell;
		
		leftCellDone = true;
		return this.leftCell;
	}

	public Cell getCell(double col, double row) {
		if (model != null)
			return model.getCell(col, row);
		return null;
	}

	/**
	 * Returns the first non-null intersection in the model's link order. Later links are not
	 * examined once one link hits.
	 */
	public Point2D getFBLinkIntersection(Point2D p1, Point2D p2, int cellWidth,
			int cellHeight) {
		Point2D intersection = null;
		if (model != null && model.getLinks() != null) {
			Iterator<Link> i = model.getLinks().iterator();
			while (i.hasNext() && intersection == null) {
				Link link = i.next();
				intersection = link.intersect(p1, p2, cellWidth, cellHeight);
			}
		}
		return intersection;
	}

	/**
	 * Hit-tests the model's text boxes with inclusive edges. The box width uses rounded-up
	 * columns, the height uses the raw height, and the tile sizes are truncated to int before the
	 * absolute location is computed.
	 */
	public boolean hasTextBoxAtPoint(double tileWidth, double tileHeight,
			double xPoint, double yPoint) {
		boolean found = false;
		if (model != null) {
			Collection<Cell> txtBoxes = model.getTextBoxes();
			if (txtBoxes != null) {
				Iterator<Cell> i = txtBoxes.iterator();
				double x, y;
				while (i.hasNext() && !found) {
					Cell cell = i.next();

					Point2D p = CellUtils.getAbsoluteLocation(cell.getCol(),
							cell.getRow(), (int) tileWidth, (int) tileHeight);
					x = p.getX();
					y = p.getY();

					double w, h;
					w = cell.getWidthCol() * tileWidth;
					h = cell.getHeight() * tileHeight;

					found = xPoint >= x && xPoint <= x + w;
					found = found && yPoint >= y && yPoint <= y + h;
				}
			}
		}
		return found;
	}
	
	public String getTextContent() {
		return textContent;
	}

	/*
	 * For Textbox it's only text content For ShortCircuit it will be
	 * LadderObjects
	 */
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	/**
	 * Parses the held XML fragment in several steps: it branches on the first child's element name
	 * (emptyLine, textBox, shortCircuit, VLink), then reads that element's attributes for size and
	 * properties, then takes its object position and finally flattens its descendants into
	 * properties. If the code or the parsed document is null, the cell is left unchanged.
	 */
	private void parseCode() {
		String code = this.getCode();

		if (code == null)
			return;

		Document xmlDocument = ParserUtils.getXmlDocument(code);

		if (xmlDocument == null) {
			return;
		}

		Node node = xmlDocument.getParentNode();

		// Extract parent tag attributes
		if (node != null && node.getAttributes() != null) {
			for (int j = 0; j < node.getAttributes().getLength(); j++) {
				String nodeName = node.getAttributes().item(j).getNodeName();
				String nodeValue = node.getAttributes().item(j).getNodeValue();
				if (nodeName.equals("width")) {
					this.setWidth(Integer.parseInt(nodeValue));
				} else if (nodeName.equals("height")) {
					this.setHeight(Integer.parseInt(nodeValue));
				} else {
					this.setProperty(nodeName, nodeValue);
				}
			}
		}

		int nChildren = xmlDocument.getChildNodes().getLength();

		Node childNode;

		if (nChildren > 0) {
			childNode = xmlDocument.getChildNodes().item(0);

			if (childNode.getNodeName().equals("emptyLine")
					|| childNode.getNodeName().equals("emptyLine")) {
				if (childNode.getAttributes() != null) { // should not be null
					for (int j = 0; j < childNode.getAttributes().getLength(); j++) {
						String nodeName = childNode.getAttributes().item(j).getNodeName();
						String nodeValue = childNode.getAttributes().item(j).getNodeValue();
						try {
							if (nodeName.equals("nbRows")) {
								// A row count that does not parse falls back to a height of 1.
								this.setHeight(Integer.parseInt(nodeValue));
							}
						} catch (Exception e) {
							this.setHeight(1.);
						}
					}
				}
			} else if (childNode.getNodeName().equals("textBox")) {
				String textContent = null;
				NodeList childList = childNode.getChildNodes();
				for (int i = 0; childList != null && i < childList.getLength(); i++) {
					Node child = childList.item(i);
					// Only the first non-empty text node becomes the text. Any other child named
					// objPosition moves the cell to that position.
					if (textContent == null && child.getNodeType() == Node.TEXT_NODE) {
						if (child.getNodeValue() != null
								&& !child.getNodeValue().equals(""))
							textContent = child.getNodeValue();
					} else {
						if ("objPosition".equals(child.getNodeName())) {
							Point2D pos = CellUtils.getObjectPosition(child);
							setLocation(pos.getX(), pos.getY());
						}
					}
				}
				if (textContent != null)
					setTextContent(textContent);
				// ShortCircuit should be the element on which the VLink or
				// HLink should be set
			} else if (childNode.getNodeName().equals("shortCircuit")
					|| childNode.getNodeName().equals("shortCircuitLL984")) {
				NodeList childList = childNode.getChildNodes();
				for (int i = 0; i < childList.getLength(); i++) {
					String childName = childList.item(i).getNodeName();
					// The first child that is an object but not a VLink becomes this cell's name
					// and is parsed recursively. Its attributes and properties are merged into
					// this cell before the shortCircuit's own attributes are read below.
					if (!CellConstants.isVLink(childName) && CellConstants.isObject(childName)) {
						vlink = true;
						hlink = true;
						Node item = childList.item(i);
						setName(item.getNodeName());
						setCode(item);
						break;
					}
				}
			} else if ("VLink".equals(childNode.getNodeName())
					|| "VLink".equals(childNode.getNodeName())) {
				vlink = true;
			}

			if (childNode.getAttributes() != null) { // should not be null
				for (int j = 0; j < childNode.getAttributes().getLength(); j++) {
					String nodeName = childNode.getAttributes().item(j).getNodeName();
					String nodeValue = childNode.getAttributes().item(j).getNodeValue();
					
					if (nodeName.equals("width")
							|| nodeName.equals("nbCells")
							|| nodeName.equals("nbCells")) {
						try {
							// For a function block, nbCells is a number of tenths of a column in
							// ladder mode, so 25 gives a width of 2.5. In LL984 mode the width is
							// forced to 1, and other modes use the value as is. The block's
							// instance is parsed against the model's function block definitions
							// when a model exists.
							if( childNode.getNodeName().equals("FFBBlock") ) {
								double nbCells = Double.valueOf(nodeValue);
								if (model != null && model.getCodeMode() == Constants.CODE_MODE_LADDER)
									nbCells = nbCells / 10.0;
								else if (model != null && model.getCodeMode() == Constants.CODE_MODE_LL984)
									nbCells = 1.0;
								this.setWidth(nbCells);
								Map<String, FunctionBlock> functionBlocks = null;
								if( model != null )
									functionBlocks = model.getFunctionBlocks();
								this.functionBlockInstance = FFBBlockParser.parse(childNode, functionBlocks);
							}
							else
								this.setWidth(Integer.valueOf(nodeValue));
						} catch (Exception e) {
							this.setWidth(1.);
						}
					} else if (nodeName.equals("height")) {
						// Unlike width, a height that does not parse is not caught, so its
						// NumberFormatException propagates to the caller of setCode.
						this.setHeight(Double.valueOf(nodeValue));
					} else if (nodeName.equals("enEnO")) {
						this.setProperty("enEnO", nodeValue);
					} else {
						// Any attribute whose name contains VariableName is stored under the
						// single key VariableName, which getUsedVariableNames reads first.
						if (nodeName.indexOf("VariableName") != -1) {
							// Try to use less and less this format
							this.setProperty("VariableName", nodeValue);
						} else {
							if (nodeName.indexOf("VariableName") != -1) {
								// may be obsolete, same condition as above
								this.setProperty("VariableName", nodeValue);
							}
							else {
								this.setProperty(nodeName, nodeValue);
							}
						}
					}
				}
			}

			Point2D pos = CellUtils.searchObjectPosition(childNode);
			if (pos != null) {
				setLocation(pos.getX(), pos.getY());
				// Only a cell with an objPosition somewhere in its element is marked as located.
				located = true;
			}
			extractNodeChildsInProperties(childNode);
		}
	}

	/**
	 * Flattens the whole subtree recursively. Each element's first child value is stored under the
	 * element's name, which is null when that first child is itself an element. A child's
	 * descendants are written before the child's own attributes, so on a name clash the attributes
	 * win.
	 */
	private void extractNodeChildsInProperties(Node node) {
		NodeList childList = node.getChildNodes();
		Node child;
		for (int i = 0; i < childList.getLength(); i++) {
			child = childList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getChildNodes().getLength() > 0)
					setProperty(child.getNodeName(), child.getFirstChild()
							.getNodeValue());
				extractNodeChildsInProperties(child);
			}
			if (child.getAttributes() != null) { // should not be null
				for (int j = 0; j < child.getAttributes().getLength(); j++) {
					setProperty(child.getAttributes().item(j).getNodeName(), child.getAttributes().item(j).getNodeValue());
				}
			}
		}
	}

	/**
	 * The name is printed as is, so an unnamed cell shows as null[x=1.0,y=1.0][w=1.0,h=1.0].
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName());

		sb.append("[x=");
		sb.append(getCol());
		sb.append(",y=");
		sb.append(getRow());

		sb.append("][w=");
		sb.append(getWidth());
		sb.append(",h=");
		sb.append(getHeight());
		sb.append("]");

		return sb.toString();
	}


	public boolean isLocated() {
		return located;
	}

	// A link can intersect another cell before reaching the destination
	// cell, so the list of links is scanned directly.
	public Cell getTransitionPreviousCell() {
		// Takes the source cell of the first link that ends on a transition at exactly this cell's
		// position. A link whose points cannot be read is skipped.
		Cell srcCell = null;

		if (model != null) {
			Collection<Link> links = model.getLinks();
			if (links != null) {
				Iterator<Link> i = links.iterator();
				Link link;
				while (i.hasNext() && srcCell == null) {
					link = i.next();
					if (link.getDestCellName().equals("transition")) {
						try {
							Point2D p = link.getDestinationPoint();
							if (p.getX() == col && p.getY() == row) {
								p = link.getSourcePoint();
								srcCell = getCell(p.getX(), p.getY());
							}
						} catch (Exception e) {
						} // no source Point
					}
				}
				// Without a matching link, the north cell is used next. After that, a branch or
				// join spanning this column in the same row is tried, whose relativePos column
				// offset selects the cell in the row above.
				if (srcCell == null)
					srcCell = getNorthCell();
				if (srcCell == null && model.getBranchAndJoins() != null){
					Iterator<Cell> j = model.getBranchAndJoins().iterator();
					Cell branchNJ;
					String relativeCellPos;
					int xRelPos;
					while (j.hasNext() && srcCell == null) {
						branchNJ = j.next();
						if (branchNJ.getRow() == row
								&& col >= branchNJ.getCol()
								&& col < branchNJ.getCol()
										+ branchNJ.getWidthCol()) {
							relativeCellPos = branchNJ
									.getProperty("relativePos");
							if (relativeCellPos != null) {
								// With a branch at column 2, width 3 and relativePos 1, this cell
								// in columns 2 to 4 resolves to the cell at column 3 one row up. A
								// relativePos that is not an integer throws NumberFormatException.
								xRelPos = Integer.parseInt(relativeCellPos);
								srcCell = getCell(branchNJ.getCol() + xRelPos,
										this.getRow() - 1);
							}
						}
					}
				}
			}
		}
		return srcCell;
	}

	public CellView getNorthCellView(double col) {
		Cell cell = getCell(col, getRow() - 1);
		if (cell != null)
			return cell.getCellView();
		return null;
	}

	public CellView getSouthCellView(double col) {
		Cell cell = getCell(col, getRow() + 1);
		if (cell != null)
			return cell.getCellView();
		return null;
	}

	public boolean hasCell(double col) {
		Cell cell = getCell(col, getRow());
		if (cell != null)
			return true;
		return false;
	}

	/**
	 * Collects the links that start or end at this cell's exact position. A link that both starts
	 * and ends here is added twice.
	 */
	public Collection<Link> getSFCLinks() {
		Collection<Link> links = new Vector<Link>();

		if (model != null && model.getLinks() != null) {
			Iterator<Link> i = model.getLinks().iterator();
			while (i.hasNext()) {
				Link link = i.next();
				Point2D p = link.getDestinationPoint();
				if (col == p.getX() && row == p.getY())
					links.add(link);
				p = link.getSourcePoint();
				if (col == p.getX() && row == p.getY())
					links.add(link);
			}
		}
		
		return links;
	}
	
	
	
	/**
	 * The parameters are in row-then-column order. It returns the first branch or join on that row
	 * whose rounded-up span, half-open from its column, contains col.
	 */
	public Cell getBranchJoint(double row, double col) {
		Cell branchJoin;
		
		if (model != null && model.getBranchAndJoins() != null) {
			Iterator<Cell> i = model.getBranchAndJoins().iterator();
			while (i.hasNext()) {
				branchJoin = i.next();
				if( branchJoin.getRow() == row 
						&& col >= branchJoin.getCol()
						&& col < (branchJoin.getCol()+ branchJoin.getWidthCol())) {
					return branchJoin;
				}
			}
		}
		
		return null;
	}

	public CellModel getModel() {
		return model;
	}
}
