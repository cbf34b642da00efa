package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the folder editor's condition beans back into the filter's conditions: the reverse of
 * how MailDataManager sorts a filter's conditions into its four bean lists.
 */
public class ConfigHolder {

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
}
