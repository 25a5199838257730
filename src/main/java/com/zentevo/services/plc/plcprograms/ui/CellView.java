package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.BooleanStatus;
import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.CellUtils;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.utils.PlcMathLogic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Every plugin must have a view. A view is responsible for knowing
 * how to:
 * 
 * <ol>
 * <li>Paint a Cell.</li>
 * <li>Get absolute coordinates for north, south, east, and west connections.</li>
 * <li>Validate</li>
 * </ol>
 *
 */
public abstract class CellView extends JPanel {
	private static final long serialVersionUID = 01L;

	protected static final Color BACKGROUND_TEXTBOX_COLOR = new Color(248,248,190);
	public static Color FOREGROUND_SELECTED_COLOR = Color.cyan;
	public static float STROKE_SELECTED = 2;

	// if set, returned by getBounds() instead of the panel bounds
	protected Rectangle ownBounds = null;

	// The cell's status is assumed OFF unless proven ON
	// don't take direct setting of this variable, instead use isOn()
	protected boolean isOn = false;

	// status of the vertical link of this cell
	protected boolean isVLinkOn = false;

	// the left cell's status
	protected boolean isLeftOn = false;

	protected String varName = null;

	// this class may or may not have a cell
	protected Cell cell;
	private Map functionBlocks;
	protected Link link = null;
	/** Whether runtime status is monitored and shown with colors. */
	protected static boolean monitored = false;

	protected static final float STROKE_DEF = 1;
	protected static final float STROKE_ON = 2;
	protected static final float STROKE_FBLINK = 2;
	protected static final float STROKE_FBLINK_BG = 6;

	protected boolean selected = false;

	protected Color leftColor = null;
	protected Color rightColor = null;
	protected Color textColor = null;
	protected Color defColor = CellViewColors.getColorNotMonitored();

	protected Color oldColor = null;

	/** vertical link color */
	protected Color vlinkColor = null;

	/** original line thickness */
	protected Stroke stroke = null;

	protected PlcProgramTooltipMgr tooltipMgr = null;

	protected boolean nearbyCellsInit = false;

	CellView southCellView = null;
	CellView leftCellView = null;

	public CellView() {
		functionBlocks = null;
		this.cell = null;
	}

	protected void init() {
	}

	public Cell getCell() {
		return cell;
	}

	/**
	 * 
	 * @return Map<String, GeneralProperty> function blocks
	 */
	public Map getFunctionBlocks() {
		// When no map has been set, a new empty map comes back on every call, so entries put into
		// it are not kept.
		if (functionBlocks != null) return functionBlocks;

		return new HashMap();
	}
	public void setTooltipMgr(PlcProgramTooltipMgr tooltipMgr) {
		this.tooltipMgr = tooltipMgr;
	}

	protected void addTextPosition(String text, int x, int y, int width, int height, String value) {
		RectangleComparable rt = new RectangleComparable(x, y, width, height);
		addTextPosition(text, rt, value);

	}

	public String getVarName() {
		return varName;
	}

	protected void addTextPosition(String text, RectangleComparable rt, String value) {

		if (tooltipMgr != null)
			tooltipMgr.addTextPosition(text, rt, value);
	}

	public void setFunctionBlocks(Map funcBlocks) {
		this.functionBlocks = funcBlocks;
	}

	public Link getLink() {
		return link;
	}

	/**
	 * The link is stored before init() runs, so a subclass's init can read it.
	 */
	public void setLink(Link link) {

		this.link = link;

		init();

	}

	public boolean isOn() {
		return isOn;
	}

	public static boolean isMonitored() {
		return monitored;
	}

	public static void setMonitored(boolean show) {
		monitored = show;
	}

	protected boolean isExpressionOn() {
		return true;
	}

