/*
 * Handles the primary button: it calls scheduleHide with zoomHideDelay, then calls onDone on the
 * owner's listener when one is set.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener
{
	final ZoomPopup owner;

	PrimaryClickListener( ZoomPopup owner )
	{
		this.owner = owner;
	}

	public void onClick( View view )
	{
		ZoomPopup.scheduleHide( owner, ZoomPopup.zoomHideDelay );
		if ( owner.listener != null )
		{
			owner.listener.onDone();
			return;
		}
	}
}
