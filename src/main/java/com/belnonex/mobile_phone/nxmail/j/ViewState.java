package com.belnonex.mobile_phone.nxmail.j;

import android.content.Intent;

/**
 * Holds one shared account key and message id pair, an enabled flag and two intents. getInstance
 * returns the shared copy, although the constructor stays public.
 */
public class ViewState {
	private String key = null;
    private int id = -1;
    private static ViewState instance = null;
    private Intent sourceIntent = null;
    private Intent targetIntent = null;
    private boolean enabled = true;

	public ViewState() {
	}

	/**
	 *
	 * @return ViewState instance
	 */
	public synchronized static ViewState getInstance() {
        // Created lazily under the class lock, so concurrent first callers get the same instance.
        if (instance == null) {
            instance = new ViewState();
        }
        return instance;
    }

	/**
	 *
	 * @param key Account key
	 * @param id Message id
	 * @return true if key or id differs from the remembered ones
	 */
	public boolean isChanged(String key,int id) {
        // The key must not be null, since equals is called on it. Before anything is remembered,
        // this.key is null, so any key counts as changed.
        if (!key.equals(this.key)) {
            return true;
        }
        if (id != this.id) {
            return true;
        }
        return false;
    }

	/**
	 * remember key and id
	 * @param key Account key
	 * @param id Message id
	 */
	public void remember(String key,int id) {
        // A null key or an id of -1 leaves the earlier pair unchanged; -1 is also the starting id.
        if (key != null && id != -1) {
            this.key = key;
            this.id = id;
        }
    }

	/**
	 * return enabled
	 * @return enabled
	 */
    public boolean isEnabled() {
    	return enabled;
    }

    /**
     * mark as disabled
     */
    public void disable() {
    	enabled = false;
    }

    /**
     * mark as enabled
     */
    public void enable() {
    	enabled = true;
    }

    /**
     * Sets the source intent.
     * @param intent The intent for the source.
     */
    public void setSourceIntent(Intent intent) {
        sourceIntent = intent;
    }

    /**
     * Returns the source intent.
     * @return sourceIntent The intent for the source.
     */
    public Intent getSourceIntent() {
        return sourceIntent;
    }

    /**
     * Sets the target intent.
     * @param intent The intent for the target.
     */
    public void setTargetIntent(Intent intent) {
        targetIntent = intent;
    }

    /**
     * Returns the target intent.
     * @return targetIntent The intent for the target.
     */
    public Intent getTargetIntent() {
        return targetIntent;
    }
}
