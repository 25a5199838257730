/*
 * Indexes PlcProgram objects two ways: a HashMap by name for get and an ArrayList in insertion
 * order for getCollection. add writes to both. A second program with the same name replaces the
 * first in the map, but the list keeps both, so size() is then smaller than the collection.
 */
package com.zentevo.services.plc.plcprograms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramMap
{
	private final Map<String, PlcProgram> programMap;
	private final List<PlcProgram> programList;

	public ProgramMap()
	{
		super();
		programMap = new HashMap<String, PlcProgram>();
		programList = new ArrayList<PlcProgram>();
	}
	
	public void clear()
	{
		programMap.clear();
		programList.clear();
	}
	
	public PlcProgram get(String name)
	{
		return programMap.get(name);
	}
	
	public PlcProgram add(PlcProgram prog)
	{
		programList.add(prog);
		return programMap.put(prog.getName(), prog);
	}
	
	public int size()
	{
		return programMap.size();
	}
	
	public Collection<PlcProgram> getCollection()
	{
		return programList;
	}
}
