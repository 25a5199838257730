package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Class FunctionBlockInstance.
 */
public class FunctionBlockInstance {

	/** The input var. */
	private Map<Integer, IVariable> inputVar = new TreeMap<Integer, IVariable>();

	/** The output var. */
	private Map<Integer, IVariable> outputVar = new TreeMap<Integer, IVariable>();

	/** The in out var. */
	private Map<Integer, IVariable> inOutVar = new TreeMap<Integer, IVariable>();

	/** The fb model. */
	private FunctionBlock fbModel = null;

	/** The name. */
	private String name = null;

	/** The instance name. */
	private String instanceName = null;

	/** The code. */
	private String code = null;

	/**
	 * Instantiates a new function block instance.
	 * 
	 * @param model
	 *            the model
	 * @param instance_name
	 *            the instance_name
	 * @param name
	 *            the name
	 * @param code
	 *            the code
	 */
	public FunctionBlockInstance(FunctionBlock model, String instance_name, String name, String code) {
		super();
		this.fbModel = model;
		this.code = code;
		this.name = name;
		this.instanceName = instance_name;
		// Without a model the maps start empty and are filled only by addInput and addOutput.
		if (model != null) {
			fillIO(model.getOutputs(), this.outputVar);
			fillIO(model.getInputs(), this.inputVar);
			fillIO(model.getInOuts(), this.inOutVar);
		}
	}

	/**
	 * Fill io.
	 * 
	 * @param srcMap
	 *            the src map
	 * @param dstMap
	 *            the dst map
	 */
	private void fillIO(Map<Integer, IVariable> srcMap, Map<Integer, IVariable> dstMap) {
		// An entry is copied only when Variable.getVariable yields a variable for this instance
		// name. Keys keep the model's positions.
		for (Map.Entry<Integer, IVariable> mapEntry : srcMap.entrySet()) {
			IVariable variable = mapEntry.getValue();
			IVariable createdVar = Variable.getVariable(instanceName, variable.getName(), variable.getType());
			if (createdVar != null) {
				dstMap.put(mapEntry.getKey(), createdVar);
			}
		}
	}

	/**
	 * Adds the input.
	 * 
	 * @param current_ndx
	 *            the current_ndx
	 * @param var
	 *            the var
	 * @return the int
	 */
	public int addInput(int current_ndx, Variable var) {
		// index stays at current_ndx unless the model gives a position for this name.
		int index = current_ndx;
		boolean isInOut = false;
		if (fbModel != null) {
			isInOut = fbModel.isInOut(instanceName, var.getDisplayName());
			Integer i = null;
			if (isInOut) {
				i = fbModel.getInOutVariableIndexByName(instanceName, var.getDisplayName());
			} else {
				i = fbModel.getInputVariableIndexByName(instanceName, var.getDisplayName());
			}
			if (i != null) {
				index = i;
			}
		}
		// An in/out variable is stored in both inOutVar and inputVar under the same index. An
		// existing entry at that index is replaced.
		if (isInOut) {
			this.inOutVar.put(new Integer(index), var);
			this.inputVar.put(new Integer(index), var);
		} else {
			this.inputVar.put(new Integer(index), var);
		}

		// The counter advances only when the variable took the sequential slot. Example: with
		// current_ndx 3 and a model position of 1, the variable is stored at 1 and 3 is returned.
		// With no model position it is stored at 3 and 4 is returned.
		if (index == current_ndx) {
			return current_ndx + 1;
		}
		return current_ndx;
	}

