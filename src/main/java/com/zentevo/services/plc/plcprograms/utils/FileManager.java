package com.zentevo.services.plc.plcprograms.utils;

import com.schneiderautomation.ftpsession.FTPSession;
import com.schneiderautomation.ftpsession.FileInfo;
import com.schneiderautomation.ftpsession.FtpSessionException;
import com.zentevo.services.plc.plcprograms.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class allows to get a file from a rootPath, 
 * A file can be a PLC program file (LL984/ST) or a link file.
 * It is implemented with FTP and HTTP protocols
 */
public class FileManager {

	/**
	 * Protocol selectors for the constructor. Any other value, including the default 0, makes
	 * connect and disconnect only log.
	 */
	public static final int HTTP_PROTOCOL = 1;

	public static final int FTP_PROTOCOL = 2;

	private static final String FTP_USER_NAME = "sysdiag";
	private static final String FTP_PASSWORD = "<FTP_PASSWORD>";

	private int protocol = 0;

	private FTPSession ftpSession;

	private InputStream httpStream;

	private String host;
	private String rootPath;

	/**
	 * @param host
	 * @param protocol
	 * @param rootPath
	 */
	public FileManager(String host, int protocol, String rootPath) {

		this.host = host;
		this.protocol = protocol;
		this.rootPath = rootPath;
	}

	/**
	 * This method allows to get a file from a rootPath
	 * 
	 * @param fileName
	 *            A file name
	 * @return ByteArrayInputStream The file content, or null on FTP error
	 * @throws IOException
	 */
	public synchronized ByteArrayInputStream getFile(String fileName) throws IOException {
		// connect is called outside the try, so its IOException skips the finally. connect clears
		// the session itself before throwing. Each call opens a fresh FTP session.
		connect();

		try {
			ftpSession.changeDir(rootPath);
			BufferedInputStream fileStream = ftpSession.getFile(fileName);
			StringBuffer fileContent = new StringBuffer();
			int tmp = 0;
			// Reads one byte at a time. Each byte is widened to a char from 0 to 255, and
			// ISO-8859-1 turns each char back into the same byte.
			while (tmp != -1) {
				tmp = fileStream.read();
				if (tmp != -1)
					fileContent.append((char) tmp);
			}
			fileStream.close();
			return new ByteArrayInputStream(fileContent.toString().getBytes(StandardCharsets.ISO_8859_1));
		} catch (FtpSessionException ftpEx) {
			System.out
					.println("getFiles: exception during FTP session to get "
							+ rootPath + "/" + fileName);
			ftpEx.printStackTrace();
			// Returns null on an FTP error, so callers must check for null.
			return null;
		} finally {
			disconnect();
		}
	}

	/**
	 * This method allows to get the PLC files name related to a XEF file name
	 * 
	 * @param baseLink
	 *            A link file name without PLC Program extension
	 * @param extension
	 *            The file name extension to keep, or null for all files
	 * @return Collection The file names, or null on FTP error
	 * @throws IOException
	 * 
	 */
	public synchronized Collection<String> getPlcFileNames(String baseLink,
			String extension) throws IOException {

		Collection<String> names = new Vector<String>();
		try {
			// The FTP session is closed on both the success path and the FtpSessionException path.
			connect();
			// The XEF files are referenced (in the root directory) only by the
			// name of their .stx <BLOCK name> or .ll <NETWORK title>
			ftpSession.changeDir(generatePath(rootPath, baseLink));
			Vector filesVector = ftpSession.getFileList();
			Iterator iter = filesVector.iterator();
			for (; iter.hasNext();) {
				FileInfo entryInfo = (FileInfo) iter.next();
				// Directories are skipped. A null extension keeps every file.
				if (!entryInfo.isDirectory()
						&& (extension == null || entryInfo.getName().endsWith(
								extension))) {
					// Only the last space-separated token of the listed name is kept. For example,
					// "a b.stx" gives "b.stx".
					String[] nameParts = entryInfo.getName().split(" ");
					String xefFileName = nameParts[nameParts.length - 1];
					names.add(xefFileName);
				}
			}
		} catch (FtpSessionException ftpEx) {
			String msg = Messages.getString(getClass(),
					"unable_to_load_file_name")
					+ host;
			System.out.println(msg);
			ftpEx.printStackTrace();
			if (Logger.isErrorActive()) {
				Logger.errorToConsole(msg);
			}
			disconnect();
			// null marks an FTP error. It is distinct from an empty collection, which means no
			// file matched.
			return null;
		} catch (IOException ex) {
			throw ex;
		}
		disconnect();
		return names;
	}

