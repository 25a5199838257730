package com.zentevo.services.plc.plcprograms.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Classe d'encodage et de compression.
 */
public class ZipUnzipUtils {

	/**
	 * XML encoding format.
	 */
	public static final String XML_ENCODING = "UTF-8";

	/**
	 * Compression formats
	 */
	public static final byte ENCODING_GZIP = 1;
	/**
	 * These are the values decompress switches on; any other byte yields an empty stream.
	 */
	public static final byte ENCODING_ZLIB = 2;
	public static final byte ENCODING_ZIP = 3;


	/**
	 * Méthode pour le formatage et le compactage d'une chaine de caractère.
	 * 
	 * @param data
	 *            Donnée à compacter et formater.
	 * @param fileName
	 *            Nom du fichier de la donnée.
	 * @return String converti compacté et formaté.
	 */
	public static String zipAndEncode(String data, String fileName) {
		// The ZIP entry holds the UTF-8 bytes of data.
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(data.getBytes(XML_ENCODING));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}

		return zipAndEncode(in, fileName);
	}

	/**
	 * Stores the input as a single ZIP entry named fileName, then Base64-encodes the whole
	 * archive. Compression errors are printed and give "", like the other overloads.
	 * compressZip closes in.
	 */
	public static String zipAndEncode(InputStream in, String fileName) {

		ByteArrayOutputStream out = null;

		BASE64Encoder encoder = new BASE64Encoder();

		try {
			out = new ByteArrayOutputStream();
			compressZip(fileName, in, out);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return encoder.encode(out.toByteArray());
	}

	/**
	 * The file stream is closed inside compressZip. "" is returned when opening or compressing
	 * the file fails.
	 */
	public static String zipAndEncode(File file) {

		try {
			return zipAndEncode(new FileInputStream(file), file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Reverse of zipAndEncode: Base64 decode, unzip, then decode as UTF-8. With several entries,
	 * their contents come back concatenated.
	 */
	public static String unzipWithDecode(String data) throws Exception {

		InputStream unzipped = decodeAndUnzip(data);
		int readSize;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		try {
			while ((readSize = unzipped.read(buf)) >= 0) {
				byteOut.write(buf, 0, readSize);
			}
			byteOut.flush();
			return byteOut.toString("UTF-8");

		} catch (IOException e) {
			throw e;
		} finally {
			try {
				byteOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				unzipped.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The whole decoded archive is held in memory before the stream is returned.
	 */
	public static InputStream decodeAndUnzip(String data) throws Exception {

		ByteArrayOutputStream out = null;

		try {
			out = new ByteArrayOutputStream();
			decodeAndUnzip(data, out);
		} catch (Exception e) {
			throw e;
		} finally {
			// Close the output stream
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (out != null)
			return new ByteArrayInputStream(out.toByteArray());
		else
			return new ByteArrayInputStream(new byte[0]);
	}

	private static void decodeAndUnzip(String data, OutputStream out) throws Exception {
		// decode
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] b;
		try {
			b = decoder.decodeBuffer(data);
		} catch (Exception e) {
			throw e;
		}

		decompressZIP(new ByteArrayInputStream(b), out);
	}

	/**
	 * Compresse des données
	 * 
	 * @param entryName
	 *            Nom de l'élément compressé zippé
	 * @param uncompressedData
	 *            données non compressées en entrée
	 * @param compressedData
	 *            données compressées en sortie
	 * @throws IOException
	 */
	private static void compressZip(String entryName, InputStream uncompressedData, OutputStream compressedData)
			throws IOException {
		byte[] buf = new byte[1024];

		ZipOutputStream out = new ZipOutputStream(compressedData);
		ZipEntry e = new ZipEntry(entryName);
		out.putNextEntry(e);

		int len;
		while ((len = uncompressedData.read(buf)) >= 0) {
			out.write(buf, 0, len);
		}

		out.flush();
		out.closeEntry();
		out.flush();
		uncompressedData.close();
		// Closing writes the ZIP central directory and also closes compressedData. A
		// ByteArrayOutputStream can still be read with toByteArray afterwards.
		out.close();

	}

	/**
	 * Compresse le fichier en GZIP
	 * 
	 * @param src
	 *            Fichier en entrée
	 * @param dest
	 *            Donnée en sortie (compressée)
	 * @throws IOException
	 */
	public static void compressGZIP(InputStream src, OutputStream dest) throws IOException {
		// Create the GZIP output stream
		GZIPOutputStream out = new GZIPOutputStream(dest);
		BufferedOutputStream bufferedOut = new BufferedOutputStream(out);

		// Read from the input stream, compress, and write to the
		// compressed output stream
		int v;
		// Input is read one byte at a time; only the output side is buffered.
		while ((v = src.read()) != -1) {
			bufferedOut.write(v);
		}

		// Close the input stream
		src.close();
		// This close flushes, writes the GZIP trailer and closes dest as well.
		bufferedOut.close();
	}

	/**
	 * Compresse le fichier en ZLIB
	 * 
	 * @param src
	 *            Fichier en entrée
	 * @param dest
	 *            Donnée en sortie (compressée)
	 * @throws IOException
	 */
	public static void compressZLIB(InputStream src, OutputStream dest) throws IOException {
		// Create the deflater output stream
		DeflaterOutputStream out = new DeflaterOutputStream(dest);
		BufferedOutputStream bufferedOut = new BufferedOutputStream(out);

		// Read from the uncompressed stream and write to the Deflater stream
		int v;
		while ((v = src.read()) != -1) {
			// Closing bufferedOut below finishes the deflate stream and closes dest.
			bufferedOut.write(v);
		}

		// Close the input file stream
		src.close();
		// Close the deflated output itself
		bufferedOut.close();
	}

	/**
	 * Decompresse les données ZIP
	 * 
	 * @param compressedData
	 *            Données compressées en entrée
	 * @param uncompressedData
	 *            Données décompressées en sortie
	 * @throws IOException
	 */

	public static void decompressZIP(InputStream compressedData, OutputStream uncompressedData) throws IOException {
		ZipEntry entry = null;
		// Entry names are ignored; the data of every entry goes to the same output in archive
		// order.
		BufferedInputStream buffInput = new BufferedInputStream(compressedData);
		ZipInputStream entryInput = new ZipInputStream(buffInput);

		while ((entry = entryInput.getNextEntry()) != null) {

			int count;
			byte data[] = new byte[2048];

			BufferedOutputStream destinationOutput = new BufferedOutputStream(uncompressedData, 2048);

			while ((count = entryInput.read(data, 0, 2048)) != -1) {
				destinationOutput.write(data, 0, count);
			}
			destinationOutput.flush();
			// This also closes uncompressedData. A ByteArrayOutputStream still accepts writes after
			// close, so later entries keep appending.
			destinationOutput.close();
		}

		buffInput.close();
		entryInput.close();

	}

	/**
	 * Decompresse le fichier en GZIP
	 * 
	 * @param compressed
	 *            Fichier compressé en entrée
	 * @param uncompressed
	 *            Donnée décompressée en sortie
	 * @throws IOException
	 */
	public static void decompressGZIP(InputStream compressed, OutputStream uncompressed) throws IOException {
		// Create the gzip input stream
		GZIPInputStream gzipInputStream = new GZIPInputStream(compressed);

		// Read the uncompressed bytes from the gzip input stream and write
		// them to the uncompressed output stream
		byte[] buffer = new byte[1024];
		int count;
		// Closes both streams when done, including the caller's output.
		while ((count = gzipInputStream.read(buffer)) > 0) {
			uncompressed.write(buffer, 0, count);
		}

		// Close the input file
		gzipInputStream.close();
		// Close the output file
		uncompressed.close();
	}

	/**
	 * Decompresse le fichier en ZLIB
	 * 
	 * @param compressed
	 *            Fichier compressé en entrée
	 * @param uncompressed
	 *            Donnée décompressée en sortie
	 * @param skip
	 *            Nombre de caractères à ne pas lire
	 * @throws IOException
	 */
	public static void decompressZLIB(InputStream compressed, OutputStream uncompressed, int skip) throws IOException {
		// Inflate the compressed stream
		int count;
		// On lit pas les n premiers octets
		compressed.skip(skip);
		// Inflating starts right after the skipped prefix; the prefix itself is never checked.
		InflaterInputStream inStream = new InflaterInputStream(compressed);
		// Read the inflated bytes and write them to the output stream
		byte buffer[] = new byte[1024];
		while ((count = inStream.read(buffer)) > 0) {
			uncompressed.write(buffer, 0, count);
		}

		// Close the compressed input file
		inStream.close();
		// Close the output file
		uncompressed.close();
	}
	
	/**
	 * Uses the 16-byte-skip overload. Bytes become text with the platform default charset, unlike
	 * unzipWithDecode, which uses UTF-8.
	 */
	public static String decompressZLIB(byte[] compressData) throws IOException {
		
		InputStream is = null;
		ByteArrayOutputStream os = null ;
		is = new ByteArrayInputStream(compressData);
		os = new ByteArrayOutputStream();
		
		ZipUnzipUtils.decompressZLIB(is,os);
		is.close();
		String result =  new String(os.toByteArray());
		os.close();
		
		return result;
	}
	
	/**
	 * Text is built with the platform default charset.
	 */
	public static String decompressGZIP(byte[] compressData) throws IOException {
		
		InputStream is = null;
		ByteArrayOutputStream os = null ;
		is = new ByteArrayInputStream(compressData);
		os = new ByteArrayOutputStream();
		
		ZipUnzipUtils.decompressGZIP(is,os);
		is.close();
		String result = new String(os.toByteArray());
		os.close();
		
		return result;
	}
	
	/**
	 * All entries come back concatenated into one string with the platform default charset.
	 */
	public static String decompressZIP(byte[] compressData) throws IOException {
		
		InputStream is = null;
		ByteArrayOutputStream os = null ;
		is = new ByteArrayInputStream(compressData);
		os= new ByteArrayOutputStream();
		
		ZipUnzipUtils.decompressZIP(is,os);
		is.close();
		String result = new String(os.toByteArray());
		os.close();
		
		return result;
	}


	/**
	 * Decompresse le fichier en ZLIB en ignorant les 16 premiers octets
	 * 
	 * @param compressed
	 *            Fichier compressé en entrée
	 * @param uncompressed
	 *            Donnée décompressée en sortie
	 * @throws IOException
	 */
	public static void decompressZLIB(InputStream compressed, OutputStream uncompressed) throws IOException {
		// Data must carry a 16-byte prefix before the zlib stream.
		decompressZLIB(compressed, uncompressed, 16);
	}

	

	public static String inputStreamToString(InputStream is) {

		BufferedReader reader = null;

		StringBuilder sb = new StringBuilder();
		String line;

		try {
			// readLine drops "\r\n", "\r" or "\n", and every line is rejoined with "\n", including
			// after the last line: "a\r\nb" gives "a\nb\n". On error, the text read so far is
			// returned.
			reader = new BufferedReader(new InputStreamReader(is, XML_ENCODING));

			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * The string is turned into bytes with the platform default charset. The ZLIB branch skips 16
	 * bytes. Errors are printed, and null is returned.
	 */
	public static InputStream decompress(String data, byte compressionFormat) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
			switch (compressionFormat) {
			case ZipUnzipUtils.ENCODING_ZIP:
				ZipUnzipUtils.decompressZIP(in, out);
				break;
			case ZipUnzipUtils.ENCODING_GZIP:
				ZipUnzipUtils.decompressGZIP(in, out);
				break;
			case ZipUnzipUtils.ENCODING_ZLIB:
				ZipUnzipUtils.decompressZLIB(in, out);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * The whole input is decoded into memory before the stream is returned.
	 */
	public static InputStream base64Decode(String in) throws IOException {
		byte[] bytes;
		BASE64Decoder decoder;

		decoder = new BASE64Decoder();

		bytes = decoder.decodeBuffer(in);
		ByteArrayInputStream inBuff;

		inBuff = new ByteArrayInputStream(bytes);

		return new BufferedInputStream(inBuff);

	}
}
