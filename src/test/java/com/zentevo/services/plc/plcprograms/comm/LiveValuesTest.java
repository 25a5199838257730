package com.zentevo.services.plc.plcprograms.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Live values from a PLC web service through MonitorListenerManager, as PlcProgramPanel drives it. */
class LiveValuesTest
{
	private static final String SIGNATURE = "APP:01/0000/0001/0002/0003";
	private static final String PREFIX = "plc.Demo";

	private HttpServer plc;
	private String host;
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

	@BeforeEach
	void startPlc() throws IOException
	{
		// the PLC's memory: Speed = 42; any other name is missing
		plc = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		plc.createContext("/Signature", ex -> answer(ex, SIGNATURE));
		plc.createContext("/ReadValues", ex -> {
			StringBuilder body = new StringBuilder();
			for (String param : ex.getRequestURI().getRawQuery().split("&"))
			{
				String item = URLDecoder.decode(param.substring("addr=".length()), StandardCharsets.UTF_8);
				body.append(item.equals("Speed") ? "42" : "!no such variable " + item).append('\n');
			}
			answer(ex, body.toString());
		});
		plc.start();
		host = "localhost:" + plc.getAddress().getPort();
	}

	@AfterEach
	void stopPlc()
	{
		MonitorListenerManager.unRegister(host);
		plc.stop(0);
	}

	@Test
	void aValueThePlcHoldsReachesTheListener() throws InterruptedException
	{
		register("Speed");
		assertEquals("42", awaitValue(PREFIX + ".Speed"));
	}

	@Test
	void aVariableThePlcLacksShowsNotAvailable() throws InterruptedException
	{
		register("Missing");
		assertEquals("N/A", awaitValue(PREFIX + ".Missing"));
	}

	/** An unlocated INT of the program, registered with the program file's signature. */
	private void register(String name)
	{
		IVariable var = Variable.getNewControls(name, "UNLOCATED", 1, 0, 4, (short) 0, (short) 2, (short) 0, false, false);
		MonitorListener listener = new MonitorListener()
		{
			public void monitoredVariableChanged(String varName, String value)
			{
				seen.put(varName, value);
			}

			public void fireInitNamespaceOk()
			{
			}
		};
		ResynchMonitorListener resynch = new ResynchMonitorListener()
		{
			public void needToResynchronize()
			{
			}

			public void ResetToResynchronize()
			{
			}
		};
		String accepted = MonitorListenerManager.addToNamespaceAndRegister(host, SIGNATURE, PREFIX,
				Collections.singletonList(var), null, listener, resynch, false);
		assertEquals(SIGNATURE, accepted);
	}

	private String awaitValue(String name) throws InterruptedException
	{
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!seen.containsKey(name) && System.nanoTime() < end)
		{
			Thread.sleep(50);
		}
		return seen.get(name);
	}

	private static void answer(com.sun.net.httpserver.HttpExchange ex, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
