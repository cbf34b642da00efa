/*
 * Carries a Notification together with its notification id, an account id, and a ringtone URI and
 * duration, so they can be sent across a Parcel. The public constructor fills every field,
 * writeToParcel writes them in a fixed order, and the package-private Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public final class ReceivedNotificationInfo implements Parcelable {

    /**
     * Static CREATOR field that the Parcelable contract looks up to rebuild instances; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new ReceivedNotificationInfoCreator();

    private Notification notification = null;
    private int notificationId;
    /**
     * The -1 default never survives construction, because both constructors assign accountId.
     */
    private long accountId = -1L;
    private String ringtoneUri;
    private int ringtoneDuration;

    /**
     * <p>
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * </p>
     *
     * @return a bitmask indicating the set of special object types marshalled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getAccountId() {
        return accountId;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getRingtoneDuration() {
        return ringtoneDuration;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order (Notification, id, account, URI, duration) must match the Parcel
        // constructor exactly; reordering either side shifts every later read.
        dest.writeParcelable(notification, 0);
        dest.writeInt(notificationId);
        dest.writeLong(accountId);
        dest.writeString(ringtoneUri);
        dest.writeInt(ringtoneDuration);
    }

    public ReceivedNotificationInfo(Notification notification, int notificationId, long accountId, String ringtoneUri,
                                    int ringtoneDuration) {
        super();
        
        // These defaults are overwritten a few lines below by the arguments, so a null ringtoneUri
        // argument stays null.
        this.ringtoneUri = "";
        this.ringtoneDuration = 0;
        this.notification = notification;
        this.notificationId = notificationId;
        this.accountId = accountId;
        this.ringtoneUri = ringtoneUri;
        this.ringtoneDuration = ringtoneDuration;        
    }
    
    ReceivedNotificationInfo(Parcel in, ReceivedNotificationInfoCreator creator) {
        super();
        
        this.ringtoneUri = "";
        this.ringtoneDuration = 0;
        // Uses Notification's class loader to resolve the nested Parcelable; a notification
        // written as null reads back as null.
        this.notification = in.readParcelable(Notification.class.getClassLoader());
        this.notificationId = in.readInt();
        this.accountId = in.readLong();
        this.ringtoneUri = in.readString();
        this.ringtoneDuration = in.readInt();
    }
}
