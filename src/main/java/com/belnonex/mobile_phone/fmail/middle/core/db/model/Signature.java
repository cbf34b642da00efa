/*
 * Holds an account's signature text and the lists of image paths and display names copied from a
 * SignatureInfo.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.SignatureInfo;

/**
 * The Class Signature.
 */
public class Signature {

    /** The signature ID */
    public long messageId = -1;

    public long accountId = -1;

    public String body = "";

    /**
     * Both lists stay null when the info supplies none.
     */
    public String[] imagePathList;

    public String[] displayNameList;

    public Signature() {

    }

    /**
     * Sets the SignatureInfo.
     *
     * @param signatureInfo the SignatureInfo
     */
    public Signature(final SignatureInfo signatureInfo) {

        this.accountId = signatureInfo.getAccountId();
        this.body = signatureInfo.getBody();
        this.messageId = signatureInfo.getId();

        String[] tmp = signatureInfo.getImagePathList();
        if(tmp != null) {
            this.imagePathList = new String[tmp.length];
            // The clone replaces the array made on the line above and is a shallow copy, so later
            // changes to the source array do not reach this one.
            this.imagePathList = tmp.clone();
        }

        tmp = signatureInfo.getDisplayNameList();
        if(tmp != null) {
            this.displayNameList = new String[tmp.length];
            this.displayNameList = tmp.clone();
        }
    }
}
