// Stand-in for the PLC maker's FTP session library: the error FTPSession reports when the FTP server refuses a command.
package com.schneiderautomation.ftpsession;

/**
 * A refusal from the FTP server (login, directory change, transfer). A plain checked exception,
 * not an IOException: connection and transfer failures come out as IOException.
 */
public class FtpSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FtpSessionException(String message) {
		super(message);
	}
}
