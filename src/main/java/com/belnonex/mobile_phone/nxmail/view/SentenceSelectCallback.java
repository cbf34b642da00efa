/*
 * Callback that receives each sentence a RevealView accepts as selected.
 */
package com.belnonex.mobile_phone.nxmail.view;

public interface  SentenceSelectCallback {
    public void onSentenceSelected(String sentence);
}
