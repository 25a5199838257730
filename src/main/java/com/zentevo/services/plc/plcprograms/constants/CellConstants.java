/*
 * Holds the string tags that name the cell, link and network objects of LD, LL984, FBD and SFC
 * diagrams, plus a few fractional constants. The two private arrays list the LD and LL984 object
 * tags, and isObject searches both of them for an exact match. isVLink tests a name against the
 * vertical link tag, ignoring case. Several public names share one value (for example LD_NB_CELLS
 * and LL984_NB_CELLS are both "nbCells"), so a string read back cannot show which of those
 * constants produced it.
 */
package com.zentevo.services.plc.plcprograms.constants;

public class CellConstants {

	public static final double TENTH = 0.1;
	/**
	 * These literals parse to the same doubles as 1.0 / 3 and 2.0 / 3, so code computing either
	 * fraction gets an exactly equal value.
	 */
	public static final double ONE_THIRD = 0.3333333333333333;
	public static final double TWO_THIRD = 0.6666666666666666;
	public static final double FOURTH = 0.25;
	public static final double FIFTH = 0.2;

	/**
	 * The tags "HLink", "contact" and "FFBBlock" appear in both arrays; isObject returns on the
	 * first hit, so for these the LD loop answers and the LL984 loop is not reached.
	 */
	private static final String[] LD_OBJECT = {"HLink", "contact", "coil", "FFBBlock", "compareBlock", "operateBlock"};
	private static final String[] LL984_OBJECT = {"HLink", "contact", "coilLL984", "FFBBlock", "EquationNetworkBlock"};

