/*
 * Holds one mail message's header data, flags and state, and carries them across processes as a
 * Parcelable. Most fields are package-private and are filled by same-package code or by the
 * protected parcel constructor; public getters and some setters expose them. writeToParcel and
 * MessageInfo(Parcel) define a positional layout that mixes longs, ints, strings and nested
 * Parcelables with four boolean arrays of lengths 7, 4, 1 and 1. Any change must be made
 * identically in both, or every later value is read from the wrong position.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Basic mail information
 * 
 */
public class MessageInfo implements Parcelable {
	/**
	 * Values for getState, which defaults to GET_STATUS_ALL.
	 */
	public static final int GET_STATUS_HEADER = 0;
	public static final int GET_STATUS_BODY = 1;
	public static final int GET_STATUS_ALL = 2;
	public static final int GET_STATUS_NOT = 3;
	/**
	 * Values for messageState, which defaults to MESSAGE_KIND_RECEIVE. The numbering differs from
	 * FolderInfo's after 3: MESSAGE_KIND_OTHER is 4 while FOLDER_KIND_OTHER is 5, so the two
	 * cannot be compared as plain ints.
	 */
	public static final int MESSAGE_KIND_RECEIVE = 0;
	public static final int MESSAGE_KIND_SEND = 1;
	public static final int MESSAGE_KIND_NOT_SEND = 2;
	public static final int MESSAGE_KIND_CARRIER = 3;
	public static final int MESSAGE_KIND_OTHER = 4;
	public static final int MESSAGE_TYPE_CARRIER = 1;
	public static final int MESSAGE_TYPE_NORMAL = 0;
	public static final int MESSAGE_STATUS_UNREAD = 1;
	public static final int MESSAGE_STATUS_PROTECT = 2;
	public static final int MESSAGE_STATUS_MARK_1 = 3;
	public static final int MESSAGE_STATUS_MARK_2 = 4;
	public static final int MESSAGE_STATUS_MARK_3 = 5;
	public static final int MESSAGE_STATUS_SECRET_1 = 6;
	public static final int MESSAGE_STATUS_SECRET_2 = 7;
	public static final int MESSAGE_STATUS_NEW_ARRIVAL = 8;
	/**
	 * Values for contentsType. They use the same numbers 0 to 2 as MessageBodyInfo's CONTENT_TYPE
	 * constants.
	 */
	public static final int CONTENTS_TYPE_TEXT = 0;
	public static final int CONTENTS_TYPE_DECO = 1;
	public static final int CONTENTS_TYPE_DECO_UNSUPPORT = 2;
	public static final int TRASH_BOX_RECEIVE = 0;
	public static final int TRASH_BOX_SEND = 1;
	public static final int TRASH_BOX_NOT_SEND = 2;
	public static final int TRASH_BOX_CARRIER = 3;
	public static final int TRASH_BOX_ALL = 4;
    /**
     * A space-separated list of uids, public and assigned directly. getBlankUidsCount counts its
     * entries.
     */
    public String mBlankUids;
    /**
     * The sender address is public and may be null. Both constructors start it as null, and a null
     * written to the parcel reads back as null.
     */
    public AddressInfo mFromAddress;
    boolean attachedFile = false;
	AddressInfo[] addressArray = null;
	boolean favorite = false;
	String headerMessageId = "";
	long id = -1;
	boolean markFlag1 = false;
	boolean markFlag2 = false;
	boolean markFlag3 = false;
	Date date = null;
	int messageSize = 0;
	int messageState = MESSAGE_KIND_RECEIVE;
	int messageType = MESSAGE_TYPE_NORMAL;
	boolean newArrivalFlg = false;
	boolean open = false;
	boolean protection = false;
	boolean read = false;
	AddressInfo[] replyToAddress = null;
	String references = "";
	SubjectInfo subjectInfo = null;
	/**
	 * Starts at 0, unlike id and accountId, which start at -1.
	 */
	long folderId = 0;
	String simpleBody;
	long accountId = -1;
	int getState = GET_STATUS_ALL;
	int contentsType = CONTENTS_TYPE_TEXT;
	String uid = "";
	int secretState1 = 0;
	int secretState2 = 0;
	int integrateIndex = 0;
	String searchBody = "";
	boolean forward = false;
    boolean reply = false;

