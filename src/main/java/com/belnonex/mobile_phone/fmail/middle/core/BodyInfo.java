/*
 * Holds a message body string, an EML file path and a size figure, and parcels them in that order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyInfo implements Parcelable{
	//本文の文字列を持つ
	String body;

	//EMLのファイルパス
	String emlPath;

	//本文サイズ
	int bodySize;

	BodyInfo(){}

	/**
	 * body must not be null, since its length is read. The size is estimated at two per character,
	 * so a 10-character body records 20, and emlPath stays null.
	 */
	public BodyInfo(String body) {
		this.body = body;
		//本文サイズ、とりあえず文字列×２としておく
		bodySize = body.length() * 2;
	}
	public String getBody() {return body;}
	public String getEmlPath() {return emlPath;}

	public int getBodySize() {return bodySize;}

	public static final Parcelable.Creator<BodyInfo>   CREATOR = new  BodyInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(body);
		dest.writeString(emlPath);
		dest.writeInt(bodySize);
	}

	BodyInfo(Parcel in,BodyInfoCreator bodyCreator) {
		body = in.readString();
		emlPath = in.readString();
		bodySize = in.readInt();
	}
}
