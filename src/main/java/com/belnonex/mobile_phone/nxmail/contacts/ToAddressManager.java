package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ContactSuggestAdapter;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.ContactNameResolver;

import java.util.ArrayList;
import java.util.HashMap;

public class ToAddressManager {
    static long lastId = -1;
    boolean addressEntered;
    int recipientIndex;
    private ContactSuggestAdapter addressAdapter = null;
    boolean ready = true;
    ViewGroup container = null;
    Context context = null;
    RecipientList listAdapter = null;
    Handler handler = null;
    boolean candidateSelected = false;
    private HashMap nameMap = null;
    ContactNameResolver addressLookup = null;

    public ToAddressManager(ViewGroup viewGroup, Context context, Handler handler, RecipientList recipientList, int i, HashMap hashMap) {
        this.recipientIndex = -1;
        this.addressEntered = false;
        this.container = viewGroup;
        this.handler = handler;
        this.context = context;
        this.listAdapter = recipientList;
        this.recipientIndex = i;
        this.nameMap = hashMap;
        this.addressLookup = new ContactNameResolver((Activity) context);
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.container.findViewById(R.id.mail_to_autoAddress_last);
        autoCompleteTextView.setInputType(33);
        autoCompleteTextView.setImeOptions(-1879048192);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        autoCompleteTextView.setDropDownWidth(displayMetrics.widthPixels);
        autoCompleteTextView.setDropDownHeight(-2);
        autoCompleteTextView.setDropDownVerticalOffset(2);
        if (this.addressAdapter == null) {
            this.addressAdapter = new ContactSuggestAdapter(this.context, autoCompleteTextView);
        }
        autoCompleteTextView.setAdapter(this.addressAdapter);
        autoCompleteTextView.setOnFocusChangeListener(new RecipientFocusChangeListener(this, autoCompleteTextView));
        autoCompleteTextView.setOnEditorActionListener(new RecipientEditorActionListener(this, autoCompleteTextView));
        autoCompleteTextView.addTextChangedListener(new DisplayNameWatcher(this, autoCompleteTextView));
        autoCompleteTextView.setOnItemClickListener(new RecipientItemClickListener(this, autoCompleteTextView));
        autoCompleteTextView.setOnTouchListener(new RecipientTouchListener(this));
        autoCompleteTextView.setLongClickable(false);
    }

    public void removeRecipient(int i) {
        if (i != -1) {
            this.container.removeViewAt(i);
            this.listAdapter.removeRecipient(this.recipientIndex, i);
            this.listAdapter.updateLimitState();
            this.handler.sendEmptyMessage(4);
        }
    }

    public View addRecipientView(int i, String str, int i2) {
        return addRecipientView(i, str, i2, false);
    }

