package com.zentevo.services.plc.plcprograms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Splits an expression in two stages: first around the comparators, then each resulting piece
 * around the arithmetic operators.
 */
public class BooleanExpressionAnalyser
{
	/**
	 * Shared by all instances and filled once in the static block. Insertion order decides which
	 * symbol eval tries first on each pass.
	 */
	private static Collection<String> operators = new ArrayList<String>();
	private static Collection<String> comparators = new ArrayList<String>();
	
	/** plus (+) */
	private static final String OP_ADD = "+";
	/** minus (-) */
	private static final String OP_MINUS = "-";
	/** divide (/) */
	private static final String OP_DIV = "/";
	/** multiplication (*) */
	private static final String OP_MULT = "*";
	/** equality (=) */
	private static final String COMP_EQUAL = "=";
	/** inferiority (<) */
	private static final String COMP_INF = "<";
	/** superiority (>) */
	private static final String COMP_SUP = ">";
	
	static
	{
		operators.add(OP_ADD);
		operators.add(OP_MINUS);
		operators.add(OP_DIV);
		operators.add(OP_MULT);
		
		comparators.add(COMP_EQUAL);
		comparators.add(COMP_INF);
		comparators.add(COMP_SUP);
	}
	
	private String expression = null;
	private Map<String, String> variableMap = null;
	public BooleanExpressionAnalyser(String expr, Map<String, String> variableMap) {
		super();
		if(expr != null) {
			// All spaces are removed, so "a + b" and "a+b" split the same way. A null expression
			// stays null, and eval then skips its first loop.
			expression = expr.replaceAll(" ", "");
		}
		this.variableMap = variableMap;
	}
	public Map<String, String> getVariables() {
		return variableMap;
	}
	
	// TODO Limitations : 
	// - operator priority
	//  - parenthesis and suppression of parenthesis
	//  - decomposite expression into realizable groups
	//  - realize groups
	// - simplification of a boolean expression (formal propositional logic...)
	// - based on results, search for alternative solution
	/** evaluate the input expression*/
	public String eval()
	{
		int i = 0;
		Vector<String> list = new Vector<String>();
		Map<Integer, Collection<String>> moduleMap = new Hashtable<Integer, Collection<String>>();
		
		// local variables
		String rest = expression, newRest;
		
		// pour chaque opérateur supérieur à = > <, voir s'il apparait
		// si oui extraire jusqu'à ce que ne reste plus que un seul mot.
		while(rest != null && rest.length() > 0)
		{
			// Each pass splits once at the first occurrence of each comparator, in list order.
			// Once no comparator is left, the remainder becomes the last piece.
			if(hasComparator(rest))
			{
				for(String comp: comparators)
				{
					newRest = extract(rest, comp, list);
					if(newRest != null)
					{
						rest = newRest;
					}
				}
			}
			else
			{
				list.add(rest);
				rest = null;
			}
		}
		
		// traiter chaque module
		while(i < list.size())
		{
			// Holds the operands and operators of one piece. It is stored in moduleMap under that
			// piece's index in list.
			Vector<String> vect = new Vector<String>();
			String k = list.elementAt(i);
			if(hasOperator(k))// opérateurs inférieurs + - * /
			{
				for(String op: operators)
				{
					// Each operator splits k at most once per piece. Whatever text is left is
					// added whole below.
					newRest = extract(k, op, vect);
					if(newRest != null)
					{
						k = newRest;
					}
				}
			}
			if(k != null && k.length() > 0)
			{
				vect.add(k);
			}
			moduleMap.put(new Integer(i), vect);
			i++;
		}
		
		return "N/A";
	}
	/** extract the part of operation from the next comparator*/
	private String extract(String text, String operand, Collection<String> col)
	{
		if(text != null)
		{
			// Example: extract("a=b", "=", col) adds "a" and then "=" to col and returns "b". When
			// the text is null or the operand is absent, col is left unchanged and null is
			// returned.
			int index = text.indexOf(operand);
			if(index != -1)
			{
				col.add(text.substring(0, index));
				index += operand.length();
				col.add(text.substring(index - operand.length(), index));
				return text.substring(index);
			}
		}
		return null;
	}	  
	  /** true if a comparator is found in the text */
	private boolean hasComparator(String text)
	{
		if(text != null)
		{
			String result;
			Iterator<String> compIt = comparators.iterator();
			while(compIt.hasNext())
			{
				result = compIt.next();
				if(text.indexOf(result) != -1)
				{
					return true;
				}
			}
		}
		return false;
	}
	/** true is an operator is found in the text */
	private boolean hasOperator(String text)
	{
		if(text != null)
		{
			String result;
	  		Iterator<String> operIt = operators.iterator();
	  		while(operIt.hasNext())
	 		{
	 			result = operIt.next();
	 			if(text.indexOf(result) != -1)
	 			{
	 				return true;
	 			}
	 		}
		}
		return false;
	}
	/** returns true if true */
	public boolean isTrue()
	{
		String response = eval();
		// Only "1" is matched exactly. "true" and "vrai" are matched in any case.
		if(response.equals("1") 
			|| response.equalsIgnoreCase("true") 
			|| response.equalsIgnoreCase("vrai"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
