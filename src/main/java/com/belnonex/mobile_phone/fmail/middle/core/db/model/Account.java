/*
 * Holds one mail account's settings as public fields, left at their defaults by the no-argument
 * constructor or copied from an AccountInfo together with two Server objects the caller has
 * already built. An Icon is created only when the AccountInfo carries icon info; iconId is copied
 * either way.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

public class Account {
    /**
     * Stays -1 until filled from an AccountInfo.
     */
    public long id = -1;

    public String name = "";

    public String displayName = "";

    public String address = "";

    public boolean defaultAccount = false;

    public Server receiveServer = null;

    public Server sendServer = null;

    public int orderNumber = 0;

    public boolean carrierAccount = false;

    public long iconId = -1;

    public Icon icon = null;

    public Account() {

    }

    /**
     * Sets the AccountInfo.
     *
     * @param account the AccountInfo
     * @param sendServer the send server
     * @param receiverServer the receive server
     */
    public Account(final AccountInfo account, final Server sendServer,
            final Server receiverServer) {

        this.id = account.getId();

        this.name = account.getName();

        this.displayName = account.getDisplayName();

        this.address = account.getAddress();

        this.defaultAccount = account.isDefaultAccount();

        // Both servers are stored as passed, not copied, and the parameters arrive in
        // send-then-receive order.
        this.receiveServer = receiverServer;

        this.sendServer = sendServer;

        this.orderNumber = account.getOrderNumber();

        this.carrierAccount = account.isCarrierAccount();

        this.iconId = account.getAccountIconId();

        // Without icon info the icon stays null.
        if(account.getIconInfo() != null) {

            this.icon = new Icon(account.getIconInfo());

        }
    }
}
