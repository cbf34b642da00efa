/*
 * Holds one row of the provider's account list, read from a cursor through Builder and passed
 * between components as a Parcelable; writeToParcel and CREATOR must keep the same field order:
 * name, uri, folderListUri, syncStatus.
 */
package com.belnonex.mobile_phone.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account of the shared-mail provider, as read from its account list.
 */
public class Account implements Parcelable {
    /** The account's mail address. */
    public final String name;
    public final Uri uri;
    public final Uri folderListUri;
    public final int syncStatus;

    Account(String name, Uri uri, Uri folderListUri, int syncStatus) {
        this.name = name;
        this.uri = uri;
        this.folderListUri = folderListUri;
        this.syncStatus = syncStatus;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Reads an Account from a row of UIProvider.ACCOUNTS_PROJECTION. */
    public static class Builder {
        public Account buildFrom(Cursor c) {
            // Columns are found by name, so the cursor's column order does not matter; a null URI
            // string stays null through parse instead of reaching Uri.parse.
            return new Account(
                    c.getString(c.getColumnIndex(UIProvider.AccountColumns.NAME)),
                    parse(c.getString(c.getColumnIndex(UIProvider.AccountColumns.URI))),
                    parse(c.getString(c.getColumnIndex(UIProvider.AccountColumns.FOLDER_LIST_URI))),
                    c.getInt(c.getColumnIndex(UIProvider.AccountColumns.SYNC_STATUS)));
        }
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public String getEmailAddress() {
        return name;
    }

    /** True while the account still waits for its first sync. */
    public boolean isAccountSyncRequired() {
        // Tests only the INITIAL_SYNC_NEEDED bit (32), so other set bits don't matter: syncStatus
        // 33 gives true, while 1 and NO_SYNC (0) give false.
        return (syncStatus & UIProvider.SyncStatus.INITIAL_SYNC_NEEDED)
                == UIProvider.SyncStatus.INITIAL_SYNC_NEEDED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(folderListUri, flags);
        dest.writeInt(syncStatus);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            // Reads in the exact order writeToParcel wrote; both Uri reads use Uri's class loader,
            // and a null Uri written by writeParcelable comes back as null.
            return new Account(in.readString(), (Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), in.readInt());
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