	/**
	 * Adds the output.
	 * 
	 * @param current_ndx
	 *            the current_ndx
	 * @param var
	 *            the var
	 * @return the int
	 */
	public int addOutput(int current_ndx, Variable var) {
		int index = current_ndx;
		boolean isInOut = false;
		if (fbModel != null) {
			// Unlike addInput, in/out status is also inferred from an input already added under
			// the same display name.
			isInOut = isInOut(var.getDisplayName());
			Integer i = null;
			if (isInOut) {
				i = fbModel.getInOutVariableIndexByName(instanceName, var.getDisplayName());
			} else {
				i = fbModel.getOutputVariableIndexByName(instanceName, var.getDisplayName());
			}
			if (i != null) {
				index = i;
			}
		} else {
			isInOut = isInOut(var.getDisplayName());
			// Without a model, an output named like an existing input reuses that input's index.
			Integer i = FunctionBlock.getVariableIndexByName(instanceName, var.getDisplayName(), inputVar);
			if (i != null) {
				index = i;
			}
		}
		if (isInOut) {
			this.inOutVar.put(new Integer(index), var);
			this.outputVar.put(new Integer(index), var);
		} else {
			this.outputVar.put(new Integer(index), var);
		}

		if (index == current_ndx) {
			return current_ndx + 1;
		}
		return current_ndx;
	}

	/**
	 * A name counts as in/out when the model says so, or when an input has that display name. The
	 * input comparison is case-insensitive and does not strip the prefix.
	 */
	protected boolean isInOut(String var_name) {
		boolean isInOut = false;
		if (this.fbModel != null) {
			isInOut = this.fbModel.isInOut(instanceName, var_name);
		}
		if (!isInOut) {
			for (Iterator iter = this.inputVar.entrySet().iterator(); iter.hasNext() && !isInOut;) {
				Map.Entry element = (Map.Entry) iter.next();
				IVariable var = (IVariable) element.getValue();
				if (var.getDisplayName().equalsIgnoreCase(var_name)) {
					isInOut = true;
				}
			}
		}
		return isInOut;
	}

	/**
	 * Gets the output map.
	 * 
	 * @return the output map
	 */
	public Map<Integer, IVariable> getOutputs() {
		return outputVar;
	}

	/**
	 * Gets the input map.
	 * 
	 * @return the input map
	 */
	public Map<Integer, IVariable> getInputs() {
		return this.inputVar;
	}

	/**
	 * Gets the in out map.
	 * 
	 * @return the in out map
	 */
	public Map<Integer, IVariable> getInOuts() {
		return inOutVar;
	}

	/**
	 * Gets the code.
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the instance name.
	 * 
	 * @return the instance name
	 */
	public String getInstanceName() {
		return this.instanceName;
	}

	/**
	 * Checks if is elementary.
	 * 
	 * @return true, if is elementary
	 */
	public boolean isElementary() {
		// An instance without a model counts as elementary.
		if (this.fbModel != null) {
			if (!this.fbModel.isElementary()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the full variable name.
	 * 
	 * @param variableName
	 *            the variable name
	 * @return the full variable name
	 */
	public String getFullVariableName(String variableName) {
		// Example: instance "T1" with "Q" gives "T1.Q", and a null name gives "T1._UNKNOWN_".
		if (variableName == null) {
			variableName = "_UNKNOWN_";
		}
		return new StringBuffer(this.getInstanceName()).append(".").append(variableName).toString();
	}

	/**
	 * Checks if is computable.
	 * 
	 * @return true, if is computable
	 */
	public boolean isComputable() {
		if (this.fbModel != null) {
			return this.fbModel.isComputable();
		}
		if (FunctionBlock.AND.equals(this.name) || FunctionBlock.OR.equals(this.name)) {
			return true;
		}
		return false;
	}

	public Map<Integer, String> compute(Collection<Object> inputs) {
		Map<Integer, String> outputs = new TreeMap<Integer, String>();
		// With a model, the model computes and ignores unknown inputs. Without one, the name
		// decides and unknowns are not ignored, so an unreadable input gives an empty map.
		if (this.fbModel != null) {
			return this.fbModel.compute(inputs);
		}
		Boolean result = null;
		if (FunctionBlock.AND.equals(this.name)) {
			result = FBComputer.AND(inputs, false);
		} else if (FunctionBlock.OR.equals(this.name)) {
			result = FBComputer.OR(inputs, false);
		}
		if (result != null) {
			outputs.put(new Integer(1), result.toString());
		}
		return outputs;
	}

}
