// Part of the PLC stand-in program (it stands in for the PLC device): its variable table and memory,
// read from data/variables.txt and data/values.txt.
package plcstandin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The variable table and the memory of the stand-in PLC. Both files are re-read when their
 * content changes (an edit within the same second and of the same size counts too); a missing file
 * is an empty table. Names are matched ignoring case.
 * Blank lines and lines starting with "#" are skipped in both files.
 * <ul>
 * <li>{@code variables.txt}: one variable per line, tab-separated (any run of blanks works):
 * {@code symbol block offset typeId [address]}; block and offset decimal, typeId decimal or 0x hex (low
 * 16 bits the type id, high 16 bits the string length, e.g. 0x140009 for a string of 20), address
 * "%MW10" ... when located, left out otherwise.</li>
 * <li>{@code values.txt}: one item per line, {@code name = value}; name a symbol or a direct address.
 * An item not found is looked up through variables.txt: a symbol by its address, an address by the
 * symbol located there.</li>
 * </ul>
 */
public class PlcMemory {

	/** One line of variables.txt. */
	public static final class VariableEntry {
		public final String symbol;
		public final int block;
		public final long offset;
		public final long typeId;
		public final String address;

		VariableEntry(String symbol, int block, long offset, long typeId, String address) {
			this.symbol = symbol;
			this.block = block;
			this.offset = offset;
			this.typeId = typeId;
			this.address = address;
		}
	}

	private final Path variablesFile;
	private final Path valuesFile;

	private Object variablesVersion;
	private Map<String, VariableEntry> variables = new HashMap<String, VariableEntry>();
	private Object valuesVersion;
	private Map<String, String> values = new HashMap<String, String>();

	public PlcMemory(Path data) {
		variablesFile = data.resolve("variables.txt");
		valuesFile = data.resolve("values.txt");
	}

	/**
	 * @return the variable of that symbol, or null
	 */
	public synchronized VariableEntry variable(String symbol) throws IOException {
		reloadVariables();
		return variables.get(symbol.toUpperCase(Locale.ROOT));
	}

	/**
	 * @return the value text of the item (symbol or direct address), or null when the PLC lacks it
	 */
	public synchronized String value(String item) throws IOException {
		reloadVariables();
		reloadValues();
		String key = item.toUpperCase(Locale.ROOT);
		String value = values.get(key);
		if (value == null) {
			VariableEntry v = variables.get(key);
			if (v != null && !v.address.isEmpty()) {
				value = values.get(v.address.toUpperCase(Locale.ROOT));
			}
		}
		if (value == null && key.startsWith("%")) {
			for (VariableEntry v : variables.values()) {
				if (v.address.equalsIgnoreCase(key) && values.containsKey(v.symbol.toUpperCase(Locale.ROOT))) {
					value = values.get(v.symbol.toUpperCase(Locale.ROOT));
					break;
				}
			}
		}
		return value;
	}

	private void reloadVariables() throws IOException {
		Object version = version(variablesFile);
		if (version.equals(variablesVersion)) {
			return;
		}
		Map<String, VariableEntry> table = new HashMap<String, VariableEntry>();
		for (String line : lines(variablesFile)) {
			String[] f = line.split("\\s+");
			if (f.length < 4) {
				throw new IOException(variablesFile + ": expected symbol block offset typeId [address]: " + line);
			}
			try {
				table.put(f[0].toUpperCase(Locale.ROOT), new VariableEntry(f[0], Integer.parseInt(f[1]),
						Long.parseLong(f[2]), Long.decode(f[3]), f.length > 4 ? f[4] : ""));
			} catch (NumberFormatException e) {
				throw new IOException(variablesFile + ": bad number in: " + line);
			}
		}
		variables = table;
		variablesVersion = version;
	}

	private void reloadValues() throws IOException {
		Object version = version(valuesFile);
		if (version.equals(valuesVersion)) {
			return;
		}
		Map<String, String> memory = new HashMap<String, String>();
		for (String line : lines(valuesFile)) {
			int eq = line.indexOf('=');
			if (eq <= 0) {
				throw new IOException(valuesFile + ": expected name = value: " + line);
			}
			memory.put(line.substring(0, eq).trim().toUpperCase(Locale.ROOT), line.substring(eq + 1).trim());
		}
		values = memory;
		valuesVersion = version;
	}

	private static Object version(Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			return "missing";
		}
		return ByteBuffer.wrap(Files.readAllBytes(file));
	}

	private static List<String> lines(Path file) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (Files.isRegularFile(file)) {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}
}
