/*
 * Describes one condition of a mail filter: a filter kind, optional address, string and
 * string-list arrays, a message-status value, a logic kind for combining it with other conditions,
 * and a linked filter id. Unused parts are null arrays or -1. The static factories build the
 * common shapes by routing into the six-argument constructor with the irrelevant parts nulled.
 * writeToParcel and the Parcel constructor handle the seven fields in the same order, so they must
 * change together.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterConditionInfo implements Parcelable{
	public static final int FILTER_KIND_THREAD = 0;
	public static final int FILTER_KIND_SUBJECT = 1;
	public static final int FILTER_KIND_ADDRESS_ALL = 2;
	public static final int FILTER_KIND_FROM = 3;
	public static final int FILTER_KIND_FROM_DOMAIN = 4;
	public static final int FILTER_KIND_TO = 5;
	public static final int FILTER_KIND_CC = 6;
	public static final int FILTER_KIND_BCC = 7;
	public static final int FILTER_KIND_REPLYTO = 8;
	public static final int FILTER_KIND_ADDRESS_ANY = 9;
	public static final int FILTER_KIND_BODY = 10;
	public static final int FILTER_KIND_ATTACHED_FILE_STATE = 11;
	public static final int FILTER_KIND_FAVORITE_STATE = 12;
	public static final int FILTER_KIND_READ_STATE = 13;
	public static final int FILTER_KIND_PROTECTION_STATE = 14;
	public static final int FILTER_KIND_NOT_REGIST_CONTACTS = 15;
	public static final int FILTER_KIND_CONTACTS_GROUP = 16;
	public static final int FILTER_KIND_CARRIER_MAIL = 17;
	public static final int FILTER_KIND_MESSAGE_ID = 18;

	//複合条件のパターン
	public static final int FILTER_KIND_SUBJECT_TO = 19;
	public static final int FILTER_KIND_SUBJECT_BODY = 20;
	public static final int FILTER_KIND_TO_BODY = 22;
	public static final int FILTER_KIND_SUBJECT_TO_BODY = 23;

	//保護
	public static final int FILTER_KIND_PROTECT = 24;

	//未読取得
	public static final int FILTER_KIND_UNREAD = 25;

	//マークフィルタの定義
	public static final int FILTER_KIND_MARK_1 =26;
	public static final int FILTER_KIND_MARK_2 =27;
	public static final int FILTER_KIND_MARK_3 =28;

	//統合フォルダへの移動履歴情報
	public static final int FILTER_KIND_INTEGRATE = 29;
	public static final int FILTER_KIND_SMART_FOLDER = 30;
	//未ログイン時にプレ受信フォルダへ移動されたＬＴＥの読み取り通知
	public static final int FILTER_KIND_INTEGRATE_NULL = 31;
	//フィルタ履歴情報（未ログイン時）処理用定数
	public static final int FILTER_KIND_NOLOGIN_FILTER_CONDITION_START = 32;

	/**
	 * These values go in logicKind, whose field default is -1.
	 */
	public static final int LOGIC_KIND_AND = 0;
	public static final int LOGIC_KIND_OR = 1;

	/**
	 * Values for conditionMessageStatus; the factories that take no status store -1 instead.
	 */
	public static final int FILTER_MESSAGE_STATUS_OFF = 0;
	public static final int FILTER_MESSAGE_STATUS_ON = 1;

	//フィルタ種別
	int filterKind = -1;
	//アドレス使用条件
	String[] conditionAddress = null;
	//文字列使用条件
	String[] conditionString = null;
	//文字列リスト使用条件
	String[] conditionStringList = null;
	//メッセージステータス使用条件
	int conditionMessageStatus = -1;
	//条件抽出種別
	int logicKind = -1;
	//リンクするフィルタID
	int referenceFilterId = -1;

	/**
	 * The package-private no-argument form keeps every field at its default: kind, status, logic
	 * and reference id at -1, and the arrays null.
	 */
	FilterConditionInfo() {}

	/**
	 * Copies through the getters, so the three arrays are shared with copyData rather than
	 * duplicated; changing an element in one object changes it in the other.
	 */
	public FilterConditionInfo(FilterConditionInfo copyData) {
		this.filterKind = copyData.getFilterKind();
		this.conditionAddress = copyData.getConditionAddress();
		this.conditionString = copyData.getConditionString();
		this.conditionStringList = copyData.getConditionStringList();
		this.conditionMessageStatus = copyData.getConditionMessageStatus();
		this.logicKind = copyData.getLogicKind();
		this.referenceFilterId = copyData.getReferenceFilterId();
	}

	public FilterConditionInfo(int filterKind, String[] conditionAddress, String[] conditionString,
			String[] conditionStringList, int conditionMessageStatus, int logicKind, int referenceFilterId) {
		this.filterKind = filterKind;
		this.conditionAddress = conditionAddress;
		this.conditionString = conditionString;
		this.conditionMessageStatus = conditionMessageStatus;
		this.conditionStringList = conditionStringList;
		this.logicKind = logicKind;
		this.referenceFilterId = referenceFilterId;
	}

	/**
	 * Same as the seven-argument form, except that referenceFilterId stays -1.
	 */
	public FilterConditionInfo(int filterKind, String[] conditionAddress, String[] conditionString,
			String[] conditionStringList, int conditionMessageStatus, int logicKind) {
		this.filterKind = filterKind;
		this.conditionAddress = conditionAddress;
		this.conditionString = conditionString;
		this.conditionMessageStatus = conditionMessageStatus;
		this.conditionStringList = conditionStringList;
		this.logicKind = logicKind;
	}

	/**
	 * Here conditionStringList stays null and referenceFilterId stays -1.
	 */
	public FilterConditionInfo(int filterKind, String[] conditionAddress, String[] conditionString,
			int conditionMessageStatus, int logicKind) {
		this.filterKind = filterKind;
		this.conditionAddress = conditionAddress;
		this.conditionString = conditionString;
		this.conditionMessageStatus = conditionMessageStatus;
		this.logicKind = logicKind;
	}

	/**
	 * Address-only condition: the string arrays are null and the status is -1.
	 */
	public static FilterConditionInfo newFilterAddressConditionInfo(int filterKind, String[] conditionAddress, int logicKind) {
		return new FilterConditionInfo(filterKind, conditionAddress, null, null, -1, logicKind);
	}

	/**
	 * String-only condition: the address and list arrays are null and the status is -1.
	 */
	public static FilterConditionInfo newFilterStringConditionInfo(int filterKind, String[] conditionString, int logicKind) {
		return new FilterConditionInfo(filterKind, null, conditionString, null, -1, logicKind);
	}

	/**
	 * The kind is fixed to FILTER_KIND_CONTACTS_GROUP, and the group entries go in
	 * conditionStringList, not conditionString.
	 */
	public static FilterConditionInfo newFilterContactsGroupConditionInfo(String[] conditionStringList, int logicKind) {
		return new FilterConditionInfo(FILTER_KIND_CONTACTS_GROUP, null, null, conditionStringList, -1, logicKind);
	}

	/**
	 * Needs no operands: kind FILTER_KIND_NOT_REGIST_CONTACTS with all arrays null and status -1.
	 * newFilterCarrierMailConditionInfo below has the same shape for FILTER_KIND_CARRIER_MAIL.
	 */
	public static FilterConditionInfo newFilterNotRegistContactsConditionInfo(int logicKind) {
		return new FilterConditionInfo(FILTER_KIND_NOT_REGIST_CONTACTS, null, null, null, -1, logicKind);
	}

	public static FilterConditionInfo newFilterCarrierMailConditionInfo(int logicKind) {
		return new FilterConditionInfo(FILTER_KIND_CARRIER_MAIL, null, null, null, -1, logicKind);
	}

	/**
	 * Without a status argument the status is stored as -1. The three-argument overload below
	 * stores the given value, so FILTER_MESSAGE_STATUS_ON gives 1.
	 */
	public static FilterConditionInfo newFilterStatusConditionInfo(int filterKind, int logicKind) {
		return new FilterConditionInfo(filterKind, null, null, null, -1, logicKind);
	}

	public static FilterConditionInfo newFilterStatusConditionInfo(int filterKind, int messageStatus, int logicKind) {
		return new FilterConditionInfo(filterKind, null, null, null, messageStatus, logicKind);
	}
	public int getFilterKind() { return filterKind; }
	/**
	 * The getters return the stored arrays themselves, so callers can modify a condition's
	 * operands in place.
	 */
	public String[] getConditionAddress() { return conditionAddress; }
	public String[] getConditionString() { return conditionString; }
	public String[] getConditionStringList() { return conditionStringList; }
	public int getConditionMessageStatus() { return conditionMessageStatus; }
	public int getLogicKind() { return logicKind; }
	public int getReferenceFilterId() { return referenceFilterId; }

	/**
	 * Setters cover every field except filterKind, which stays fixed once constructed; the array
	 * setters store the reference they are given.
	 */
	public void setLogicKind(int logicKind) { this.logicKind = logicKind; }
	public void setConditionAddress(String[] conditionAddress) { this.conditionAddress = conditionAddress; }
	public void setConditionString(String[] conditionString) { this.conditionString = conditionString; }
	public void setConditionStringList(String[] conditionStringList) { this.conditionStringList = conditionStringList; }
	public void setConditionMessageStatus(int conditionMessageStatus) { this.conditionMessageStatus = conditionMessageStatus; }
	public void setReferenceFilterId(int referenceFilterId) { this.referenceFilterId = referenceFilterId; }

	public static final Parcelable.Creator<FilterConditionInfo>   CREATOR = new  FilterConditionInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(filterKind);
		// writeStringArray accepts null arrays and createStringArray returns null for them, so
		// absent operands survive the round trip as null rather than as empty arrays.
		dest.writeStringArray(conditionAddress);
		dest.writeStringArray(conditionString);
		dest.writeStringArray(conditionStringList);
		dest.writeInt(conditionMessageStatus);
		dest.writeInt(logicKind);
		dest.writeInt(referenceFilterId);
	}

	FilterConditionInfo(Parcel in,FilterConditionInfoCreator filterConCreator) {
		filterKind = in.readInt();
		// The read order must mirror writeToParcel: kind, address, string, string list, status,
		// logic, reference id.
		conditionAddress = in.createStringArray();
		conditionString = in.createStringArray();
		conditionStringList = in.createStringArray();
		conditionMessageStatus = in.readInt();
		logicKind = in.readInt();
		referenceFilterId = in.readInt();
	}
}
