/*
 * Holds one mail account's identity, display data, incoming and outgoing server settings, icon and
 * display order, and passes it between Android components as a Parcelable. Three convenience
 * constructors funnel into the eight-argument one. Each fills in UNIFIED_ACCOUNT_ID, empty
 * strings, null servers or a false carrier flag for whatever it omits. writeToParcel and the
 * Parcel constructor handle the fields in the same order, so a new field must go in at the same
 * position in both.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * アカウント情報クラス
 *
 *
 */
public class AccountInfo implements Parcelable{

	//統合アカウント用のID
	public static final long UNIFIED_ACCOUNT_ICON_ID = -1;
	/**
	 * Both unified constants are -1. That is also the id given by the two constructors that take
	 * no id, so such an object carries the unified id until setId is called.
	 */
	public static final long UNIFIED_ACCOUNT_ID      = -1;

	//UID
	long id;
	//アカウント名称
	String name;
	//表示名称
	String displayName;
	//アドレス
	String address;
	// デフォルトアカウント有無
	boolean defaultAccount;

	// 受信サーバ情報
	ServerInfo incomingServer;
	// 送信サーバ情報
	ServerInfo outgoingServer;

	//アイコン情報
	IconInfo iconInfo;
	//アカウントの表示順
	int orderNumber;
	//キャリアメール用のアカウントかどうかを判定する
	//キャリアメール時はtrueとなる、その他のメールの場合はfalseとなる。
	boolean carrierAccount;

	//アイコンID
	long accountIconId = -1;

	public AccountInfo(long id, String name, String displayName, String address, boolean defaultAccount, ServerInfo incomingServer, ServerInfo outgoingServer) {
		// Delegates with carrierAccount false, so the account counts as a non-carrier account.
		this(id, name, displayName, address, defaultAccount, incomingServer, outgoingServer, false);
	}

	//キャリアメール用アカウントかフラグを立てる
	public AccountInfo(long id, String name, String displayName, String address, boolean defaultAccount,
	                   ServerInfo incomingServer, ServerInfo outgoingServer, boolean carrierAccount) {
		this.defaultAccount = false;
		this.incomingServer = null;
		this.outgoingServer = null;

		//UID
		this.id = id;
	    //アカウント名称
	    this.name = name;
		//表示名称
	    this.displayName = displayName;
	    //アドレス
	    this.address = address;
		//デフォルトアカウント
		this.defaultAccount = defaultAccount;
		// 受信サーバ情報
		this.incomingServer = incomingServer;
		// 送信サーバ情報
	    this.outgoingServer = outgoingServer;

	    // iconInfo, orderNumber and accountIconId are not constructor parameters, so they keep
	    // null, 0 and -1 until their setters run.
	    this.carrierAccount = carrierAccount;
	}

	/**
	 * Builds an empty account: unified id, empty name, display name and address, not default, and
	 * no servers.
	 */
	public AccountInfo() {this(UNIFIED_ACCOUNT_ID, "", "", "", false, null, null);}

	public AccountInfo(String name, String displayName, String address, boolean defaultAccount,
			ServerInfo incomingServer, ServerInfo outgoingServer) {
		this(UNIFIED_ACCOUNT_ID, name, displayName, address, defaultAccount, incomingServer, outgoingServer);
	}

  public long getId() {return id;}
  public String getName() {return name;}
  public String getDisplayName() {return displayName;}
  public String getAddress() {return address;}
  public boolean isDefaultAccount() {return defaultAccount;}
  //デフォルトのアカウントフラグをセットする
  public void setDefaultAccount(boolean defaultAccount_){this.defaultAccount = defaultAccount_;}
  public ServerInfo getIncomingServer() {return incomingServer;}
  public ServerInfo getOutgoingServer() {return outgoingServer;}
  public IconInfo getIconInfo() {return iconInfo;}
  public int getOrderNumber() {return orderNumber;}

  //アイコンIDのゲッター
  public long getAccountIconId() {return accountIconId;}

  //アカウント表示順のセッター
  public void setOrderNumber(int orderNumber_){
	  orderNumber = orderNumber_;
  }

  //アイコン情報のセッター
  public void setIconInfo(IconInfo iconInfo_){
	  iconInfo = iconInfo_;
  }

  //アイコンIDのセッター
  public void setAccountIconId(long iconid_){
	  accountIconId = iconid_;
  }

  public void setId(long id_){
	  id = id_;
  }

  //アカウント名称のセッター
  public void setName(String name_){
	  name = name_;
  }

  //表示名のセッター
  public void setDisplayName(String name_){
	  displayName = name_;
  }

  //e-mailアドレスのセッター
  public void setAddress(String address_){
	  address = address_;
  }

  //受信サーバのセッター
  public void setIncomingServer(ServerInfo incoming_){
	  incomingServer = incoming_;
  }

  //送信サーバのセッター
  public void setOutgoingServer(ServerInfo outgoing_){
	  outgoingServer = outgoing_;
  }

  public void setCarrierAccount(boolean account_){
	  this.carrierAccount = account_;
  }

  public boolean isCarrierAccount(){
	  return this.carrierAccount;
  }

	public static final Parcelable.Creator CREATOR = new  AccountInfoCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * アカウント情報をParcelに書き出す
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(displayName);
		dest.writeString(address);
		// The flag goes out as a one-element boolean array, so the reader must allocate exactly
		// one slot before calling readBooleanArray.
		dest.writeBooleanArray(new boolean[]{defaultAccount});
		dest.writeParcelable(incomingServer, 0);
		dest.writeParcelable(outgoingServer, 0);
		dest.writeInt(orderNumber);
		// Encoded as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(carrierAccount ? 1 : 0);
		dest.writeParcelable(iconInfo, 0);
	}
	/**
	 * Parcelからアカウント情報を復元する
	 * @param in
	 */
	AccountInfo(Parcel in,AccountInfoCreator accCreator){
		id = in.readLong();
		name = in.readString();
		displayName = in.readString();
		address = in.readString();

		// The length must match the single element written by writeToParcel, because
		// Parcel.readBooleanArray rejects an array of a different size.
		boolean[] list = new boolean[1];
		in.readBooleanArray(list);
		defaultAccount = list[0];

		// A null server written by writeParcelable comes back here as null.
		incomingServer = in.readParcelable(ServerInfo.class.getClassLoader());
		outgoingServer = in.readParcelable(ServerInfo.class.getClassLoader());
		orderNumber = in.readInt();
		carrierAccount = (in.readInt() == 1) ? true : false;
		iconInfo = in.readParcelable(IconInfo.class.getClassLoader());
	}
}