	/**
	 * Mail is reserved or not
	 */
	boolean reserve = false;
	/**
	 * Sending reservation date
	 */
	long reserveTime = -1;
	/**
	 * Folder ID before deletion
	 */
	long deleteBeforeFolderId;
	/**
	 * No constructor sets autoSend or deleteBeforeFolderId, so they are false and 0 unless read
	 * from a parcel or set later.
	 */
	boolean autoSend;

	public static final Parcelable.Creator CREATOR = new MessageInfoCreator();

	/**
	 * Sets most defaults explicitly. reserve, reserveTime, autoSend, deleteBeforeFolderId and
	 * attachedFile keep their field initializers.
	 */
	MessageInfo() {
		mBlankUids = "";
		mFromAddress = null;
		addressArray = null;
		favorite = false;
		headerMessageId = "";
		id = -1;
		markFlag1 = false;
		markFlag2 = false;
		markFlag3 = false;
		date = null;
		messageSize = 0;
		messageState = MESSAGE_KIND_RECEIVE;
		messageType = MESSAGE_TYPE_NORMAL;
		newArrivalFlg = false;
		open = false;
		protection = false;
		read = false;
		replyToAddress = null;
		references = "";
		subjectInfo = null;
		folderId = 0;
		simpleBody = "";
		accountId = -1;
		getState = GET_STATUS_ALL;
		contentsType = CONTENTS_TYPE_TEXT;
		uid = "";
		secretState1 = 0;
		secretState2 = 0;
		integrateIndex = 0;
		searchBody = "";
		forward = false;
        reply = false;
	}

