/*
 * Handles the secondary button: it calls scheduleHide with zoomHideDelay, then calls onReset on
 * the owner's listener when one is set.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener
{
	final ZoomPopup owner;

	SecondaryClickListener( ZoomPopup owner )
	{
		this.owner = owner;
	}

	public void onClick( View view )
	{
		ZoomPopup.scheduleHide( owner, ZoomPopup.zoomHideDelay );
		if ( owner.listener != null )
		{
			owner.listener.onReset();
			return;
		}
	}
}
