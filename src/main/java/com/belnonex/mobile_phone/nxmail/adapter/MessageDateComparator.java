package com.belnonex.mobile_phone.nxmail.adapter;

import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

import java.util.Comparator;

class MessageDateComparator implements Comparator {
    MessageDateComparator(FolderGridBaseAdapter adapter) {
    }

    /**
     * Sorts by display number ascending; equal numbers compare as 0. The adapter argument is unused.
     */
    public int compare(Object lhs, Object rhs) {
        
        FolderItem2 first = (FolderItem2) lhs;
        FolderItem2 second = (FolderItem2) rhs;
        if (first.getNumber() == second.getNumber()) {
            return 0;
        }
        return first.getNumber() > second.getNumber() ? 1 : -1;
    }
}
