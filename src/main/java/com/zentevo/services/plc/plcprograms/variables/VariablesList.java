/*
 * Holds an ordered Vector of Variable objects and offers list helpers over it. addVariable removes
 * an equal entry before appending, so re-adding a variable moves it to the end. addNewVariable and
 * the Vector constructor take entries without that check. Equality throughout is Variable.equals,
 * which compares full names.
 */
package com.zentevo.services.plc.plcprograms.variables;

import com.schneiderautomation.vars.VarInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class VariablesList {

    Vector<Variable> variables=new Vector<Variable>();

    public VariablesList(){    		         
    }

    /**
     * Uses the given Vector itself as the backing store, so changes show through both references.
     */
    public VariablesList(Vector<Variable> variables){
        this.variables=variables;
    }
    
    public void addList(VariablesList variables) {
        for(int i=0;i<variables.size();i++)
            addVariable(variables.getVariable(i));
    }
    
    /**
     * A collection whose elements are not Variable objects at run time makes the implicit cast
     * fail; that element is printed and skipped, and the loop goes on.
     */
    public void add(Collection<Variable> collectionToAdd){   
        if(collectionToAdd!=null){
            Iterator<Variable> iterator=collectionToAdd.iterator();
            while(iterator.hasNext()){
                try {
                    addVariable(iterator.next());
                }catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addNewVariable(VarInfo viVar) {
        variables.add(Variable.getVariable(viVar));
    }
    
    public void addVariable(Variable var) {
    	if(var!=null)	{
    		if(contains(var))
    			variables.remove(var);
    		variables.add(var);
        }
    }

    public void removeAll() {
        variables.removeAllElements();
    }

    public Variable getVariable(int i) {
        if(i>=0 && i<variables.size())
            return variables.elementAt(i);
        else return null;
    }
    
    /**
     * Returns the backing Vector itself, not a copy.
     */
    public Vector<Variable> getVariables(){
        return variables;
    }

    public int size() {
        return variables.size();
    }

    /**
     * Removes every entry whose full name equals name exactly; i-- makes the loop recheck the slot
     * that the next element shifts into.
     */
    public void removeVariable(String name) {
        for(int i=0;i<variables.size();i++) {
            if(getVariable(i).getName().equals(name))
                variables.remove( getVariable(i--) );
        }
    }

    /**
     * Vector.clone copies only the element array, so both lists share the same Variable objects.
     */
    public VariablesList copy() {
        VariablesList ls=new VariablesList();
        ls.variables=(Vector<Variable>)variables.clone();
        return ls;
    }

    public boolean contains(String name) {
        for(int i=0;i<variables.size();i++) {
            if(getVariable(i).getName().equals(name))
                return true;
        }
        return false;
    }

	public boolean contains(Variable v) {
		return variables.contains(v);
	}

    public boolean isFound(Variable var) {
        return variables.contains(var);
    }

    /**
     * Keeps ls1's order: ls1 [A, B, C] and ls2 [C, A] give [A, C] here and [B] from
     * findDiffVariables.
     */
    public static VariablesList findCommonVariables(VariablesList ls1,VariablesList ls2) {
        VariablesList ls=new VariablesList();
        for(int i=0;i<ls1.size();i++) {
            Variable var=ls1.getVariable(i);
            if(ls2.isFound(var))
                ls.addVariable(var);
        }
        return ls;
    }

    public static VariablesList findDiffVariables(VariablesList ls1,VariablesList ls2) {
        VariablesList ls=new VariablesList();
        for(int i=0;i<ls1.size();i++) {
            Variable var=ls1.getVariable(i);
            if(!ls2.isFound(var))
                ls.addVariable(var);
        }
        return ls;
    }
}
