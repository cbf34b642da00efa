package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the address book's contact groups for the folder editor's group condition: one list
 * entry per account, holding a set bean per group of that account (group id as row id and as
 * updatedAt, the id a kind 16 condition stores; group title as path, the name the editor shows).
 */
public class ContactGroupLoader {

    private static final ContactGroupLoader INSTANCE = new ContactGroupLoader();

    public static ContactGroupLoader getInstance() {
        return INSTANCE;
    }

    public List loadGroups(Context context) {
        LinkedHashMap<String, FolderEditorProgramGroupBean> accounts = new LinkedHashMap<String, FolderEditorProgramGroupBean>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
                        ContactsContract.Groups.ACCOUNT_NAME },
                ContactsContract.Groups.DELETED + " = 0", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String account = cursor.getString(2) == null ? "" : cursor.getString(2);
                    FolderEditorProgramGroupBean group = accounts.get(account);
                    if (group == null) {
                        group = new FolderEditorProgramGroupBean();
                        group.setName(account);
                        group.setItems(new ArrayList<FolderEditorProgramSetBean>());
                        accounts.put(account, group);
                    }
                    FolderEditorProgramSetBean set = new FolderEditorProgramSetBean();
                    set.setRowId(cursor.getLong(0));
                    set.setUpdatedAt(cursor.getLong(0));
                    set.setPath(cursor.getString(1));
                    group.getItems().add(set);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList(accounts.values());
    }
}
