/*
 * Wraps a single File and returns it unchanged.
 */
package com.belnonex.mobile_phone.nxmail.filewrap;

import java.io.File;

public class FileHolder {
	private File file;

	public FileHolder(File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}
}
