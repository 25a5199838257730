// Part of the PLC stand-in program (it stands in for the PLC device): packs the dynamic-mode blocks of data/blocks/.
package plcstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Packs block N of a blocks folder, as the PLC's web service sends it (before Base64):
 * <ul>
 * <li>{@code N.xml}: one segment of the file's bytes;</li>
 * <li>folder {@code N/}: one segment per file, in file name order, back to back (LL984 networks: the
 * tree view gives each network's Offset, in hex, as the byte position of its segment's "ZLIB" marker);</li>
 * <li>folder {@code N.utf16/}: ONE segment whose inflated bytes are, for each file in name order, the
 * file's text (read as UTF-8) followed by one "\0" character, all encoded UTF-16LE (SFC chart,
 * transition and action windows: a file of len characters is a window of Size = 2*(len+1) bytes,
 * at Offset = the sum of the sizes of the files before it; both are written in hex in the tree view).</li>
 * </ul>
 * The first of these found is used. File names starting with "." are skipped.
 * <p>
 * A segment is "ZLIB", 12 header bytes (inflated length and zlib stream length, 4 bytes each big-endian,
 * then 4 zero bytes), then the zlib stream, deflated with {@code Deflater.NO_COMPRESSION} so that sizes
 * are predictable: a segment of n inflated bytes takes
 * <b>16 + 2 + 5*ceil(n/65535) (at least 5) + n + 4</b> bytes (header, zlib header, one 5-byte stored-block
 * header per 65535 bytes, the bytes, the Adler-32). The text of a segment must not hold "ZLIB" itself
 * (the viewer cuts LL984 segments at the next "ZLIB").
 */
public final class BlockPacker {

	/** The program tree block, left out of the program stamp. */
	public static final String TREE_VIEW_BLOCK = "53";

	private static final byte[] MARKER = { 'Z', 'L', 'I', 'B' };

	private BlockPacker() {
	}

	/**
	 * @return the size in bytes of the segment of n inflated bytes
	 */
	public static int segmentSize(int n) {
		return 16 + 2 + 5 * Math.max(1, (n + 65534) / 65535) + n + 4;
	}

	/**
	 * @return "ZLIB" + 12 header bytes + the zlib stream of content
	 */
	public static byte[] segment(byte[] content) {
		Deflater deflater = new Deflater(Deflater.NO_COMPRESSION);
		byte[] stream = new byte[segmentSize(content.length) + 64];
		int length = 0;
		try {
			deflater.setInput(content);
			deflater.finish();
			// an output buffer larger than the whole stream keeps the stored blocks at 65535 bytes
			while (!deflater.finished()) {
				length += deflater.deflate(stream, length, stream.length - length);
			}
		} finally {
			deflater.end();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(16 + length);
		out.writeBytes(MARKER);
		writeInt(out, content.length);
		writeInt(out, length);
		writeInt(out, 0);
		out.write(stream, 0, length);
		return out.toByteArray();
	}

	/**
	 * @param blocks the blocks folder
	 * @param id the block number, decimal
	 * @return the packed block, or null when there is no such block
	 */
	public static byte[] readBlock(Path blocks, String id) throws IOException {
		if (id == null || !id.matches("[0-9]{1,9}")) {
			return null;
		}
		String name = String.valueOf(Integer.parseInt(id));
		Path single = blocks.resolve(name + ".xml");
		Path segments = blocks.resolve(name);
		Path windows = blocks.resolve(name + ".utf16");
		if (Files.isRegularFile(single)) {
			return segment(Files.readAllBytes(single));
		}
		if (Files.isDirectory(segments)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Path file : files(segments)) {
				out.writeBytes(segment(Files.readAllBytes(file)));
			}
			return out.toByteArray();
		}
		if (Files.isDirectory(windows)) {
			StringBuilder text = new StringBuilder();
			for (Path file : files(windows)) {
				text.append(Files.readString(file, StandardCharsets.UTF_8)).append('\0');
			}
			return segment(text.toString().getBytes(StandardCharsets.UTF_16LE));
		}
		return null;
	}

	/**
	 * @param blocks the blocks folder
	 * @param withTreeView false to leave the tree view block out (program stamp)
	 * @return the CRC32 (8 hex digits) of the relative paths and contents of the block files
	 */
	public static String stamp(Path blocks, boolean withTreeView) throws IOException {
		CRC32 crc = new CRC32();
		List<Path> all;
		try (Stream<Path> walk = Files.walk(blocks)) {
			all = walk.filter(Files::isRegularFile).sorted().toList();
		}
		for (Path file : all) {
			String relative = blocks.relativize(file).toString().replace('\\', '/');
			String first = relative.split("/")[0];
			if (first.startsWith(".") || file.getFileName().toString().startsWith(".")) {
				continue;
			}
			if (!withTreeView && (first.equals(TREE_VIEW_BLOCK + ".xml") || first.equals(TREE_VIEW_BLOCK)
					|| first.equals(TREE_VIEW_BLOCK + ".utf16"))) {
				continue;
			}
			crc.update(relative.getBytes(StandardCharsets.UTF_8));
			crc.update(Files.readAllBytes(file));
		}
		return String.format("%08X", crc.getValue());
	}

	private static List<Path> files(Path folder) throws IOException {
		List<Path> list = new ArrayList<Path>();
		try (Stream<Path> entries = Files.list(folder)) {
			entries.filter(Files::isRegularFile).filter(p -> !p.getFileName().toString().startsWith("."))
					.sorted((a, b) -> a.getFileName().toString().compareTo(b.getFileName().toString()))
					.forEach(list::add);
		}
		return list;
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
