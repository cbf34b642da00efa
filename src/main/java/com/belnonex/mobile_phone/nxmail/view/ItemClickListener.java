/*
 * Callback that receives the position of a clicked item.
 */
package com.belnonex.mobile_phone.nxmail.view;

public interface ItemClickListener {
    public void onItemClick(int position);
}
