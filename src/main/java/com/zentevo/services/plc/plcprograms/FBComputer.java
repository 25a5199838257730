package com.zentevo.services.plc.plcprograms;

import java.util.Collection;
import java.util.Iterator;

/**
 * The Class FBComputer. This is a static class, you do not need to instantiate
 * it.
 */
public class FBComputer {

	/** The Constant TRUE. */
	public final static String TRUE = "true";

	/** The Constant FALSE. */
	public final static String FALSE = "false";

	/**
	 * AND operator with a collection of inputs.
	 * 
	 * @param inputs
	 *            the inputs
	 * @param ignoreUnknowns
	 *            the ignore unknowns
	 * @return the boolean object, can return a null if undefined
	 */
	public static Boolean AND(Collection<Object> inputs, boolean ignoreUnknowns) {
		// result starts false for an empty collection, so AND of no inputs is FALSE and the loop
		// body never runs.
		boolean result = (inputs != null) && (inputs.size() > 0);
		if (inputs == null) {
			return Boolean.FALSE;
		}
		// The loop stops at the first false input. With ignoreUnknowns false, an unknown input
		// after a false one is never read, so the result is FALSE rather than null.
		for (Iterator iter = inputs.iterator(); result && iter.hasNext();) {
			Object element = iter.next();
			Boolean bool = getBoolean(element.toString());
			if (bool == null) {
				if (!ignoreUnknowns) {
					return null;
				}
				// do not change result....
			} else {
				result = result & bool;
			}
		}
		return (result ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * OR operator with a collection of inputs.
	 * 
	 * @param inputs
	 *            the inputs
	 * @param ignoreUnknowns
	 *            the ignore unknowns
	 * @return the boolean object, can return a null if undefined
	 */
	public static Boolean OR(Collection<Object> inputs, boolean ignoreUnknowns) {
		boolean result = false;
		if (inputs == null) {
			return Boolean.FALSE;
		}
		// With ignoreUnknowns the loop stops at the first true input. Without it, every input is
		// read, so an unknown input after a true one still makes the result null.
		for (Iterator iter = inputs.iterator(); (!result | !ignoreUnknowns)
				&& iter.hasNext();) {
			Object element = iter.next();
			Boolean bool = getBoolean(element.toString());
			if (bool == null) {
				if (!ignoreUnknowns) {
					return null;
				}
				// do not change result....
			} else {
				result = result | bool;
			}
		}
		return (result ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Gets the boolean.
	 * 
	 * @param input
	 *            the input
	 * @return the boolean
	 */
	public static Boolean getBoolean(String input) {
		if (TRUE.equalsIgnoreCase(input)) {
			return Boolean.TRUE;
		}
		if (FALSE.equalsIgnoreCase(input)) {
			return Boolean.FALSE;
		}
		// Only numbers equal to exactly 1 or 0 map to a boolean: "1.0" gives TRUE, "0" gives
		// FALSE, and "2" or "0.5" give null.
		double value = -1;
		try {
			value = Double.parseDouble(input);
		} catch (Exception e) {
			return null;
		}
		if (value == 1) {
			return Boolean.TRUE;
		}
		if (value == 0) {
			return Boolean.FALSE;
		}
		// unknown value...
		return null;
	}
}
