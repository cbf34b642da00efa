/*
 * Derives list-style variants of a file path by inserting a suffix before the last dot. For
 * example, "dir/a.png" becomes "dir/a_list.png" and "dir/a_list_open.png".
 */
package com.belnonex.mobile_phone.nxmail.j;

public class FolderListPath extends FolderPath{

	public FolderListPath() {
	}

	public FolderListPath(String path) {
		super(path);
	}

	@Override
	public String getPath() {
		final StringBuilder sb = new StringBuilder(path);
		// The path must contain a dot. If it has none, lastIndexOf gives -1 and insert throws
		// StringIndexOutOfBoundsException.
		final int diind = sb.lastIndexOf(".");
		sb.insert(diind, "_list");
		return sb.toString();
	}

	@Override
	public String getOpenPath() {
		final StringBuilder sb = new StringBuilder(path);
		final int diind = sb.lastIndexOf(".");
		sb.insert(diind, "_list_open");
		return sb.toString();
	}
}
