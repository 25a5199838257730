// Stand-in for the PLC maker's FTP session library: one entry of a directory listing.
package com.schneiderautomation.ftpsession;

/**
 * One entry of FTPSession.getFileList: its name and whether it is a directory.
 */
public class FileInfo {

	private final String name;
	private final boolean directory;

	FileInfo(String name, boolean directory) {
		this.name = name;
		this.directory = directory;
	}

	public boolean isDirectory() {
		return directory;
	}

	public String getName() {
		return name;
	}
}
