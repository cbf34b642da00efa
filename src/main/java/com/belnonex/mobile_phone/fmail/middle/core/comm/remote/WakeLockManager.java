/*
 * Reference-counts one partial wake lock by integer id: the lock is acquired when the first id
 * arrives and released when the last one leaves.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashSet;

public class WakeLockManager {

	private PowerManager.WakeLock wakeLock;
	private HashSet activeIds;

	private Context context;

	static WakeLockManager instance;
	
	private WakeLockManager(Context c) {
		context = c;
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "COMM");
		activeIds = new HashSet();
	}
	
	/**
	 * The first Context builds the instance; Contexts passed on later calls are ignored.
	 */
	public static synchronized WakeLockManager getInstance(Context c) {
		if (instance == null) {
			instance = new WakeLockManager(c);
		}
		return instance;
	}
	
	/**
	 * Unknown ids are ignored, so a repeated release cannot release the lock twice.
	 */
	public void release(int id) {
		if (activeIds.contains(id)) {
			activeIds.remove(id);
			if (activeIds.size() > 0) {
				return;
			}
			wakeLock.release();
		}
	}
	
	public void acquire(int id) {
		// A repeated id is ignored, keeping one acquire per held lock.
		if (activeIds.contains(id)) {
			return;
		}
		if (activeIds.size() > 0) {
			activeIds.add(id);
		} else {
			activeIds.add(id);
			wakeLock.acquire();
		}
	}
}
