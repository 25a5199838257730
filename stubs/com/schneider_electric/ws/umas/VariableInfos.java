// Stand-in for the PLC maker's web service client library: what GetVariablesInfos tells of one variable.
package com.schneider_electric.ws.umas;

/**
 * One line of the GetVariablesInfos answer: status, symbol (the requested name), block, offset,
 * type id (low 16 bits the type, high 16 bits the string length) and address ("%..." when located,
 * else empty).
 */
public class VariableInfos {

	private final boolean status;
	private final String symbol;
	private final Integer block;
	private final long offset;
	private final Long typeID;
	private final String address;

	VariableInfos(boolean status, String symbol, Integer block, long offset, Long typeID, String address) {
		this.status = status;
		this.symbol = symbol;
		this.block = block;
		this.offset = offset;
		this.typeID = typeID;
		this.address = address;
	}

	public boolean getStatus() {
		return status;
	}

	public String getSymbol() {
		return symbol;
	}

	public Integer getBlock() {
		return block;
	}

	public long getOffset() {
		return offset;
	}

	public Long getTypeID() {
		return typeID;
	}

	public String getAddress() {
		return address;
	}

	public String toString() {
		return "VariableInfos[status=" + status + ", symbol=" + symbol + ", block=" + block + ", offset=" + offset
				+ ", typeID=" + typeID + ", address=" + address + "]";
	}
}
