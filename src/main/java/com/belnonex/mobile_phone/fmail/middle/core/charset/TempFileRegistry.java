/*
 * Keeps a static list of temporary file paths to delete later, with an optional tracking session.
 * Paths added during a session can be dropped again with discardTracked, or kept by ending the
 * session with stopTracking.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class TempFileRegistry {
	private static ArrayList paths = new ArrayList();
	private static ArrayList pendingPaths = null;
	
	public static void track(String path) {
		paths.add(path);
		if (pendingPaths != null) {
			pendingPaths.add(path);
		}
	}
	
	public static void stopTracking() {
		pendingPaths = null;
	}
	
	/**
	 * The session stays open; only its contents are emptied.
	 */
	public static void clear() {
		paths.clear();
		if (pendingPaths != null) {
			pendingPaths.clear();
		}
	}
	
	/**
	 * Removes one matching entry per tracked path, then ends the session. For example, paths a,b,a
	 * with tracked paths b,a leave just a.
	 */
	public static void discardTracked() {
		if (pendingPaths != null) {
			Iterator it = pendingPaths.iterator();
			while (it.hasNext()) {
				String pendingPath = (String)it.next();
				for (int i = 0; i < paths.size(); i++) {
					String path = (String)paths.get(i);
					if (pendingPath.equals(path)) {
						paths.remove(i);
						break;
					}
				}
			}
		}
		pendingPaths = null;
	}
	
	public static void startTracking() {
		pendingPaths = new ArrayList();
	}

	/**
	 * Deletes every listed file, then ends any session.
	 */
	public static void deleteAll() {
		for (int i = 0; i < paths.size(); i++) {
			String path = (String)paths.get(i);
			File file = new File(path);
			file.delete();
		}
		paths.clear();
		pendingPaths = null;
	}

}
