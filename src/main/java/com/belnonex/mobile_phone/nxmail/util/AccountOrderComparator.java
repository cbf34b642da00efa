package com.belnonex.mobile_phone.nxmail.util;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

final class AccountOrderComparator implements Comparator {
    AccountOrderComparator() {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        AccountInfo accountInfo = (AccountInfo)obj;
        AccountInfo accountInfo2 = (AccountInfo)obj2;
        // Never returns 0, so equal order numbers compare as -1 whichever argument comes first.
        return accountInfo.getOrderNumber() > accountInfo2.getOrderNumber() ? 1 : -1;
    }
}
