// Stand-in for the PLC maker's communication bean (com.schneiderautomation.factorycast.CommBeanDynNameSpace),
// written from the callers in this project. It talks to the PLC's web service at "http://" + host:
// /Signature when connecting, then its own thread reads every registered monitor with one
// /ReadValues?addr=..&addr=.. request each period (one answer line per item, "!" + error text
// when the PLC lacks the item); each item is found through the name space set on the bean.
package com.schneiderautomation.factorycast;

import com.schneiderautomation.factorycast.comm.ValueAdaptor;
import com.schneiderautomation.namespace.NameSpace;
import com.schneiderautomation.namespace.VarLookupInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommBeanDynNameSpace
{
	/** Time between two reads of the monitors. */
	static final long PERIOD_MS = 500;
	/** Items per /ReadValues request at most, to keep the request line short. */
	private static final int MAX_ITEMS_PER_REQUEST = 200;
	private static final int CONNECT_TIMEOUT_MS = 3000;
	private static final int READ_TIMEOUT_MS = 5000;

	private final Set<MonitorRef> monitors = new LinkedHashSet<MonitorRef>();
	private final ValueAdaptor adaptor = new ValueAdaptor()
	{
		public void register(MonitorRef monitor)
		{
			synchronized (monitors)
			{
				monitors.add(monitor);
			}
		}

		public void deregister(MonitorRef monitor)
		{
			synchronized (monitors)
			{
				monitors.remove(monitor);
			}
		}
	};
	private final VarLookupInterface varLookup = name -> {
		NameSpace ns = this.nameSpace;
		return ns == null ? null : ns.get(name);
	};

	private volatile String host;
	private volatile boolean connected;
	private volatile boolean unity;
	private volatile boolean suspended;
	private volatile NameSpace nameSpace;
	/** The polling thread waits on this between two reads. */
	private final Object pause = new Object();
	/** The polling thread; a thread that is no longer this one ends. */
	private volatile Thread poller;

	/** Does not connect. */
	public CommBeanDynNameSpace()
	{
	}

	/** Whether the device answered as a PLC (its web service gave the application signature). */
	public boolean isUnity()
	{
		return connected && unity;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Asks the web service at "http://" + host for the application signature. Any answer
	 * connects; an IOException (for instance java.net.ConnectException) when nothing answers. The
	 * connection is always made before returning, whatever blocking says.
	 */
	public synchronized void connect(String host, boolean blocking) throws IOException
	{
		if (host == null || host.isEmpty())
		{
			throw new IOException("no host");
		}
		int code = request(host, "/Signature").code;
		this.host = host;
		this.unity = code == HttpURLConnection.HTTP_OK;
		this.suspended = false;
		this.connected = true;
		for (MonitorRef m : snapshot())
		{
			m.restart();
		}
	}

	/** Stops reading until the next connect; the monitors stay registered. */
	public synchronized void disconnect()
	{
		connected = false;
		unity = false;
		suspended = false;
	}

	/** Pauses the reads; the polling thread stays. */
	public void suspend()
	{
		suspended = true;
	}

	public void resume()
	{
		suspended = false;
	}

	/** Starts the polling thread if it is not running; it reads only while connected. */
	public synchronized void start()
	{
		if (poller == null)
		{
			Thread t = new Thread(this::poll, "PLC monitor poller");
			t.setDaemon(true);
			poller = t;
			t.start();
		}
	}

	/**
	 * Ends the polling thread, if any, at its next pause; it is not interrupted, as it may be in
	 * a listener's code.
	 */
	public synchronized void stop()
	{
		poller = null;
		synchronized (pause)
		{
			pause.notifyAll();
		}
	}

	public void setNameSpace(NameSpace nameSpace)
	{
		this.nameSpace = nameSpace;
	}

	public ValueAdaptor getAdaptor()
	{
		return adaptor;
	}

	/** Looks names up in the name space set at the time of the call. */
	public VarLookupInterface getVarLookup()
	{
		return varLookup;
	}

	public CommServer getServer()
	{
		return new CommServer(this);
	}

	/** A GET on the connected host. */
	Answer request(String pathAndQuery) throws IOException
	{
		String h = host;
		if (!connected || h == null)
		{
			throw new IOException("not connected");
		}
		return request(h, pathAndQuery);
	}

	private static Answer request(String host, String pathAndQuery) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + pathAndQuery).openConnection();
		try
		{
			c.setConnectTimeout(CONNECT_TIMEOUT_MS);
			c.setReadTimeout(READ_TIMEOUT_MS);
			c.setUseCaches(false);
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				try (InputStream is = in)
				{
					is.transferTo(body);
				}
			}
			return new Answer(code, body.toString(StandardCharsets.UTF_8));
		}
		finally
		{
			c.disconnect();
		}
	}

	private List<MonitorRef> snapshot()
	{
		synchronized (monitors)
		{
			return new ArrayList<MonitorRef>(monitors);
		}
	}

	private void poll()
	{
		Thread me = Thread.currentThread();
		while (poller == me)
		{
			if (connected && !suspended)
			{
				try
				{
					readAll(me);
				}
				catch (RuntimeException e)
				{
					// a listener failed; the other monitors are read on the next period
					e.printStackTrace();
				}
			}
			synchronized (pause)
			{
				if (poller == me)
				{
					try
					{
						pause.wait(PERIOD_MS);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}
	}

	/** One read of every registered monitor. */
	private void readAll(Thread me)
	{
		NameSpace ns = nameSpace;
		Map<MonitorRef, String> itemOf = new LinkedHashMap<MonitorRef, String>();
		for (MonitorRef m : snapshot())
		{
			String address = m.getAddress();
			String item = ns == null || address == null ? null : ns.toPlcItem(address);
			if (item == null)
			{
				m.fail("unknown in the name space: " + address);
			}
			else
			{
				itemOf.put(m, item);
			}
		}
		List<String> items = new ArrayList<String>(new LinkedHashSet<String>(itemOf.values()));
		Map<String, String> answers = new LinkedHashMap<String, String>();
		try
		{
			for (int from = 0; from < items.size(); from += MAX_ITEMS_PER_REQUEST)
			{
				List<String> part = items.subList(from, Math.min(items.size(), from + MAX_ITEMS_PER_REQUEST));
				answers.putAll(readValues(part));
			}
		}
		catch (IOException e)
		{
			if (poller == me && connected)
			{
				for (MonitorRef m : itemOf.keySet())
				{
					m.fail("communication error: " + e.getMessage());
				}
			}
			return;
		}
		for (Map.Entry<MonitorRef, String> e : itemOf.entrySet())
		{
			if (poller != me || !connected || suspended)
			{
				return;
			}
			String text = answers.get(e.getValue());
			if (text == null)
			{
				e.getKey().fail("no answer for " + e.getValue());
			}
			else if (text.startsWith("!"))
			{
				e.getKey().fail(text.substring(1));
			}
			else
			{
				e.getKey().answer(text);
			}
		}
	}

	/** item -> answer line, for the items the PLC answered. */
	private Map<String, String> readValues(List<String> items) throws IOException
	{
		StringBuilder query = new StringBuilder("/ReadValues");
		char sep = '?';
		for (String item : items)
		{
			query.append(sep).append("addr=").append(URLEncoder.encode(item, StandardCharsets.UTF_8));
			sep = '&';
		}
		Answer a = request(query.toString());
		if (a.code != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + a.code + " for /ReadValues");
		}
		String[] lines = a.body.split("\n", -1);
		Map<String, String> answers = new LinkedHashMap<String, String>();
		for (int i = 0; i < items.size() && i < lines.length; i++)
		{
			String line = lines[i];
			if (line.endsWith("\r"))
			{
				line = line.substring(0, line.length() - 1);
			}
			answers.put(items.get(i), line);
		}
		return answers;
	}

	/** An HTTP answer: status code and body text. */
	static final class Answer
	{
		final int code;
		final String body;

		Answer(int code, String body)
		{
			this.code = code;
			this.body = body;
		}
	}
}
