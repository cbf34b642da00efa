/*
 * Holds an account key, label, IdInfo, kind and an EditManager view; the constructor builds only
 * the view from its arguments and turns a ContentException into MailException code -9.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import com.belnonex.mobile_phone.fmail.middle.core.view.ContentException;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;

class MailViewHolder {
    long accountKey;
    String label;
    IdInfo idInfo;
    EditManager view = null;
    int kind;


    MailViewHolder(long currentAccountId, boolean toEnabled, int kind) throws MailException {
        try {
            view = new EditManager(currentAccountId, toEnabled, kind);
        } catch (ContentException e) {
            throw new MailException(-9);
        }
    }
}
