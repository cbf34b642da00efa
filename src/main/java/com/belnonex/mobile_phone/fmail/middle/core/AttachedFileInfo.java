package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable attached file of a message: its id, the message it belongs to, file name, display
 * name, path, size, Content-ID, attachment type and whether it is embedded in the body.
 */
public class AttachedFileInfo implements Parcelable {

    long attachedId = -1L;

    long messageId = -1L;

    String fileName = "";

    String displayName = "";

    String filePath = "";

    int size = 0;

    String contentId = "";

    int attachmentType = 0;

    boolean embedded = false;

    public static final Parcelable.Creator CREATOR = new AttachedFileInfoCreator();

    public AttachedFileInfo() {
        super();
        // intentionally empty
    }

    /**
     * An attachment to send: file name, name shown to the user, path, size in bytes and
     * Content-ID ("" for a plain file attachment).
     */
    public AttachedFileInfo(final String fileName, final String displayName, final String filePath,
                            final int size, final String contentId) {
        super();
        this.fileName = fileName;
        this.displayName = displayName;
        this.filePath = filePath;
        this.size = size;
        this.contentId = contentId;
    }

    public int describeContents() {
        return 0;
    }

    public long getId() {
        return attachedId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return size;
    }

    public String getContentId() {
        return contentId;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(attachedId);
        dest.writeLong(messageId);
        dest.writeString(fileName);
        dest.writeString(displayName);
        dest.writeString(filePath);
        dest.writeInt(size);
        dest.writeString(contentId);
        dest.writeInt(attachmentType);
        dest.writeInt(embedded ? 1 : 0);
    }

    // parcelable受け取り用のコンストラクタ
    AttachedFileInfo(Parcel in, AttachedFileInfoCreator creator) {
        super();
        this.attachedId = in.readLong();
        this.messageId = in.readLong();
        this.fileName = in.readString();
        this.displayName = in.readString();
        this.filePath = in.readString();
        this.size = in.readInt();
        this.contentId = in.readString();
        this.attachmentType = in.readInt();
        this.embedded = in.readInt() != 0;
    }
}
