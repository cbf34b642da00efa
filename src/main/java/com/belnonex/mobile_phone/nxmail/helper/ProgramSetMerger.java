package com.belnonex.mobile_phone.nxmail.helper;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.List;

/**
 * Turns a receive-history entry picked on FolderEditorReceiveHistoryActivity into a sort
 * condition. A picked entry (flags 1) becomes a sender condition (kind 3: locked, label = the
 * sender address, title = the shown name), as MailDataManager builds sender conditions; an entry
 * not picked gives null.
 */
public class ProgramSetMerger {

    public FolderEditorProgramSetBean merge(List contactList, List filterList, FolderEditorProgramSetBean entry) {
        if (entry == null || entry.getFlags() == 0 || entry.getSummary() == null) {
            return null;
        }
        FolderEditorProgramSetBean condition = new FolderEditorProgramSetBean();
        condition.setKind(3);
        condition.setLocked(true);
        condition.setSelected(true);
        condition.setLabel(entry.getSummary());
        condition.setTitle(entry.getQuery());
        return condition;
    }
}
