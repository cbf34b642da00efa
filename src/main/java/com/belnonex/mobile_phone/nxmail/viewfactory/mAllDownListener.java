/*
 * Starts downloading all attachments of one mail when the download-all button is tapped, passing
 * the stored detail view, message and list position to the factory's loadAllAttach.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

class mAllDownListener implements View.OnClickListener {
    private final MailDetailViewFactory factory;
    private MessageInfo mDetailMessageInfo;
    private View mMailDetailView;
    private int position;

    public mAllDownListener(MailDetailViewFactory factory, View mailDetailView, MessageInfo messageInfo, int position) {
        this.factory = factory;
        this.mMailDetailView = mailDetailView;
        mDetailMessageInfo = messageInfo;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is ignored; the target comes only from the constructor arguments.
        factory.loadAllAttach(mMailDetailView, mDetailMessageInfo, position);
    }
}
