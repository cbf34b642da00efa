/*
 * Builds and tracks the recipient views of one address field, picked by recipientIndex, inside a
 * container whose last child is a trailing input box. Each recipient is an inflated item with a
 * label for a resolved entry and an auto-complete box for text still being fixed; items are
 * inserted before the trailing box. Entries live in the RecipientList under recipientIndex and are
 * tied to their views by the view's hashCode. Changes go to the handler as message codes: 4 after
 * a removal, 8 with an unresolved box, 10 for an update.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
    /**
     * False only while addRecipientView is inflating and inserting an item.
     */
    boolean ready = true;
    ViewGroup container = null;
    Context context = null;
    RecipientList listAdapter = null;
    Handler handler = null;
    boolean candidateSelected = false;
    /**
     * Optional map from typed text to an address, consulted by addRecipient; may be null.
     */
    private HashMap nameMap = null;
    ContactNameResolver addressLookup = null;

    public ToAddressManager(ViewGroup viewGroup, Context context, Handler handler, RecipientList recipientList, int recipientIndex, HashMap nameMap) {
        this.recipientIndex = -1;
        this.addressEntered = false;
        this.container = viewGroup;
        this.handler = handler;
        this.context = context;
        this.listAdapter = recipientList;
        this.recipientIndex = recipientIndex;
        this.nameMap = nameMap;
        // The context is cast to Activity here and in several methods, so it must be an Activity.
        this.addressLookup = new ContactNameResolver((Activity) context);
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.container.findViewById(R.id.mail_to_autoAddress_last);
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        autoCompleteTextView.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The suggestion list spans the full screen width and takes its content height (-2 is
        // WRAP_CONTENT).
        autoCompleteTextView.setDropDownWidth(displayMetrics.widthPixels);
        autoCompleteTextView.setDropDownHeight(-2);
        autoCompleteTextView.setDropDownVerticalOffset(2);
        if (this.addressAdapter == null) {
            // The adapter is created once, for the trailing box, and addRecipientView reuses it
            // for every item's box.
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

    public void removeRecipient(int childIndex) {
        // -1 means no item and is ignored. The same index is used for the view and for the list
        // entry, so the two must stay in step.
        if (childIndex != -1) {
            this.container.removeViewAt(childIndex);
            this.listAdapter.removeRecipient(this.recipientIndex, childIndex);
            this.listAdapter.updateLimitState();
            this.handler.sendEmptyMessage(4);
        }
    }

    public View addRecipientView(int mode, String text, int position) {
        return addRecipientView(mode, text, position, false);
    }

    public View addRecipientView(int mode, String text, int position, boolean skipNext) {
        // ready stays false until the new item has been inserted into the container.
        this.ready = false;
        LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.mailwriter_to_item, null);
        TextView textView = (TextView) inflate.findViewById(R.id.mail_to_displayname);
        textView.setText(text);
        textView.setOnLongClickListener(new RecipientLongClickListener(this));
        textView.setOnClickListener(new RecipientClickListener(this, null));
        textView.setOnTouchListener(new RecipientTouchListener(this));
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) inflate.findViewById(R.id.mail_to_autoAddress);
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        autoCompleteTextView.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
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
        // skipNext is handed to this box's text watcher; addRecipient passes true for the box it
        // pre-fills.
        autoCompleteTextView.addTextChangedListener(new DisplayNameWatcher(this, autoCompleteTextView, skipNext));
        autoCompleteTextView.setOnItemClickListener(new RecipientItemClickListener(this, autoCompleteTextView));
        autoCompleteTextView.setOnTouchListener(new RecipientTouchListener(this));
        autoCompleteTextView.setLongClickable(false);
        // -1 inserts before the last child, keeping the trailing input box at the end; e.g. with 3
        // children the item goes to index 2.
        if (position == -1) {
            this.container.addView(inflate, this.container.getChildCount() - 1);
        } else {
            this.container.addView(inflate, position);
        }
        this.ready = true;
        // Mode 0 shows the label for a resolved recipient and returns it; any other mode shows the
        // editable box and returns that instead.
        if (mode == 0) {
            autoCompleteTextView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            return textView;
        }
        textView.setVisibility(View.GONE);
        autoCompleteTextView.setVisibility(View.VISIBLE);
        return autoCompleteTextView;
    }

    public void fillAndFocus(AutoCompleteTextView autoCompleteTextView, String text) {
        // Empty text leaves the box untouched; otherwise the cursor is placed after the text and
        // the soft keyboard is toggled.
        if (!text.isEmpty()) {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.setText(text);
            autoCompleteTextView.setSelection(text.length());
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void addMatchedRecipient(String displayName, String emailAddress) {
        RecipientEntry recipientEntry = new RecipientEntry();
        // Queries ContactHelper for the addresses tied to this name and address.
        ArrayList<String> queryEmailAddressesByContact = ContactHelper.getInstance((Activity) this.context).queryEmailAddressesByContact(displayName, emailAddress);
        // With no addresses the entry is plain text (mode 0); otherwise it holds the list and the
        // typed address's position in it, -1 if absent (mode 1).
        if (queryEmailAddressesByContact.size() == 0) {
            recipientEntry.setText(emailAddress);
            recipientEntry.setMode(0);
        } else {
            int indexOf = queryEmailAddressesByContact.indexOf(emailAddress);
            recipientEntry.setText(null);
            recipientEntry.setAddressList(queryEmailAddressesByContact);
            recipientEntry.setIndex(indexOf);
            recipientEntry.setMode(1);
        }
        recipientEntry.setAddress(displayName);
        recipientEntry.setRecipientIndex(this.recipientIndex);
        recipientEntry.setViewId(((TextView) addRecipientView(0, displayName, -1)).hashCode());
        // After the new label is added, the container holds the labels plus the trailing box.
        // Equal counts therefore mean the list already has one entry beyond the labels, and the
        // new entry goes just before that last one; e.g. 2 old labels, 3 entries and 4 children
        // give index 2. Otherwise -1 is passed.
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        // Focus returns to the trailing box, which is always the last child.
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        this.listAdapter.updateLimitState();
    }

    public void addRecipient(String text) {
        int result;
        // A known contact address takes the contact path and is shown by its display name.
        String findDisplayName = this.addressLookup.findDisplayName(text);
        if (findDisplayName != null) {
            addMatchedRecipient(findDisplayName, text);
            return;
        }
        RecipientEntry recipientEntry = new RecipientEntry();
        // Result 1 gives a fixed label; 0 (not an address) and -1 (empty text) give an editable
        // box instead.
        if (text.isEmpty()) {
            result = -1;
        } else {
            recipientEntry.setText(null);
            if (this.nameMap != null) {
                String mappedAddress = (String) this.nameMap.get(text);
                if (mappedAddress == null) {
                    result = resolveRecipient(text, recipientEntry);
                } else {
                    // A name-map hit keeps the typed text as the label and the mapped value as the
                    // address.
                    recipientEntry.setAddress(mappedAddress);
                    recipientEntry.setText(text);
                    result = 1;
                    recipientEntry.setMode(1);
                }
            } else {
                result = resolveRecipient(text, recipientEntry);
            }
        }
        if (result == 1) {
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
        // This box is pre-filled by fillAndFocus below, and message 8 hands it to the handler.
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) addRecipientView(1, recipientEntry.getText(), -1, true);
        recipientEntry.setViewId(autoCompleteTextView.hashCode());
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        fillAndFocus(autoCompleteTextView, text);
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        Message message = new Message();
        message.what = 8;
        message.obj = autoCompleteTextView;
        this.handler.sendMessage(message);
        this.listAdapter.updateLimitState();
    }

    private int resolveRecipient(String address, RecipientEntry recipientEntry) {
        // The raw text becomes both address and label; mode and result are 1 for a valid email,
        // otherwise 0.
        boolean isValidEmail = ContactHelper.getInstance((Activity) this.context).isValidEmail(address);
        recipientEntry.setAddress(address);
        recipientEntry.setText(address);
        if (isValidEmail) {
            recipientEntry.setMode(1);
            return 1;
        }
        recipientEntry.setMode(0);
        return 0;
    }

    public int checkRecipient(RecipientEntry recipientEntry) {
        // Returns 0 for plain text, 1 when the entry is settled, and -1 when it has just been
        // filled with a fresh address list or has any other mode.
        int mode = recipientEntry.getMode();
        if (mode == 0) {
            return 0;
        }
        if (mode == 1) {
            if (recipientEntry.getIndex() != -1) {
                return 1;
            }
            // A mode 1 entry with no chosen index is re-queried by its label text.
            ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) this.context).queryEmailAddresses(recipientEntry.getText());
            if (queryEmailAddresses.size() == 0) {
                // No match demotes the entry to plain text and returns 1.
                recipientEntry.setMode(0);
                return 1;
            }
            // The index is -1 if the stored address is missing from the list, and the label text
            // is cleared.
            recipientEntry.setIndex(queryEmailAddresses.indexOf(recipientEntry.getAddress()));
            recipientEntry.setAddressList(queryEmailAddresses);
            recipientEntry.setText(null);
        }
        return -1;
    }

    // Fills the entry from a typed address; returns 1 if resolved, 0 if not, -1 if the text is empty.
    static int resolveTypedAddress(ToAddressManager manager, String text, int position, RecipientEntry recipientEntry) {
        recipientEntry.setText(null);
        int result;
        if (!text.isEmpty()) {
            // A contact match keeps the display name as the address and picks the typed address's
            // position in that contact's list.
            String displayName = manager.addressLookup.findDisplayName(text);
            result = 1;
            if (displayName == null) {
                // A valid email sets the address and label but leaves the mode as it was.
                if (ContactHelper.getInstance((Activity) manager.context).isValidEmail(text)) {
                    recipientEntry.setAddress(text);
                    recipientEntry.setText(text);
                } else {
                    ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) manager.context).queryEmailAddresses(text);
                    // Otherwise a name query with results selects the first address (index 0); no
                    // results make the entry plain text and return 0.
                    if (queryEmailAddresses.size() != 0) {
                        recipientEntry.setAddress(text);
                        recipientEntry.setAddressList(queryEmailAddresses);
                        recipientEntry.setIndex(0);
                        recipientEntry.setMode(1);
                    } else {
                        recipientEntry.setAddress(text);
                        recipientEntry.setText(text);
                        recipientEntry.setMode(0);
                        result = 0;
                    }
                }
            } else {
                recipientEntry.setAddress(displayName);
                ArrayList<String> queryEmailAddresses = ContactHelper.getInstance((Activity) manager.context).queryEmailAddresses(displayName);
                int indexOf = queryEmailAddresses.indexOf(text);
                recipientEntry.setAddressList(queryEmailAddresses);
                recipientEntry.setIndex(indexOf);
                recipientEntry.setMode(1);
            }
            // Set only for non-empty text.
            recipientEntry.setRecipientIndex(manager.recipientIndex);
        } else {
            result = -1;
        }
        return result;
    }

    public void sendUpdate() {
        Message message = new Message();
        // Message 10 carries no data.
        message.what = 10;
        this.handler.sendMessage(message);
    }

    public void addRecipientList(String displayName, ArrayList<String> addresses, int index) {
        RecipientEntry recipientEntry = new RecipientEntry();
        // With several addresses the caller's index is kept. With one, it is index 0, or a
        // plain-text entry if the single address equals the name. An empty list takes the
        // several-address branch with no index set.
        if (addresses.size() > 1) {
            recipientEntry.setIndex(index);
        }
        recipientEntry.setText(null);
        if (addresses.size() == 1) {
            if (addresses.get(0).equals(displayName)) {
                recipientEntry.setAddress(displayName);
                recipientEntry.setText(addresses.get(0));
                recipientEntry.setMode(0);
            } else {
                recipientEntry.setAddress(displayName);
                recipientEntry.setAddressList(addresses);
                recipientEntry.setMode(1);
                recipientEntry.setIndex(0);
            }
        } else {
            recipientEntry.setAddress(displayName);
            recipientEntry.setAddressList(addresses);
            recipientEntry.setMode(1);
        }
        recipientEntry.setRecipientIndex(this.recipientIndex);
        // Always shown as a fixed label under the display name, then inserted into the list as in
        // addMatchedRecipient.
        recipientEntry.setViewId(((TextView) addRecipientView(0, displayName, -1)).hashCode());
        if (this.listAdapter.getCount(this.recipientIndex) == this.container.getChildCount() - 1) {
            this.listAdapter.addRecipient(this.recipientIndex, this.listAdapter.getCount(this.recipientIndex) - 1, recipientEntry);
        } else {
            this.listAdapter.addRecipient(this.recipientIndex, -1, recipientEntry);
        }
        this.container.getChildAt(this.container.getChildCount() - 1).requestFocus();
        this.listAdapter.updateLimitState();
    }
}
