/*
 * Describes one mail distribution rule: it ties an account and a target folder to a condition
 * string, a distribution kind (subject, address batch or group), a folder kind and a priority.
 * Objects are built with or without a database id and adjusted through setters. They are parcelled
 * as id, account, folder, distribution kind, condition, folder kind, priority, and the Parcel
 * constructor reads them in that same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributionInfo implements Parcelable{

	//フォルダ種別
	//受信フォルダ
	public static final int FOLDER_KIND_RECEIVE = 0;

	//送信フォルダ
	public static final int FOLDER_KIND_SEND = 1;

	//配信種別
	public static final int DISTRIBUTION_KIND_SUBJECT = 0;  	//件名

	public static final int DISTRIBUTION_KIND_ADDRESS = 1;  	//アドレス一括

	public static final int DISTRIBUTION_KIND_GROUP = 2; 		//グループID

	//項目
	//UID
	long id = -1;
	//アカウントID
	long accountId = -1;
	//フォルダID
	long folderId = -1;

	//配信種別
	int distributionKind = 0;

	//条件文字列
	String conditionString = "";

	//フォルダ種別
	int folderKind = 0;

	//優先順位
	int priorityNumber = 0;

	/**
	 * Leaves the ids at -1, both kinds at 0 (subject distribution, receive folder), the condition
	 * empty and the priority 0.
	 */
	DistributionInfo() {}
	/**
	 * folderKind is not a parameter, so it stays 0 (FOLDER_KIND_RECEIVE) until setFolderKind is
	 * called.
	 */
	public DistributionInfo(long id, long accountId, long folderId, int distributionKind, String conditionString, int priorityNumber) {
		this.id = id;
		this.accountId = accountId;
		this.folderId = folderId;
		this.distributionKind = distributionKind;
		this.conditionString = conditionString;
		this.priorityNumber = priorityNumber;
	}

	//インサート時はＵＩＤの指定不要
	public DistributionInfo(long accountId, long folderId, int distributionKind, String conditionString, int priorityNumber) {
		// Passes -1 as the id. There is no setter for id, so it keeps -1 unless it comes from a
		// Parcel or the full constructor.
		this(-1, accountId, folderId, distributionKind, conditionString, priorityNumber);
	}

	//getter
	public long getId() { return id; }
	public long getAccountId() { return accountId; }
	public long getFolderId() { return folderId; }
	public String getConditionString() { return conditionString; }
	public int getPriorityNumber() { return priorityNumber; }
	public int getDistributionKind() { return distributionKind; }
	public int getFolderKind() { return folderKind; }

	//setter
	public void setAccountId(long accId){this.accountId = accId;}
	public void setFolderId(long fId){this.folderId = fId;}
	public void setConditionString(String con){this.conditionString = con;}
	public void setPriorityNumber(int pri){this.priorityNumber = pri;}
	public void setDistributionKind(int kind){this.distributionKind = kind;}
	public void setFolderKind(int folderKind){this.folderKind = folderKind;}

	public static final Parcelable.Creator<DistributionInfo>   CREATOR = new  DistributionInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(accountId);
		dest.writeLong(folderId);
		dest.writeInt(distributionKind);
		dest.writeString(conditionString);
		dest.writeInt(folderKind);
		dest.writeInt(priorityNumber);

	}
	DistributionInfo(Parcel in,DistributionInfoCreator creator ) {
		id = in.readLong();
		accountId = in.readLong();
		folderId = in.readLong();
		distributionKind = in.readInt();
		conditionString = in.readString();
		folderKind = in.readInt();
		priorityNumber = in.readInt();

	}
}
