/*
 * Reports whether a start step succeeded and passes that single flag across processes as a
 * Parcelable. The flag defaults to true.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 開始の実行結果
 */
public class InitializeResult implements Parcelable {
	public static final Parcelable.Creator CREATOR = new InitializeResultCreator();
	private boolean flag = true;

	InitializeResult(Parcel in, InitializeResultCreator creator) {
		// The flag travels as a one-element boolean array, so the array read here must have the
		// same length as the one writeToParcel writes.
		boolean[] flag_array = new boolean[1];
		in.readBooleanArray(flag_array);
		flag = flag_array[0];
	}

	public InitializeResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 開始の実行結果をセットするメソッド
	 * 
	 * @param flag
	 *            開始の成否状態(true:成功)(false:失敗)
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * 開始の実行結果を返すメソッド
	 * 
	 * @return 開始の成否状態(true:成功)(false:失敗)
	 */
	public boolean getFlag() {
		return flag;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[] { flag });
	}
}