	/**
	 * Protected, so it is reachable from subclasses and the package. It resets the defaults, then
	 * reads each value in writeToParcel's order.
	 */
	protected MessageInfo(Parcel source) {
		mBlankUids = "";
		mFromAddress = null;
		addressArray = null;
		favorite = false;
		headerMessageId = "";
		id = -1;
		markFlag1 = false;
		markFlag2 = false;
		markFlag3 = false;
		date = null;
		messageSize = 0;
		messageState = MESSAGE_KIND_RECEIVE;
		messageType = MESSAGE_TYPE_NORMAL;
		newArrivalFlg = false;
		open = false;
		protection = false;
		read = false;
		replyToAddress = null;
		references = "";
		subjectInfo = null;
		folderId = 0;
		simpleBody = "";
		accountId = -1;
		getState = GET_STATUS_ALL;
		contentsType = CONTENTS_TYPE_TEXT;
		uid = "";
		secretState1 = 0;
		secretState2 = 0;
		integrateIndex = 0;
		searchBody = "";
		forward = false;
        reply = false;

		id = source.readLong();
		mFromAddress = source.readParcelable(AddressInfo.class.getClassLoader());
		// readParcelableArray returns Parcelable[], which cannot be cast to AddressInfo[], so the
		// array is rebuilt element by element. A null array leaves addressArray null.
		Parcelable[] list = source.readParcelableArray(AddressInfo.class
				.getClassLoader());
		if (list != null) {
			addressArray = new AddressInfo[list.length];
			for (int i = 0; i < list.length; i++) {
				addressArray[i] = (AddressInfo) list[i];
			}
		}
		// The reply-to list comes next in the layout and is rebuilt the same way.
		Parcelable[] list2 = source.readParcelableArray(AddressInfo.class
				.getClassLoader());
		if (list2 != null) {
			replyToAddress = new AddressInfo[list2.length];
			for (int i = 0; i < list2.length; i++) {
				replyToAddress[i] = (AddressInfo) list2[i];
			}
		}
		subjectInfo = source.readParcelable(SubjectInfo.class.getClassLoader());
		// The date read back is always a non-null Date built from the stored milliseconds.
		date = new Date(source.readLong());
		messageType = source.readInt();

		// Seven flags travel in one boolean array. The length here must equal the written length,
		// and the index order reply, forward, read, protection, open, favorite, attachedFile must
		// match the write.
		boolean[] boolArray = new boolean[7];
		source.readBooleanArray(boolArray);
		reply = boolArray[0];
		forward = boolArray[1];
		read = boolArray[2];
		protection = boolArray[3];
		open = boolArray[4];
		favorite = boolArray[5];
		attachedFile = boolArray[6];

		folderId = source.readLong();
		deleteBeforeFolderId = source.readLong();
		simpleBody = source.readString();
		headerMessageId = source.readString();
		references = source.readString();
		uid = source.readString();
		accountId = source.readLong();
		getState = source.readInt();
		contentsType = source.readInt();

		messageSize = source.readInt();
		mBlankUids = source.readString();

		// The second array holds four flags: the three mark flags, then newArrivalFlg.
		boolArray = new boolean[4];
		source.readBooleanArray(boolArray);
		markFlag1 = boolArray[0];
		markFlag2 = boolArray[1];
		markFlag3 = boolArray[2];
		newArrivalFlg = boolArray[3];
		secretState1 = source.readInt();
		secretState2 = source.readInt();

		integrateIndex = source.readInt();
		searchBody = source.readString();

        // reserve and autoSend each travel as their own one-element array, with reserveTime
        // between them.
        boolArray = new boolean[1];
        source.readBooleanArray(boolArray);
        reserve = boolArray[0];
        reserveTime = source.readLong();

        boolArray = new boolean[1];
        source.readBooleanArray(boolArray);
        autoSend = boolArray[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 
	 * @return AccountID
	 */
	public long getAccountId() {
		return accountId;
	}

	public AddressInfo[] getAddressArray() {
		return addressArray;
	}
	

	public String getBlankUids() {
		return mBlankUids;
	}
	
	/**
	 * Splits on single spaces and counts the pieces. For example, "12 15 20" gives 3 and null
	 * gives 0. An empty string gives 1, because split returns the one empty piece. Consecutive
	 * spaces add empty pieces, while trailing spaces are dropped by split.
	 */
	public int getBlankUidsCount() {
		String[] _blankUidsStrArr = {};
		if (mBlankUids != null) {
			_blankUidsStrArr = mBlankUids.split(" ");
		}
		return _blankUidsStrArr.length;
	}
	

	/**
	 * @return Contents type (text or decotail)
	 */
	public int getContentsType() {
		return contentsType;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Folder ID before deletion
	 * @return
	 */
	public long getDeleteBeforeFolderId() {
		return deleteBeforeFolderId;
	}
	public long getFolderId() {
		return folderId;
	}

	public AddressInfo getFromAddress() {
		return mFromAddress;
	}
	
	public int getGetState() {
		return getState;
	}

	/** Get the header message ID */
	public String getHeaderMessageId() {
		return headerMessageId;
	}

	/** Get ID */
	public long getId() {
		return id;
	}

	/**
	 * @return The integrate index
	 */
	public int getIntegrateIndex() {
		return integrateIndex;
	}

	public boolean getMarkFlag1() {
		return markFlag1;
	}

	public boolean getMarkFlag2() {
		return markFlag2;
	}

	public boolean getMarkFlag3() {
		return markFlag3;
	}

	/**
	 * Returns the mail size
	 * 
	 * @return The mail size
	 */
	public int getMessageSize() {
		return messageSize;
	}

	/**
	 * Get the mail state
	 * 
	 * @return
	 */
	public int getMessageState() {
		return messageState;
	}

	/**
	 * Get the mail type
	 * 
	 * @return messagetype
	 */
	public int getMessageType() {
		return messageType;
	}

	public String getReferences() {
		return references;
	}

	public AddressInfo[] getReplyToAddress() {
		return replyToAddress;
	}
	
	public long getReserveTime() {
		return reserveTime;
	}

	public String getSearchBody() {
		return searchBody;
	}

	/**
	 * Return the secret status 1
	 * 
	 * @return
	 */
	public int getSecretState1() {
		return secretState1;
	}

	/**
	 * Return the secret status 2
	 * 
	 * @return
	 */
	public int getSecretState2() {
		return secretState2;
	}

	public String getSimpleBody() {
		return simpleBody;
	}

	public SubjectInfo getSubjectInfo() {
		return subjectInfo;
	}

	public String getUid() {
		return uid;
	}
	
	/** 
	 * @return isAttached file
	 */
	public boolean isAttachedFile() {
		return attachedFile;
	}

	public boolean isAutoSend() {
		return autoSend;
	}

	public boolean isFavorite() {
		return favorite;
	}

    public boolean isForward() {
        return forward;
    }

	public boolean isNewArrivalFlg() {
		return newArrivalFlg;
	}

	/**
	 * Return open
	 * 
	 * @return
	 */
	public boolean isOpen() {
		return open;
	}

	public boolean isProtection() {
		return protection;
	}

	public boolean isRead() {
		return read;
	}

    public boolean isReply() {
        return reply;
    }

    public boolean isReserve() {
        return reserve;
    }

	/**
	 * @param attachedFile
	 *            the attachedFile to set
	 */
	public void setAttachedFile(boolean attachedFile) {
		this.attachedFile = attachedFile;
	}

	public void setAutoSend(boolean autoSend) {
		this.autoSend = autoSend;
	}

	/**
	 * @param favorite
	 *            the favorite to set
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

    public void setForward(boolean forward) {
        this.forward = forward;
    }

	public void setMarkFlag1(boolean b) {
		markFlag1 = b;
	}

	public void setMarkFlag2(boolean b) {
		markFlag2 = b;
	}

	public void setMarkFlag3(boolean b) {
		markFlag3 = b;
	}

	/**
	 * Set the mail status
	 * 
	 * @param messageState
	 */
	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}

	public void setNewArrivalFlg(boolean newArrivalFlg) {
		this.newArrivalFlg = newArrivalFlg;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * @param protection
	 *            the protection to set
	 */
	public void setProtection(boolean protection) {
		this.protection = protection;
	}

	/**
	 * @param read
	 *            the read to set
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

	public void setReserveTime(long reserveTime) {
		this.reserveTime = reserveTime;
	}

	/** 
	 * Set the secret status 1
	 * 
	 * @param secretState
	 */
	public void setSecretState1(int secretState) {
		this.secretState1 = secretState;
	}

	/** Set the secret status 2
	 * 
	 * @param secretState
	 */
	public void setSecretState2(int secretState) {
		this.secretState2 = secretState;
	}

	/**
	 * Writes the layout that MessageInfo(Parcel) reads. The date is written via getTime(), so it
	 * must be non-null here.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeParcelable(mFromAddress, 0);
		dest.writeParcelableArray(addressArray, 0);
		dest.writeParcelableArray(replyToAddress, 0);
		dest.writeParcelable(subjectInfo, 0);
		dest.writeLong(date.getTime());
		dest.writeInt(messageType);

		// The positions in this array set the indices that the reader uses. Reordering only one
		// side swaps flags silently.
		dest.writeBooleanArray(new boolean[] { reply, forward, read,
				protection, open, favorite, attachedFile });

		dest.writeLong(folderId);
		dest.writeLong(deleteBeforeFolderId);
		dest.writeString(simpleBody);
		dest.writeString(headerMessageId);
		dest.writeString(references);
		dest.writeString(uid);
		dest.writeLong(accountId);
		dest.writeInt(getState);
		dest.writeInt(contentsType);

		dest.writeInt(messageSize);
		dest.writeString(mBlankUids);

		// The trailing comma inside the initializer adds no element, so the array has four
		// entries.
		dest.writeBooleanArray(new boolean[] { markFlag1, markFlag2, markFlag3,
				newArrivalFlg, });
		dest.writeInt(secretState1);
		dest.writeInt(secretState2);

		dest.writeInt(integrateIndex);
		dest.writeString(searchBody);

		// Each single-flag array must stay one element long to match the reads.
		dest.writeBooleanArray(new boolean[] { reserve });
		dest.writeLong(reserveTime);

		dest.writeBooleanArray(new boolean[] { autoSend });
	}
}
