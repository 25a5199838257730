/*
 * Compiles one regex per variable name and caches it in a shared map, keyed by the name as given.
 */
package com.zentevo.services.plc.plcprograms.utils;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class PlcProgramUtils {
	 static Map<String,Pattern> patternMap=new TreeMap<String,Pattern>();
		public static Pattern getVariablePattern(String var) {
			Pattern p=patternMap.get(var);
			if (p==null){
				// Matches the lowercased name followed by non-word characters, optionally after a
				// non-word character.
				String pString= "(.*\\W)?("+ var.toLowerCase()  + "\\W+)(.*)";
				p = Pattern.compile(pString);
				patternMap.put(var, p);
			}
			return p;
		}
}
