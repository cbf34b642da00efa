/*
 * Orders AccountInfo objects by ascending order number, so a sort puts the smallest number first.
 * Both arguments are cast to AccountInfo, so any other type throws ClassCastException.
 */
package com.belnonex.mobile_phone.nxmail.util;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

final class AccountOrderComparator implements Comparator {
    AccountOrderComparator() {
    }

    @Override
    public int compare(Object obj, Object otherObj) {
        AccountInfo accountInfo = (AccountInfo)obj;
        AccountInfo otherAccountInfo = (AccountInfo)otherObj;
        // Equal order numbers compare as 0.
        return accountInfo.getOrderNumber() > otherAccountInfo.getOrderNumber() ? 1
                : (accountInfo.getOrderNumber() < otherAccountInfo.getOrderNumber() ? -1 : 0);
    }
}