	/**
	 * Decides whether power reaches this view from the left. The first cell in a line always
	 * counts as powered; otherwise a non-empty left cell decides.
	 */
	private boolean isLeftOn() {
		if (null != cell) {
			if (cell.isFirstInLine())
				return true;

			Cell foundCell = cell.getLeftCell();
			if (null != foundCell && !foundCell.isEmpty()) {
				return foundCell.isOn();
			}

			// With no usable left cell, power can only come down a vertical link from the row
			// above, via the cell getPreviousCell finds there.
			Cell vlinkCell = cell.getPreviousCell(cell.getCol(), cell.getRow() - 1);
			// isFirstInLine was already false above, so a missing cell here yields false.
			if (null == vlinkCell)
				return cell.isFirstInLine();

			return vlinkCell.isVLinkOn();

		} else if (null != link) {

			Point2D sourcePoint = link.getSourcePoint();

			// A link view takes its status from the view of the cell at the link's source point.
			Cell findCell = link.getPreviousCell((int) sourcePoint.getX(), (int) sourcePoint.getY());
			if (null != findCell && null != findCell.getCellView()) {
				return findCell.getCellView().isOn();
			}
		}
		return false;
	}

	public boolean isNorthAvailable() {
		if (null != cell) {
			Cell foundCell = cell.getNorthCell();
			if (null == foundCell) {
				foundCell = cell.getPreviousNorthCell();
				// With no direct north cell, the fallback cell must carry both a vertical and a
				// horizontal link to connect.
				if (null != foundCell && foundCell.hasVLink() &&
						foundCell.hasHLink() && null != foundCell.getCellView() &&
						foundCell.getCellView().isAvailable()) {
					return true;
				}
				return false;
			}
			if (null != foundCell && foundCell.hasVLink() &&
					null != foundCell.getCellView() &&
					foundCell.getCellView().isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSouthAvailable() {
		// Only a cell with its own vertical link can reach south.
		if (null != cell && cell.hasVLink()) {
			Cell foundCell = cell.getSouthCell();
			if (null == foundCell) {
				foundCell = cell.getPreviousSouthCell();
				if (null != foundCell && foundCell.hasHLink() &&
						null != foundCell.getCellView() &&
						foundCell.getCellView().isAvailable()) {
					return true;
				}
				return false;
			}

			if (null != foundCell.getCellView() &&
					foundCell.getCellView().isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Actually makes a query of the cell
	 * and possibly validates the expression
	 * because it can't ask properties to do
	 * that on it's own.
	 */
	protected boolean isLeftAvailable() {
		if (null != cell) {
			if (cell.isFirstInLine()) return true;
			// A cell with only a vertical link counts as available on its left side.
			if (!cell.hasHLink() && cell.hasVLink()) return true;

			Cell foundCell = cell.getLeftCell();
			if (null == foundCell || foundCell.isEmpty()) {
				foundCell = cell.getPreviousCell(cell.getCol(),
						cell.getRow() -1 );
				if (null != foundCell && null != foundCell.getCellView()) {
					return foundCell.getCellView().isAvailable();
				}

				BooleanStatus leftStatus = cell.getCellStatus(cell.getCol(), cell.getRow());
				// isFirstInLine was already handled above, so only a null leftStatus makes this
				// false.
				if (cell.isFirstInLine())
					return true;
				else if (leftStatus == null)
					return false;

				return true;
			} else {
				if (foundCell.getCellView() == null)
					return false;
				return foundCell.getCellView().isAvailable();
			}
		} else if (null != link) {
			Point2D sourcePoint = link.getSourcePoint();
			// This assigns the cell field, so later calls on a link view take the cell branch.
			// initColors sets it back to null at its end.
			cell = link.getCell((int) sourcePoint.getX() ,
					(int)sourcePoint.getY());
			return null != cell;
		}

		return false;
	}

	/**
	 * @return true if south cell exists and isVLinkOn().
	 */
	public boolean isSouthOn() {
		if (null != cell) {
			Cell southCell = cell.getSouthCell();
			if (null == southCell) return false;
			return southCell.isVLinkOn();
		}
		return false;
	}

	/**
	 * @return true if north cell exists and isVLinkOn().
	 */
	public boolean isNorthOn() {
		if (null != cell) {
			Cell northCell = cell.getNorthCell();
			if (null == northCell) {
				// Unlike isSouthOn, this falls back to the previous north cell when there is no
				// direct one.
				northCell = cell.getPreviousNorthCell();
				if (null == northCell) return false;
				return northCell.isVLinkOn();
			}

			return northCell.isVLinkOn();
		}
		return false;
	}

	public void setCell(Cell cell, Map functionBlocks) {
		this.cell = cell;
		if (null != this.cell) {
			// The back reference is set before init(), so init sees both ends bound.
			this.cell.setCellView(this);
		}
		this.functionBlocks = functionBlocks;

		init();
	}

	/**
	 * Prepares the Graphics object for this view by doing the following:
	 * 
	 * <ul>
	 * <li>stores the old color of the supplied Graphics object in {@link #oldColor} variable.</li> 
	 * <li>stores the old strok of the supplied Graphics object in the {@link #stroke} variable.</li>
	 * </ul>
	 * 
	 * @param g The Graphics object that will be used
	 * */
	protected void prePaint(Graphics g) {
		this.oldColor = g.getColor();
		// The Graphics is cast to Graphics2D, so any other context throws ClassCastException.
		this.stroke = ((Graphics2D) g).getStroke();

	}

	/**
	 * Resets the graphics object that was supplied to {@link #prePaint(Graphics)}
	 * with the old values stored in {@link #oldColor} and {@link #stroke}.
	 * 
	 * @param g the graphics object supplied to {@link #prePaint(Graphics)} which
	 * contains old values that we must now reset.
	 * @see #prePaint(Graphics)
	 */
	protected void postPaint(Graphics g) {
		if (null != this.oldColor) {
			g.setColor(this.oldColor);
		}

		if (null != this.stroke) {
			// Passing false always restores the saved stroke rather than the thick one.
			setStroke(g, false, this.stroke);
		}
	}

	/**
	 * <b>WARNING: do not set any instance variables in the update(Graphics)
	 * method.</b> Thanks.
	 */
	public void update(Graphics g) {
	}

	/**
	 * Paints this view.
	 *
	 * Draws the vertical link on the right side
	 * of the cell when the cell has one.
	 */
	public void paint(Graphics g) {
		prePaint(g);

		if (null != cell && cell.hasVLink()) {
			// Colour and stroke are set only for a reachable link. Otherwise the line is drawn
			// with whatever colour the Graphics already had.
			if ( (isSouthAvailable() || isLeftAvailable())) {
				g.setColor(vlinkColor);
				setStroke(g, this.isVLinkOn, stroke);
			}

			Point2D location = getAbsoluteLocation();
			double x = location.getX();
			double y = location.getY();
			// The line sits at the right edge of the last column the cell spans, pulled left by 5%
			// of the width. It runs from 2/3 to 5/3 of the height, so it reaches into the next
			// row. With width 60, height 30, widthCol 1 at (0,0), it goes from (57,20) to (57,50).
			int wCol = cell.getWidthCol();
			x += getWidth() * wCol;
			x = x - getWidth() * 0.1 / 2;

			CellViewUtils.drawLine(x, y + getHeight() * (2.0/3.0),
					x, y + getHeight() * (5.0/3.0), g);

		}

		postPaint(g);
	}

	/**
	 * Returns the location where this panel is on the screen the UI component. This is not the same
	 * thing as the cell's row, col in a 2D array...it's just location.
	 * 
	 * @return Point2D
	 */
	public Point2D getAbsoluteLocation() {
		// A view without a cell is placed at the origin.
		if (cell == null) return new Point(0, 0);
		return getAbsoluteLocation(cell.getCol(), cell.getRow());
	}

	/**
	 * Returns the rectangle for this object. If the rectangle is not specified, then it
	 * returns the default rectangle associated with JPanel.
	 * 
	 * @return Rectangle
	 */
	public Rectangle getBounds() {
		// ownBounds, once set, replaces the panel bounds.
		if (ownBounds != null) return ownBounds;
		return super.getBounds();
	}

	/**
	 * Returns the location where this panel is on the screen the UI component. This is not the same
	 * thing as the cell's row, col in a 2D array...it's just location.
	 * 
	 * @return Point2D
	 */
	public Point2D getAbsoluteLocation(Point2D point) {
		return getAbsoluteLocation(point.getX(), point.getY());
	}

	/**
	 * Returns the location where this panel is on the screen the UI component. This is not the same
	 * thing as the cell's row, col in a 2D array...it's just location.
	 * 
	 * @param col
	 * @param row
	 * @return Point2D
	 */
	protected Point2D getAbsoluteLocation(double col, double row) {
		return CellUtils.getAbsoluteLocation(col, row, getWidth(), getHeight());
	}

	/**
	 * Paints a variable name, truncated to the allowed width, and registers
	 * its position for the tooltip.
	 *
	 * @param x the x value
	 * @param y the y value
	 * @param fontSize the font size passed to CellViewUtils
	 * @param str the string to paint
	 * @param g the graphics context
	 */
	protected void printVariableName(double x, double y, String str, int fontSize, Graphics g) {
		int w = CellViewUtils.getStringWidth( fontSize, str, g );
		// justification passed to paintString: 0 left, 1 center, 2 right
		int justify = CellViewUtils.ALIGN_CENTER;
		int w2 = getWidth() - 2;
		double textX = x + getWidth()/2;
		String shown = str;

		// Text that fits in width-2 is centred. Longer text is cut to width-2 plus the widths
		// allowed into neighbours, and it leans toward the side with room. With width 60, right
		// allowance 1 and left 0, it is cut to 58+60 = 118 px and left-justified at x+2.
		if ( w <= w2 ) {
			justify = CellViewUtils.ALIGN_CENTER;
			textX = x + getWidth()/2;
		} else {
			double rightAllowed = cell.getRightWidthAllowed() * getWidth();
			double leftAllowed = cell.getLeftWidthAllowed() * getWidth();
			shown = CellViewUtils.truncString(str, fontSize, (int) (w2 + rightAllowed + leftAllowed), g);

			if ( rightAllowed == 0 && leftAllowed == 0) {
				justify = CellViewUtils.ALIGN_CENTER;
				textX = x + getWidth()/2;
			} else if (rightAllowed == 0) {
				justify = CellViewUtils.ALIGN_RIGHT;
				textX = x + w2;
			}  else if (leftAllowed == 0) {
				justify = CellViewUtils.ALIGN_LEFT;
				textX = x + 2;
			} else {
				justify = CellViewUtils.ALIGN_CENTER;
				textX = x + getWidth()/2;
			}
		}
		CellViewUtils.paintString((int) textX, (int) y, fontSize, shown, justify, g);

		// The rectangle is measured on the full string, not the cut one, so the tooltip area can
		// be wider than what is painted.
		RectangleComparable rc = CellViewUtils.getRectangle((int) textX,
				(int) y, fontSize, str, justify, g);
		// A cell is required here; a link-only view has none.
		String rt = UIConstants.getStringRtValue(cell.getVariable(str), cell.getRTValue(str));
		addTextPosition(str, rc, rt);

	}

	/**
	 * Sets a stroke of width {@link #STROKE_ON} if isOn is <code>true</code>,
	 * monitoring is on and the cell is available (or glows when the left cell
	 * is on). Otherwise the supplied stroke is set, if non-null.
	 * 
	 * @param g the graphics context to set the stroke on
	 * @param isOn if <code>true</code>, then STROKE_ON may be used
	 * @param stroke used when STROKE_ON is not used
	 */
	protected void setStroke(Graphics g, boolean isOn, Stroke stroke) {
		// The thick stroke appears only while monitoring.
		if (isOn && isMonitored() && (isAvailable() || isOnIfLeftOn()))
			((Graphics2D) g).setStroke(new BasicStroke(STROKE_ON));
		else
			if (null != stroke)
				((Graphics2D) g).setStroke(stroke);
	}

	protected void setStroke(Graphics g, float width) {
		((Graphics2D) g).setStroke(new BasicStroke(width));
	}

	protected void setStrokeForFBLink(Graphics g) {
		((Graphics2D) g).setStroke(new BasicStroke(STROKE_FBLINK));
	}

	protected void setStrokeForFBLinkBackground(Graphics g) {
		((Graphics2D) g).setStroke(new BasicStroke(STROKE_FBLINK_BG));
	}

	public boolean isExpressionAvailable() {
		return true;
	}

	public boolean isAvailable() {
		// A cell with a vertical link is always available, whatever its expression.
		if (
				(isExpressionAvailable() && isLeftAvailable()) ||
				(cell != null && cell.hasVLink())) {
			return true;
		}

		return false;
	}

	public boolean isGuiAvailable() {
		return isAvailable();
	}

	/**
	 * Returns true only if the expression is non-null and has
	 * a runtime value.
	 */
	protected boolean isExpressionAvailable(String str) {
		// When str is non-null, cell must be set.
		if (null != str && cell.getRTValue(str) != null)
			return true;
		return false;
	}

	protected boolean isExpressionOn(String str) {
		Boolean expSetting = null;
		if (null != cell) {
			expSetting = CellViewUtils.getBoolean(cell.getRTValue(str));
		} else if (null != link) {
			expSetting = CellViewUtils.getBoolean(link.getRTValue(str));
		}
		// A missing or non-boolean runtime value counts as off.
		return null == expSetting ? false : expSetting.booleanValue();
	}

	private boolean isReverse() {
		return false;
	}

	/**
	 * Resets the on states of this view.
	 *
	 * WARNING: this does NOT invoke setCell!
	 */
	public void reset() {
		// Only the on states are cleared; colours keep their last values until initColors.
		isVLinkOn = false;

		isOn = false;
		isLeftOn = false;
	}

	/**
	 * Reset all colors before doing a repaint. When not monitored,
	 * every color is set to the default color.
	 */
	public void initColors() {
		// Without monitoring, or without a cell, every part gets the default colour.
		if (!monitored || null == cell) {
			leftColor = rightColor = textColor = vlinkColor = defColor;
		} else {
			// hlink and vlink views are not colored in code modes 0 and 3
			if ((cell.getCodeMode() == Constants.CODE_MODE_LADDER || cell.getCodeMode() == Constants.CODE_MODE_LL984) &&
					(this instanceof CellHLinkView || this instanceof CellVLinkView)) {
				// This returns before the link check at the end, so the previous colours stay.
				return;
			}


			boolean expressionOn = isExpressionOn();
			if (isGuiAvailable()) {
				// set where these cells are
				isLeftOn = isLeftOn() || isNorthOn() || isSouthOn();
				if (this instanceof CellHLinkView) {
					BooleanStatus cellStatus = cell.getCellStatus(cell.getCol(), cell.getRow());
					// For a horizontal link view, a known cell status replaces the neighbour-based
					// result.
					if (null != cellStatus) isLeftOn = cellStatus == BooleanStatus.TRUE;
				}
				boolean reverse = isReverse();
				// A pulse contact never turns on through its expression, only through
				// isOnIfLeftOn.
				isOn = isLeftOn && PlcMathLogic.xand(expressionOn, (!reverse)) && !isPulse() ||
						isLeftOn && isOnIfLeftOn();

				// In code modes 0 and 3 the left and right colours keep their previous values.
				if (cell.getCodeMode() != Constants.CODE_MODE_LADDER && cell.getCodeMode() != Constants.CODE_MODE_LL984) {
					if (isLeftOn) leftColor = CellViewColors.getColorOn();
					else leftColor = CellViewColors.getColorOff();
					if (isOn) rightColor = CellViewColors.getColorOn();
					else rightColor = CellViewColors.getColorOff();
				}
			} else {
				rightColor = defColor;
				leftColor = defColor;
			}

			if (cell.getCodeMode() != Constants.CODE_MODE_LADDER && cell.getCodeMode() != Constants.CODE_MODE_LL984) {
				boolean hasVLink = cell.hasVLink();
				if (hasVLink &&
						(isNorthAvailable() || isLeftAvailable() || isSouthAvailable()) ) {
					// The vertical link is lit by this cell's own output or by a lit vertical link
					// directly above or below.
					this.isVLinkOn = (isOn && isLeftOn) ||
							(isSouthOn() && hasVLink) ||
							(isNorthOn() && hasVLink);
					if (isVLinkOn) vlinkColor = CellViewColors.getColorOn();
					else vlinkColor = CellViewColors.getColorOff();
				} else {
					vlinkColor = defColor;
				}
			}

			if (isExpressionAvailable()) {
				if (expressionOn) textColor = CellViewColors.getColorOn();
				else textColor = CellViewColors.getColorOff();
			} else {
				textColor = defColor;
			}
		}
		if (null != link) {
			// This drops the cell that isLeftAvailable stored for a link view.
			cell = null;
		}

	}

	/**
	 * Invoked to determine if this cell will glow when the left cell is on. How
	 * simple, isn't it?
	 *
	 * @return boolean
	 */
	protected boolean isOnIfLeftOn() {
		return false;
	}

	public boolean isVLinkOn() {
		return isVLinkOn;
	}

	/**
	 * @return whether or not the cell associated with this view is
	 * a pulse contact
	 */
	protected boolean isPulse() {
		if (null != cell) {
			String contactType = cell.getProperty("typeContact");
			if (null != contactType) {
				return (contactType.equalsIgnoreCase("PContact") ||
						contactType.equalsIgnoreCase("NContact"));
			}
			return false;
		}
		return false;
	}

	/**
	 * The instance has a number of name attributes.
	 *
	 * @return the first non-null of the cell properties instanceName, stepName,
	 * variableName, VariableName, label, then cell.getName() or this.getName().
	 */
	public String getInstancename() {
		// A cell is required; a link-only view has none here.
		String instanceName = cell.getProperty("instanceName");
		if (null == instanceName) instanceName = cell.getProperty("stepName");
		if (null == instanceName) instanceName = cell.getProperty("variableName");
		if (null == instanceName) instanceName = cell.getProperty("VariableName");
		if (null == instanceName) instanceName = cell.getProperty("VariableName");
		if (null == instanceName) instanceName = cell.getProperty("label");
		if (null == instanceName) instanceName = cell.getName();
		if (null == instanceName) instanceName = getName();
		return instanceName;
	}

	protected void paintSelected(Graphics g) {
		paintSelected(g, getWidth(), getHeight());
	}

	protected void paintSelected(Graphics g, int width, int height) {
		Point2D location = getAbsoluteLocation();
		paintSelected(g, location.getX(), location.getY(), width, height);
	}

	protected void paintSelected(Graphics g, double x, double y, int width, int height) {
		if (isSelected()) {
			// The caller's colour is restored, so the outline does not change later drawing.
			Color old = g.getColor();

			g.setColor(FOREGROUND_SELECTED_COLOR);
			CellViewUtils.paintRect((int) x, (int) y, width, height, null, g);
			g.setColor(old);
		}

	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();

		b.append("CellView\n");
		b.append("\tcell="+cell);

		return b.toString();
	}


}
