/*
 * Stands in for WebService.readBlock by returning the text of local XML files, one per known block
 * id. Block ids "53", "563", "602" and "603" map to files under "../test/", resolved against the
 * process working directory. Any other id yields an empty string.
 */
package com.zentevo.services.plc.plcprograms.comm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Simulates WebService.java
 */
public class WebServiceStub 
{
    private static final String BLOCK_TREEVIEW = "53";
    private static final String XML_TREEVIEW = "../test/53.xml";   
    
    private static final String BLOCK_ETS = "563";
    private static final String XML_ETS = "../test/563.xml";
   
    private static final String BLOCK_XSLT = "602";
    private static final String XML_XSLT = "../test/602.xml";
    
    private static final String BLOCK_FBTYPES = "603";
    private static final String XML_FBTYPES = "../test/603.xml";
    
    
    public static String readBlock(String blk)
    {
        String result = "";
        
        if(BLOCK_TREEVIEW.equalsIgnoreCase(blk))
        {
            result = readFile(XML_TREEVIEW);
        }
        else if(BLOCK_ETS.equalsIgnoreCase(blk))
        {
            result = readFile(XML_ETS);
        }
        else if(BLOCK_XSLT.equalsIgnoreCase(blk))
        {
            result = readFile(XML_XSLT);
        }
        else if(BLOCK_FBTYPES.equalsIgnoreCase(blk))
        {
            result = readFile(XML_FBTYPES);
        }
        
        return result;
    }
    
    
    /**
     * Returns the file's lines, each followed by the platform line separator, the last one
     * included; a missing file prints a stack trace and yields an empty string.
     */
    private static String readFile(String filename)
    {
        StringBuilder buffer = new StringBuilder();
        String separator = System.getProperty("line.separator");
    
        try
        {
            Scanner scan = new Scanner( new FileInputStream(filename));
        
            while(scan.hasNextLine())
            {
                buffer.append(scan.nextLine()+separator);
            }
            scan.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } 
        
        return buffer.toString();
    }
}
