/*
 * Holds a block's memory address with an optional offset and size, as strings that callers read as
 * hex after a two-character prefix.
 */
package com.zentevo.services.plc.plcprograms.dynamic;

public class Address {

	private String memoryAddress;
	private String size;
	private String offset;


	public Address(String memoryAddress) {
		this.memoryAddress = memoryAddress;
	}

	public Address(String memoryAddress, String offset, String size) {
		this.memoryAddress = memoryAddress;
		this.offset = offset;
		this.size = size;
	}

	public String getMemoryAddress() {
		return memoryAddress;
	}

	public void setMemoryAddress(String memoryAddress) {
		this.memoryAddress = memoryAddress;
	}

	public String getOffsetAddress() {
		// A null or shorter offset, such as "7", becomes "0x0", so stripping the prefix still
		// works.
		if (offset != null && offset.length() >= 2)
			return offset;
		return "0x0";
	}

	public String getSizeAddress() {
		// Null unless the three-argument constructor set it.
		return size;
	}



}
