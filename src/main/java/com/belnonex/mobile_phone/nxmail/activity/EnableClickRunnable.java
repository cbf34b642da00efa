/*
 * Posted runnable that makes the writer's address container clickable again, reaching the activity
 * through the popup dismiss listener that owns it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class EnableClickRunnable implements Runnable
{
    
    EnableClickRunnable(WriterPopupDismissListener writerpopupdismisslistener)
    {
        owner = writerpopupdismisslistener;
    }
    
    public void run()
    {
        owner.activity.addressContainer.setClickable(true);
    }
    
    final WriterPopupDismissListener owner;
    
}
