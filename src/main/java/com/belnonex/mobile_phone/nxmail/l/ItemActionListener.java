/*
 * Callback for a click or long click on an attachment item, passing the item's info and the view
 * that was touched.
 */
package com.belnonex.mobile_phone.nxmail.l;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;

public interface ItemActionListener {
	void onItemClicked(AttachmentInfo itemInfo, View itemView);
	
	void onItemLongClicked(AttachmentInfo itemInfo, View itemView);
}
