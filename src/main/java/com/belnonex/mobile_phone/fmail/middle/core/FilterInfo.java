/*
 * Describes a saved mail filter: its id, name and sequence number, an array of FilterConditionInfo
 * conditions, and options such as privacy, expiry period in days, arrival notification, icon,
 * colour, auto-hide, auto-delete, list display and an on/off flag. Constructors of increasing
 * width fill what they are given and leave the rest at the field defaults. writeToParcel packs the
 * six boolean options into one array, and the Parcel constructor unpacks them by position, so the
 * two must keep the same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterInfo implements Parcelable{

	//フィルタID
	long filerId = -1;
	//フィルタ名
	String filerName = "";
	//フィルタ連番
	int filerNumber = -1;
	//フィルタ情報
	FilterConditionInfo[] filterConditionInfo = null;
	//プライバシーフラグ
	boolean privacy = false;
	//関連性フラグ
	int referenceFlg = 0;	//0:関連なし　1:紐付け　2:移動された情報
	//有効期限（日）
	int period = 0;
	//着信検知
	boolean arriveMailNotify = true;
	//アイコン情報
	IconInfo iconInfo = null;
	//着色色情報
	int color = -1;

	//自動未表示
	boolean autoNotDisplay = false;

	//自動削除
	boolean autoDelete = false;

	//全文にリスト表示
	boolean addMessageDisplay = false;

	// フィルタ動作フラグ
	boolean fileterOpen = true;


	/**
	 * Field defaults: id and number -1, empty name, and no conditions. Notification and the on/off
	 * flag start true and colour -1. Every other flag is false, and period and reference flag are
	 * 0.
	 */
	FilterInfo() {}
	public FilterInfo(long filerId, String filerName, int filerNumber, FilterConditionInfo[] filterConditionInfo) {
		this.filerId = filerId;
		this.filerName = filerName;
		this.filerNumber = filerNumber;
		this.filterConditionInfo = filterConditionInfo;
	}

	//フィルタ連番はインサート毎にDBで計算。
	public FilterInfo(String filerName, int filerNumber, FilterConditionInfo[] filterConditionInfo) {
		// filerId stays -1 here.
		this.filerName = filerName;
		this.filerNumber = filerNumber;
		this.filterConditionInfo = filterConditionInfo;
	}

	//フィルタ連番もフィルタIDもインサート毎にDBで計算。
	public FilterInfo(String filerName, FilterConditionInfo[] filterConditionInfo) {
		// Both filerId and filerNumber stay -1.
		this.filerName = filerName;
		this.filterConditionInfo = filterConditionInfo;
	}

	/**
	 * Like the four-argument form, but it also sets the on/off flag; the other options keep their
	 * defaults.
	 */
	public FilterInfo(long filerId, String filerName, int filerNumber, FilterConditionInfo[] filterConditionInfo, boolean fStatus) {
		this.filerId = filerId;
		this.filerName = filerName;
		this.filerNumber = filerNumber;
		this.filterConditionInfo = filterConditionInfo;
		this.fileterOpen = fStatus;
	}

	/**
	 * Sets every field. The boolean parameters appear in a different order than in the parcelled
	 * array, so match them by name.
	 */
	public FilterInfo(long filerId, String filerName, int filerNumber, FilterConditionInfo[] filterConditionInfo,
			boolean privacy,int referenceFlg, int period, boolean arriveMailNotify, IconInfo iconInfo,
			int color, boolean autoNotDisplay, boolean autoDelete, boolean addMessageDisplay, boolean fStatus) {

		this.filerId = filerId;
		this.filerName = filerName;
		this.filerNumber = filerNumber;
		this.filterConditionInfo = filterConditionInfo;
		this.privacy = privacy;
		this.referenceFlg = referenceFlg;
		this.period = period;
		this.arriveMailNotify = arriveMailNotify;
		this.iconInfo = iconInfo;
		this.color = color;
		this.autoNotDisplay = autoNotDisplay;
		this.autoDelete = autoDelete;
		this.addMessageDisplay = addMessageDisplay;
		// フィルタ動作フラグ
		this.fileterOpen = fStatus;
	}

	public long getFilerId() { return filerId; }
	public String getFilerName() { return filerName; }
	/**
	 * Returns the stored array itself, which callers then share with this object.
	 */
	public FilterConditionInfo[] getFilterConditionInfo() { return filterConditionInfo; }

	public boolean isPrivacy() { return privacy; }
	public int getReferenceFlg() { return referenceFlg; }
	public int getPeriod() { return period; }
	public boolean isAddMessageDisplay() { return addMessageDisplay; }

	public boolean isArriveMailNotify() { return arriveMailNotify; }
	public IconInfo getIconInfo() { return iconInfo; }
	public int getColor() { return color; }
	public int getFilerNumber() { return filerNumber; }

	public void setPrivacyFlg(boolean privacy) {this.privacy = privacy;}
	public void setReferenceFlg(int referenceFlg) {this.referenceFlg = referenceFlg;}
	public void setPeriod(int period) {this.period = period;}

	public void setAddMessageDisplay(boolean addMessageDisplay) {this.addMessageDisplay = addMessageDisplay;}
	public void setArriveMailNotify(boolean arriveMailNotify) {this.arriveMailNotify = arriveMailNotify;}
	public void setIconInfo(IconInfo iconInfo) {this.iconInfo = iconInfo;}
	public void setColor(int color) {this.color = color;}
	public void setFilerNumber(int filerNumber) {this.filerNumber = filerNumber;}

	public void setAutoNotDisplay(boolean autoNotDisplay) {this.autoNotDisplay = autoNotDisplay;}
	public boolean isAutoNotDisplay(){return autoNotDisplay;}
	public boolean isAutoDelete(){return autoDelete;}
	public void setAutoDelete(boolean autoDelete) {this.autoDelete = autoDelete;}
	public void setFilterConditionInfo(FilterConditionInfo[] filterCondition) {this.filterConditionInfo = filterCondition;}
	public boolean isFileterOpen(){return fileterOpen;}
	public void setFilterOpen(boolean status) {this.fileterOpen = status;}

	public static final Parcelable.Creator<FilterInfo>   CREATOR = new  FilterInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(filerId);
		dest.writeString(filerName);
		dest.writeInt(filerNumber);
		dest.writeParcelableArray(filterConditionInfo, 0);
		// Positions: 0 privacy, 1 arriveMailNotify, 2 autoNotDisplay, 3 autoDelete, 4
		// addMessageDisplay, 5 fileterOpen. A new flag must be appended here and read at the same
		// index below.
		dest.writeBooleanArray(new boolean[]{privacy,arriveMailNotify,autoNotDisplay,autoDelete,addMessageDisplay, fileterOpen});
		dest.writeInt(referenceFlg);
		dest.writeInt(period);
		dest.writeParcelable(iconInfo, 0);
		dest.writeInt(color);
	}

	FilterInfo(Parcel in, FilterInfoCreator filterInfoCreator) {
		filerId = in.readLong();
		filerName = in.readString();
		filerNumber = in.readInt();
		// readParcelableArray yields a Parcelable[], which cannot be cast to FilterConditionInfo[]
		// as a whole, so each element is cast into a new array. A null array written by
		// writeParcelableArray leaves the field null.
		Parcelable[] parcelableArray = in.readParcelableArray(FilterConditionInfo.class.getClassLoader());
		if (parcelableArray != null) {
			filterConditionInfo = new FilterConditionInfo[parcelableArray.length];
			for (int i = 0; i < parcelableArray.length; i++) {
				filterConditionInfo[i] = (FilterConditionInfo) parcelableArray[i];
			}
		}

		// Must have length six to match the written array, since readBooleanArray rejects a
		// different length.
		boolean[] boolAry = new boolean[6];
		in.readBooleanArray(boolAry);
		privacy = boolAry[0];
		arriveMailNotify = boolAry[1];
		autoNotDisplay = boolAry[2];
		autoDelete = boolAry[3];
		addMessageDisplay = boolAry[4];
		fileterOpen = boolAry[5];

		referenceFlg = in.readInt();
		period = in.readInt();
		// A null icon written by writeToParcel comes back here as null.
		iconInfo = in.readParcelable(IconInfo.class.getClassLoader());
		color = in.readInt();
	}
}
