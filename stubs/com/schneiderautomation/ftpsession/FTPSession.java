// Stand-in for the PLC maker's FTP session library: a small FTP client handing on to commons-net's FTPClient.
package com.schneiderautomation.ftpsession;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One FTP session: connectHost, login, then changeDir / getFileList / getFile, then closeSession.
 * Passive mode. Transfer mode 1 is binary (the default), 0 is ASCII.
 * A refusal of the server is an FtpSessionException; a broken connection is an IOException.
 */
public class FTPSession {

	public static final int DEFAULT_PORT = 21;

	private final FTPClient client = new FTPClient();

	private int transferMode = 1;

	public FTPSession() {
	}

	/**
	 * @param mode 1 binary, 0 ASCII; applied at login and on each later call
	 */
	public void setTransferMode(int mode) {
		transferMode = mode;
	}

	/**
	 * @param host "host" or "host:port" (default port 21)
	 */
	public void connectHost(String host) throws IOException, FtpSessionException {
		String name = host;
		int port = DEFAULT_PORT;
		int colon = host.lastIndexOf(':');
		if (colon >= 0) {
			name = host.substring(0, colon);
			try {
				port = Integer.parseInt(host.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new FtpSessionException("Bad port in host " + host);
			}
		}
		client.connect(name, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			String reply = client.getReplyString();
			client.disconnect();
			throw new FtpSessionException("FTP server refused connection: " + reply);
		}
	}

	public void login(String user, String password) throws IOException, FtpSessionException {
		if (!client.login(user, password)) {
			throw new FtpSessionException("Login refused for " + user + ": " + client.getReplyString());
		}
		client.enterLocalPassiveMode();
		applyTransferMode();
	}

	public void changeDir(String path) throws IOException, FtpSessionException {
		if (!client.changeWorkingDirectory(path)) {
			throw new FtpSessionException("Cannot change to directory " + path + ": " + client.getReplyString());
		}
	}

	/**
	 * @return the whole file, read before returning
	 */
	public BufferedInputStream getFile(String name) throws IOException, FtpSessionException {
		applyTransferMode();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (!client.retrieveFile(name, content)) {
			throw new FtpSessionException("Cannot get file " + name + ": " + client.getReplyString());
		}
		return new BufferedInputStream(new ByteArrayInputStream(content.toByteArray()));
	}

	/**
	 * @return the entries of the current directory, as FileInfo
	 */
	public Vector<FileInfo> getFileList() throws IOException, FtpSessionException {
		FTPFile[] files = client.listFiles();
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			throw new FtpSessionException("Cannot list directory: " + client.getReplyString());
		}
		Vector<FileInfo> list = new Vector<FileInfo>();
		for (FTPFile file : files) {
			if (file != null) {
				list.add(new FileInfo(file.getName(), file.isDirectory()));
			}
		}
		return list;
	}

	public void closeSession() throws IOException {
		if (client.isConnected()) {
			try {
				client.logout();
			} finally {
				client.disconnect();
			}
		}
	}

	private void applyTransferMode() throws IOException {
		client.setFileType(transferMode == 0 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
	}
}
