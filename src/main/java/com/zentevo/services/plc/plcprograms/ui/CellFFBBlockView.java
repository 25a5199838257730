/*
 * Draws one function-block cell on a PLC program canvas. It draws the instance name, a box with
 * the block type title, input pins down the left and output pins down the right. Each pin gets a
 * lead line, an optional inversion circle, its name, and the linked parameter with its runtime
 * value when monitored. Layout depends on the cell's code mode (FBD, ladder, LL984); in LL984 the
 * pins are stacked by running left, right and center counters. During paint, boolean pin values
 * returned by paintPinVar collect in changeValues, and fireValueChange, called last, reports them
 * to the cell and empties the map. init must run first to set showEno, name and fbTypeName; with a
 * null fbTypeName only the box and name are drawn.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.schneiderautomation.dt.DT;
import com.zentevo.services.plc.plcprograms.BooleanStatus;
import com.zentevo.services.plc.plcprograms.FBComputer;
import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.FunctionBlockInstance;
import com.zentevo.services.plc.plcprograms.comm.MonitorUtils;
import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.utils.PlcMathLogic;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A CellView for one function-block instance; its fields hold what init reads from the cell plus
 * pin counters that paint resets on each call.
 */
public class CellFFBBlockView extends CellView {

	private static final long serialVersionUID = 1L;
	/**
	 * Whether EN/ENO pins are drawn. It starts true, the enEnO property can turn it off, and init
	 * turns it off in LL984 mode.
	 */
	private boolean showEno = true;
	private String name = null;
	private String fbTypeName = null;
	private String shortFbTypeName = null;

	/**
	 * Running counts of pins placed so far in the current paint; in LL984 they pick the row a pin
	 * is drawn on. The center count takes pins for which FunctionBlock.isPin is false, plus hidden
	 * ENO pins.
	 */
	private Integer nbLeftPins = 0;
	private Integer nbCenterPins = 0;
	private Integer nbRightPins = 0;
	
	/**
	 * Totals counted in a pass before any pin is drawn. maxNbCenterPins is not reset between the
	 * input and output counting passes, so it totals both sides.
	 */
	private Integer maxNbLeftPins = 0;
	private Integer maxNbCenterPins = 0;
	private Integer maxNbRightPins = 0;
	
	/**
	 * Pin variable name mapped to "true" or "false" for the current paint. A later put for the
	 * same name overwrites an earlier one, and the TreeMap makes fireValueChange report in key
	 * order.
	 */
	private Map<String, String> changeValues = new TreeMap<String, String>();

	@Override
	protected void init() {
		// With no cell, every field keeps its default.
		if (cell != null) {
			String val = cell.getProperty("enEnO");
			if (val != null) {
				// Any property value other than "true" (case ignored) hides EN/ENO; a missing
				// property leaves the current setting.
				showEno = "true".equalsIgnoreCase(val);
			}
			if(showEno) {
				// This check runs after the property, so LL984 hides EN/ENO even when the property
				// says "true".
				showEno = cell.getCodeMode()!=Constants.CODE_MODE_LL984;
			}

			name = cell.getProperty("instanceName");
			fbTypeName = cell.getProperty("typeName");
		}
	}

	/**
	 * Paint method of a CellView.
	 * 
	 * @param g
	 *            graphics context
	 */
	@Override
	public void paint(Graphics g) {
		// With no cell nothing is drawn and no value change is fired.
		if (cell == null)
			return;
		// Paint the background (and borders if any)
		super.prePaint(g);

		// Every drawing position below is an offset from this view's absolute location.
		Point2D loc = getAbsoluteLocation();
		double xBorder = loc.getX();
		double yBorder = loc.getY();

		int textFontHeight = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		// A tenth of a column is taken off so the box stops short of the cell's right edge; a
		// 3-column cell gives 2.9 columns.
		double widthInCols=cell.getWidth() - 0.1;
		double heightInRows=cell.getHeight();
		
		// These pixel insets hold only in LL984. Other modes inset by a quarter column and a third
		// of a row; a column of 80 px gives an x inset of 20.
		int defaultXOffset = 2;
		int defaultYOffset = 1;

		if(cell.getCodeMode()!=Constants.CODE_MODE_LL984) {
			defaultXOffset = (int) (0.1* getWidth()* 2.5);
			defaultYOffset = (int) (CellViewUtils.ONE_THIRD * getHeight());
		}
		int xOffset = defaultXOffset;
		int yOffset = defaultYOffset;
	
		
		int width = (int) (widthInCols * getWidth());
		int REC_WIDTH;
		// FBD scales the font by 11 and insets the box by a full column and row. Its width is the
		// cell width less two columns: 2.9 columns of 80 px is 232, minus 160 gives 72.
		if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
			textFontHeight *= 11;	
			xOffset= defaultXOffset= getWidth();
			yOffset = defaultYOffset = getHeight();
			REC_WIDTH = width-getWidth()*2;
		}else{
			REC_WIDTH = width+defaultXOffset;
		}
		
