/*
 * Keeps the plain path as it is, and builds the open variant by inserting "_open" before the last
 * dot, so "a.png" gives "a_open.png".
 */
package com.belnonex.mobile_phone.nxmail.j;

public class FolderOpenPath extends FolderPath{

	public FolderOpenPath() {
	}

	public FolderOpenPath(String path) {
		super(path);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getOpenPath(){
		StringBuilder sb = new StringBuilder(path);
		int diind = sb.lastIndexOf(".");
		sb.insert(diind, "_open");
		return sb.toString();
	}
}
