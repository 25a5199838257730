/*
 * Holds an input stream and its name, parses it into a DOM Document, and lazily pulls values out
 * of that document. The changed_ flag decides whether parse() does any work. The constructors
 * parse at once, while setFilePath only swaps the stream and sets the flag. The PLC prefix and
 * device address are cached in fields after the first lookup. Subclasses share parsedFile_, ctnr
 * and signature.
 */
package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProgramReader
{
    protected Document  parsedFile_  = null;
    /**
     * True while the current stream has not been parsed. parse() clears it, and setFilePath sets
     * it again.
     */
    protected volatile boolean changed_      = true;
    
    protected InputStream is = null;
    protected String fileName = null;
    protected PlcProgramContainer ctnr = null;
    protected String plcPrefix = null;
    protected String signature = null;
    protected String deviceAdress = null;
    
    public ProgramReader(File file)
    {
        super();
        // setFile prints and swallows an open failure, which leaves is null.
        setFile(file);
        this.fileName = file.getName();
        this.parse();
    }
    
    public void setFile(File file)
    {
    	try
		{
			this.setInputStream(new FileInputStream(file));
		} catch (Exception e) {e.printStackTrace();}
    }
    
    public ProgramReader(InputStream stream, String name)
    {
        super();
        this.setInputStream(stream);
        this.fileName = name;
        this.parse();
    }
    
    private void setInputStream(InputStream stream)
    {
    	this.is = stream;
    }
    
    /**
     *
     * @param filepath
     * @throws FileNotFoundException
     */
    public void setFilePath(String filepath) throws FileNotFoundException
    {
        File file = new File(filepath);
        if (!file.exists())
        {
            throw new FileNotFoundException(filepath);
        }
        // Replaces the previous stream. Only the device address is reset here; the prefix is
        // cleared by resetDoc.
        setInputStream(new FileInputStream(file));
        this.fileName = file.getName();
        deviceAdress = null;
        changed_ = true;
    }

    protected synchronized void parse()
    {
        if (!changed_) return;
        // Cleared before parsing, so a failed parse is not retried until the source is marked
        // changed again.
        changed_ = false;
        try
        {
            parsedFile_ = ParserUtils.getXmlDocument(is);
        } catch (Exception e)
        {
            PlcLog.err_println("Unable to parse plc stream, " + e);
            e.printStackTrace();
            parsedFile_ = null;
        }
    }
    
    protected void resetDoc()
    {
        // changed_ stays false, so parse() will not rebuild the document. Until setFilePath,
        // getPlcPrefix falls back to fileName.
        parsedFile_ = null;
        plcPrefix = null;
    }
    
    protected String getPlcPrefix()
    {
        if (plcPrefix == null)
        {
            if (parsedFile_ != null)
            {
                // <NAME>M340 CR_81_01.STU<NAME>
                NodeList list = parsedFile_.getElementsByTagName("NAME");
                if (list != null && list.getLength() > 0)
                {
                    Node node = list.item(0);
                    try
                    {
                        // Uses the first NAME element anywhere in the document and drops its last
                        // four characters, for example "LINE2.STU" gives "plc.LINE2". Text shorter
                        // than four characters, or a NAME with no child, throws; the exception is
                        // printed and the prefix falls back.
                        String nodeValueStr = node.getFirstChild().getNodeValue();
                        // remove ".STU" at the end of the plc name
                        plcPrefix = "plc." + nodeValueStr.substring(0, nodeValueStr.length() - 4);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        plcPrefix = null;
                    }
                }
            }
            if (plcPrefix == null)
            {
            	// Used when there is no document, no NAME element, or extraction failed.
            	this.plcPrefix = fileName;
            }
        }
        return plcPrefix;
    }
    
    /**
     * Search for the device address
     */
    protected String getDeviceAdress()
    {
        // The value comes from the first direct ADDRESS child of the first Device element. When
        // none is found, "???" is cached instead and kept until setFilePath resets it.
        if (deviceAdress == null)
        {
            if (parsedFile_ != null)
            {
                NodeList list = parsedFile_.getElementsByTagName("Device");
                
                // Search the address node
                if (list.getLength() >= 1)
                {
                	Node node = list.item(0);
                	Node addressNode = null;
                	NodeList lst = node.getChildNodes();
                	for (int i = 0, n = lst.getLength(); i < n; i++)
                	{
                		Node address  = lst.item(i);
                		String name = address.getNodeName();
                        if (name.equals("ADDRESS"))
                        {
                        	addressNode = address;
                        	break;
                        }
                	}
                	
                	if (addressNode != null)
                	{
                		if (addressNode.getFirstChild() != null)
                			deviceAdress = addressNode.getFirstChild().getNodeValue();
                	}
                }
            }
            if (deviceAdress == null)
            {
            	this.deviceAdress = "???";
            }
        }
        return deviceAdress;
    }

	public String getSignature()
	{
		return signature;
	}
}