    public View addRecipientView(int i, String str, int i2, boolean z) {
        this.ready = false;
        LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.mailwriter_to_item, null);
        TextView textView = (TextView) inflate.findViewById(R.id.mail_to_displayname);
        textView.setText(str);
        textView.setOnLongClickListener(new RecipientLongClickListener(this));
        textView.setOnClickListener(new RecipientClickListener(this, null));
        textView.setOnTouchListener(new RecipientTouchListener(this));
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) inflate.findViewById(R.id.mail_to_autoAddress);
        autoCompleteTextView.setInputType(33);
        autoCompleteTextView.setImeOptions(-1879048192);
        autoCompleteTextView.setSingleLine(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        autoCompleteTextView.setDropDownWidth(displayMetrics.widthPixels);
        autoCompleteTextView.setDropDownHeight(-2);
        autoCompleteTextView.setDropDownVerticalOffset(2);
        if (this.addressAdapter == null) {
            this.addressAdapter = new ContactSuggestAdapter(this.context, autoCompleteTextView);
        }
        autoCompleteTextView.setAdapter(this.addressAdapter);
        autoCompleteTextView.setOnFocusChangeListener(new RecipientFocusChangeListener(this, autoCompleteTextView));
        autoCompleteTextView.setOnEditorActionListener(new RecipientEditorActionListener(this, autoCompleteTextView));
        autoCompleteTextView.addTextChangedListener(new DisplayNameWatcher(this, autoCompleteTextView, z));
        autoCompleteTextView.setOnItemClickListener(new RecipientItemClickListener(this, autoCompleteTextView));
        autoCompleteTextView.setOnTouchListener(new RecipientTouchListener(this));
        autoCompleteTextView.setLongClickable(false);
        if (i2 == -1) {
            this.container.addView(inflate, this.container.getChildCount() - 1);
        } else {
            this.container.addView(inflate, i2);
        }
        this.ready = true;
        if (i == 0) {
            autoCompleteTextView.setVisibility(8);
            textView.setVisibility(0);
            textView.setGravity(16);
            return textView;
        }
        textView.setVisibility(8);
        autoCompleteTextView.setVisibility(0);
        return autoCompleteTextView;
    }

    public void fillAndFocus(AutoCompleteTextView autoCompleteTextView, String str) {
        if (!str.isEmpty()) {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.setText(str);
            autoCompleteTextView.setSelection(str.length());
            ((InputMethodManager) this.context.getSystemService("input_method")).toggleSoftInput(0, 1);
        }
    }

    public void addMatchedRecipient(String str, String str2) {
        RecipientEntry recipientEntry = new RecipientEntry();
        ArrayList<String> queryEmailAddressesByContact = ContactHelper.getInstance((Activity) this.context).queryEmailAddressesByContact(str, str2);
        if (queryEmailAddressesByContact.size() == 0) {
            recipientEntry.setText(str2);
            recipientEntry.setMode(0);
        } else {
            int indexOf = queryEmailAddressesByContact.indexOf(str2);
            recipientEntry.setText(null);
            recipientEntry.setAddressList(queryEmailAddressesByContact);
            recipientEntry.setIndex(indexOf);
            recipientEntry.setMode(1);
        }
        recipientEntry.setAddress(str);
        recipientEntry.setRecipientIndex(this.recipientIndex);
        recipientEntry.setViewId(((TextView) addRecipientView(0, str, -1)).hashCode());
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        this.listAdapter.updateLimitState();
    }

    public void addRecipient(String str) {
        int i;
        String findDisplayName = this.addressLookup.findDisplayName(str);
        if (findDisplayName != null) {
            addMatchedRecipient(findDisplayName, str);
            return;
        }
        RecipientEntry recipientEntry = new RecipientEntry();
        if (str.isEmpty()) {
            i = -1;
        } else {
            recipientEntry.setText(null);
            if (this.nameMap != null) {
                String str2 = (String) this.nameMap.get(str);
                if (str2 == null) {
                    i = resolveRecipient(str, recipientEntry);
                } else {
                    recipientEntry.setAddress(str2);
                    recipientEntry.setText(str);
                    i = 1;
                    recipientEntry.setMode(1);
                }
            } else {
                i = resolveRecipient(str, recipientEntry);
            }
        }
        if (i == 1) {
            recipientEntry.setViewId(((TextView) addRecipientView(0, recipientEntry.getText(), -1)).hashCode());
            if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
                this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
            } else {
                this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
            }
            this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
            this.listAdapter.updateLimitState();
            return;
        }
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) addRecipientView(1, recipientEntry.getText(), -1, true);
        recipientEntry.setViewId(autoCompleteTextView.hashCode());
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        fillAndFocus(autoCompleteTextView, str);
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        Message message = new Message();
        message.what = 8;
        message.obj = autoCompleteTextView;
        this.handler.sendMessage(message);
        this.listAdapter.updateLimitState();
    }

    private int resolveRecipient(String str, RecipientEntry recipientEntry) {
        boolean isValidEmail = ContactHelper.getInstance((Activity) this.context).isValidEmail(str);
        recipientEntry.setAddress(str);
        recipientEntry.setText(str);
        if (isValidEmail) {
            recipientEntry.setMode(1);
            return 1;
        }
        recipientEntry.setMode(0);
        return 0;
    }

    public int checkRecipient(RecipientEntry recipientEntry) {
        int mode = recipientEntry.getMode();
        if (mode == 0) {
            return 0;
        }
        if (mode == 1) {
            if (recipientEntry.getIndex() != -1) {
                return 1;
            }
            ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) this.context).queryEmailAddresses(recipientEntry.getText());
            if (queryEmailAddresses.size() == 0) {
                recipientEntry.setMode(0);
                return 1;
            }
            recipientEntry.setIndex(queryEmailAddresses.indexOf(recipientEntry.getAddress()));
            recipientEntry.setAddressList(queryEmailAddresses);
            recipientEntry.setText(null);
        }
        return -1;
    }

    // Fills the entry from a typed address; returns 1 if resolved, 0 if not, -1 if the text is empty.
    static int resolveTypedAddress(ToAddressManager manager, String str, int position, RecipientEntry recipientEntry) {
        recipientEntry.setText(null);
        int result;
        if (!str.isEmpty()) {
            String displayName = manager.addressLookup.findDisplayName(str);
            result = 1;
            if (displayName == null) {
                if (ContactHelper.getInstance((Activity) manager.context).isValidEmail(str)) {
                    recipientEntry.setAddress(str);
                    recipientEntry.setText(str);
                } else {
                    ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) manager.context).queryEmailAddresses(str);
                    if (queryEmailAddresses.size() != 0) {
                        recipientEntry.setAddress(str);
                        recipientEntry.setAddressList(queryEmailAddresses);
                        recipientEntry.setIndex(0);
                        recipientEntry.setMode(1);
                    } else {
                        recipientEntry.setAddress(str);
                        recipientEntry.setText(str);
                        recipientEntry.setMode(0);
                        result = 0;
                    }
                }
            } else {
                recipientEntry.setAddress(displayName);
                ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) manager.context).queryEmailAddresses(displayName);
                int indexOf = queryEmailAddresses.indexOf(str);
                recipientEntry.setAddressList(queryEmailAddresses);
                recipientEntry.setIndex(indexOf);
                recipientEntry.setMode(1);
            }
            recipientEntry.setRecipientIndex(manager.recipientIndex);
        } else {
            result = -1;
        }
        return result;
    }

    public void sendUpdate() {
        Message message = new Message();
        message.what = 10;
        this.handler.sendMessage(message);
    }

    public void addRecipientList(String str, ArrayList<String> arrayList, int i) {
        RecipientEntry recipientEntry = new RecipientEntry();
        if (arrayList.size() > 1) {
            recipientEntry.setIndex(i);
        }
        recipientEntry.setText(null);
        if (arrayList.size() == 1) {
            if (arrayList.get(0).equals(str)) {
                recipientEntry.setAddress(str);
                recipientEntry.setText(arrayList.get(0));
                recipientEntry.setMode(0);
            } else {
                recipientEntry.setAddress(str);
                recipientEntry.setAddressList(arrayList);
                recipientEntry.setMode(1);
                recipientEntry.setIndex(0);
            }
        } else {
            recipientEntry.setAddress(str);
            recipientEntry.setAddressList(arrayList);
            recipientEntry.setMode(1);
        }
        recipientEntry.setRecipientIndex(this.recipientIndex);
        recipientEntry.setViewId(((TextView) addRecipientView(0, str, -1)).hashCode());
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        this.listAdapter.updateLimitState();
    }
}
