// Stand-in for the PLC maker's web service client library: an HTTP client of the PLC's web service.
package com.schneider_electric.ws.umas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * HTTP GET client of the PLC's web service (base URL "http://" + host), plain text UTF-8 answers:
 * <ul>
 * <li>/ReadBlock?id=N: Base64 text of block N; 404 (no such block) gives null.</li>
 * <li>/GetAppliInfo: one stamp per line (global, then program).</li>
 * <li>/GetVariablesInfos?name=A&amp;name=B: one line per name, tab-separated:
 * status(true|false) symbol block offset typeId address.</li>
 * </ul>
 * A connection failure or any other HTTP error is an IOException (a checked exception, as the callers expect).
 */
public class Umas {

	private static final int TIMEOUT_MS = 10000;

	private String baseUrl;

	public Umas() {
	}

	public void setBaseUrl(String url) {
		baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * @param blockId the block number in decimal ("53" is the program tree)
	 * @return the Base64 text of the block, or null when the PLC has no such block
	 */
	public String ReadBlock(String blockId) throws IOException {
		String answer = get("/ReadBlock?id=" + encode(blockId));
		return answer == null ? null : answer.trim();
	}

	public AppliInfos GetAppliInfo() throws IOException {
		String answer = get("/GetAppliInfo");
		if (answer == null) {
			throw new IOException("No application info at " + baseUrl);
		}
		Vector<Stamp> stamps = new Vector<Stamp>();
		for (String line : answer.split("\r?\n")) {
			if (!line.isEmpty()) {
				stamps.add(new Stamp(line.trim()));
			}
		}
		return new AppliInfos(stamps);
	}

	/**
	 * @param names symbol names
	 * @return one VariableInfos per name, in the order of the answer
	 */
	public Vector<VariableInfos> GetVariablesInfos(Vector<String> names) throws IOException {
		StringBuilder query = new StringBuilder("/GetVariablesInfos");
		char sep = '?';
		for (String name : names) {
			query.append(sep).append("name=").append(encode(name));
			sep = '&';
		}
		String answer = get(query.toString());
		if (answer == null) {
			throw new IOException("No variable infos at " + baseUrl);
		}
		Vector<VariableInfos> infos = new Vector<VariableInfos>();
		for (String line : answer.split("\r?\n")) {
			if (line.isEmpty()) {
				continue;
			}
			String[] f = line.split("\t", -1);
			try {
				infos.add(new VariableInfos(Boolean.parseBoolean(f[0]), field(f, 1),
						Integer.valueOf(number(f, 2)), Long.parseLong(number(f, 3)),
						Long.valueOf(number(f, 4)), field(f, 5)));
			} catch (NumberFormatException e) {
				throw new IOException("Bad variable infos line: " + line);
			}
		}
		return infos;
	}

	private static String field(String[] fields, int i) {
		return i < fields.length ? fields[i] : "";
	}

	private static String number(String[] fields, int i) {
		String s = field(fields, i).trim();
		return s.isEmpty() ? "0" : s;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * @return the body, or null on 404
	 */
	private String get(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		try {
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + con.getResponseMessage() + " for " + baseUrl + path);
			}
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString(StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}
}
