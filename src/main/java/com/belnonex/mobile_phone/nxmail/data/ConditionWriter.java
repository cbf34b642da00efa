package com.belnonex.mobile_phone.nxmail.data;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.List;

/**
 * Writes the conditions chosen on a folder-editor condition screen into the shared condition list
 * the folder editor reads (FujitsuMailApp's primary list for contacts, kind 0; its secondary list
 * for contact groups, kind 1). The chosen beans replace what the list held; each keeps its own
 * kind, so the screen's kind only names the caller.
 */
public class ConditionWriter {

    public void write(List target, List chosen, int kind) {
        target.clear();
        for (Object o : chosen) {
            target.add((FolderEditorProgramSetBean) o);
        }
    }
}
