/*
 * Carries one communication result across processes as a Parcelable. writeToParcel writes the
 * eleven fields in declaration order, and the package-private Parcel constructor reads them back
 * in the same order; adding or moving a field means changing both in step. Both constructors
 * assign every field, so the initial values on the field declarations are always overwritten.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of one communication (receive, send, sync) handed to other apps' callbacks:
 * account, folder and message ids, status, counts, progress, size, detail and extra text and the
 * error code.
 */
public class CommunicationResultInfo implements Parcelable {

    long accountId = -1L;

    long folderId = -1L;

    long messageId = -1L;

    int status = 0;

    int count = 0;

    int total = 0;

    int progress = 0;

    long size = 0L;

    String detail = "";

    String extra = "";

    int errorCode = 0;

    /**
     * Raw Parcelable.Creator, which the receiving side uses to rebuild instances when unparceling.
     */
    public static final Parcelable.Creator CREATOR = new CommunicationResultInfoCreator();

    public CommunicationResultInfo(final long accountId, final long folderId, final long messageId,
                                   final int status, final int count, final int total, final int progress,
                                   final long size, final String detail, final String extra, final int errorCode) {
        super();
        this.accountId = accountId;
        this.folderId = folderId;
        this.messageId = messageId;
        this.status = status;
        this.count = count;
        this.total = total;
        this.progress = progress;
        this.size = size;
        this.detail = detail;
        this.extra = extra;
        this.errorCode = errorCode;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(accountId);
        dest.writeLong(folderId);
        dest.writeLong(messageId);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(progress);
        // size is a long, written with writeLong; reading it with readInt on the other side would
        // shift every later field.
        dest.writeLong(size);
        dest.writeString(detail);
        dest.writeString(extra);
        dest.writeInt(errorCode);
    }

    // parcelable受け取り用のコンストラクタ
    CommunicationResultInfo(Parcel in, CommunicationResultInfoCreator creator) {
        super();
        // Reads must follow writeToParcel's order exactly, since a Parcel holds no field names to
        // realign by.
        this.accountId = in.readLong();
        this.folderId = in.readLong();
        this.messageId = in.readLong();
        this.status = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        this.progress = in.readInt();
        this.size = in.readLong();
        // detail and extra come back as null when null was written.
        this.detail = in.readString();
        this.extra = in.readString();
        this.errorCode = in.readInt();
    }
}
