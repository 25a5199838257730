// The PLC stand-in program: it stands in for the PLC device (its FTP server, its web service and its
// variable memory), so that the viewer can be run and tested on this machine.
package plcstandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in PLC. Settings as name=value arguments:
 * port (default 2121; 0 = a free port), data (default stubs/plcdata), signature (the application
 * signature, written into each .plc and answered by /Signature), version (answered by /Version).
 * <p>
 * It listens on ONE front port on localhost. A client that stays silent for 300 ms (an FTP client
 * waiting for the banner) is handed to the internal FTP server ({@link PlcFtpSide}); a client that
 * speaks first (an HTTP request) to the internal web service ({@link PlcWebService}); bytes are
 * copied both ways. So one host "localhost:PORT" reaches both.
 * <p>
 * The data folder:
 * <ul>
 * <li>Devices/NAME.xef: packed into Devices/NAME.plc on the FTP at start;</li>
 * <li>blocks/: the dynamic-mode blocks, packed on each /ReadBlock (layout and segment size rule in
 * {@link BlockPacker}: a segment of n bytes is 16 + 2 + 5*ceil(n/65535 or 1) + n + 4 bytes);</li>
 * <li>variables.txt, values.txt: the variable table and the memory (formats in {@link PlcMemory}).</li>
 * </ul>
 * Run: {@code mvn -q exec:java -Dexec.mainClass=plcstandin.PlcStandIn -Dexec.args="port=2121 data=stubs/plcdata"};
 * in-process: {@code PlcStandIn.start("port=0", "data=...")} then getPort() and stop().
 */
public class PlcStandIn {

	/** Silence after which a new connection is taken for an FTP client. */
	public static final int SILENCE_MS = 300;

	public static final String DEFAULT_SIGNATURE = "Demo:01/0000/0001/0002/0003";
	public static final String DEFAULT_VERSION = "01.00";

	private final Path data;
	private final PlcFtpSide ftp;
	private final PlcWebService web;
	private final ServerSocket front;
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());

	private PlcStandIn(Map<String, String> settings) throws Exception {
		data = Paths.get(settings.get("data")).toAbsolutePath();
		ftp = new PlcFtpSide(data, settings.get("signature"));
		try {
			web = new PlcWebService(data, settings.get("signature"), settings.get("version"));
		} catch (IOException e) {
			ftp.stop();
			throw e;
		}
		try {
			front = new ServerSocket();
			front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(settings.get("port"))));
		} catch (IOException | RuntimeException e) {
			web.stop();
			ftp.stop();
			throw e;
		}
		Thread accept = new Thread(this::acceptLoop, "plcstandin-front");
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * Starts the stand-in in this process.
	 *
	 * @param settings name=value settings (port, data, signature, version)
	 */
	public static PlcStandIn start(String... settings) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("port", "2121");
		map.put("data", "stubs/plcdata");
		map.put("signature", DEFAULT_SIGNATURE);
		map.put("version", DEFAULT_VERSION);
		for (String setting : settings) {
			int eq = setting.indexOf('=');
			if (eq <= 0 || !map.containsKey(setting.substring(0, eq))) {
				throw new IllegalArgumentException("Unknown setting " + setting + "; settings: port=N data=DIR signature=S version=V");
			}
			map.put(setting.substring(0, eq), setting.substring(eq + 1));
		}
		PlcStandIn standIn = new PlcStandIn(map);
		System.out.println("PLC stand-in ready on localhost:" + standIn.getPort() + " (FTP and web service), data "
				+ standIn.data + ", FTP home " + standIn.getFtpHome());
		return standIn;
	}

	public static void main(String[] args) throws Exception {
		PlcStandIn standIn = start(args);
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
		new CountDownLatch(1).await();
	}

	/**
	 * @return the front port
	 */
	public int getPort() {
		return front.getLocalPort();
	}

	public Path getFtpHome() {
		return ftp.getHome();
	}

	public synchronized void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// closing anyway
		}
		Socket[] open;
		synchronized (sockets) {
			open = sockets.toArray(new Socket[0]);
		}
		for (Socket s : open) {
			close(s);
		}
		web.stop();
		ftp.stop();
	}

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				Thread t = new Thread(() -> dispatch(client), "plcstandin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!front.isClosed()) {
					System.err.println("PLC stand-in: accept failed: " + e);
				}
			}
		}
	}

	/**
	 * Waits for the client's first bytes: none within SILENCE_MS means FTP, some mean HTTP.
	 */
	private void dispatch(Socket client) {
		sockets.add(client);
		Socket backend = null;
		try {
			byte[] first = new byte[8192];
			int n;
			client.setSoTimeout(SILENCE_MS);
			try {
				n = client.getInputStream().read(first);
			} catch (SocketTimeoutException e) {
				n = 0;
			}
			if (n < 0) {
				close(client);
				return;
			}
			client.setSoTimeout(0);
			backend = new Socket(InetAddress.getLoopbackAddress(), n == 0 ? ftp.getPort() : web.getPort());
			sockets.add(backend);
			backend.getOutputStream().write(first, 0, n);
			AtomicInteger open = new AtomicInteger(2);
			Socket b = backend;
			Thread back = new Thread(() -> pump(b, client, open), "plcstandin-pump");
			back.setDaemon(true);
			back.start();
			pump(client, backend, open);
		} catch (IOException e) {
			close(client);
			if (backend != null) {
				close(backend);
			}
		}
	}

	/**
	 * Copies from one socket to the other; the second direction to end closes both.
	 */
	private void pump(Socket from, Socket to, AtomicInteger open) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
			to.shutdownOutput();
			if (open.decrementAndGet() > 0) {
				return;
			}
		} catch (IOException e) {
			// one side broke: end both
		}
		close(from);
		close(to);
	}

	private void close(Socket s) {
		sockets.remove(s);
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
