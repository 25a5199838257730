// Part of the PLC stand-in program (it stands in for the PLC device): its web service, a JDK HttpServer.
package plcstandin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The PLC's web service on an internal localhost port (HTTP GET, plain text UTF-8 answers, 404 when
 * there is no such data):
 * <ul>
 * <li>/ReadBlock?id=N: Base64 of block N packed by BlockPacker from data/blocks/ on each request;</li>
 * <li>/GetAppliInfo: two lines, the global stamp (CRC32 of all block files) and the program stamp (CRC32
 * of the block files but the tree view block 53); 404 without a blocks folder;</li>
 * <li>/GetVariablesInfos?name=A&amp;name=B: one line per name, tab-separated
 * {@code true symbol block offset typeId address} from data/variables.txt, or {@code false name};</li>
 * <li>/Signature, /Version: the signature and version settings;</li>
 * <li>/ReadValues?addr=X&amp;addr=Y: one line per item from data/values.txt, the value text or "!" + an error text.</li>
 * </ul>
 */
public class PlcWebService {

	private final Path blocks;
	private final PlcMemory memory;
	private final String signature;
	private final String version;
	private final HttpServer server;
	private final ExecutorService executor;

	public PlcWebService(Path data, String signature, String version) throws IOException {
		this.blocks = data.resolve("blocks");
		this.memory = new PlcMemory(data);
		this.signature = signature;
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "plcstandin-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				answer(exchange, 405, "Only GET");
				return;
			}
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			switch (path) {
			case "/ReadBlock":
				readBlock(exchange, param(query, "id"));
				break;
			case "/GetAppliInfo":
				if (Files.isDirectory(blocks)) {
					answer(exchange, 200, BlockPacker.stamp(blocks, true) + "\n" + BlockPacker.stamp(blocks, false) + "\n");
				} else {
					answer(exchange, 404, "No blocks");
				}
				break;
			case "/GetVariablesInfos":
				variablesInfos(exchange, params(query, "name"));
				break;
			case "/Signature":
				answer(exchange, 200, signature);
				break;
			case "/Version":
				answer(exchange, 200, version);
				break;
			case "/ReadValues":
				readValues(exchange, params(query, "addr"));
				break;
			default:
				answer(exchange, 404, "No such service: " + path);
			}
		} catch (IOException | RuntimeException e) {
			answer(exchange, 500, e.toString());
		} finally {
			exchange.close();
		}
	}

	private void readBlock(HttpExchange exchange, String id) throws IOException {
		byte[] block = Files.isDirectory(blocks) ? BlockPacker.readBlock(blocks, id) : null;
		if (block == null) {
			answer(exchange, 404, "No such block: " + id);
		} else {
			answer(exchange, 200, Base64.getEncoder().encodeToString(block));
		}
	}

	private void variablesInfos(HttpExchange exchange, List<String> names) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			PlcMemory.VariableEntry v = memory.variable(name);
			if (v == null) {
				text.append("false\t").append(name);
			} else {
				text.append("true\t").append(name).append('\t').append(v.block).append('\t').append(v.offset)
						.append('\t').append(v.typeId).append('\t').append(v.address);
			}
			text.append('\n');
		}
		answer(exchange, 200, text.toString());
	}

	private void readValues(HttpExchange exchange, List<String> items) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String item : items) {
			String value = memory.value(item);
			text.append(value == null ? "!No such item in the PLC: " + item : value).append('\n');
		}
		answer(exchange, 200, text.toString());
	}

	private static String param(String query, String name) {
		List<String> values = params(query, name);
		return values.isEmpty() ? null : values.get(0);
	}

	private static List<String> params(String query, String name) {
		List<String> values = new ArrayList<String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
					values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
