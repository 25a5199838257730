// Part of the stand-in for the PLC maker's communication library (com.schneiderautomation.factorycast),
// written from the callers in this project: what CommBeanDynNameSpace.getServer() returns, the
// PLC's application information read from its web service.
package com.schneiderautomation.factorycast;

import com.schneiderautomation.namespace.VerInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CommServer
{
	private final CommBeanDynNameSpace bean;

	CommServer(CommBeanDynNameSpace bean)
	{
		this.bean = bean;
	}

	/** The application signature (/Signature); null when the PLC has none. */
	public VerInfo getProgramInfo() throws IOException
	{
		return readInfo("/Signature");
	}

	/** The application version (/Version); null when the PLC has none. */
	public VerInfo readVersionAppli() throws IOException
	{
		return readInfo("/Version");
	}

	/** Whether the PLC serves live values (/ReadValues answers). */
	public boolean isDebugModeEnabled() throws IOException
	{
		return answers("/ReadValues");
	}

	/** Whether the PLC serves its symbol table (/GetVariablesInfos answers). */
	public boolean isSymbolTableOK() throws IOException
	{
		return answers("/GetVariablesInfos");
	}

	/** Whether the PLC serves its application stamps (/GetAppliInfo answers). */
	public boolean isUMASSupported() throws IOException
	{
		return answers("/GetAppliInfo");
	}

	private VerInfo readInfo(String path) throws IOException
	{
		CommBeanDynNameSpace.Answer a = bean.request(path);
		if (a.code == HttpURLConnection.HTTP_NOT_FOUND)
		{
			return null;
		}
		if (a.code != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + a.code + " for " + path);
		}
		return new VerInfo(a.body.trim());
	}

	private boolean answers(String path) throws IOException
	{
		return bean.request(path).code == HttpURLConnection.HTTP_OK;
	}
}
