package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Class FunctionBlock.
 */
public class FunctionBlock {

	/**
	 * A null name, EN or ENO counts as not monitored. ENABLE is not in this check.
	 */
	public static boolean isNotMonitoredPin(String pinName) {
		if (pinName == null || pinName.equals(FB_PIN_EN) || pinName.equals(FB_PIN_ENO)) {
			return true;
		}
		return false;
	}

	public static final String FB_ALRM_DIA = "ALRM_DIA";

	public static final String FB_TP = "TP";

	public static final String FB_TON = "TON";

	public static final String FB_ALRMTP = "ALRM_TP";

	public static final String FB_RS = "RS";

	public static final String FB_PIN_EN = "EN";

	public static final String FB_PIN_ENABLE = "ENABLE";

	private final static String[] LL984_VARIABLES = { "ACCUM", "ACC_TIME", "BITLOC", "CONST", "CONTREG", "CONTROL", "COSVAL", "DATA", "DEST", "ENO", "ERRDATA", "INIT_TYPE", "IN_REG", "INTERVAL", "LEN",
			"LENGTH", "NUM", "PATTERN", "PAR", "PCFL", "PIVAL", "PORTNO", "PRESET", "PROGRM", "QUEUE", "RAD", "RES", "RESULT", "SINVAL", "SRNUM", "STEP_LOC", "STEP_TAB", "SOURCE", "SUM", "TANVAL", "VALUE1",
			"VALUE2" };

	private final static String[] LL984_IRREGULAR_FFBLOCKS = { "L9_AD16", "L9_BCD", "L9_DIOH", "L9_FTOI", "L9_IBKR", "L9_IBKW", "L9_ITOF", "L9_MU16", "L9_SU16", "L9_TEST", "L9P_AIN", "L9P_ALARM", "L9P_AOUT",
			"L9P_AVER", "L9P_CALC", "L9P_DELAY", "L9P_INTEG", "L9P_KPID", "L9P_LIMIT", "L9P_LIMV", "L9P_LKUP", "L9P_LLAG", "L9P_MODE", "L9P_ONOFF", "L9P_PI", "L9P_PID", "L9P_RAMP", "L9P_RATE", "L9P_RATIO",
			"L9P_RMPLN", "L9P_SEL", "L9P_TOTAL" };

