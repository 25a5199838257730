/*
 * Models a named program variable with its address, symbol id, offset, data type and status flags,
 * and keeps process-wide registries of such variables in static maps. Several static factories
 * look a variable up in varMap by its lower-cased full name (parent and name joined by a dot).
 * They then return it, re-initialise it in place, or build a new one and register it in some
 * cases. A placeholder built without symbol data fills itself from a registered, initialised entry
 * with the same full name the first time getName runs. resetInit clears the initialised flag on
 * every Variable in the registries, and varItemsMap separately groups variables under a
 * direct-item address.
 */
package com.zentevo.services.plc.plcprograms.variables;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.vars.SymbolItem;
import com.schneiderautomation.vars.VarInfo;
import com.zentevo.services.plc.plcprograms.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Variable implements Comparable<Variable>, IVariable{
    
    /**
     * Prefix of the full name; null or empty means the variable has no parent.
     */
    private String parentName=null;
    private String name;
    private String comment=null;
    /**
     * Backs getRtStatusMessage and setRtStatusMessage, kept apart from comment.
     */
    private String commentDataDict=null;
    /**
     * Cached parent.name built by getName on first use; only erase clears it.
     */
    private String fullName=null;
    private String type ;
    private String paramName=null;
    /**
     * Cached by getFullParamName on first use and never cleared.
     */
    private String fullParamName=null;
    /**
     * Cached by getShortName on first use and never cleared.
     */
    private String shortName=null;
    private boolean invertedPin=false;
    private String address;
    private long idSymbol;
    private int offset;
    private int idDataType;
    private short strLen=0;
    private short variableType;
    private short symbolType;
    private boolean readOnly;
    /**
     * True once init has copied symbol data in; while it is false, getName tries to fill this
     * object from varMap.
     */
    private boolean isInit=false;
    private boolean badItem=false;
    private boolean supportedItem=true;
    private boolean constant=false;
    private boolean locatedItem=false;
    /**
     * Both stay -1 until their setters are called.
     */
    private long prevIdSymbol=-1;
    private int  prevOffset=-1;
    /**
     * Registry of variables keyed by lower-cased full name; every access in this class locks on
     * the map itself.
     */
    private static final Map<String,IVariable> varMap =  new HashMap<String,IVariable>();
    /**
     * Tree variables keyed by lower-cased name, filled by addTreeVariable and locked the same way
     * as varMap.
     */
    private static final Map<String,IVariable> treeVarMap =  new HashMap<String,IVariable>();
    /**
     * Groups variables under a direct-item address; its accessors take no lock.
     */
    private static final Map<String,Collection<IVariable>> varItemsMap =  new HashMap<String,Collection<IVariable>>();
    /**
     * The DT name for data type id 0, which getType returns whenever no type is set.
     */
    private static String UNDEFINED = DT.toName((short)0);
    private boolean isIO=false;

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getRtStatusMessage()
     */
    public String getRtStatusMessage() {
        return commentDataDict;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setRtStatusMessage(java.lang.String)
     */
    public void setRtStatusMessage(String comment) {
        this.commentDataDict=comment;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isConstant()
     */
    public boolean isConstant(){
        return constant;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setConstant(boolean)
     */
    public void setConstant(boolean bool){
        this.constant=bool;
    }
    
    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isSupportedItem()
     */
    public boolean isSupportedItem() {
        return supportedItem;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setSupportedItem(boolean)
     */
    public void setSupportedItem(boolean supportItem) {
        this.supportedItem=supportItem;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isLocatedItem()
     */
    public boolean isLocatedItem(){
        // Located when the flag is set or the address starts with %, so the UNLOCATED placeholder
        // address alone never counts.
        if(locatedItem || (address!=null && address.startsWith("%")))
            return true;
        return false;
    }
    
    public void setLocatedItem(boolean isLocated) {
        this.locatedItem=isLocated;
    }
    
    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isBadItem()
     */
    public boolean isBadItem() {
        return this.badItem;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setBadItem(boolean)
     */
    public void setBadItem(boolean bool) {
        this.badItem=bool;
    }


    /**
     * Any exception raised here is printed and logged rather than thrown.
     */
    public static void resetInit() {
    	try {
    		IVariable variable;
	    	Collection<Object> collection;
	    	// The values are copied under the lock and the loop runs on the copy. setDatadictInit
	    	// re-registers each variable in varMap through a remove and a put, which would break
	    	// an iterator over the live map.
	    	synchronized (varMap) {
	            collection = new ArrayList<Object>(varMap.values());
	        }
	        if(collection != null){
	        	Iterator<Object> iter=collection.iterator();
	        	while(iter.hasNext()){
	                variable=(IVariable)iter.next();
	            	if(variable instanceof Variable)
	            		variable.setDatadictInit(false);
	        	}
	        }
	    	
	    	Collection<Object> treeCollection;
	        synchronized (treeVarMap) {
	        	treeCollection = new ArrayList<Object>(treeVarMap.values());
	        }
	        if(treeCollection != null){
	            Iterator<Object> iter=treeCollection.iterator();
	            while(iter.hasNext()){
	                variable=(IVariable)iter.next();
	                // setDatadictInit also registers tree variables in varMap under their
	                // lower-cased full names.
	                if(variable instanceof Variable)
	                	variable.setDatadictInit(false);
	            }
	        }
    	}catch(Exception ex) {
    		ex.printStackTrace();
    		Logger.errorToConsole("Error on reset variable info on resynch:"+ex.getMessage());
    	}
    }

    public static Collection<IVariable> getVariablesForDirectItem(String address) {
        return varItemsMap.get(address);
    }

    /**
     * Creates the list for the address on first use and skips a variable already present by
     * equals; for a Variable argument, a match means the same full name.
     */
    public static void addVariableForDirectItem(String address,IVariable variable) {
        Collection<IVariable> variables=varItemsMap.get(address);
        if(variables==null) {
            variables=new  ArrayList<IVariable>();
            varItemsMap.put(address, variables);
        }
        if(!variables.contains(variable))
            variables.add(variable);

    }

    /**
     * Returns the map's live key set, so resetVariableForDirectItem also empties any view a caller
     * kept.
     */
    public static Collection<String> getDirectItemAddresses(){
        return varItemsMap.keySet();  
    }

    public static void resetVariableForDirectItem() {
        varItemsMap.clear();
    }

    private Variable(String parentName,String name,String address,long idSymbol,int offset,
            int idDataType,short variableType,short symbolType,short strLen,
            boolean readOnly,boolean addToList){
        init(parentName,name,address,idSymbol,offset,idDataType,variableType,symbolType,strLen,readOnly,addToList);
    }

    /**
     * If the VarInfo class on the classpath lacks getComment, the call throws NoSuchMethodError
     * and comment stays null. The object is not registered, because init(VarInfo) passes addToList
     * false.
     */
    private Variable(VarInfo viVar){
        init(viVar);
        try {
            comment=viVar.getComment();
        } catch (NoSuchMethodError e) {
            comment=null;
        }
    }

    /**
     * Leaves isInit false and the address and ids unset, and registers nothing; the static
     * getVariable overload with these parameters does the registering.
     */
    private Variable(String parentName,String name,String type){

        this.name=name;
        this.paramName=null;
        this.type = type;
        this.parentName=parentName;

    }

    /**
     * Placeholder with address UNLOCATED, which makes it neither IO nor located; getName later
     * tries to fill it from varMap.
     */
    protected Variable(String name){
        this.name=name;
        this.parentName=null;
        this.fullName=null;
        this.setAddress("UNLOCATED");
        this.isInit=false;
    }

    /**
     * The key is the lower-cased name from getName. A null variable is skipped, and a later
     * variable with the same key replaces the earlier one.
     */
    public static void addTreeVariable(IVariable treeVariable){
        if(treeVariable!=null)
            synchronized (treeVarMap) {
                treeVarMap.put(treeVariable.getName().toLowerCase(),treeVariable);
            }
    }

    public static void addAllTreeVariable(Collection<IVariable> treeVariableList){
        if(treeVariableList!=null){
            Iterator<IVariable> iterator=treeVariableList.iterator();
            while(iterator.hasNext()){
                addTreeVariable(iterator.next());
            }
        }

    }

    /**
     * Returns the map's live values view; the lock covers obtaining the view, not iterating it
     * later.
     */
    public static Collection<IVariable> getTreeVariables() {
        synchronized (treeVarMap) {
        	return treeVarMap.values();
        }
    }

    /**
     * Looks up the name exactly as given, while the keys are stored lower-cased, so callers must
     * pass a lower-case name. A stored IVariable that is not a Variable makes the cast throw
     * ClassCastException.
     */
    public static Variable getTreeVariable(String name){
    	synchronized(treeVarMap){
	        synchronized (treeVarMap) {
	            return (Variable)treeVarMap.get(name);
	        }
    	}
    }

    /**
     * Lower-cases the name before the lookup and returns null for a null name; the same cast rule
     * as in getTreeVariable applies.
     */
    public static Variable getVariable(String name){
        if(name!=null)
            synchronized (varMap) {
                return  (Variable) varMap.get(name.toLowerCase());
            }
        else
            return null;
    }

    /**
     * Returns the registered variable for this name, or registers a new placeholder under the name
     * exactly as given.
     */
    public static Variable getNewVariable(String name){
        Variable var=getVariable(name);
        if(var==null) {
            var=new Variable(name);
            synchronized (varMap) {
                varMap.put(name,var);
            }
        }
        return var;
    }

    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isDatadictInit()
     */
    public boolean isDatadictInit() {
        return isInit;
    }
    
    /**
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setDatadictInit(boolean)
     */
    public void setDatadictInit(boolean isInit) {
        this.isInit=isInit;
        // Re-registers this object under its lower-cased full name, replacing any other entry with
        // that key.
        this.addVariableToMap();        
    }

    /**
     * The key is parent and name joined by a dot, then lower-cased. A missing variable is created
     * without symbol data and registered; an existing one is returned unchanged, even if its type
     * differs.
     */
    public static Variable getVariable(String parentName, String name, String type){
        Variable var=getVariable(appendWithPoint(parentName, name).toLowerCase());
        if(var==null) {
            var=new Variable(parentName, name, type);
            var.addVariableToMap();
        }
        return var;
    }

    /**
     * Never looked up or registered; marking it bad keeps getName from filling it from varMap.
     */
    public static Variable getNewVariable(String parentName, String name, String type){
        Variable var=new Variable(parentName, name, type);
        var.isInit=false;
        var.badItem=true;
        return var;
    }

    public static Variable getVariable(String parentName,
            String name,
            String address,
            long idSymbol,
            int offset,
            int idDataType,
            short variableType,
            short symbolType,
            short strLen,
            boolean readOnly
    ){
        // An existing variable is re-initialised in place, so every holder of that object sees the
        // new symbol data. Both paths end with the object registered, since both call init with
        // addToList true.
        Variable var=getVariable(appendWithPoint(parentName, name).toLowerCase());
        if(var==null)
            var=new Variable(parentName,name,address,idSymbol,offset,idDataType,variableType,symbolType,strLen,readOnly,true);
        else 
            var.init(parentName,name,address,idSymbol,offset,idDataType,variableType,symbolType,strLen,readOnly,true);
        return var;
    }

    /**
     * Always builds a new object with no parent and without looking in varMap; it is registered
     * only when addToList is true.
     */
    public static Variable getNewControls(String name,
            String address,
            long idSymbol,
            int offset,
            int idDataType,
            short variableType,
            short symbolType,
            short strLen,
            boolean readOnly,
            boolean addToList
    ){
        return new Variable(null,name,address,idSymbol,offset,idDataType,variableType,symbolType,strLen,readOnly,addToList);
    }

    /**
     * Looks up by the VarInfo name. A newly built variable is not put in varMap, so repeated calls
     * for an unregistered name each build a new object.
     */
    public static Variable getVariable(VarInfo viVar){
        Variable var=getVariable(viVar.getName());
        if(var==null)
            var=new Variable(viVar);
        return var;
    }

    public static Variable getVariable(SymbolItem siVar){
        Variable var=getVariable(siVar.getName());
        if(var==null)
            var=new Variable(siVar);
        return var;
    }

    /**
     * For example, parent Tank and child Level give Tank.Level; a null or empty parent returns the
     * child alone.
     */
    public static String appendWithPoint(String parent,String child) {
        if(parent!=null &&!"".equals(parent))
            return new StringBuffer(parent).append(".").append(child).toString();
        else
            return child;
    }

    private void init(VarInfo viVar) {
        // The limit of 2 splits only at the first dot. Motor.Speed.Set gives parent Motor and
        // child Speed.Set, and a name without a dot gives a null parent.
        String[] parts=viVar.getName().split("\\.", 2);
        String parent=null;
        String child=null;    

        if(parts.length==1)
        {
            child=parts[0];
        }
        else if(parts.length==2)
        {
            parent=parts[0];
            child=parts[1];
        }
        else {
            parent=parts[0];
            for(int i=1;i<parts.length;i++)
                child+=parts[i];
        }
        if(child!=null)
            init(parent,child,viVar.getAddress(),viVar.getSymbolID(),viVar.getOffset(),viVar.getDataType(),viVar.getVariableType(),viVar.getSymbolType(),viVar.getMaxStrLen(),viVar.isReadOnly(),false);
    }

    private void init(String parentName,String name,String address,long idSymbol,int offset,
            int idDataType,short variableType,short symbolType,short strLen,
            boolean readOnly,boolean addToList) {
        this.parentName=parentName;
        this.name=name;
        this.setAddress(address);
        this.idSymbol=idSymbol;
        this.offset=offset;
        this.idDataType=idDataType;
        this.variableType=variableType;
        this.symbolType=symbolType;
        this.readOnly=readOnly;
        // After this cast, DT.toName sees only the low 16 bits of idDataType.
        this.type = DT.toName((short)this.idDataType);
        this.strLen=strLen;
        this.isInit=true;
        // Registration comes after the fields are set, since addVariableToMap keys on getName.
        // With isInit already true, getName does not try to refill this object from varMap.
        if(addToList)
            addVariableToMap();

        // A literal-looking name such as 100ms or 3.5 marks the variable constant; nothing here
        // sets the flag back to false.
        if(shouldBeValue(name))
        	setConstant(true);
    }

    public void addVariableToMap(){
        // getName runs before the lock is taken and may itself fill this object from varMap.
        String name=getName().toLowerCase();
        synchronized (varMap){
            if(varMap.containsKey(name)){
                varMap.remove(name);
            }
            varMap.put(name,this);
        }
    }

    public static String getTypeUndefined() {
        return UNDEFINED;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setParentName(java.lang.String)
	 */
    public void setParentName(String parentName) {
        this.parentName=parentName;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getAddress()
	 */
    public String getAddress() {
        return address;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setAddress(java.lang.String)
	 */
    public void setAddress(String address) {
        this.address = address;
        this.isIO=isIO(address);
    }

    /**
     * Case-insensitive prefix check: %IW3 and %q0.1 count as IO, while %MW10 and null do not.
     */
    public static boolean isIO(String address) {
        if(address!=null &&(address.toUpperCase().startsWith("%Q") || address.toUpperCase().startsWith("%I")))
                return true;
        return false;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getDynamicName(java.lang.String)
	 */
    public String getDynamicName(String subProgramName) {
        // Not cached: a tree variable is named under each container's prefix in turn.
        return appendWithPoint(subProgramName, getName());
    }

    /**
     * Computed once, so later setParamName or setParentName calls do not change the cached value.
     * Without a parameter name the short name is used, so parent P with name N gives P.N.
     */
    public String getFullParamName() {
        if(fullParamName==null) {
            String childName=paramName;
            if(childName==null)
                childName=getDisplayName();
            fullParamName=appendWithPoint(parentName, childName);
        }
        return fullParamName;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getIdDataType()
	 */
    public int getIdDataType() {
        return idDataType;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setIdDataType(int)
	 */
    public void setIdDataType(int idDataType) {
        // For example, idDataType 0x00500001 gives strLen 80 (0x0050) on the next line. Unlike
        // setType, this does not refresh the type name.
        this.idDataType = idDataType;
        this.strLen=(short)(this.idDataType>>16);/*strlen equals the upper two bytes of idDataType*/
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getSymbolID()
	 */
    public long getSymbolID() {
        return idSymbol;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setSymbolID(long)
	 */
    public void setSymbolID(long idSymbol) {
        this.idSymbol = idSymbol;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getOffset()
	 */
    public int getOffset() {
        return offset;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setOffset(int)
	 */
    public void setOffset(int offset) {
        this.offset=offset;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isReadOnly()
	 */
    public boolean isReadOnly() {
        return readOnly;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setReadOnly(boolean)
	 */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getSymbolType()
	 */
    public short getSymbolType() {
        return symbolType;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setSymbolType(short)
	 */
    public void setSymbolType(short symbolType) {
        this.symbolType = symbolType;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getVariableType()
	 */
    public short getVariableType() {
        return variableType;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setVariableType(short)
	 */
    public void setVariableType(short variableType) {
        this.variableType = variableType;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getName()
	 */
    public String getName() {
        if(fullName==null)
            fullName=appendWithPoint(parentName,name);
        
        // A placeholder that is not initialised, is supported and is not bad looks in varMap for
        // an initialised, supported, good entry with the same lower-cased full name. It copies
        // that entry's fields through init, keeping its own parent. Since init registers with
        // addToList true, this object then replaces that entry in varMap.
        if(!isInit && isSupportedItem() && !isBadItem()){
            synchronized (varMap){
                Variable var=(Variable)varMap.get(fullName.toLowerCase());
                if(var!=null && var.isInit && var.isSupportedItem() && !var.isBadItem())
                    init(parentName,var.getDisplayName(),var.getAddress(),var.getSymbolID(),var.getOffset(),var.getIdDataType(),var.getVariableType(),var.getSymbolType(),var.getMaxStrLen(),var.isReadOnly(),true);
        	}
        }
        
        return fullName;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getMaxStrLen()
	 */
    public short getMaxStrLen() {
        return strLen;
    }

    public void setMaxStrLen(short strLen){
        this.strLen=strLen;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getDisplayName()
	 */
    public String getDisplayName() {
        return name;
    }
    
    /**
     * Cached on first use. The part before the first [ is taken, then replaced by the part before
     * the first dot when there is one: Pump[1] gives Pump, arr[2].x gives arr[2], and a.b[3] gives
     * a.
     */
    public String getShortName() {
        
        if(shortName==null){
            if(name.indexOf("[")!=-1){
                shortName=name.split("\\[")[0];
             
            }
            if(name.indexOf(".")!=-1){
                shortName=name.split("\\.")[0];
            }
        }
        if(shortName==null){
            shortName=name;
        }
        return shortName;
    }
    
    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getType()
	 */
    public String getType() {
        // A null type is replaced with UNDEFINED and stays that way until setType or init changes
        // it.
        if(type==null)
            type=UNDEFINED;
        return type;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setType(java.lang.String)
	 */
    public void setType(String type) {
        // idDataType follows the type name through DT.toDT, but strLen keeps its old value.
        this.idDataType = DT.toDT(type);
        this.type=type;
    }

    /**
     * Shows the short name, not the full name.
     */
    public String toString() {
        return new StringBuffer("[").append(name).append("] : ")
        .append(getType()).append(" (id=")
        .append(getSymbolID()).append(", offset=")
        .append(getOffset()).append(", symtype=")
        .append(this.symbolType).append(", address=")
        .append(address).append(")").toString();
    }

    /**
     * Matches a string against the short name only, while equals(Variable) compares full names.
     */
    public boolean equals(String str) {
        if(str!=null)
        {
            return str.equals(name);
        }
        return false;
    }

    /**
     * Calls getName on both objects, which may fill either one from varMap before the names are
     * compared.
     */
    public boolean equals(Variable var) {
        return var.getName().equals(getName());
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isIO()
	 */
    public boolean isIO() {
        return isIO;
    }

    /**
     * Dispatches to the Variable or String overload; this is the overload that collections such as
     * Vector.contains and ArrayList.contains call.
     */
    public boolean equals(Object obj) {
        if(obj!=null)
        {
            if(obj instanceof Variable)
            {
                return equals((Variable)obj);
            }
            if(obj instanceof String)
            {
                return equals((String)obj);
            }
        }
        return false;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#getParamName()
	 */
    public String getParamName() {
        return paramName;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setParamName(java.lang.String)
	 */
    public void setParamName(String paramName) {
        this.paramName=paramName;
    }

    public boolean isInvertedPin() {
        return invertedPin;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setInvertedPin(boolean)
	 */
    public void setInvertedPin(boolean invertedPin) {
        this.invertedPin=invertedPin;
    }

    /**
     * Compares ignoring case, so a type that was null counts as undefined through getType.
     */
    public boolean isUndefined() {
        return getType().equalsIgnoreCase( UNDEFINED  );
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#isBoolean()
	 */
    public boolean isBoolean() {
        // True when the type name equals the DT name of id 25 or id 1, compared case-sensitively,
        // unlike isUndefined.
        if( getType().equals(DT.toName((short)25)) || getType().equals(DT.toName((short)1))  )
            return true;
        return false;
    }
    
    /**
     * Literal detection: the time and date prefixes listed, a digit first and "ms" last, or anything
     * Double.parseDouble accepts. For example "t#5s", "100ms", "3.5", "1e3", and also "NaN" and
     * "Infinity".
     */
    public static boolean shouldBeValue(String name) {
    	boolean isValue=false;
    	if(name!=null) {
    		// The endsWith test runs before charAt(0), so an empty name never reaches charAt; an
    		// empty string also fails parseDouble, so it is not a value. The prefixes are
    		// case-sensitive: T# and t# both match, but TOD# and D# do not.
    		isValue=(name.startsWith("t#") || (name.endsWith("ms") && Character.isDigit(name.charAt(0))) || name.startsWith("T#") 
    								|| name.startsWith("dt#") || name.startsWith("DT#") || name.startsWith("dT#") || name.startsWith("Dt#") 
    								|| name.startsWith("tod#") 
    								|| name.startsWith("d#"));
    		if(!isValue) {
    			//try if is a string with a represent a number
    			try {
					Double.parseDouble(name);
					isValue=true;
				} catch (Exception e) {
					isValue=false;
				}
    		}
    	}
    	
		return isValue;
    }

    /**
     * Blanks the data fields and sets fullName to null, so getName rebuilds it as an empty string.
     * Flags, comment, parameter name, the prev values and any varMap entry are left as they are.
     */
    public void erase() {
        this.parentName="";
        this.fullName=null;
        this.name="";
        this.setAddress("");
        this.idSymbol=0;
        this.offset=0;
        this.idDataType=0;
        this.variableType=0;
        this.symbolType=0;
        this.readOnly=false;
        this.type="";
        this.strLen=0;
    }

    public long getPrevIdSymbol() {
        return prevIdSymbol;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setPrevIdSymbol(long)
	 */
    public void setPrevIdSymbol(long prevIdSymbol) {
        this.prevIdSymbol = prevIdSymbol;
    }

    public int getPrevOffset() {
        return prevOffset;
    }

    /* (non-Javadoc)
	 * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setPrevOffset(int)
	 */
    public void setPrevOffset(int prevOffset) {
        this.prevOffset = prevOffset;
    }

    public String getComment() {
        return comment;
    }

    /* (non-Javadoc)
     * @see com.zentevo.services.plc.plcprograms.variables.IVariable#setComment(java.lang.String)
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

	@Override
	public int compareTo(Variable var) {
		// Orders by full name, so 0 exactly for equal full names, as equals(Variable).
		return getName().compareTo(var.getName());
	}

}
