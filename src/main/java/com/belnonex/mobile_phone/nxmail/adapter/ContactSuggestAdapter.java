/*
 * Supplies contact suggestions to an AutoCompleteTextView. runQueryOnBackgroundThread turns the
 * typed text into a contacts provider query for email addresses or, in phone mode, phone numbers.
 * newView and bindView show each row. convertToString builds the text that is inserted when a
 * suggestion is picked. Every cursor is read by column index, so both projections keep the order
 * id, display name, then address or number.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.regex.Pattern;
import com.belnonex.mobile_phone.fmail.middle.core.database.SqlLike;
import common.util.text.builder.StringBuilderUtil;

/**
 * Address book information provided when addressing.
 *
 */
public class ContactSuggestAdapter extends ResourceCursorAdapter implements Filterable {

    /**
     * False selects email addresses; only the three-argument constructor can set it to true.
     */
    private boolean phoneMode = false;

    /**
     * May be null; convertToString then always adds the name to the address.
     */
    private AutoCompleteTextView autoCompleteView = null;

    public ContactSuggestAdapter(Context context, AutoCompleteTextView autoCompleteView) {
        super(context, SettingsStore.getIconId(14), null);
        contentResolver = context.getContentResolver();
        this.autoCompleteView = autoCompleteView;
    }

    /**
     * Fills the two text views from cursor columns 1 and 2, the display name and the address or
     * number; a view missing either text view is left unchanged.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        if (view == null) {
            return;
        }
        final TextView text1 = (TextView)view.findViewById(R.id.search_contacts_text1);
        if (text1 == null) {
            return;
        }
        final TextView text2 = (TextView)view.findViewById(R.id.search_contacts_text2);
        if (text2 == null) {
            return;
        }
        text1.setText(cursor.getString(1));
        text2.setText(cursor.getString(2));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {

        String name = cursor.getString(1);
        String address = cursor.getString(2);

        address = angleAddressPattern.matcher(address).replaceAll("$1");

        // The bare address is returned only while the view is inserting a completion and the
        // contacts-name setting is off; in every other case the name is added.
        if (autoCompleteView == null
                || !autoCompleteView.isPerformingCompletion()
                || SettingsStore.getUsingContactsNameForSending()) {

            if (name != null) {
                // Removes surrounding quotes, then drops the backslash before an escaped quote or
                // backslash, so "Taro" becomes Taro; a name left empty counts as no name.
                name = quotedPattern.matcher(name).replaceAll("$1");
                name = escapedQuotePattern.matcher(name).replaceAll("$1");
                name = (name.length() == 0) ? null : name;

                if (name != null) {
                    if (name.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
                        // The name contains special characters, so enclose the whole name in quotes
                        if (!name.matches("^\".*\"$")) {
                            name = StringBuilderUtil.concat("\"", name, "\"");
                        }
                        address = name + " <" + address + ">";
                    } else {
                        // No special characters: do not enclose in quotes
                        address = name + "<" + address + ">";
                    }
                }
            }
        }
        return address;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.search_contacts_item, null, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String filter;
        if (constraint == null) {
            filter = "";
        } else {
            filter = constraint.toString();
        }

        // Empty text, or text without symbols as judged by MailUtil.containsSymbols, uses the
        // provider's phone filter URI; text with symbols falls through to a LIKE search.
        if (this.phoneMode) {
            if ("".equals(constraint) || !MailUtil.containsSymbols(filter)) {
                Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(filter));
                return contentResolver.query(uri, phoneProjection, null, null, sortOrder);
            }
            // escape LIKE wildcards with '\r'
            String filterLike = SqlLike.escape(filter.toString(), "\r");
            // The escaped text is wrapped in % on both ends so it matches anywhere, e.g. ab
            // becomes %ab%; ESCAPE '\r' makes an escaped % or _ match literally.
            String likeArg = "%" + filterLike + "%";

            Uri uri = Data.CONTENT_URI;
            StringBuffer sel = new StringBuffer();
            // Restricts Data rows to phone entries and matches the pattern against the display
            // name or the number; both placeholders are bound to the same argument, so the typed
            // text is not spliced into the SQL.
            sel.append('(').append(Data.MIMETYPE).append(" = '")
                    .append(Phone.CONTENT_ITEM_TYPE).append("') and (");
            sel.append(Contacts.DISPLAY_NAME).append(" like ? ESCAPE '\r' or ");
            sel.append(Phone.NUMBER).append(" like ? ESCAPE '\r') ");
            return contentResolver.query(uri, phoneProjection, sel.toString(),
                    new String[] {likeArg, likeArg}, sortOrder);
        } else {
            // Same choice as in phone mode, but with the email filter URI and matching against the
            // display name or the email address.
            if ("".equals(constraint) || !MailUtil.containsSymbols(filter)) {
                Uri uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(filter));
                return contentResolver.query(uri, emailProjection, null, null, sortOrder);
            }

            // escape LIKE wildcards with '\r'
            String filterLike = SqlLike.escape(filter.toString(), "\r");
            String likeArg = "%" + filterLike + "%";

            Uri uri = Data.CONTENT_URI;
            StringBuffer sel = new StringBuffer();
            sel.append('(').append(Data.MIMETYPE).append(" = '")
                    .append(Email.CONTENT_ITEM_TYPE).append("') and (");
            sel.append(Contacts.DISPLAY_NAME).append(" like ? ESCAPE '\r' or ");
            sel.append(Email.DATA).append(" like ? ESCAPE '\r') ");
            return contentResolver.query(uri, emailProjection, sel.toString(),
                    new String[] {likeArg, likeArg}, sortOrder);
        }
    }

    /**
     * Same as the two-argument constructor, except that isPhoneMode true makes queries return
     * phone numbers instead of email addresses.
     */
    public ContactSuggestAdapter(Context context, AutoCompleteTextView autoCompleteView,
            boolean isPhoneMode) {
        super(context, SettingsStore.getIconId(14), null);
        this.phoneMode = isPhoneMode;
        contentResolver = context.getContentResolver();
        this.autoCompleteView = autoCompleteView;
    }

    /**
     * Angle address pattern.
     */
    private static final Pattern angleAddressPattern = Pattern.compile("^<?([^>]+)>?$");

    /**
     * Quoted pattern.
     */
    private static final Pattern quotedPattern = Pattern.compile("^\"?([^\"]*)\"?$");

    /**
     * Escaped quot pattern.
     */
    private static final Pattern escapedQuotePattern = Pattern.compile("\\\\([\\\\\"])");

    /**
     * Content resolver.
     */
    protected final ContentResolver contentResolver;

    /**
     * Sort order.
     */
    protected static final String sortOrder;
    static {
        // Every query orders its results by display name.
        sortOrder = Contacts.DISPLAY_NAME;
    }

    /**
     * Email projection.
     */
    protected static final String[] emailProjection = new String[] {
            Email._ID,
            Contacts.DISPLAY_NAME,
            Email.DATA
    };

    /**
     * Phone projection.
     */
    protected static final String[] phoneProjection = new String[] {
            Phone._ID,
            Contacts.DISPLAY_NAME,
            Phone.NUMBER
    };
}
