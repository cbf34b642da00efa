/*
 * Bundles a fetched message's body, attachments, owning folder, size and a content type (text 0,
 * deco 1, deco unsupported 2) for passing across processes. Only the parcel constructor and
 * same-package code set the fields. Both sides of the parcel use the order body, attachment array,
 * folder, size, content type, so they must change together.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message body data
 *
 */
public class MessageBodyInfo implements Parcelable {
	public static final int CONTENT_TYPE_TEXT = 0;
	public static final int CONTENT_TYPE_DECO = 1;
	public static final int CONTENT_TYPE_DECO_UNSUPPORT = 2;

	public static final Parcelable.Creator CREATOR = new MessageBodyInfoCreator();
	BodyInfo bodyInfo = null;
	AttachedFileInfo[] attachedFile = null;
	/**
	 * The FolderInfo is written whole as a nested Parcelable, so its own layout becomes part of
	 * this one.
	 */
	FolderInfo folderInfo = null;

	/**
	 * Stays -1 when no size was supplied.
	 */
	int messageSize = -1;
	int contentType = CONTENT_TYPE_TEXT;

	MessageBodyInfo() {
		bodyInfo = null;
		attachedFile = null;
		folderInfo = null;
		messageSize = -1;
		contentType = CONTENT_TYPE_TEXT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 
	 * @return Attached file
	 */
	public AttachedFileInfo[] getAttachedFile() {
		return attachedFile;
	}

	/**
	 * 
	 * @return body
	 */
	public BodyInfo getBodyInfo() {
		return bodyInfo;
	}

	/**
	 * 
	 * @return body kind
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * 
	 * @return Folder
	 */
	public FolderInfo getFolderInfo() {
		return folderInfo;
	}

	/**
	 * Returns the mail size
	 * 
	 * @return The mail size
	 */
	public int getMessageSize() {
		return messageSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(bodyInfo, 0);
		dest.writeParcelableArray(attachedFile, 0);
		dest.writeParcelable(folderInfo, 0);
		dest.writeInt(messageSize);
		dest.writeInt(contentType);

	}

	MessageBodyInfo(Parcel source, MessageBodyInfoCreator messageBodyInfoCreator) {
		bodyInfo = null;
		attachedFile = null;
		folderInfo = null;
		messageSize = -1;
		contentType = CONTENT_TYPE_TEXT;

		bodyInfo = source.readParcelable(BodyInfo.class.getClassLoader());
		// The Parcelable[] is copied into an AttachedFileInfo[] element by element, because
		// casting the array itself would fail at run time. A null array leaves attachedFile null.
		Parcelable[] list = source.readParcelableArray(AttachedFileInfo.class
				.getClassLoader());
		if (list != null) {
			attachedFile = new AttachedFileInfo[list.length];
			for (int i = 0; i < list.length; i++) {
				attachedFile[i] = (AttachedFileInfo) list[i];
			}
		}
		folderInfo = source.readParcelable(FolderInfo.class.getClassLoader());
		messageSize = source.readInt();
		contentType = source.readInt();

	}

}
