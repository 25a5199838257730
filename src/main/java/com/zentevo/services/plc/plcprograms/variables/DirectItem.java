/*
 * Describes a directly addressed item by its address, data type and a boolean flag. Each new
 * instance registers itself in a static map keyed by address, so getFromCache can find it later.
 * Equality, hash code and ordering all rest on the address alone.
 */
package com.zentevo.services.plc.plcprograms.variables;

import java.util.HashMap;
import java.util.Map;

public class DirectItem implements Comparable<DirectItem>{
	private String address = null;
	private String dataType = null;
	private boolean isBoolean = false;
	private boolean hasVariables = false;
	/**
	 * Filled only by the constructor; a later item with the same address replaces the earlier one
	 * here.
	 */
	private static Map<String,DirectItem> cache = new HashMap<String,DirectItem>();
	
	public String toString() {
		return new StringBuilder("[").append(address).append("], type=").append(dataType).toString();
	}
	
	public static DirectItem getFromCache(String address) {
		return cache.get(address);
	}
	
	public DirectItem(String address,String dataType,boolean isBoolean) {
		this.address=address;
		this.dataType=dataType;
		this.isBoolean=isBoolean;
		
		cache.put(address, this);
	}
	
	public boolean hasVariables() {
		return this.hasVariables;
	}
	
	public void setHasVariables(boolean bValue) {
		this.hasVariables=bValue;
	}
	
	public String getAddress() {
		return address;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isBoolean() {
		return isBoolean;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DirectItem)
			return equals((DirectItem)obj);
		return false;
	}
	
	@Override
	public int hashCode() {
		return address!=null ? address.hashCode() : 0;
	}
	
	public boolean equals(DirectItem item) {
		if(compareTo(item)==0)
			return true;
		return false;
	}

	/**
	 * Compares the argument's address with this one's, so sorting puts addresses in descending
	 * order; a null argument yields -1.
	 */
	@Override
	public int compareTo(DirectItem item) {
		if(item!=null) {
			return item.getAddress().compareTo(getAddress());
		}
		return -1;
	}
	
}
