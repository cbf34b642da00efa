/*
 * Abstract holder of a base path. Subclasses define how the plain and open variants are derived
 * from it, and getBothPaths returns the pair.
 */
package com.belnonex.mobile_phone.nxmail.j;

public abstract class FolderPath {

	protected String path;

	public FolderPath() {
	}

	public FolderPath(final String path) {
		this.path = path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * @return path
	 */
	public abstract String getPath();

	/**
	 * @return openPath
	 */
	public abstract String getOpenPath();

	/**
	 * @return openPath and Path
	 */
	public String[] getBothPaths(){
		// The open variant is at index 0 and the plain path at index 1. Callers that index into
		// the array depend on this order.
		final String[] result = { getOpenPath(), getPath()};
		return result;
	}

}
