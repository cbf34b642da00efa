/*
 * Pairs a raw ArrayList with an index that starts at -1. The list reference is fixed, but its
 * contents change through getItems.
 */
package com.belnonex.mobile_phone.nxmail.model;

import java.util.ArrayList;

public class IndexedItems {

    private int index = -1;

    private ArrayList items = new ArrayList();

    public int getIndex() {
        return index;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

}
