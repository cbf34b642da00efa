/*
 * Keeps one lazily created shared instance that holds a list, which setItems replaces with a copy
 * of the caller's list.
 */
package com.belnonex.mobile_phone.nxmail.avatar;

import java.util.ArrayList;
import java.util.List;

public class ItemListHolder{
	private static ItemListHolder instance = null;
	private List items = null;

	private ItemListHolder() {
	}

	public synchronized static ItemListHolder getInstance() {
		if (instance == null) {
			instance = new ItemListHolder();
		}
		return instance;
	}

	public void setItems(final List items) {
		final List list = new ArrayList(items);
		if(this.items != null){
			// The copy on the line above is taken first, so passing the held list back in still
			// keeps its contents. Lists handed out earlier by getItems are emptied in place here.
			this.items.removeAll(this.items);
		}
		this.items = list;
	}

	public List getItems() {
		return items;
	}
}
