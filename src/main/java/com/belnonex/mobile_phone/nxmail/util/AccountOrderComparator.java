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
        // Equal order numbers compare as 0.
        return accountInfo.getOrderNumber() > accountInfo2.getOrderNumber() ? 1
                : (accountInfo.getOrderNumber() < accountInfo2.getOrderNumber() ? -1 : 0);
    }
}