		if(cell.getCodeMode() == Constants.CODE_MODE_LL984){
			// LL984 narrows the box by four x insets, 8 px with the default of 2.
			REC_WIDTH -= (defaultXOffset*4) ;
		}
		// Box height is the row span less the vertical inset.
		int REC_HEIGHT = (int) (heightInRows * getHeight()-defaultYOffset);
		int titleOffset = (int) (CellViewUtils.ONE_THIRD * getHeight());
		int boxNameOffsetIL = (int) (CellViewUtils.TWO_THIRD * getHeight());
		double xText = xBorder + xOffset;
		double yText = yBorder + yOffset;

		// Paint the function block name
		if (name != null && cell.getCodeMode()!=Constants.CODE_MODE_LL984) {
			// The instance name sits one font height above the box top and one pixel in from the
			// cell edge.
			CellViewUtils.paintString(xBorder + 1.0,
					(yText - textFontHeight), textFontHeight, name, CellViewUtils.ALIGN_LEFT, g);
		}

		// The color is saved so the selection highlight applies only to the four border lines.
		Color oldColor = g.getColor();
		if (isSelected()) {
			g.setColor(CellView.FOREGROUND_SELECTED_COLOR);
			setStroke(g, CellView.STROKE_SELECTED);
		}
		// Paint the rectangle
		CellViewUtils.drawLine(xText, yText, xText + REC_WIDTH, yText, g);
		CellViewUtils.drawLine(xText, yText + REC_HEIGHT, xText + REC_WIDTH, yText + REC_HEIGHT, g);
		CellViewUtils.drawLine(xText, yText, xText, yText + REC_HEIGHT, g);
		CellViewUtils.drawLine(xText + REC_WIDTH, yText, xText + REC_WIDTH, yText + REC_HEIGHT, g);

		if (isSelected()) {
			g.setColor(oldColor);
			setStroke(g, 1.0F);
		}
		// The white fill starts one pixel inside the border so the border lines stay visible.
		g.setColor(Color.white);
		CellViewUtils.fillRect((xText + 1), (yText + 1), REC_WIDTH - 1, REC_HEIGHT - 1, g);
		g.setColor(oldColor);

		// The type title goes two thirds of a row below the top, or two rows down in FBD.
		double typeTitleOffsetIL=yBorder + boxNameOffsetIL;
		
