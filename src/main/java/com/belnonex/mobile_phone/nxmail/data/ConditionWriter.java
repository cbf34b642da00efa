package com.belnonex.mobile_phone.nxmail.data;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.List;

/**
 * Writes the conditions chosen on a folder-editor condition screen into the shared condition list
 * the folder editor reads (FujitsuMailApp's primary list for contacts, kind 0; its secondary list
 * for contact groups, kind 1). The chosen beans are added to what the list holds (the screens
 * count both against the limit of 30); a chosen bean naming a contact (row id) or group
 * (updatedAt) the list already holds takes that entry's place instead.
 */
public class ConditionWriter {

    public void write(List target, List chosen, int kind) {
        for (Object o : chosen) {
            FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean) o;
            int at = indexOf(target, bean, kind);
            if (at >= 0) {
                target.set(at, bean);
            } else {
                target.add(bean);
            }
        }
    }

    private static int indexOf(List target, FolderEditorProgramSetBean bean, int kind) {
        long id = kind == 1 ? bean.getUpdatedAt() : bean.getRowId();
        if (id <= 0) {
            return -1;
        }
        for (int i = 0; i < target.size(); i++) {
            FolderEditorProgramSetBean other = (FolderEditorProgramSetBean) target.get(i);
            if ((kind == 1 ? other.getUpdatedAt() : other.getRowId()) == id) {
                return i;
            }
        }
        return -1;
    }
}
