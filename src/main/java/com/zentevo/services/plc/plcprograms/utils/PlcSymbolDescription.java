package com.zentevo.services.plc.plcprograms.utils;

/**
 * Class to store symbol name and Type of PLC Data
 */
public class PlcSymbolDescription {
  
  //Variable name
  protected String name;
  
  //Nature of data (cf IDs_DDTYPE)
  protected int type;

  //Address of symbol
  protected String address;
  
  //Symbol is ReadOnly. if false: cannot be register. Can be use only for common memory Variables
  protected boolean ReadOnly;
  
  //Address of corresponding offset
  protected long idSymbol; 
 
  //Offset of the substructure
  protected int StructOffset;
  
  //Type of the variable (UnitType)
  protected int varType;
  
  //Symbol Type - cf ESYMBOLTYPE
  protected int symbolType;

	/**
	 * Leaves every field at its default: null strings and zero numbers.
	 */
	public PlcSymbolDescription() {
	}


  /**
   * symbolName and address are copied with new String, so a null for either throws
   * NullPointerException.
   */
  public PlcSymbolDescription(String symbolName, int dataType, String address, boolean readOnly, long idSymbol, int StructOffset, int varType, int symbolType) {
    this.name = new String(symbolName);
    this.type = dataType;
    this.address = new String(address);
    ReadOnly=readOnly;
    this.idSymbol = idSymbol;
    this.StructOffset=StructOffset;
    this.varType=varType;
    this.symbolType=symbolType;
  }

  public String getName() {
    return name;
  }

  /**
   * A null name throws NullPointerException.
   */
  public void setName(String name) {
    this.name = new String(name);
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }


  public String getAddress() {
    return address;
  }

  /**
   * A null address throws NullPointerException.
   */
  public void setAddress(String address) {
    this.address = new String(address);
  }

  public boolean isReadOnly() {
    return ReadOnly;
  }

  public void setReadOnly(boolean ReadOnly) {
    this.ReadOnly = ReadOnly;
  }

  public long getIdSymbol() {
    return idSymbol;
  }

  public void setIdSymbol(long idSymbol) {
    this.idSymbol = idSymbol;
  }

	/**
	 * Reads StructOffset.
	 */
	public int getOffset() {
		return StructOffset;
	}


	/**
	 * Writes StructOffset.
	 */
	public void setOffset(int StructOffset) {
		this.StructOffset = StructOffset;
	}
	
	public int getvarType() {
		return varType;
	}


	public void setvarType(int varType) {
		this.varType = varType;
	}


	public int getsymbolType() {
		return symbolType;
	}


	public void setsymbolType(int symbolType) {
		this.symbolType = symbolType;
	}

    
}
