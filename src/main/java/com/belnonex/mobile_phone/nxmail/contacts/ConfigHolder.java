package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ThreadTopMessageInfo;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.nxmail.model.IdNamePair;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the folder editor's condition beans back into the filter's conditions: the reverse of
 * how MailDataManager sorts a filter's conditions into its four bean lists.
 */
public class ConfigHolder {
    private final KanaNormalizationMap kanaRows = new KanaNormalizationMap(this);
    private final HalfWidthKanaMap halfWidthRows = new HalfWidthKanaMap(this);

    /**
     * The index heading a contact name files under: the hiragana heading the kana row of its first
     * character, 'A' for a Latin letter, '1' for a digit, '?' for anything else.
     */
    public char indexOf(String name) {
        Character first = Character.valueOf(name == null || name.length() == 0 ? '?' : name.charAt(0));
        Object row = kanaRows.containsKey(first) ? kanaRows.get(first) : halfWidthRows.get(first);
        if (row != null) {
            return ((Character) row).charValue();
        }
        char c = Character.toUpperCase(first.charValue());
        if (c >= 'A' && c <= 'Z' || c >= '\uFF21' && c <= '\uFF3A') {
            return 'A';
        }
        return Character.isDigit(c) ? '1' : '?';
    }

    /**
     * lists holds, in this order: contacts and address lists (kind 3), accounts (kind 16), text
     * conditions (kind by the bean's enabled/hidden/locked flags) and ids (kind 18). A selected
     * bean, or a count of 1, is an OR condition (logic kind 1); otherwise AND (0). The filter
     * keeps its other settings and takes the built conditions.
     */
    public FilterInfo[] buildFilterInfos(Context context, FilterInfo filterInfo, List lists) {
        ArrayList<FilterConditionInfo> conditions = new ArrayList<FilterConditionInfo>();
        List contacts = lists.size() > 0 ? (List) lists.get(0) : null;
        List accounts = lists.size() > 1 ? (List) lists.get(1) : null;
        List texts = lists.size() > 2 ? (List) lists.get(2) : null;
        List ids = lists.size() > 3 ? (List) lists.get(3) : null;
        if (contacts != null) {
            for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) contacts) {
                List<String> entries = bean.getEntries();
                String[] addresses = entries == null ? null : entries.toArray(new String[0]);
                conditions.add(new FilterConditionInfo(3, addresses,
                        new String[] { String.valueOf(bean.getRowId()) }, 0, bean.getCount() == 2 ? 0 : 1));
            }
        }
        if (accounts != null) {
            for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) accounts) {
                conditions.add(new FilterConditionInfo(16, null, null,
                        new String[] { String.valueOf(bean.getUpdatedAt()) }, 0, bean.getCount() == 1 ? 1 : 0));
            }
        }
        if (texts != null) {
            for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) texts) {
                conditions.add(new FilterConditionInfo(textKind(bean), null,
                        new String[] { bean.getLabel() }, 0, bean.isSelected() ? 1 : 0));
            }
        }
        if (ids != null) {
            ArrayList<String> orIds = new ArrayList<String>();
            ArrayList<String> andIds = new ArrayList<String>();
            for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) ids) {
                (bean.isSelected() ? orIds : andIds).add(String.valueOf(bean.getSortKey()));
            }
            if (!orIds.isEmpty()) {
                conditions.add(new FilterConditionInfo(18, null, orIds.toArray(new String[0]), null, 1, 1, -1));
            }
            if (!andIds.isEmpty()) {
                conditions.add(new FilterConditionInfo(18, null, andIds.toArray(new String[0]), null, 1, 0, -1));
            }
        }
        filterInfo.setFilterConditionInfo(conditions.toArray(new FilterConditionInfo[0]));
        return new FilterInfo[] { filterInfo };
    }

    /**
     * The kinds MailUtil.buildConditionBeans* mark with these flags: 1 enabled, 5 locked, 10
     * hidden, 19 enabled+locked, 20 enabled+hidden, 22 hidden+locked, 23 all three.
     */
    private static int textKind(FolderEditorProgramSetBean bean) {
        boolean enabled = bean.isEnabled();
        boolean hidden = bean.isHidden();
        boolean locked = bean.isLocked();
        if (hidden && locked) {
            return enabled ? 23 : 22;
        }
        if (hidden) {
            return enabled ? 20 : 10;
        }
        if (locked) {
            return enabled ? 19 : 5;
        }
        return 1;
    }

    /**
     * Creates one new folder sorting the mail of the given contact groups (each pair: group id and
     * group name; the folder takes the first group's name), one kind 16 OR condition per group.
     * Returns 3 when the folder is created, 2 when the folder limit (31) is reached, 1 on failure.
     */
    public int sendGroups(Context context, IdNamePair[] groups) {
        int count = new FilterDatabase(context).getFilterCount(-1L);
        if (count + 1 > 31) {
            return 2;
        }
        FilterConditionInfo[] conditions = new FilterConditionInfo[groups.length];
        for (int i = 0; i < groups.length; i++) {
            conditions[i] = new FilterConditionInfo(16, null, null,
                    new String[] { String.valueOf(groups[i].getId()) }, 0, 1);
        }
        try {
            long[] ids = MailCoreFacade.saveFilters(context,
                    new FilterInfo[] { new FilterInfo(groups[0].getName(), conditions) });
            return ids != null ? 3 : 1;
        } catch (MailException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Keys ("accountId-mailId") of the reserved mails not delivered yet, in the form of the keys
     * of the mails being sent (FujitsuMailApp.getActiveKeys).
     */
    public List getUnsentMailList(Context context) {
        ArrayList list = new ArrayList();
        Cursor cursor = context.getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI,
                new String[] { "mail_account_id", "mail_id" }, "delivery=0", null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(0) + "-" + cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The top message of each thread over all accounts, loaded for the given loader thread: when
     * that thread was interrupted meanwhile, its result is dropped and the list is empty.
     */
    public List getThreadMessages(Context context, Thread thread) {
        ArrayList list = new ArrayList();
        try {
            ThreadTopMessageInfo[] infos = MailCoreFacade.getThreadTopMessages(context, -1L, 1, 0, true);
            if (infos != null && !(thread != null && thread.isInterrupted())) {
                list.addAll(Arrays.asList(infos));
            }
        } catch (MailException e) {
            Log.e("FujitsuMail", "Fail to get thread messages");
        }
        return list;
    }
}
