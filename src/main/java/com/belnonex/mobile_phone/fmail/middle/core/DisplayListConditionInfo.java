/*
 * Bundles one list-display condition: a kind (search or sort) with an optional SearchInfo and
 * SortInfo. It parcels kind, search info and sort info in that order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayListConditionInfo implements Parcelable{

	public static final int CONDITION_KIND_SEARCH= 0;
	public static final int CONDITION_KIND_SORT= 1;

	public static final int LOGIC_KIND_AND= 0;
	public static final int LOGIC_KIND_OR= 1;

	//検索条件種別
	int kind = CONDITION_KIND_SEARCH;

	//検索条件情報
	SearchInfo searchInfo = null;

	//並び替え条件
	SortInfo sortInfo = null;

	/**
	 * The no-argument form leaves kind as CONDITION_KIND_SEARCH and both condition objects null.
	 */
	DisplayListConditionInfo() {}
	public DisplayListConditionInfo(int kind, SearchInfo searchInfo, SortInfo sortInfo) {
		this.kind = kind;
		this.searchInfo = searchInfo;
		this.sortInfo = sortInfo;
	}

	public int getKind() { return kind; }
	public SearchInfo getSearchInfo() { return searchInfo; }
	public SortInfo getSortInfo() { return sortInfo; }

	public static final Parcelable.Creator<DisplayListConditionInfo>   CREATOR = new  DisplayListConditionInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(kind);
		// Either object may be null. writeParcelable records a null marker and readParcelable then
		// returns null, so the reader needs no separate check.
		dest.writeParcelable(searchInfo, 0);
		dest.writeParcelable(sortInfo, 0);
	}

	DisplayListConditionInfo(Parcel in,DisplayListConditionInfoCreator dispCreator) {
		kind = in.readInt();
		searchInfo = in.readParcelable(SearchInfo.class.getClassLoader());
		sortInfo = in.readParcelable(SortInfo.class.getClassLoader());
	}
}