	/**
	 * identification tag of network node.
	 */
	public static final String LD_NETWORK = "networkLD";
	public static final String VLINK = "VLink";
	public static final String LL984_NETWORK = "networkLL984";
	public static final String FBD_NETWORK = "networkFBD";
	public static final String SFC_NETWORK = "networkSFC";
	public static final String FFBLOCK_NAME = "FFBBlock";
	public static final String OBJECT_POSITION_POS = "objPosition";
	public static final String JUMP_OBJECT_NAME = "jumpObject";
	public static final String LABEL_OBJECT_NAME = "labelObject";
	public static final String GRID_OBJECT_POSITION_POS = "gridObjPosition";
	public static final String DIRECTED_LINK_SOURCE = "directedLinkSource";
	public static final String DIRECTED_LINK_DESTINATION = "directedLinkDestination";
	public static final String DIRECTED_LINK_OBJ_TYPE = "objectType";
	public static final String DIRECTED_LINK_OBJ_TYPE_STEP = "step";
	public static final String DIRECTED_LINK_OBJ_TYPE_MACRO = "macroStep";
	public static final String LINK_SOURCE = "linkSource";
	public static final String LINK_DESTINATION = "linkDestination";
	public static final String LINK_PARENT_OBJECT_NAME = "parentObjectName";
	public static final String LINK_PIN_NAME = "pinName";
	public static final String FBD_LINK_FB = "linkFB";
	public static final String FFBBLOCK_ENABLE_ENO_ATT = "enEnO";
	/**
	 * Cell type tags for LD.
	 */
	public static final String LD_SHORT_CIRCUIT = "shortCircuit";
	/**
	 * This is the same value as VLINK and LL984_VERTICAL_LINK, so isVLink returns true for it.
	 */
	public static final String LD_VERTICAL_LINK = VLINK;
	public static final String LD_VARIABLE_NAME = "VariableName";
	/**
	 * "HLink" is also an entry of LD_OBJECT, so isObject treats a horizontal link as an object and
	 * returns true for it.
	 */
	public static final String LD_HORIZONTAL_LINK = "HLink";
	public static final String LD_EMPTY_LINE = "emptyLine";
	public static final String LD_EMPTY_CELL = "emptyCell";
	/**
	 * Cell type tags for LL984.
	 */
	public static final String LL984_SHORT_CIRCUIT = "shortCircuitLL984";
	public static final String LL984_VERTICAL_LINK = VLINK;
	public static final String LL984_VARIABLE_NAME = "VariableName";
	public static final String LL984_HORIZONTAL_LINK = "HLink";
	public static final String LL984_CONTACT = "contact";
	public static final String LL984_FFBBLOCK = "FFBBlock";
	public static final String LL984_EQUATIONNETWORKBLOCK = "EquationNetworkBlock";
	public static final String LL984_EMPTY_LINE = "emptyLine";
	public static final String LL984_EMPTY_CELL = "emptyCell";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	/**
	 * LD and LL984 share the "nbCells" and "nbRows" strings; the dialect has to be known from the
	 * surrounding network tag, not from these attributes.
	 */
	public static final String LD_NB_CELLS = "nbCells";
	public static final String LD_NB_ROWS = "nbRows";
	public static final String LL984_NB_CELLS = "nbCells";
	public static final String LL984_NB_ROWS = "nbRows";
	public static final String POS_X_ATT = "posX";
	public static final String POS_Y_ATT = "posY";
	public static final String CONTACT_TYPE = "typeContact";
	public static final String OPEN_CONTACT = "openContact";
	public static final String CLOSED_CONTACT = "closedContact";
	public static final String P_CONTACT = "PContact";
	public static final String N_CONTACT = "NContact";
	public static final String COIL_TYPE = "typeCoil";
	public static final String COIL = "coil";
	public static final String COILLL984 = "coilLL984";
	public static final String NOT_COIL = "notCoil";
	public static final String SET_COIL = "setCoil";
	public static final String RESET_COIL = "resetCoil";
	public static final String HASH_COIL = "hashCoil";
	public static final String P_COIL = "PCoil";
	public static final String N_COIL = "NCoil";
	public static final String CALL_COIL = "callCoil";
	public static final String HALT_COIL = "haltCoil";
	public static final String L_COIL = "latchedCoil";
	public static final String LD_STATEMENT = "statement";
	public static final String LD_EXPRESSION = "expression";
	public static final String LL984_EQUATION = "Equation";
	public static final String OPERATE = "OPERATE";
	public static final String COMPARE = "COMPARE";
	public static final String LABEL = "label";
	public static final String LD_TYPE_CONTROL = "typeControl";
	public static final String LD_CONTROL_JUMP_COIL = "jumpCoil";
	public static final String LD_CONTROL_RET_COIL = "retCoil";
	public static final String LL984_TYPE_CONTROL = "typeControl";
	public static final String LL984_CONTROL_JUMP_COIL = "jumpCoil";
	public static final String LL984_CONTROL_RET_COIL = "retCoil";
	public static final String TEXTBOX = "textBox";
	public static final String SFC_STEP_SFC = "step";
	public static final String SFC_TRANSITION_SFC = "transition";
	public static final String SFC_STEP_NAME = "stepName";
	public static final String SFC_STEP_TYPE = "stepType";
	public static final String SFC_STEP_TYPE_INIT = "initialStep";
	public static final String SFC_STEP_TYPE_MACRO = "macroStep";
	public static final String SFC_TRANSITION_CONDITION = "transitionCondition";
	public static final String SFC_TRANSITION_INVERT_LOGIC = "invertLogic";
	public static final String SFC_VARIABLE_NAME = "variableName";
	public static final String SFC_BOOL_LITERAL = "boolLiteral";
	public static final String SFC_DIRECT_ADDRESS = "directAddress";
	public static final String SFC_SECTION_NAME = "sectionName";
	public static final String SFC_ALT_BRANCH = "altBranch";
	public static final String SFC_ALT_JOINT = "altJoint";
	public static final String SFC_PAR_BRANCH = "parBranch";
	public static final String SFC_PAR_JOINT = "parJoint";
	public static final String SFC_LINK_SFC = "linkSFC";
	public static final String SFC_CONV_ERROR = "convError";
	public static final String SFC_JUMP_SFC = "jumpSFC";
	public static final String SFC_RELATIVE_POS = "relativePos";
	public static final String FORMAL_PARAMETER = "formalParameter";
	public static final String EFFECTIVE_PARAMETER = "effectiveParameter";

	/**
	 * Compares the name case-sensitively with each LD tag, then each LL984 tag, and returns true
	 * on the first exact match. For example "coilLL984" misses every LD entry and matches in the
	 * LL984 loop, giving true, while "Coil" matches nothing and gives false. objectName must not
	 * be null, because equals is called on it and a null argument throws NullPointerException.
	 */
	public static boolean isObject(String objectName) {
		for (int i = 0; i < LD_OBJECT.length; i++) {
			if (objectName.equals(LD_OBJECT[i])) {
				return true;
			}
		}
		for (int i = 0; i < LL984_OBJECT.length; i++) {
			if (objectName.equals(LL984_OBJECT[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls equalsIgnoreCase on the constant rather than on the argument, so a null linkName gives
	 * false instead of an exception, and "vlink" or "VLINK" give true.
	 */
	public static boolean isVLink(String linkName) {
		if (VLINK.equalsIgnoreCase(linkName))
			return true;
		else {
			return false;
		}
	}
}
