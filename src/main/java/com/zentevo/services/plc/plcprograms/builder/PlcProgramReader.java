/*
 * Builds a PlcProgramContainer from an XML document whose "plc_programs" node holds an encoded,
 * zipped XEF file. That file is decoded and given to XefProgramReader, whose container supplies
 * the programs and function blocks. Prefix, device address, variables and signature come from the
 * outer document. The base class parses the source once per change into parsedFile_. plcContainer
 * is shared by getPlcPrograms and getFunctionBlocks, so the XEF is decoded at most once per
 * successful read. The built container is cached in ctnr until setFilePath clears every cached
 * piece and parses the new file.
 */
package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.w3c.dom.Node;

public class PlcProgramReader
    extends ProgramReader implements PlcProgramReaderInterface
{
	private VariablesList variables = new VariablesList();
	private boolean variablesInitialized = false;
	private VariablesList plcVariables = new VariablesList();
	private boolean plcVariablesInitialized = false;
	
	private PlcProgramContainer plcContainer = null;
	
    /**
     * The base constructor opens and parses the source before this returns.
     */
    public PlcProgramReader(File file)
    {
        super(file);
    }
    
    public PlcProgramReader(InputStream is, String name)
    {
        super(is,name);
    }
    
    private VariablesList getPlcVariables()
    {
    	// is stays null when the base could not open the file.
    	if (is == null)
    		throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");
    	// parse() would return at once anyway when changed_ is false; the flag is cleared here as
    	// well.
    	if (changed_)
    	{
    		parse();
    		changed_ = false;
    	}
    	if (!plcVariablesInitialized)
    	{
    		plcVariablesInitialized = true;
    	}
    	return plcVariables;
    }

	/**
	 * The container is built on the first call and cached in this.ctnr; later calls, until
	 * setFilePath, return that same instance and ignore the argument.
	 */
	@Override
	public PlcProgramContainer getPlcProgramContainer(PlcProgramContainer ctnr)
	{
        if (this.ctnr == null)
        {
        	this.ctnr = new PlcProgramContainer(fileName, getPlcPrefix(), false);
        	this.ctnr.setDeviceAddress(getDeviceAdress());
        	// Called before getPlcPrograms, this triggers decoding of the embedded XEF. The next
        	// line then reuses plcContainer instead of decoding again.
        	this.ctnr.setFunctionBlocks(getFunctionBlocks());
        	this.ctnr.setPlcPrograms(getPlcPrograms());
        	this.ctnr.setVariables(getVariables());
        	this.ctnr.setUnsupportedVariables(getUnsupportedVariables());
        	this.ctnr.setPlcVariables(getPlcVariables());
        	this.ctnr.setSignature(signature);
            // Runs only after every getter above has read the parsed document. parsedFile_ is now
            // null and changed_ false, so nothing reparses until setFilePath marks the source
            // changed.
            resetDoc();
        }
        return this.ctnr;
	}
	
    private VariablesList getVariables()
    {
    	if (is == null)
    		throw new NullPointerException("file can't be null, init it with setFilePath(String filePath) before");
        // parse() returns at once unless the source is marked changed, so repeated calls cost
        // nothing.
        parse();
    	if (!variablesInitialized)
    	{
    		variablesInitialized = true;
    	}
    	return variables;
    }

    private VariablesList getUnsupportedVariables()
    {
        // The container always receives null for unsupported variables.
        return null;
    }

    /**
     * Reads the embedded XEF program from the "plc_programs" node and returns its programs.
     */
    private ProgramMap getPlcPrograms()
    {
        this.parse();
        // A failed or skipped parse leaves no document, so there are no programs to return.
        if (parsedFile_ == null) return null; 
        
        // Once an XEF container was read, later calls skip the node search and reuse it.
        if (this.plcContainer == null)
        {
        	// findChild searches the whole subtree, not only direct children.
        	Node plcProgramNode = ProgramReaderUtils.findChild(parsedFile_.getDocumentElement(), "plc_programs");
            if (plcProgramNode == null)
            {
            	return null;
            }
            else
            {
                Node xefNode = ProgramReaderUtils.findChild(plcProgramNode, "xef_file");
                if (xefNode == null)
                {
                	return null;
                }
                else
                {
                	Node binaryContentNode = ProgramReaderUtils.findChild(xefNode, "binary_content");
                	if (binaryContentNode == null)
                	{
                		return null;
                	}
                	else
                	{
                		// The encoded text; an empty binary_content gives "".
                		String data = binaryContentNode.getTextContent();
                    	
                    	//GET SIGNATURE
                    	Node signatureNode = ProgramReaderUtils.findChild(plcProgramNode, "signature");
                    	if (signatureNode != null)
                        {
                    		// Takes the value of the signature element's first child node, so that
                    		// element is expected to have one.
                    		this.signature = signatureNode.getFirstChild().getNodeValue();
                        }
                    	
                    	// An empty or missing payload skips decoding and leaves plcContainer null.
                    	// The next call then searches the nodes again.
                    	if (data != null && !data.equals(""))
                        {
                    		try
    						{
                    			InputStream plcStream = ZipUnzipUtils.decodeAndUnzip(data);
	    						// When reached from getPlcProgramContainer, this.ctnr has already
	    						// been created, so that outer container is what is passed on. A
	    						// decode or read failure is printed and leaves plcContainer null.
	    						this.plcContainer = new XefProgramReader(plcStream, fileName).getPlcProgramContainer(this.ctnr);
    						} catch (Exception e) {e.printStackTrace();}
                        }
                	}
                }
            }
        }
        if (this.plcContainer != null)
        	return this.plcContainer.getPlcProgramsMap();
        else return null;
    }

	/**
	 * Along with the base class marking the source changed, resets both initialized flags, drops
	 * the containers and signature read from the previous file and parses the new one, as the
	 * constructors do.
	 */
	@Override
	public void setFilePath(String filePath) throws FileNotFoundException
	{
		super.setFilePath(filePath);
		plcVariablesInitialized = false;
    	variablesInitialized = false;
    	this.ctnr = null;
    	this.plcContainer = null;
    	this.signature = null;
    	// Reparses at once, like the constructors, rather than waiting for the next getter.
    	parse();
	}

	private Map getFunctionBlocks()
	{
		// Decodes the XEF on demand. A null result means the embedded program was absent or could
		// not be read.
		if (this.plcContainer == null)
		{
			getPlcPrograms();
		}
		if (this.plcContainer != null)
			return plcContainer.getFunctionBlocks();
		return null;
	}
}
