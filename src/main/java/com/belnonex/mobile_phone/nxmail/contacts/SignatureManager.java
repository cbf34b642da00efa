/*
 * Reads and writes an account's default signature. SettingsStore maps an account id to its default
 * signature id, and MailCoreFacade.getSignatureName returns the stored text for that id, which
 * getSignatureText treats as HTML. The id given at construction is the account the no-argument
 * methods use; the other methods take an account explicitly. Saving overwrites the default
 * signature when it still resolves, or else creates one in SignatureDatabase and stores its id as
 * the new default.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.SignatureInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.view.ContentException;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;
import com.belnonex.mobile_phone.fmail.middle.core.view.html.HtmlToSpannedConverter;
import com.belnonex.mobile_phone.nxmail.model.AccountBinding;

import java.util.List;

import org.ccil.cowan.tagsoup.Parser;

public class SignatureManager {
    private Context context;
    private long mailId;

    public SignatureManager(Context context, long mailId) {
        this.context = null;
        this.mailId = -1L;
        this.context = context;
        this.mailId = mailId;
    }

    public String getSignature() throws MailException {
        return MailCoreFacade.getSignatureName(this.context, SettingsStore.getDefaultSignature(this.mailId));
    }

    public String getSignature(long accountId) throws MailException {
        return MailCoreFacade.getSignatureName(this.context, SettingsStore.getDefaultSignature(accountId));
    }

    public String getSignatureText(long accountId) throws MailException {
        // A null name means the account has no usable default signature, and null is returned.
        String signatureName = MailCoreFacade.getSignatureName(this.context, SettingsStore.getDefaultSignature(accountId));
        if (signatureName == null) {
            return null;
        }
        try {
            // Parses the stored HTML with TagSoup and flattens the resulting spans to plain text.
            CharSequence body = new HtmlToSpannedConverter(new String[]{signatureName}, 0.0f, 0, 0, new EditManager(accountId, false, 1), null, new Parser()).convert();
            return body.toString();
        } catch (ContentException exception) {
            exception.printStackTrace();
            // On a conversion failure the unconverted stored string is returned, markup included.
            return signatureName;
        }
    }

    public void setSignatureEnabled(boolean enabled) {
        SettingsStore.setAutomaticSignatureAddition(this.mailId, enabled);
    }

    public boolean isSignatureEnabled() {
        return SettingsStore.getAutomaticSignatureAddition(this.mailId);
    }

    public void saveSignature(Editable editable) throws MailException {
        long defaultSignature = SettingsStore.getDefaultSignature(this.mailId);
        // Each line of the edited text becomes its own paragraph in the stored HTML.
        String from = Html.toHtml(editable, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        // An existing default signature is overwritten in place and keeps its id.
        if (MailCoreFacade.getSignatureName(this.context, defaultSignature) != null) {
            MailCoreFacade.saveSignature(this.context, new SignatureInfo(defaultSignature, this.mailId, from));
            return;
        }
        long id = 0;
        SignatureDatabase signatureDatabase = new SignatureDatabase();
        try {
            // The first argument is -1 here, whereas saveSignatures passes the account id.
            id = signatureDatabase.createSignature(-1L, from);
        } catch (DatabaseException exception) {
            exception.printStackTrace();
        }
        // If creation threw, id is still 0 and 0 is stored as the default; the long id is narrowed
        // to int.
        SettingsStore.setDefaultSignature(this.mailId, (int) id);
    }

    public void saveSignatures(List<AccountBinding> list) throws MailException {
        // Each binding's label is saved as the signature text of its account.
        for (int signatureId = 0; signatureId < list.size(); signatureId++) {
            long id = list.get(signatureId).getAccount().getId();
            String name = list.get(signatureId).getLabel();
            long defaultSignature = SettingsStore.getDefaultSignature(id);
            // A value of -1 means no default is set; otherwise the id must still resolve to a
            // signature before it is updated rather than recreated.
            if (defaultSignature != -1 && MailCoreFacade.getSignatureName(this.context, defaultSignature) != null) {
                MailCoreFacade.saveSignature(this.context, new SignatureInfo(defaultSignature, id, name));
            } else {
                long createSignature = 0;
                SignatureDatabase signatureDatabase = new SignatureDatabase();
                try {
                    createSignature = signatureDatabase.createSignature(id, name);
                } catch (DatabaseException exception) {
                    exception.printStackTrace();
                }
                SettingsStore.setDefaultSignature(id, (int) createSignature);
            }
        }
    }
}
