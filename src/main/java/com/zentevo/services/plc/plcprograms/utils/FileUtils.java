package com.zentevo.services.plc.plcprograms.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class referenced useful methods about File manipulation
 */
public class FileUtils {

	/**
	 * this method allows to fill a content string in a file given
	 * 
	 * @param content
	 *            the string content
	 * @param file
	 *            the file to fill
	 */
	public static void fill(String content, File file) {
		FileOutputStream fos = null;
		try {
			// Creates the file or truncates an existing one. The content is encoded with the
			// platform default charset.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.flush();
		} catch (Exception e) {
			// Errors are printed, not thrown, so the caller cannot tell whether the write failed.
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * get a new temporary File
	 * @return 
	 * 				the file created 
	 */
	public static File getNewTempFile() {
		File modiconXEFFile = null;
		try {
			// Returns null if the file cannot be created. Otherwise the file is deleted when the
			// JVM exits.
			modiconXEFFile = File.createTempFile("xefFile", ".tmp");
			modiconXEFFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modiconXEFFile;

	}

	/**
	 * put inputStream in a file with path given
	 * @param input
	 *            is inputStream
	 * @param cheminFile
	 * 			file path ( path + nameFile)
	 * @return
	 * 				return inputStream, or null on error
	 */
	public static InputStream putInFile(InputStream input, String cheminFile) {
		File file = new File(cheminFile);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		FileOutputStream writerOut = null;
		try {
			writerOut = new FileOutputStream(file);
			// Each byte goes both to the file and to memory. The returned stream lets the caller
			// read the content again after input is consumed.
			int tmp = input.read();
			while (tmp != -1) {
				writerOut.write(tmp);
				byteArrayOutputStream.write(tmp);
				tmp = input.read();
			}

		} catch (Exception e) {
			// After an error, null is returned and the file holds only the bytes copied so far.
			// input is never closed here.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (writerOut != null) {
					writerOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
	}
}
