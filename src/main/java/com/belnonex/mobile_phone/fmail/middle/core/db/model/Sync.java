/*
 * A MessageRecord with sync ids; construction sets the inherited syncStatus to 0.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

public class Sync extends MessageRecord {

    public long lastUid = -1;

    public long mtsId = -1;

    public long refFolderId = -1;

    public Sync() {
        this.syncStatus = 0;
    }
}
