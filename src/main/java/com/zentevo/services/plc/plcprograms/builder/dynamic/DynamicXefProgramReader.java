/*
 * Builds a PlcProgramContainer from program list XML supplied by the caller, where file-based
 * readers would use a file. Program nodes are only counted here, and XmlParser maps the whole
 * document into a ProgramMap. Function block types are fetched separately through PlcApiAdaptor
 * from an address held in PersistentStorage, and the viewer's progress moves from 80 to 100 around
 * that call. The container, programs and function blocks are built once per instance.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic;

import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.builder.PlcProgramReaderInterface;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.XmlParser;
import com.zentevo.services.plc.plcprograms.dynamic.Address;
import com.zentevo.services.plc.plcprograms.dynamic.PersistentStorage;
import com.zentevo.services.plc.plcprograms.dynamic.PlcApiAdaptor;
import com.zentevo.services.plc.plcprograms.parser.FBSourceParser;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.ui.exceptions.DynamicModeException;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DynamicXefProgramReader extends DynamicProgramReader implements PlcProgramReaderInterface {
	
	private ProgramMap programs = new ProgramMap();
	private boolean listProgramInitialized = false;
	
	/**
	 * Keyed by type name. EFBSource entries replace FBSource entries with the same name because
	 * they are parsed afterwards.
	 */
	private Map<String, FunctionBlock> functionBlockMap = new TreeMap<String, FunctionBlock>();

    
	// ----- Static -----

	public static final String typeNames[] = { 
		"BOOL", "SHORT", "EBOOL", "USHORT", "INT", "UINT", "DINT", "UDINT", "REAL", "STR", "TIME", "DATE", "TOD",
		"LONG", "ULONG", "LREAL", "DT", "BCD8", "BCD16", "BCD32", "BCD64", "BYTE", "WORD", "DWORD", "LWORD",
		"register", "coil", "discrete input", "input register",
		"int32", "int32swap" };
	
	
	// ----- Constructor -----

	public DynamicXefProgramReader(String programList) {
	    super(programList);
	}
	
	// ----- Methods -----

	private ProgramMap getPlcPrograms(String plcName, PlcProgramContainer parentCtnr) {
		// Checks the raw programList, not parsedFile.
		if(programList==null)
			throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");

		// Only the first call builds anything, and later calls return the cached map.
		if(!listProgramInitialized){
			_buildProgramsTree(plcName, parentCtnr);
			_buildFunctionBlocks();
			listProgramInitialized = true;
		}
		return programs;
	}
	
	// ----- Private methods -----

	private void _buildProgramsTree(String plcName, PlcProgramContainer parentCtnr){	
		programs.clear();
		
		ArrayList programNodes = new ArrayList();
		// The element name here is "Program" with a capital P. The collected nodes serve only the
		// emptiness check below.
		NodeList programNodeList = parsedFile.getElementsByTagName("Program");
		int length = programNodeList.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(programNodeList.item(i));
		}
		programNodeList = parsedFile.getElementsByTagName("SFCProgram");
		length = programNodeList.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(programNodeList.item(i));
		}
		programNodeList = parsedFile.getElementsByTagName("LL984Program");
		length = programNodeList.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(programNodeList.item(i));
		}
		
		// An early return leaves programs empty, and function blocks are still fetched afterwards.
		if (programNodes.isEmpty()) {
			return;
		}
			

		XmlParser parser = new XmlParser(parsedFile, plcName);		
		// The programs field is replaced by the parser's map. The owner is parentCtnr when given,
		// otherwise ctnr.
		programs = parser.mapPrograms(parentCtnr==null ? ctnr : parentCtnr);
		
		ctnr.setPlcPrograms(programs);
	}

    
    private void _buildFunctionBlocks() {
    	functionBlockMap.clear();
    	
    	// The shared PersistentStorage and PlcApiAdaptor instances are used here, not an adaptor
    	// looked up by host.
    	Address fbAddr = PersistentStorage.INSTANCE.getFbTypesBlocAddress();
    	Logger.infoToConsole("Load FB types from API. ");
    	// Progress is set to 80 before the API call and to 100 after it returns.
    	PlcViewer.progressManager.setProgress(80);
    	String fbTypesXml = PlcApiAdaptor.INSTANCE.getLinkedBlock(fbAddr, null, null);
    	PlcViewer.progressManager.setProgress(100);
    	
    	Document xmlFile = null;
    	try {
    		xmlFile = ParserUtils.getXmlDocument(fbTypesXml);
    	}
    	catch(Exception ex) {
			PlcLog.err_println("Unable to parse Function Blocks, "+ex);
			ex.printStackTrace();
			xmlFile = null;
    	}
    	
    	NodeList sources = xmlFile.getElementsByTagName( "FBSource" );
    	_parseFBlocks(sources);
    	
    	sources = xmlFile.getElementsByTagName( "EFBSource" );
    	_parseFBlocks(sources);
    }
    
    private void _parseFBlocks(NodeList sources) {
    	FunctionBlock fb = null;
    	for (int i=0; i< sources.getLength(); i++) {
    		try {
				// A null result is skipped. An exception for one node is logged and the loop
				// continues.
				fb = FBSourceParser.parse( sources.item( i ) );
				if (fb != null)
					functionBlockMap.put(fb.getTypeName(), fb);
			} catch (Exception e) {
				e.printStackTrace();
				PlcLog.err_println("Erreur to build FunctionBlocks on Node ("+i+") :" +sources.item(i));
			}    		
    	}
    }
    
    private Map<String,FunctionBlock> getFunctionBlocks() {
    	return functionBlockMap;
	}
	
    /**
     * ctnr is assigned before getPlcPrograms because _buildProgramsTree reads it. Here parsedFile
     * is not reset afterwards.
     */
    public PlcProgramContainer getPlcProgramContainer(PlcProgramContainer parentCtnr){
		if(ctnr == null){	
			ctnr = new PlcProgramContainer("Dynamic Plc", null, true);
			ctnr.setPlcPrograms(getPlcPrograms(ctnr.getName(), parentCtnr));
			ctnr.setFunctionBlocks(getFunctionBlocks());
		}	
		return ctnr;
	}
    
	/**
	 * Dynamic readers have no file, so this always throws.
	 */
	public void setFilePath(String filePath) throws FileNotFoundException{
		throw new DynamicModeException("Never call me!");
	}
    
}
