/*
 * Base for the dynamic readers: holds the program list XML, its parsed Document and the container
 * the subclasses build.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import org.w3c.dom.Document;

public class DynamicProgramReader {
	protected Document parsedFile = null;
	protected volatile boolean changed = true;
	
	/**
	 * The XML data of the program list
	 */
	protected String programList = null;

	protected PlcProgramContainer ctnr = null;

	public DynamicProgramReader() {
	}

	public DynamicProgramReader(String programList) {
		this.programList = programList;
		try {
			// On a parse failure the error is logged, programList is kept and parsedFile stays
			// null.
			this.parsedFile = ParserUtils.getXmlDocument(this.programList);
		}
		catch(Exception ex) {
			PlcLog.err_println("Unable to parse new program list, "+ex);
			ex.printStackTrace();
			this.parsedFile = null;
		}
	}
	
	/**
	 * Drops the parsed document once the container has been built.
	 */
	protected void resetDoc(){
		parsedFile = null;
	}

	
}
