package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

class AccountOrderComparator implements Comparator
{
    AccountOrderComparator(MailListActivity activity)
    {
    }

  @Override
  public int compare(Object arg0, Object arg1)
  {
    AccountInfo info1 = (AccountInfo)arg0;
    AccountInfo info2 = (AccountInfo)arg1;
    // Sorts accounts by ascending order number.
    return info1.getOrderNumber() > info2.getOrderNumber() ? 1
        : (info1.getOrderNumber() < info2.getOrderNumber() ? -1 : 0);
  }
}