	/**
	 * This is a connect method allowing to connect with FTP (or HTTP) protocol.
	 * 
	 * @throws IOException
	 */
	private void connect() throws IOException {
		// Replaces any previous session. The synchronized public methods keep one session in use
		// per call.
		if (protocol == FTP_PROTOCOL) {
			try {
				ftpSession = new FTPSession();
				ftpSession.setTransferMode(1);
				ftpSession.connectHost(host);
				ftpSession.login(FTP_USER_NAME, FTP_PASSWORD);
			} catch (Exception e) {
				String message = Messages.getString(getClass(),
						"unable_to_connect")
						+ host;
				PlcLog.err_println(message);
				if (Logger.isErrorActive())
					Logger.errorToConsole(message);
				// Clears the field before throwing. Only the cause's message is carried into the
				// IOException.
				disconnect();
				throw new IOException(e.getMessage());
			}
		} else if (protocol == HTTP_PROTOCOL) {

			try {
				// Opens the host root only. The stream is never read here and is closed by
				// disconnect.
				httpStream = new URL("http://" + host).openStream();
			} catch (Exception e) {
				disconnect();
				throw new IOException(e.getMessage());
			}
		} else {
			// An unset protocol is logged and does not throw.
			String message = Messages.getString(getClass(),
					"protocole_is_not_set")
					+ host;
			PlcLog.err_println(message);
			if (Logger.isErrorActive())
				Logger.errorToConsole(message);
		}

	}

	/**
	 * This is a disconnect method to disconnect a possible ftp (or http)
	 * connection.
	 */
	private void disconnect() {
		// Close errors are printed and ignored. The field is always reset to null afterwards.
		if (protocol == FTP_PROTOCOL) {
			try {
				if (ftpSession != null)
					ftpSession.closeSession();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ftpSession = null;
		} else if (protocol == HTTP_PROTOCOL) {
			try {
				if (httpStream != null)
					httpStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpStream = null;
		} else {
			PlcLog.err_println("Connection protocol is not set (Ftp or Http) !");
			return;
		}
	}

	/**
	 * A file name generator from a root and base one
	 * 
	 * @return String A Concatenation name between param root and base
	 */
	private String generatePath(String root, String base) {
		// Joins with a single "/" and does not normalise separators. For example, "root" and
		// "base" give "root/base".
		return root + "/" + base;
	}

	/**
	 * Get the ASCII content of a file
	 * 
	 * @param file
	 *            A file
	 * @return String The file's content
	 */
	private static String getAsciiFile(String file) throws IOException {
		StringBuffer result = new StringBuffer();
		FileReader reader = new FileReader(file);
		try {
			// Reads in 4096-char chunks. FileReader decodes with the platform default charset.
			char[] buffer = new char[4096];
			int lenRead = 0;

			while ((lenRead = reader.read(buffer)) != -1)
				result.append(new String(buffer, 0, lenRead));
		} finally {
			if (reader != null)
				reader.close();
		}

		return result.toString();

	}

	/**
	 * Get the binary content of a file
	 * 
	 * @param filePath
	 *            A file path
	 * @return byte[] The file's content
	 */
	private static byte[] getBinaryFile(String filePath) throws IOException {

		byte[] content = null;
		FileInputStream fInputStream = null;
		try {
			File fileIn = new File(filePath);
			fInputStream = new FileInputStream(filePath);
			// The array length comes from File.length() cast to int.
			content = new byte[(int) fileIn.length()];
			fInputStream.read(content);
		} finally {
			if (fInputStream != null)
				fInputStream.close();
		}

		return content;
	}

}
