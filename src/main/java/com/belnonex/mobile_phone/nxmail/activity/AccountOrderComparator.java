/*
 * Sorts AccountInfo objects in ascending order of their order number, for use wherever accounts
 * are sorted with a Comparator.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

class AccountOrderComparator implements Comparator
{
    AccountOrderComparator(MailListActivity activity)
    {
    }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    AccountInfo info1 = (AccountInfo)lhs;
    AccountInfo info2 = (AccountInfo)rhs;
    // Returns 1, -1 or 0 from explicit comparisons: order 3 against 7 gives -1, 7 against 3 gives
    // 1, and equal numbers give 0.
    return info1.getOrderNumber() > info2.getOrderNumber() ? 1
        : (info1.getOrderNumber() < info2.getOrderNumber() ? -1 : 0);
  }
}
