/*
 * Background thread that refreshes filter information and then wakes every thread waiting on the
 * shared filterUpdateLock.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.nxmail.service.MailDistributionObserver;

public class FilterUpdateThread extends Thread
{
  public Context context;

  public FilterUpdateThread(Context context)
  {
    this.context = context;
  }

  @Override
  public void run() {
    try {
      MailDistributionObserver.updateFilterInfo(this.context);
      // The notify is inside the try after the update, so it is reached only when updateFilterInfo
      // returns normally. The lock must be held to call notifyAll.
      synchronized (FoldersNavigationBaseViewActivity.filterUpdateLock) {
        FoldersNavigationBaseViewActivity.filterUpdateLock.notifyAll();
      }
    }
    catch (Exception e)
    {
    }
  }
}
