package com.zentevo.services.plc.plcprograms.comm;

import com.schneider_electric.ws.umas.AppliInfos;
import com.schneider_electric.ws.umas.Umas;
import com.schneider_electric.ws.umas.VariableInfos;

import java.util.Collection;
import java.util.Vector;

public class WebService
{
    private static String HOST_URL = null;
    
    /**
     * Public and not final, so callers may change which block getTreeView reads.
     */
    public static String BLOCK_TREEVIEW = "53";
    
    public static void setHost(String host)
    {
        // Only the scheme is added; the host string may also carry a port.
        HOST_URL = "http://"+host;
    }
    
    private static Umas getWebService(String baseUrl)
    {
        
            if(baseUrl == null)
            {
                throw new RuntimeException("WebService.HOST must'nt be null");
            }
            
            Umas ws = new Umas();
            
            ws.setBaseUrl(baseUrl);
            return ws;
    }
    
    
    
    
    public static Collection<VariableInfos> getVariablesInfos(Vector<String> addresses) throws Exception
    {
        System.err.println("INFO : getVariablesInfos for " + addresses.size() + " items");
        return getWebService(HOST_URL).GetVariablesInfos(addresses);
    }
    
    public static String readBlock(String blockXml) throws Exception
    {
        return getWebService(HOST_URL).ReadBlock(blockXml);
    }

    public static AppliInfos getAppliInfo() throws Exception
    {
        return getWebService(HOST_URL).GetAppliInfo();
    }

    public static String getTreeView() throws Exception
    {
        return readBlock(BLOCK_TREEVIEW);
    }
}
