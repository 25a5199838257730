/*
 * Declares what callers may read and change on a program variable: its names, address, symbol id,
 * offset, data type, string length and several status flags. Variable implements it and keeps its
 * instances in shared name-keyed maps, so the setters can change objects that other lookups also
 * return.
 */
package com.zentevo.services.plc.plcprograms.variables;

public interface IVariable {
    
    public abstract boolean isReadOnly();

    public abstract String getDisplayName();

    public abstract short getMaxStrLen();

    public abstract boolean isIO();

    public abstract String getName();

    public abstract String getAddress();

    public abstract int getIdDataType();

    public abstract String getType();

    public abstract String getParamName();

    public abstract boolean isBoolean();

    /**
     * Variable returns its full name prefixed by the given name and a dot, or the full name alone
     * when the prefix is null or empty.
     */
    public abstract String getDynamicName(String parent);

    public abstract long getSymbolID();

    public abstract void setParentName(String parentName);

    public abstract short getVariableType();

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
     * No modifier is needed here, because interface members are implicitly public and abstract.
     */
    void setDatadictInit(boolean isInit);

    public abstract void setComment(String comment);

    public abstract short getSymbolType();

    public abstract void setIdDataType(int idDataType);
    
    public abstract String getRtStatusMessage();
    
    public abstract void setRtStatusMessage(String comment);

    public abstract boolean isBadItem();

    public abstract void setBadItem(boolean bool);
    
    public abstract boolean isSupportedItem();

    public abstract void setSupportedItem(boolean bool);
    
    public abstract void setLocatedItem(boolean bool);
    
    public abstract boolean isLocatedItem(); 

    public abstract boolean isConstant();

    public abstract void setConstant(boolean isConstant);
    
    /**
     * In Variable this stores the object in a static map under its lower-cased full name,
     * replacing any earlier entry with that key.
     */
    public abstract void addVariableToMap();
}
