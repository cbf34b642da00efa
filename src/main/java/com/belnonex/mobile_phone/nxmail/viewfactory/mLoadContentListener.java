/*
 * Loads the body of one mail on tap: it hides the load-content button and then has the factory
 * fill the stored detail view through loadContentView.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;

class mLoadContentListener implements View.OnClickListener {
    private final MailDetailViewFactory factory;
    private MessageInfo mDetailMessageInfo;
    private View mMailDetailView;

    public mLoadContentListener(MailDetailViewFactory factory, View mailDetailView, MessageInfo messageInfo) {
        this.factory = factory;
        this.mMailDetailView = mailDetailView;
        this.mDetailMessageInfo = messageInfo;
    }

    @Override
    public void onClick(View view) {
        // The button is looked up under the tapped view and hidden before loading starts.
        view.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.GONE);
        factory.loadContentView(mMailDetailView, mDetailMessageInfo);
    }
}
