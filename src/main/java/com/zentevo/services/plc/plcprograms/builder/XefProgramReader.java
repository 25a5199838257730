/*
 * Turns a PLC project XML document, read and parsed by the inherited ProgramReader, into a
 * PlcProgramContainer that holds programs, function block types, variables and the logicConf
 * source. getPlcProgramContainer is the entry point and builds the container only once. It first
 * creates ctnr, then calls getPlcPrograms, which parses and, on its first run, builds the program
 * list and then the function block map. Its results are kept in fields, so the later getters only
 * read them, and then the document is released with resetDoc. setFilePath clears the build flags
 * and the function block map so that the next getPlcPrograms call rebuilds.
 */
package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.functional.LogicConfManager;
import com.zentevo.services.plc.plcprograms.parser.FBSourceParser;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.variables.Variable;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XefProgramReader extends ProgramReader implements PlcProgramReaderInterface {
	
	
	/**
	 * Filled by _buildProgramsTree and returned unchanged by later getPlcPrograms calls until
	 * setFilePath clears listProgramInitialized.
	 */
	private final ProgramMap programs 		= new ProgramMap();
	private boolean listProgramInitialized 	= false;
	
	private VariablesList variables 		= new VariablesList();
	private VariablesList unsupportedVariables = new VariablesList();
	private boolean listVariableInitialized = false;

	/**
	 * Keyed by FunctionBlock type name. EFBSource blocks are parsed after FBSource blocks, so an
	 * EFB with the same type name replaces the FB entry.
	 */
	private Map functionBlockMap = new TreeMap();
	/**
	 * Serialized text of the first logicConf element, or null when there is none or the document
	 * has no program nodes.
	 */
	private String logicConfSource = null;
	
	
	
	// ----- Static -----

	public static final String typeNames[] = { 
		"BOOL", "SHORT", "EBOOL", "USHORT", "INT", "UINT", "DINT", "UDINT", "REAL", "STR", "TIME", "DATE", "TOD",
		"LONG", "ULONG", "LREAL", "DT", "BCD8", "BCD16", "BCD32", "BCD64", "BYTE", "WORD", "DWORD", "LWORD",
		"register", "coil", "discrete input", "input register",
		"int32", "int32swap" };
	
	// ----- Constructor -----
	
	public XefProgramReader(File infile) {
	    super(infile);
	}
	
	public XefProgramReader(InputStream stream, String name) {
		super(stream, name);
	}

	// ----- Methods -----

	private ProgramMap getPlcPrograms(String plcName, PlcProgramContainer parentCtnr) {
		// Fails before parse() when the inherited input stream was never set.
		if(is==null)
			throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");

	    parse();

		// Built only on the first call, so later calls return the cached map even when plcName or
		// parentCtnr differ.
		if(!listProgramInitialized){
			_buildProgramsTree(plcName, parentCtnr);
			_buildFunctionBlocks();
			listProgramInitialized = true;
		}
		return programs;
	}
	
	private VariablesList getVariables(){
		if(is==null)
			throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");
		return variables;
	}

	private VariablesList getPlcVariables(){
		return variables;
	}

	private VariablesList getUnsupportedVariables(){
		if(is==null)
			throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");

	    parse();

		if(!listVariableInitialized){
			listVariableInitialized = true;
		}
		return unsupportedVariables;
	}
	
	/**
	 * Resetting the flags forces the next getPlcPrograms call to rebuild from the new file. The
	 * variables list is not emptied here.
	 */
	public void setFilePath(String filePath) throws FileNotFoundException{
		super.setFilePath(filePath);
		listVariableInitialized = false;
		listProgramInitialized 	= false;
		functionBlockMap.clear();
	}

	
	// ----- Private methods -----

	private void _buildProgramsTree(String plcName, PlcProgramContainer parentCtnr){	
		// Cleared so that a rebuild replaces earlier programs instead of adding to them.
		programs.clear();
		
		// Collects program, SFCProgram and LL984Program elements in that order. A node's position
		// i in this combined list becomes the PlcProgram index: with two program elements and one
		// SFCProgram, the SFCProgram gets index 2.
		ArrayList programNodes = new ArrayList();
		
		NodeList list = parsedFile_.getElementsByTagName("program");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(list.item(i));
		}
		list = parsedFile_.getElementsByTagName("SFCProgram");
		length = list.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(list.item(i));
		}
		list = parsedFile_.getElementsByTagName("LL984Program");
		length = list.getLength();
		for (int i = 0; i < length; i++) {
			programNodes.add(list.item(i));
		}
		
		// With no program nodes, logicConf, the variables and ctnr.setPlcPrograms are all skipped.
		// getPlcProgramContainer still stores the empty map.
		if (programNodes.isEmpty()) {
			return;
		}
			
		
		Node n = null;
		String task = null;
		String signature = null;
		
		list = parsedFile_.getElementsByTagName("logicConf");
		if (list.getLength() > 0)
			logicConfSource = ParserUtils.getStringRepresentation(list.item(0));
		
		// Called even when logicConfSource is null, and before the variables are read.
		LogicConfManager.initLogicConf(plcName, logicConfSource, false);
		
		// Variables from every "variables" element go into this reader's list and into Variable's
		// tree registry.
		Collection topLevelVarList = ParserUtils.getVariables(parsedFile_.getElementsByTagName("variables"), null);  
		variables.add(topLevelVarList);
		Variable.addAllTreeVariable(topLevelVarList);
		
		for(int i=0; i<programNodes.size(); i++){ 
			if(programNodes.get(i) instanceof Node){
				Node  progNode 	= (Node)programNodes.get(i);
				Node  idNode	= ProgramReaderUtils.findChild(progNode, "identProgram");
				NamedNodeMap identAttributes;
				if(idNode != null){
					String pgrmType = null;
					String zipProgramSrc =null;
					Node zipNode = null;
					NodeList tmp;
					identAttributes = idNode.getAttributes();
					// This is the default type. For zipped programs it is replaced by the
					// sourceType attribute.
					pgrmType = ProgramReaderUtils.findType(progNode);
							
					if(identAttributes != null){
						try{
							// taskName
							n = identAttributes.getNamedItem("task");
							// task is shared across loop iterations, so it is reset to null when
							// the attribute is missing.
							if(n != null ) task = n.getNodeValue(); else task = null;
							// A missing name or type attribute makes getNamedItem return null. The
							// NullPointerException goes to the catch at the end of this block, and
							// the program is skipped with an error message.
							String name 		= identAttributes.getNamedItem("name").getNodeValue();
							String section 		= identAttributes.getNamedItem("type").getNodeValue();
							// For an Element, the search covers all descendants. For other node
							// kinds, only direct children are scanned for the first zip_program.
							if (progNode instanceof Element) {
								tmp = ((Element)progNode).getElementsByTagName("zip_program");
								if (tmp != null && tmp.getLength() > 0)
									zipNode=tmp.item(0);
							}
							else{
								tmp = progNode.getChildNodes();
								int tmpLength = tmp.getLength();
								if (tmp != null && tmpLength > 0) {
									for (int j=0;j<tmpLength; j++) {
										if (tmp.item(j).getNodeName().equals("zip_program")) {
											zipNode = tmp.item(j);
											break;
										}
									}
								}
							}
							if(zipNode != null){
								// The zipped source is the value of zip_program's first child
								// node.
								zipProgramSrc = zipNode.getFirstChild().getNodeValue();
								try{
									// When sourceType is missing, the error is logged and pgrmType
									// keeps the findType value.
									pgrmType = identAttributes.getNamedItem("sourceType").getNodeValue();
								} catch (Exception e){
									PlcLog.err_println("ERR: program hasn't the source type in its attributes:" + name);
								}
							}
							signature = null;
							if(name == null)
								System.out.println("WARN : missing attribute name for this program");
							// Evt and Timer sections may legitimately have no task, so no warning
							// is printed for them.
							if(task == null && (!section.equals("Evt")) && (!section.equals("Timer")))
								System.out.println("WARN : missing attribute task for this program");
							if(section == null)
								System.out.println("WARN : missing attribute section for this program");
							if(pgrmType == null)
								System.out.println("WARN : missing type for this program");
							// source kind: 0 = plain XML program, 1 = zipped program
							if (zipProgramSrc == null) {
								// Plain programs store the whole program node serialized as XML.
								// Zipped programs store only the zip_program text. The owner is
								// parentCtnr when given, otherwise this reader's ctnr.
								programs.add(new PlcProgram(parentCtnr==null ? ctnr : parentCtnr, i, name, section, task, pgrmType, PlcProgram.COMPRESSION_NONE, ParserUtils.getStringRepresentation(progNode), signature));
							} else {
								programs.add(new PlcProgram(parentCtnr==null ? ctnr : parentCtnr, i, name, section, task, pgrmType, PlcProgram.COMPRESSION_ZIP, zipProgramSrc, signature));
							}
						} catch (Exception e){
							e.printStackTrace();
							System.out.println("ERROR : the identProgram node hasn't enough attributes");
						}					
					}
					else{
						System.out.println("WARN : the identProgram node hasn't any attributes");
					}
				}
				else{
					System.out.println("WARN : the program doesn't have an identProgram Node");
				}
			}
			else{
				System.out.println("WARN : the object isn't a node");
			}
		}

		// ctnr is non-null here because getPlcProgramContainer assigns it before calling
		// getPlcPrograms.
		ctnr.setPlcPrograms(programs);
	}

    
    private void _buildFunctionBlocks() {
    	functionBlockMap.clear();
    	NodeList sources = parsedFile_.getElementsByTagName( "FBSource" );
    	_parseFBlocks(sources);
    	
    	sources = parsedFile_.getElementsByTagName( "EFBSource" );
    	_parseFBlocks(sources);
    }
    
    private void _parseFBlocks(NodeList sources) {
    	FunctionBlock fb = null;
    	for (int i=0; i< sources.getLength(); i++) {
    		try {
				// A null result is skipped. An exception for one node is logged and the loop
				// continues with the next node.
				fb = FBSourceParser.parse( sources.item( i ) );
				if (fb != null)
					functionBlockMap.put(fb.getTypeName(), fb);
			} catch (Exception e) {
				e.printStackTrace();
				PlcLog.err_println("Erreur to build FunctionBlocks on Node ("+i+") :" +sources.item(i));
			}    		
    	}
    }
    
    private Map getFunctionBlocks() {
    	return functionBlockMap;
	}
	
    /**
     * The order matters. ctnr must exist before getPlcPrograms, which reads it. getPlcPrograms
     * must run before the function block, variable and logicConf setters, because it parses and
     * fills those fields. resetDoc comes last, and later calls return the cached container.
     */
    public PlcProgramContainer getPlcProgramContainer(PlcProgramContainer parentCtnr){
		if(ctnr == null){	
			ctnr = new PlcProgramContainer(fileName, getPlcPrefix(), false);
			ctnr.setDeviceAddress(getDeviceAdress());
			ctnr.setPlcPrograms(getPlcPrograms(ctnr.getName(), parentCtnr));
			ctnr.setFunctionBlocks(getFunctionBlocks());
			ctnr.setVariables(getVariables()); 
			ctnr.setUnsupportedVariables(getUnsupportedVariables());
			ctnr.setPlcVariables(getPlcVariables());
			ctnr.setSignature(getSignature());
			ctnr.setLogicConfSource(logicConfSource);
			resetDoc();
		}	
		return ctnr;
	}
}
