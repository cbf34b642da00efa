package com.belnonex.mobile_phone.nxmail.adapter;

import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

import java.util.Comparator;

class MessageDateComparator implements Comparator {
    MessageDateComparator(FolderItemAdapter adapter) {
    }

    /**
     * Sorts by date ascending; equal dates compare as 0. The adapter argument is unused.
     */
    public int compare(Object arg0, Object arg1) {
        
        FolderItem2 first = (FolderItem2) arg0;
        FolderItem2 second = (FolderItem2) arg1;
        if (first.getDate() == second.getDate()) {
            return 0;
        }
        return first.getDate() > second.getDate() ? 1 : -1;
    }
}
