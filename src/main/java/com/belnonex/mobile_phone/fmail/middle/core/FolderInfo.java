/*
 * Holds one mail folder's settings and counters and carries them across Android processes as a
 * Parcelable. The public constructors chain from fewest to most arguments and fill in defaults for
 * anything left out. A Parcel has no field names, so writeToParcel and the parcel constructor must
 * list the fields in exactly the same order and types. A new parcelled field has to be added to
 * both at the same position.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderInfo implements Parcelable {

	/**
	 * Used by the Android framework to rebuild instances from a Parcel. It is declared with the
	 * raw Creator type.
	 */
	public static final Parcelable.Creator CREATOR = new FolderInfoCreator();
	/**
	 * Folder kinds stored in the kind field, numbered 0 to 16. The kind field defaults to
	 * FOLDER_KIND_RECEIVE.
	 */
	public final static int FOLDER_KIND_RECEIVE = 0;
	public final static int FOLDER_KIND_SEND = 1;
	public final static int FOLDER_KIND_NOT_SEND = 2;
	public final static int FOLDER_KIND_CARRIER = 3;
	public final static int FOLDER_KIND_DUST = 4;
	public final static int FOLDER_KIND_OTHER = 5;
	public final static int FOLDER_KIND_SELECTED = 6;
	public final static int FOLDER_KIND_ALL = 7;
	public final static int FOLDER_KIND_MARK_1 = 8;
	public final static int FOLDER_KIND_MARK_2 = 9;
	public final static int FOLDER_KIND_MARK_3 = 10;
	public final static int FOLDER_KIND_PROTECT_RECV = 11;
	public final static int FOLDER_KIND_PROTECT_SEND = 12;
	public final static int FOLDER_KIND_SMART = 13;
	public final static int FOLDER_KIND_NOLOGIN = 14;
	public final static int FOLDER_KIND_UNREAD = 15;
	public final static int FOLDER_KIND_SMS = 16;
	public final static int MOVE_KIND_UP = 0;
	public final static int MOVE_KIND_DOWN = 1;

	/**
	 * Negative sentinel ids. The id field's default of -1 equals VIRTUAL_FOLDER_ID, so an id that
	 * was never set compares equal to it.
	 */
	public final static int UNIFIED_FOLDER_ID = -2;
	public final static int VIRTUAL_FOLDER_ID = -1;
	long id = -1;
	String name = "";
	IconInfo iconInfo = null;
	/**
	 * No constructor sets period, so it stays -1 until setPeriod or a parcel changes it.
	 */
	int period = -1;
	int kind = 0;
	int number = 0;
	DistributionInfo[] distributionInfo = null;
	String ringtonePath = "";
	boolean allMessagesFlag = true;
	int serverTotalMessageCount = -1;
	int serverUnreadMessageCount = -1;
	FilterInfo filterInfo = null;
	long accountId = -1;
	String uidValidity = "";

	/**
	 * Package-private constructor that leaves id, name, accountId and period at their field
	 * defaults of -1, empty, -1 and -1.
	 */
	FolderInfo() {
		kind = FOLDER_KIND_RECEIVE;
		number = 0;
		distributionInfo = null;
		ringtonePath = "";
		allMessagesFlag = true;
		serverTotalMessageCount = -1;
		serverUnreadMessageCount = -1;
		filterInfo  = null;
		uidValidity = "";
	}

	/**
	 * Delegates with allMessagesFlag set to true. That constructor then passes -1 for both server
	 * counts, and filterInfo stays null.
	 */
	public FolderInfo(long accountId, long id, String name, IconInfo iconInfo,
			int kind, int number) {
		this(accountId,id,name,iconInfo,kind,number,true);
	}

	public FolderInfo(long accountId, long id, String name, IconInfo iconInfo,
			int kind, int number, boolean allMessagesFlag) {
		this(accountId,id,name,iconInfo,kind,number,allMessagesFlag,-1,-1);
	}

	public FolderInfo(long accountId, long id, String name, IconInfo iconInfo,
			int kind, int number, boolean allMessagesFlag, int serverTotalMessageCount,
			int serverUnreadMessageCount) {
		// Resets every default first, then overwrites it with the arguments. distributionInfo,
		// ringtonePath and uidValidity keep their defaults.
		this.kind = FOLDER_KIND_RECEIVE;
		this.number = 0;
		distributionInfo = null;
		ringtonePath = "";
		this.allMessagesFlag = true;
		this.serverTotalMessageCount = -1;
		this.serverUnreadMessageCount = -1;
		filterInfo  = null;
		uidValidity = "";

		this.accountId = accountId;
		this.id = id;
		this.name = name;
		this.iconInfo = iconInfo;
		this.kind = kind;
		this.number = number;
		this.allMessagesFlag = allMessagesFlag;
		this.serverTotalMessageCount = serverTotalMessageCount;
		this.serverUnreadMessageCount = serverUnreadMessageCount;
	}

	/**
	 * Like the nine-argument constructor, but it also stores filterInfo. It does not delegate, so
	 * any new field default must be repeated here.
	 */
	public FolderInfo(long accountId, long id, String name, IconInfo iconInfo,
			int kind, int number, boolean allMessagesFlag, int serverTotalMessageCount,
			int serverUnreadMessageCount, FilterInfo filterInfo) {
		this.kind = FOLDER_KIND_RECEIVE;
		this.number = 0;
		distributionInfo = null;
		ringtonePath = "";
		this.allMessagesFlag = true;
		this.serverTotalMessageCount = -1;
		this.serverUnreadMessageCount = -1;
		this.filterInfo  = null;
		uidValidity = "";

		this.accountId = accountId;
		this.id = id;
		this.name = name;
		this.iconInfo = iconInfo;
		this.kind = kind;
		this.number = number;
		this.allMessagesFlag = allMessagesFlag;
		this.serverTotalMessageCount = serverTotalMessageCount;
		this.serverUnreadMessageCount = serverUnreadMessageCount;
		this.filterInfo = filterInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getAccountId() {
		return accountId;
	}

	public boolean getAllMessagesFlag() {
		return allMessagesFlag;
	}

	public DistributionInfo[] getDistributionInfo() {
		return distributionInfo;
	}

	public FilterInfo getFilterInfo() {
		return filterInfo;
	}

	public IconInfo getIconInfo() {
		return iconInfo;
	}

	public long getId() {
		return id;
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getPeriod() {
		return period;
	}

	public String getRingtonePath() {
		return ringtonePath;
	}

	public int getServerTotalMessageCount() {
		return serverTotalMessageCount;
	}

	public int getServerUnreadMessageCount() {
		return serverUnreadMessageCount;
	}

	public String getUidValidity() {
		return uidValidity;
	}

	public void setAllMessagesFlag(boolean allMessagesFlag) {
		this.allMessagesFlag = allMessagesFlag;
	}

	public void setDistributionInfo(DistributionInfo[] distributionInfo) {
		this.distributionInfo = distributionInfo;
	}

	public void setFilterInfo(FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}

	public void setIconInfo(IconInfo iconInfo) {
		this.iconInfo = iconInfo;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setRingtonePath(String ringtonePath) {
		this.ringtonePath = ringtonePath;
	}

	
	public void setServerTotalMessageCount(int serverTotalMessageCount) {
		this.serverTotalMessageCount = serverTotalMessageCount;
	}

	
	public void setServerUnreadMessageCount(int serverUnreadMessageCount) {
		this.serverUnreadMessageCount = serverUnreadMessageCount;
	}

	/**
	 * Writes 13 values in a fixed order that the parcel constructor reads back one by one.
	 * writeParcelable records each nested object's class, so the reader can find its creator.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeParcelable(iconInfo, 0);
		dest.writeInt(period);
		dest.writeInt(kind);
		dest.writeInt(number);
		dest.writeParcelableArray(distributionInfo, 0);
		dest.writeString(ringtonePath);
		// The flag is encoded as the int 1 or 0, and any other value read back becomes false.
		dest.writeInt(allMessagesFlag ? 1 : 0);
		dest.writeInt(serverTotalMessageCount);
		dest.writeInt(serverUnreadMessageCount);
		dest.writeParcelable(filterInfo,0);
	}

	/**
	 * Reads the values in the same order writeToParcel wrote them. A mismatch would shift and
	 * misread every later field.
	 */
	FolderInfo(Parcel in, FolderInfoCreator creator) {
		kind = FOLDER_KIND_RECEIVE;
		number = 0;
		distributionInfo = null;
		ringtonePath = "";
		allMessagesFlag = true;
		serverTotalMessageCount = -1;
		serverUnreadMessageCount = -1;
		filterInfo  = null;
		uidValidity = "";

		accountId = in.readLong();
		id = in.readLong();
		name = in.readString();
		iconInfo = in.readParcelable(IconInfo.class.getClassLoader());
		period = in.readInt();
		kind = in.readInt();
		number = in.readInt();
		// readParcelableArray returns a Parcelable[], which cannot be cast directly to
		// DistributionInfo[], so the elements are copied into a typed array. A null array reads
		// back as null and leaves distributionInfo null.
		Parcelable[] list = in.readParcelableArray(DistributionInfo.class
				.getClassLoader());
		if (list != null) {
			distributionInfo = new DistributionInfo[list.length];
			for (int i = 0; i < list.length; i++) {
				distributionInfo[i] = (DistributionInfo) list[i];
			}
		}
		ringtonePath = in.readString();
		allMessagesFlag = in.readInt() == 1 ? true : false;
		serverTotalMessageCount = in.readInt();
		serverUnreadMessageCount = in.readInt();
		filterInfo = (FilterInfo)in.readParcelable(FilterInfo.class.getClassLoader());
	}

}
