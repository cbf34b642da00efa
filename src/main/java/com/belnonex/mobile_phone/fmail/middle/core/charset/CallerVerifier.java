/*
 * Decides whether a caller may go on. It looks up the process name for the given number among the
 * running app processes, appends a fixed suffix, and hashes the result with SHA-1 into a hex
 * string. That string is then used as a key into a private preference file, and the method throws
 * SecurityException unless the value stored there is true.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CallerVerifier {
	public static final String PROVIDER_PREFS = new String("com.belnonex.mobile_phone.fmail.middle.provider");

	private Context context;

	public CallerVerifier(Context ctx) {
		// Holds the application context rather than the one passed in, so this object does not
		// keep a shorter-lived context alive.
		this.context = ctx.getApplicationContext();
	}

	public void enforceTrusted(int uid) {
		boolean trusted = false;
		String packageName = null;
		Context appContext = this.context;

		packageName = getProcessName(uid);

		// When no running process matches, or the context is null, trusted stays false and the
		// call throws.
		if ((appContext != null) && (packageName != null)) {
			packageName = packageName + "SALT_PLACEHOLDER";
			Object secretKey = null;

			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.reset();
				md.update(packageName.getBytes());
				byte[] digest = md.digest();
				StringBuilder buffer = new StringBuilder();
				// Each byte becomes hex text, and a leading zero is added to single-digit results
				// so that values under 16 still take two characters.
				for (int i = 0; i < digest.length; ++i) {
					String c = Integer.toHexString(digest[i]);
					if (c.length() == 1) {
						buffer.append("0");
					}
					buffer.append(c);
				}
				secretKey = buffer.toString();
			} catch (NoSuchAlgorithmException e) {
				// Let it go
			}

			SharedPreferences sp = appContext
					.getSharedPreferences(PROVIDER_PREFS, 0);
			// A missing key reads as false, so a caller with no stored entry is refused.
			trusted = sp.getBoolean((String) secretKey, false);
		}

		if (!trusted) {
			throw new SecurityException();
		}

	}

	/**
	 * Scans the current list of running app processes and returns the name of the first one whose
	 * pid matches, or null when none does.
	 */
	public String getProcessName(int pid) {
		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();

		for (RunningAppProcessInfo info : procList) {
			if (info.pid == pid) {
				return info.processName;
			}
		}

		return null;
	}

}