		if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
			typeTitleOffsetIL=yBorder + getHeight()*2;
		}
			
		
		if(fbTypeName != null){
			// Truncated again from the type name on each paint, so a larger paint shows it whole.
			fbTypeName = CellViewUtils.truncString(cell.getProperty("typeName"), textFontHeight, REC_WIDTH - 2, g);
			if (cell.getCodeMode()!=Constants.CODE_MODE_LL984){
				CellViewUtils.paintString((xText + (REC_WIDTH / 2)), typeTitleOffsetIL, textFontHeight,
						fbTypeName, CellViewUtils.ALIGN_CENTER, g);
			}else{
				// ST mode: prefixed short type name at the bottom of the block
				Integer i = new Integer(0);
				String pre = "";
				// The third character selects the prefix; any other character, or none, leaves it empty.
				switch(fbTypeName.length() > 2 ? fbTypeName.charAt(2) : ' '){
					case 'E': pre="EMTH_";break;
					case 'P': pre="PCFL_";break;
				}
				// For type names starting with "L", i walks to the first underscore and the short
				// name is what follows it; "LABC_XYZ" gives i = 4 and "XYZ". Otherwise
				// shortFbTypeName keeps its value from an earlier paint.
				if(fbTypeName.startsWith("L")){
					while((i<fbTypeName.length())&&(fbTypeName.charAt(i)!='_')){
						i += 1;
					}
				}
				if(i!=0 && i<fbTypeName.length()){
					shortFbTypeName = fbTypeName.substring(i+1,fbTypeName.length());
				}
				CellViewUtils.paintString((xText + (REC_WIDTH / 2)), (yText + REC_HEIGHT -titleOffset), textFontHeight,
						pre+shortFbTypeName, CellViewUtils.ALIGN_CENTER, g);
			}
			// Pins are drawn only when the cell has a function block instance.
			FunctionBlockInstance fbInst = cell.getFunctionBlockInstance();

			// paint the pins of the function block
			if (fbInst != null) {
				if (!fbInst.isElementary()) {
					CellViewUtils.drawLine(xText + 2, (yText), xText + 2, (yText + REC_HEIGHT), g);
					CellViewUtils.drawLine(xText + REC_WIDTH - 2, (yText), xText + REC_WIDTH - 2, (yText + REC_HEIGHT), g);
				}

				Variable varIn;
				Variable varInOut;

				// Input values from rows above 0, kept in row order; they go to paintPinVar for
				// output row 1 so a computable block can be evaluated there.
				Collection<Object> valsPinIn = new Vector<Object>();
				// A pin lead is a tenth of a column width long.
				double pinLeadWidth = 0.1 * getWidth();
				double pinOutLeadRatio = 0.1;

				Integer index;

				boolean invert;
				String varDisplayName;
				double xpinline = xBorder + pinLeadWidth;
				maxNbLeftPins = 0;
				maxNbCenterPins = 0;
				// This counting pass draws nothing. It scans rows 0 to height + 10 inclusive, so
				// pins beyond that index are never shown. An InOut fills a row that has no input.
				for (int i = 0; i <= cell.getHeight() + 10; i++) {
					index = new Integer(i);
					varIn = (Variable) fbInst.getInputs().get(index);
					varInOut = (Variable) fbInst.getInOuts().get(index);
					if(varIn == null){
						varIn = varInOut;
					}
					if(varIn != null){
						if(!FunctionBlock.isPin(varIn.getDisplayName())){
							maxNbCenterPins += 1;
						}else{
							maxNbLeftPins += 1;
						}
					}
				}
				nbLeftPins = 0;
				nbCenterPins = 0;
				// The drawing pass repeats the same row scan and row choice as the counting pass.
				for (int i = 0; i <= cell.getHeight() + 10; i++) {
					double x = xpinline;
					index = new Integer(i);
					varIn = (Variable) fbInst.getInputs().get(index);
					// Grid position used for link lookups and cell status: one row below the
					// cell's row plus the pin index.
					double col = cell.getCol() + cell.getWidthCol();
					double row = cell.getRow() + i + 1;
					varInOut =  (Variable) fbInst.getInOuts().get(index);
					// An InOut at this row marks the pin as InOut even when an input is also
					// present there.
					boolean isInOut = varInOut !=null?true:false;
					if(varIn == null){
						varIn = varInOut;
					}
					if(varIn != null){
						varDisplayName = varIn.getDisplayName();
						// A hidden ENO still advances the center counter, which moves later LL984
						// center pins down one row.
						if( !showEno&&varDisplayName.equalsIgnoreCase("ENO")){
							nbCenterPins+=1;
							continue;
						}
						// In LL984, EN advances no counter.
						if(cell.getCodeMode() == Constants.CODE_MODE_LL984) {
							if(!FunctionBlock.isPin(varDisplayName) && !varDisplayName.equalsIgnoreCase("EN")){
								nbCenterPins+=1;	
							}else{
								if(! varDisplayName.equalsIgnoreCase("EN")){
									nbLeftPins+=1;
								}
							}
						}
						// A variable of the same name found through Variable.getVariable replaces
						// the pin variable, so inversion and type come from it.
						Variable var = Variable.getVariable(varIn.getName());
						if (var != null) {
							varIn = var;
						}

						// Default pin line: one row below the top, plus i rows, plus two thirds of
						// a row. With 30 px rows and i = 1 that is 30 + 30 + 20 = 80 px below the
						// top.
						double pinlinewithoverlay = yBorder + getHeight() + getHeight() * i + boxNameOffsetIL;
						if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
							pinlinewithoverlay = yBorder + getHeight() + getHeight()*i + getHeight()*2;
						}
						else if(cell.getCodeMode()==Constants.CODE_MODE_LL984 ){
							
							if(FunctionBlock.isPin(varDisplayName)){		
								// LL984 regular pins are placed by count. The first pin, a block
								// two rows high or less, or a type isRegular accepts goes a third
								// of a row above row nbLeftPins; with 30 px rows, pin 1 lands at
								// 20 px. Otherwise the pin goes two thirds below row nbLeftPins
								// when there are exactly two, or below row nbLeftPins - 1.
								if(!(nbLeftPins==1 || heightInRows<=2) && !FunctionBlock.isRegular(cell.getProperty("typeName"))){
									if(maxNbLeftPins==2)
										pinlinewithoverlay = yBorder + getHeight()*(nbLeftPins)+boxNameOffsetIL;
									else
										pinlinewithoverlay = yBorder + getHeight()*(nbLeftPins-1)+boxNameOffsetIL;
								}else{
									pinlinewithoverlay = (yBorder + getHeight()* (nbLeftPins) - titleOffset);
								}
							}else{
								// LL984 center pins go two thirds of a row above row nbCenterPins.
								pinlinewithoverlay = (yBorder + getHeight()* (nbCenterPins) - boxNameOffsetIL);
							}
						}

						boolean hasCurrentOutputPinLink = cell.hasLeftLink(cell.getCol(), row , i==0);
						
						// In ladder mode a linked pin's lead starts one lead width left of the
						// cell, and an unlinked one 1.5 widths inside it. LL984 always starts
						// left.
						if(cell.getCodeMode()==Constants.CODE_MODE_LADDER){
							if (hasCurrentOutputPinLink) {
								x = (xBorder - pinLeadWidth);
							} else {
								x = (xBorder + pinLeadWidth * 1.5);
							}
						}else if(cell.getCodeMode()==Constants.CODE_MODE_LL984 ){
							x =(xBorder - pinLeadWidth);
						}

						if (!hasCurrentOutputPinLink) {
							// When no left link is found, an FB link at the cell's own column and
							// pin row counts instead.
							hasCurrentOutputPinLink = cell.isFBLinkAt((int) cell.getCol(), (int) row);
						}
						invert = varIn.isInvertedPin();
						if((cell.getCodeMode()==Constants.CODE_MODE_LL984) && !showEno && (varDisplayName.equalsIgnoreCase("ENO") || varDisplayName.equalsIgnoreCase("EN"))){
							continue;
						}else if(invert){
							// The circle is a tenth of a column wide, four tenths in FBD. Its
							// right edge meets the box side and the lead stops at it.
							int circleHeight = (int)(getWidth() * 0.1);
							if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
								 circleHeight = (int)(getWidth() * 0.4);
							}

							double circleonpins = xBorder+defaultXOffset-circleHeight;
							
							CellViewUtils.paintCircle(circleonpins, pinlinewithoverlay-circleHeight/2, circleHeight, Color.white, g);
							CellViewUtils.drawLine(x, pinlinewithoverlay, circleonpins, pinlinewithoverlay, g);
								
						}else{
							if(cell.getCodeMode()==Constants.CODE_MODE_LL984){
								if(FunctionBlock.isPin(varDisplayName)){
									// LL984 leads are drawn only for pins isPin accepts, starting
									// half a circle width right of x.
									CellViewUtils.drawLine(x + (getWidth()*0.1)/2.0, pinlinewithoverlay, xBorder + defaultXOffset, pinlinewithoverlay, g);	
								}
							}else{
								if(! varDisplayName.equalsIgnoreCase("EN") || showEno){
									CellViewUtils.drawLine(x, pinlinewithoverlay, xBorder + defaultXOffset, pinlinewithoverlay, g);
								}
							}
						}
						String returnValInFBox = "";
						// When an output or InOut shares the row, the name is cut to half the box
						// less a pixel so both names fit.
						if ((fbInst.getOutputs().get(new Integer(i)) != null)|| isInOut){
							varDisplayName = CellViewUtils.truncString(varDisplayName, textFontHeight, REC_WIDTH / 2 - 1, g);
						}
						// Text is raised half a font height so it centers on the lead.
						double pinNamelinewithoverlay = pinlinewithoverlay- textFontHeight/2;
						
						if(cell.getCodeMode()!=Constants.CODE_MODE_LL984){
							if(!(varDisplayName.equalsIgnoreCase("EN")) || showEno){
								// The name goes 3 px inside the box and the parameter is
								// right-aligned at the lead start. REC_WIDTH - 7 is the span used
								// for an InOut through line.
								returnValInFBox = paintPinVar(g, textFontHeight , fbInst, varDisplayName, varIn, (xBorder + xOffset + 3),
										pinNamelinewithoverlay, CellViewUtils.ALIGN_LEFT, x, CellViewUtils.ALIGN_RIGHT, null,invert, col, row, isInOut,
										REC_WIDTH - 7, (int) pinlinewithoverlay, hasCurrentOutputPinLink);
							}
						}else{
							// Only a pin named ENABLE that isPin accepts fails this test, so it is
							// the only LL984 input skipped.
							if( !FunctionBlock.isPin(varDisplayName)||(!varDisplayName.equalsIgnoreCase("ENABLE"))){
								returnValInFBox = paintPinVar(g, textFontHeight-1 , fbInst, varDisplayName, varIn,(xBorder-xOffset + 3),
										pinNamelinewithoverlay-(getWidth()*0.1)/2.0, CellViewUtils.ALIGN_RIGHT, x+getWidth()/2+(getWidth()*0.1)/2.0, CellViewUtils.ALIGN_CENTER, null,invert, col, row,isInOut,
										REC_WIDTH - 7, (int) pinlinewithoverlay, hasCurrentOutputPinLink);
							}
						}
						// A null result means no value to record; a non-boolean result is recorded
						// as false.
						if (returnValInFBox != null) {
							Boolean retValInBool = FBComputer.getBoolean(returnValInFBox);
							boolean returnBoolVal = retValInBool != null ? retValInBool
									.booleanValue() : false;
							changeValues.put(varIn.getName(), Boolean
									.toString(returnBoolVal));
						}
						// keep the input values in pin order
						if ( i > 0 && returnValInFBox != null)
							valsPinIn.add(returnValInFBox);
					}
				}

				// Output leads start at the box's right edge. They are a tenth of a column long in
				// ladder and LL984, and a full column otherwise.
				double xOff1 = xBorder + REC_WIDTH + xOffset;
				double xOff2;
				if(cell.getCodeMode()==Constants.CODE_MODE_LADDER){
					xOff2 = xOff1 + getWidth() * (pinOutLeadRatio);
				}else if(cell.getCodeMode()==Constants.CODE_MODE_LL984){
					xOff2 = xOff1 + getWidth() * (pinOutLeadRatio);
				}else{
					xOff2 = xOff1 + getWidth();
				}
				
				maxNbRightPins = 0;
				for (int i = 0; i <= cell.getHeight() + 10; i++) {
					index = new Integer(i);
					varInOut = (Variable) fbInst.getOutputs().get(index);
					varIn = (Variable) fbInst.getInOuts().get(index);
					if(varInOut==null)
						varInOut = varIn;
					if(varInOut != null){
						if(!FunctionBlock.isPin(varInOut.getDisplayName())){
							maxNbCenterPins += 1;
						}else{
							maxNbRightPins += 1;
						}
					}
				}
				
				nbRightPins = 0;
				for (int i = 0; i <= cell.getHeight() + 10; i++) {
					double xo = xOff2;
					index = new Integer(i);
					varInOut = (Variable) fbInst.getOutputs().get(index);
					double col = cell.getCol() + cell.getWidthCol();
					double row = cell.getRow() + i + 1;
					varIn = (Variable) fbInst.getInOuts().get(index);
					boolean isInOut = varIn !=null?true:false;
					if(varInOut == null){
						varInOut = varIn;
					}
					if (varInOut != null) {
						varDisplayName = varInOut.getDisplayName();
						if( !showEno&&varDisplayName.equalsIgnoreCase("ENO")){
							nbCenterPins+=1;
							continue;
						}
						if(cell.getCodeMode() == Constants.CODE_MODE_LL984) {
							// LL984 outputs that isPin rejects are counted, then skipped without
							// drawing.
							if(!FunctionBlock.isPin(varDisplayName)){
								nbCenterPins+=1;	
								continue;			
							}else{
								if(!varDisplayName.equalsIgnoreCase("EN")){
									nbRightPins+=1;
								}
							}
						}
						double pinlinewithoverlay = yBorder + getHeight() + getHeight() * i + boxNameOffsetIL;
						if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
							pinlinewithoverlay = yBorder + getHeight() + getHeight()*i + getHeight()*2;
						}
						else if(cell.getCodeMode()==Constants.CODE_MODE_LL984 ){
							if(FunctionBlock.isPin(varDisplayName)){
								if(!(nbRightPins==1 || heightInRows<=2) && !FunctionBlock.isRegular(cell.getProperty("typeName"))){
									if(maxNbRightPins==2)
										pinlinewithoverlay = yBorder + getHeight()*(nbRightPins)+boxNameOffsetIL;
									else
										pinlinewithoverlay = yBorder + getHeight()*(nbRightPins-1)+boxNameOffsetIL;
								}else{
									pinlinewithoverlay =(yBorder + getHeight()* (nbRightPins) - titleOffset);
								}
							}else{
								pinlinewithoverlay = (yBorder + getHeight()* (nbCenterPins) - boxNameOffsetIL);
							}
						}

						// extraCol adds one column to the right-link lookup when the cell is at most
						// one column wide. For example, width 1 checks col + widthCol + 1.
						int extraCol = (cell.getWidth() > 1) ? 0 : 1;
						boolean hasCurrentPinLink = cell.hasRightLink((cell.getCol() + cell.getWidthCol() + extraCol), cell.getRow() + i + 1);

						// A linked ladder output lead runs to the right edge of the cell's
						// columns, one column further for a one-column cell.
						if (cell.getCodeMode()==Constants.CODE_MODE_LADDER && hasCurrentPinLink) {
							xo = xBorder + (getWidth() * ((cell.getWidthCol()) + extraCol));
						}
						
						if (!hasCurrentPinLink) {
							// The fallback link lookup is one column right of the cell's column.
							hasCurrentPinLink = cell.isFBLinkAt(((int) cell.getCol()) + 1, (int) row);
						}
						
						invert = varInOut.isInvertedPin();
						if(invert){
							int h = (int)(getWidth() * 0.1);
							if(cell.getCodeMode()==Constants.CODE_MODE_FBD){
								 h = (int)(getWidth() * 0.4);
							}
							
							// The circle sits at the box edge and the lead starts just past it.
							CellViewUtils.paintCircle(xOff1, pinlinewithoverlay-h/2,  h, Color.white,g);
							CellViewUtils.drawLine(xOff1+h,pinlinewithoverlay,xo,pinlinewithoverlay,g);
						}else{
							if(cell.getCodeMode()==Constants.CODE_MODE_LL984){
								CellViewUtils.drawLine(xOff1,pinlinewithoverlay,xo + (getWidth()*0.1)/2.0,pinlinewithoverlay,g);
							}else{
								CellViewUtils.drawLine(xOff1,pinlinewithoverlay,xo,pinlinewithoverlay,g);
							}
						}
						String returnValOutFBox = "";
						if ((fbInst.getInputs().get(new Integer(i)) != null) ||isInOut) {
							varDisplayName = CellViewUtils.truncString(varDisplayName, textFontHeight, REC_WIDTH / 2 - 1, g);
						}
						
						double pinNamelinewithoverlay = pinlinewithoverlay- textFontHeight/2;
						if(cell.getCodeMode()!=Constants.CODE_MODE_LL984){
							// Only row 1 receives the collected input values, so a computed result
							// shows there. LL984 outputs get no name or parameter text, and InOuts
							// pass false so their through line is drawn only once.
							returnValOutFBox = paintPinVar(g, textFontHeight , fbInst, varDisplayName, varInOut, (xOff1-2),
								pinNamelinewithoverlay, CellViewUtils.ALIGN_RIGHT, xo, CellViewUtils.ALIGN_LEFT, i == 1 ? valsPinIn : null,
								invert, col, row,false, REC_WIDTH, (int) pinlinewithoverlay, hasCurrentPinLink);
						}
						
						// Output keys are lowercased, unlike input keys, and only values readable
						// as boolean are recorded.
						if (returnValOutFBox != null) {
							Boolean retValOutBool = FBComputer.getBoolean(returnValOutFBox);
							if (retValOutBool != null)
								changeValues.put(varInOut.getName().toLowerCase(), retValOutBool.toString());
						}
					}
				}
			}
		}

		// fireValueChange runs after drawing so it sees every value gathered in this paint.
		super.paint(g);
		super.postPaint(g);

		fireValueChange();
	}


	/**
	 * Draws a pin name inside the box and its parameter outside, and returns a value for block
	 * computation: the runtime value when the block is computable, otherwise the monitored value
	 * of input pins, otherwise null.
	 */
	private String paintPinVar(Graphics g, int textFontHeight, FunctionBlockInstance fbInst, String pinvarDisplayName,
			Variable var, double xTextDraw, double yTextDraw, int nameAlignment, double xLine, int paramAlignment,
			Collection<Object> outBlockVals, boolean isInvert, double col, double row,boolean isinout, int length, int yLine,
			boolean drawLine) {
		String paramName = var.getParamName();
		String varName = var.getName();
		String rtVal = cell.getRTValue(varName);
		String rtval_paramname = cell.getRTValue(paramName);
		// With no input values passed, a runtime value under the parameter name replaces the one
		// under the variable name. If it reads as boolean, it is combined through
		// PlcMathLogic.xand with the negated inversion flag.
		if((outBlockVals == null || outBlockVals.size() == 0) && rtval_paramname !=null){
			rtVal = rtval_paramname;
			Boolean retValInBool = FBComputer.getBoolean(rtVal);
			if (retValInBool != null)
				rtVal = Boolean.toString(PlcMathLogic.xand(retValInBool != null ? retValInBool.booleanValue() : false, !isInvert));
		}
		
		// is the function block computable ?
		if (fbInst.isComputable() && outBlockVals != null) {
			Map val = fbInst.compute(outBlockVals);
			Integer index = new Integer(1);
			rtVal = (String) val.get(index);
		}

		String shortVarName = varName;
		int pos = MonitorUtils.getExtractedBitPos(varName);
		// When a bit position is found in the name, the text after it is shown; a position of 5
		// shows the name from index 6.
		if (pos > 0) {
			shortVarName = varName.substring(pos + 1);
		}

		// Unmonitored pins, pins isNotMonitoredPin accepts, and pins without a value just show
		// their name, except in LL984.
		if (cell.getCodeMode()!=Constants.CODE_MODE_LL984 && (!isMonitored() || FunctionBlock.isNotMonitoredPin(pinvarDisplayName) || rtVal == null)) {
			int  hu =CellViewUtils.paintString(xTextDraw, yTextDraw, textFontHeight, shortVarName, nameAlignment, g);

			if (isinout) {
				// The InOut through line starts just past the name and spans length less twice the
				// name width. Length 65 and a 20 px name give a 25 px line.
				int u = length - 2 * hu;
				double xtg = xTextDraw + hu + 1;
				CellViewUtils.drawLine(xtg, yLine, xtg + u, yLine, g);
			}

		} else {
			super.prePaint(g);
			if (var.isBoolean()) {
				Boolean retValInBool = FBComputer.getBoolean(rtVal);
				boolean returnBoolVal = retValInBool != null ? retValInBool.booleanValue() : false;
				// The on/off color applies only to pins without a link and without a parameter.
				if (!drawLine && paramName == null) {
					if (returnBoolVal) {
						g.setColor(CellViewColors.getColorOn());
					} else {
						g.setColor(CellViewColors.getColorOff());
					}
				}
				rtVal = Boolean.toString(returnBoolVal);

				// set the status
				BooleanStatus status = retValInBool != null ? ( returnBoolVal ? BooleanStatus.TRUE : BooleanStatus.FALSE ) : BooleanStatus.NA;
				cell.setCellStatus(col, row, status);
				// For cells one column wide the status is also set on the next column.
				if(cell.getWidth()<=1){
					cell.setCellStatus(col+1, row, status);
				}
			} else if (paramName == null) {
				// A non-boolean pin without a parameter uses its own name as the parameter, so the
				// text below is drawn.
				paramName = varName;
			}
			int h =0;
			if(cell.getCodeMode()!=Constants.CODE_MODE_LL984){
				 h =CellViewUtils.paintString(xTextDraw, yTextDraw, textFontHeight, shortVarName, nameAlignment, g);
			}

			if (isinout) {
				int u = length - 2 * h;
				double xtg = xTextDraw + h + 1;
				CellViewUtils.drawLine(xtg, yLine, xtg + u, yLine, g);
			}
			super.postPaint(g);
			
		}

		if (paramName != null) {
			Color color = getBackground();
			if (cell.hasTextBoxAtPoint(getWidth(), getHeight(), xLine, yTextDraw)) {
				color = CellView.BACKGROUND_TEXTBOX_COLOR;
			}

			double shiftNb = xLine - xTextDraw;

			int pinWidth;
			if (paramAlignment == CellViewUtils.ALIGN_RIGHT) {
				// Right-aligned parameters (inputs) may use the left space the cell allows. The
				// cast applies before the multiply, so fractional columns are dropped.
				pinWidth = (int) cell.getLeftWidthAllowed(col, row)*getWidth() ;
			} else if (paramAlignment == CellViewUtils.ALIGN_LEFT) {
				// Left-aligned parameters (outputs) use the right space from the column before
				// col, or from col itself for a one-column cell, less the lead shift and the box
				// width beyond one column.
				double col2 = col - 1;
				if(cell.getWidthCol()<=1){
					col2 = col;
				}
				pinWidth = (int) (cell.getRightWidthAllowed(col2, row)*getWidth() - shiftNb - (length - getWidth()));
			} else {
				// Centered parameters get their own string width, so they are never cut.
				pinWidth = CellViewUtils.getStringWidth(textFontHeight, paramName, g);
			}

			// chop, if needed, name of the parameter text
			String truncatedParamName = CellViewUtils.truncString(paramName, textFontHeight, pinWidth, g);

			if (isMonitored()) {
				Variable paramVar = cell.getVariable(paramName);
				if (paramVar != null) {
					var = paramVar;
				}
				String val = cell.getRTValue(paramName);
				String type = paramVar != null ? paramVar.getType() : null;
				if (val != null && paramVar != null) {
					// Values of the DT type named here, or of STRING type, are shown inside single
					// quotes.
					if (type.equals(DT.toName((short) 9)) || type.equals("STRING")) {
						val = new StringBuffer("'").append(val).append("'").toString();
					}
				}
				String valForComputing = null;
				// Only computable blocks with no input values passed, the input-pin calls, return
				// the monitored value for computing.
				if (fbInst.isComputable() && outBlockVals == null) {
					valForComputing = val;
				}
				String val1;
				if ( val != null)
					val1 = CellViewUtils.truncString(val, textFontHeight , pinWidth, g);
				else
					val1 = val;
				CellViewUtils.paintVariable(xLine, yTextDraw, textFontHeight, var, truncatedParamName, val1, color, paramAlignment,
						g);

				StringBuffer sb = new StringBuffer();
				if (var != null) {
				    String type1 = var.getType();
				    if (type1.equals("")) {
						type1 = new StringBuilder(String.valueOf(type1)).append( var.getIdDataType()).toString();
					}
					sb.append(type1).append(" : ").append(paramName);
					String address = var.getAddress();
					if ((address != null) && address.startsWith("%")) {
						sb.append(" @ ").append(address);
					}
				} else {
					sb.append(paramName);
				}
				String tooltipText = sb.toString();
		
				// Registers the parameter's screen rectangle with its tooltip text and runtime
				// value.
				addTextPosition(tooltipText, CellViewUtils.getRectangle((int) xLine, (int) yTextDraw, textFontHeight, truncatedParamName,
						paramAlignment, g), UIConstants.getStringRtValue(var, val));

				if (fbInst.isComputable()) {
					return rtVal;
				}
				return valForComputing;
			}

			CellViewUtils.paintString(xLine, yTextDraw , textFontHeight , truncatedParamName, color,
					paramAlignment, g);
		}
		// Unmonitored and name-only pins return rtVal only for computable blocks.
		if (fbInst.isComputable()) {
			return rtVal;
		}
		return null;
	}


	/**
	 * Reports every value gathered in this paint to the cell, then clears the map so the next
	 * paint starts empty.
	 */
	private synchronized void fireValueChange() {
		Map.Entry<String, String> entry;
		String currVal;
		String pinName;
		Iterator<Map.Entry<String, String>> it = changeValues.entrySet().iterator();
		while (it.hasNext()) {
			entry = it.next();
			currVal = entry.getValue();
			pinName = entry.getKey();
			cell.monitoredVariableChanged(pinName, currVal);
		}

		changeValues.clear();

	}
}
