/*
 * Pairs an AccountInfo with a text label in a mutable holder: the constructor sets both, and each
 * setter replaces one of them with no check on null.
 */
package com.belnonex.mobile_phone.nxmail.model;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

public class AccountBinding {

    private AccountInfo account;

    private String label;

    public AccountBinding(AccountInfo account, String label) {
        super();
        this.account = account;
        this.label = label;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public String getLabel() {
        return label;
    }

}