	/**
	 * Checks if is pin.
	 * 
	 * @param name
	 *            the name
	 * @return true, if is pin
	 */
	public static boolean isPin(String name) {
		// ENO and every name in LL984_VARIABLES give false, and any other name gives true.
		// Matching is case-sensitive, and name must not be null.
		for (int i = 0; i < LL984_VARIABLES.length; i++) {
			if (name.equals(LL984_VARIABLES[i]) || name.equals(FB_PIN_ENO)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if is regular.
	 * 
	 * @param name
	 *            the name
	 * @return true, if is regular
	 */
	public static boolean isRegular(String name) {
		// Only names in LL984_IRREGULAR_FFBLOCKS give false. Matching is case-sensitive.
		for (int i = 0; i < LL984_IRREGULAR_FFBLOCKS.length; i++) {
			if (name.equals(LL984_IRREGULAR_FFBLOCKS[i])) {
				return false;
			}
		}
		return true;
	}

	/** The input var. */
	private Map<Integer, IVariable> inputVar = new TreeMap<Integer, IVariable>();

	/** The output var. */
	private Map<Integer, IVariable> outputVar = new TreeMap<Integer, IVariable>();

	/** The in out var. */
	private Map<Integer, IVariable> inOutVar = new TreeMap<Integer, IVariable>();

	/** The type. */
	private String type = null;

	/** The code. */
	private String code = null;

	/** The elementary. */
	private boolean elementary = false;

	/**
	 * Instantiates a new function block.
	 * 
	 * @param type
	 *            the type
	 * @param code
	 *            the code
	 */
	public FunctionBlock(String type, String code) {
		this(type, code, false);
	}

	/**
	 * Instantiates a new function block.
	 * 
	 * @param type
	 *            the type
	 * @param code
	 *            the code
	 * @param elementary
	 *            the elementary
	 */
	public FunctionBlock(String type, String code, boolean elementary) {
		super();
		this.type = type;
		this.code = code;
		this.elementary = elementary;
	}

	/**
	 * Checks if is elementary.
	 * 
	 * @return true, if is elementary
	 */
	public boolean isElementary() {
		return elementary;
	}

	/**
	 * Gets the type name.
	 * 
	 * @return the type name
	 */
	public String getTypeName() {
		return this.type;
	}

	/**
	 * Adds an io variable if the index is not yet used.
	 * 
	 * @param ioMap
	 *            the io map
	 * @param index
	 *            the index
	 * @param displayName
	 *            the display name
	 * @param variableType
	 *            the variable type
	 */
	private void addIO(Map<Integer, IVariable> ioMap, int index, String displayName, String variableType) {
		// The first variable added for an index is kept and later ones for the same index are
		// dropped. A variable is still created even when the index is already taken.
		IVariable v = Variable.getNewVariable(null, displayName, variableType);
		Integer i = new Integer(index);
		if (!ioMap.containsKey(i)) {
			ioMap.put(i, v);
		}
	}

	/**
	 * Adds the input.
	 * 
	 * @param index
	 *            the index
	 * @param displayName
	 *            the display name
	 * @param variableType
	 *            the variable type
	 */
	public void addInput(int index, String displayName, String variableType) {
		addIO(this.inputVar, index, displayName, variableType);
	}

	/**
	 * Adds the output.
	 * 
	 * @param index
	 *            the index
	 * @param displayName
	 *            the display name
	 * @param variableType
	 *            the variable type
	 */
	public void addOutput(int index, String displayName, String variableType) {
		addIO(this.outputVar, index, displayName, variableType);
	}

	/**
	 * Adds the in out.
	 * 
	 * @param index
	 *            the index
	 * @param displayName
	 *            the display name
	 * @param variableType
	 *            the variable type
	 */
	public void addInOut(int index, String displayName, String variableType) {
		addIO(this.inOutVar, index, displayName, variableType);
	}

	/**
	 * Gets the in out variable index by name.
	 * 
	 * @param prefix
	 *            the prefix
	 * @param displayName
	 *            the display name
	 * @return the in out variable index by name
	 */
	public Integer getInOutVariableIndexByName(String prefix, String displayName) {
		return getVariableIndexByName(prefix, displayName, inOutVar);
	}

	/**
	 * Gets the output variable index by name.
	 * 
	 * @param prefix
	 *            the prefix
	 * @param displayName
	 *            the display name
	 * @return the output variable index by name
	 */
	public Integer getOutputVariableIndexByName(String prefix, String displayName) {
		return getVariableIndexByName(prefix, displayName, outputVar);
	}

	/**
	 * Gets the input variable index by name.
	 * 
	 * @param prefix
	 *            the prefix
	 * @param displayName
	 *            the display name
	 * @return the input variable index by name
	 */
	public Integer getInputVariableIndexByName(String prefix, String displayName) {
		return getVariableIndexByName(prefix, displayName, inputVar);
	}

	/**
	 * Gets the variable index by name.
	 * 
	 * @param prefix
	 *            the prefix
	 * @param displayName
	 *            the display name
	 * @param ioMap
	 *            the io map
	 * @return the integer
	 */
	public static Integer getVariableIndexByName(String prefix, String displayName, Map<Integer, IVariable> ioMap) {
		// The prefix is stripped from displayName, which is then compared case-insensitively with
		// each stored display name. The lowest matching index wins because the TreeMap iterates in
		// key order. Returns null when nothing matches.
		String var_name = _getPropertyVarName(prefix, displayName);
		for (Map.Entry<Integer, IVariable> ioVar : ioMap.entrySet()) {
			if (ioVar.getValue().getDisplayName().equalsIgnoreCase(var_name)) {
				return ioVar.getKey();
			}
		}
		return null;
	}

	private static String getVariableType(IVariable v) {
		if (v != null) {
			return v.getType();
		}
		return null;
	}

	/**
	 * Uses the same matching as getVariableIndexByName but returns the variable. The type getters
	 * below pass a null result through as a null type.
	 */
	private static IVariable getVariableByName(String prefix, String displayName, Map<Integer, IVariable> ioMap) {
		String var_name = _getPropertyVarName(prefix, displayName);
		for (IVariable v : ioMap.values()) {
			if (v.getDisplayName().equalsIgnoreCase(var_name)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Gets the in out variable type by name.
	 * 
	 * @param name
	 *            the name
	 * @param displayName
	 *            the display name
	 * @return the in out variable type by name
	 */
	public String getInOutVariableTypeByName(String name, String displayName) {
		return getVariableType(getVariableByName(name, displayName, inOutVar));
	}

	/**
	 * Gets the output variable type by name.
	 * 
	 * @param name
	 *            the name
	 * @param displayName
	 *            the display name
	 * @return the output variable type by name
	 */
	public String getOutputVariableTypeByName(String name, String displayName) {
		return getVariableType(getVariableByName(name, displayName, outputVar));
	}

	/**
	 * Gets the input variable type by name.
	 * 
	 * @param name
	 *            the name
	 * @param displayName
	 *            the display name
	 * @return the input variable type by name
	 */
	public String getInputVariableTypeByName(String name, String displayName) {
		return getVariableType(getVariableByName(name, displayName, inputVar));
	}

	/**
	 * Gets the outputs.
	 * 
	 * @return the outputs
	 */
	public Map<Integer, IVariable> getOutputs() {
		// This is the live map, so changes show here and in any FunctionBlockInstance created from
		// this block afterwards.
		return this.outputVar;
	}

	/**
	 * Gets the inputs.
	 * 
	 * @return the inputs
	 */
	public Map<Integer, IVariable> getInputs() {
		return this.inputVar;
	}

	/**
	 * Gets the in outs.
	 * 
	 * @return the in outs
	 */
	public Map<Integer, IVariable> getInOuts() {
		return this.inOutVar;
	}

	/**
	 * _get property var name.
	 * 
	 * @param prefixName
	 *            the prefix name
	 * @param propertyVarName
	 *            the property var name
	 * @return the string
	 */
	private static String _getPropertyVarName(String prefixName, String propertyVarName) {
		// If either argument is null, the name is returned unchanged.
		if ((prefixName == null) || (propertyVarName == null)) {
			return propertyVarName;
		}
		// prefix + "." is used as a regular expression, so the dot matches any character. Example:
		// prefix "FB1" and "FB1.IN1" split into "", "IN1", giving "IN1".
		String[] splitDot = propertyVarName.split(prefixName + ".");
		// The pieces after the first are joined, so every occurrence of the prefix is removed.
		// When the prefix is absent the split has one piece and the name is returned unchanged.
		if (splitDot.length >= 2) {
			StringBuffer p = new StringBuffer();
			for (int i = 1; i < splitDot.length; i++) {
				p.append(splitDot[i]);
			}
			return p.toString();
		}
		return propertyVarName;
	}

	/**
	 * Checks if is in out.
	 * 
	 * @param fbInstanceName
	 *            the fb instance name
	 * @param var_name
	 *            the var_name
	 * @return true, if is in out
	 */
	public boolean isInOut(String fbInstanceName, String var_name) {
		Integer i = getVariableIndexByName(fbInstanceName, var_name, inOutVar);
		if (i != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the max output position.
	 * 
	 * @return the max output position
	 */
	public int getMaxOutputPosition() {
		// Covers both outputs and in/outs. Returns 0 when both maps are empty or hold only
		// negative keys.
		int p = 0;
		for (Object o : this.outputVar.keySet()) {
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i > p) {
					p = i;
				}
			}
		}
		for (Object o : this.inOutVar.keySet()) {
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i > p) {
					p = i;
				}
			}
		}
		return p;
	}

	/**
         * Gets the max order input position.
         * 
         * @return the max input position
         */
	public int getMaxInputPosition() {
		// Covers both inputs and in/outs, with the same 0 floor as getMaxOutputPosition.
		int p = 0;
		for (Object o : this.inputVar.keySet()) {
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i > p) {
					p = i;
				}
			}
		}
		for (Object o : this.inOutVar.keySet()) {
			if (o instanceof Integer) {
				Integer i = (Integer) o;
				if (i > p) {
					p = i;
				}
			}
		}
		return p;
	}

	/**
	 * Gets the code.
	 * 
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * Checks if is computable.
	 * 
	 * @return true, if is computable
	 */
	public boolean isComputable() {
		// Only the AND and OR type names are computable, whether or not the block is elementary.
		if (AND.equals(this.type) || OR.equals(this.type)) {
			return true;
		}
		return false;
	}

	/**
         * Function to evaluate elementary function block
         * 
         * @return the evaluated output, empty if it can't be evaluated
         */
	public Map<Integer, String> compute(Collection<Object> orderedInputCollection) {
		// Only elementary AND/OR blocks produce a value. Unknown inputs are ignored here, and the
		// single result is stored at output position 1. Any other block gives an empty map.
		Map<Integer, String> outputs = new TreeMap<Integer, String>();
		if (this.isElementary()) {
			Boolean result = null;
			if (AND.equals(this.type)) {
				result = FBComputer.AND(orderedInputCollection, true);
			} else if (OR.equals(this.type)) {
				result = FBComputer.OR(orderedInputCollection, true);
			}
			if (result != null) {
				outputs.put(new Integer(1), result.toString());
			}
		}
		return outputs;
	}

	public static final String AND = "AND";

	public static final String OR = "OR";

	public static final String FB_PIN_ENO = "ENO";
}
