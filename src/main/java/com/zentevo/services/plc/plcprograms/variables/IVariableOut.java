/*
 * Declares a narrower variable contract than IVariable, with the same signatures for the members
 * the two share. It has no getters for read-only state, maximum string length, data type id,
 * variable type or parameter name, and no getDynamicName or addVariableToMap. It still keeps the
 * matching setters, so holders of this type can change those values but cannot read them back
 * through it.
 */
package com.zentevo.services.plc.plcprograms.variables;

public interface IVariableOut {

    public abstract String getDisplayName();

    public abstract boolean isIO();

    public abstract String getName();

    public abstract String getAddress();

    public abstract String getType();

    public abstract boolean isBoolean();

    public abstract long getSymbolID();

    public abstract void setParentName(String parentName);

    public abstract void setAddress(String address);

    public abstract int getOffset();

    public abstract void setOffset(int offset);

    public abstract void setSymbolID(long id);

    public abstract void setReadOnly(boolean readonly);

    public abstract void setSymbolType(short symtype);

    public abstract void setVariableType(short varType);

    public abstract void setType(String type);

    public abstract void setPrevIdSymbol(long idSymbol);

    public abstract void setPrevOffset(int offset);

    public abstract void setInvertedPin(boolean invertedPin);

    public abstract void setParamName(String name);

    public abstract boolean isDatadictInit();

    /**
     * Implicitly public and abstract like the rest, although written without modifiers.
     */
    void setDatadictInit(boolean isInit);

    public abstract void setComment(String comment);

    public abstract short getSymbolType();

    public abstract void setIdDataType(int idDataType);
    
    public abstract String getRtStatusMessage();
    
    /**
     * Takes the new runtime status message, although its parameter is called comment.
     */
    public abstract void setRtStatusMessage(String comment);

    public abstract boolean isBadItem();

    public abstract void setBadItem(boolean bool);
    
    public abstract boolean isSupportedItem();

    public abstract void setSupportedItem(boolean bool);
    
    public abstract void setLocatedItem(boolean bool);
    
    public abstract boolean isLocatedItem(); 

    public abstract boolean isConstant();

    public abstract void setConstant(boolean isConstant);
    
}
