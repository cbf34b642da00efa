/*
 * Records a browsing history of FileHolder entries, capped at a capacity of 1 to 100 (otherwise
 * 11); pushing from an earlier entry discards later ones, and each non-null pushed entry is
 * reported to the listener.
 */
package com.belnonex.mobile_phone.nxmail.util;

import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

import java.util.ArrayList;
import java.util.List;

public class NavigationHistory {

	final private int capacity;
	private SelectionListener listener;

	public NavigationHistory(int capacity) {
		if (capacity <= 0 || capacity > 100) {
			capacity = 11;	// default
		}
		this.capacity = capacity;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	private List items = new ArrayList();

	public void pushEntry(FileHolder current, FileHolder path) {

		int index = -1;
		if (current != null) {
			index = items.indexOf(current);
		}
		// Example: [A,B,C] with current A and path D becomes [A,D]; an unknown or null current
		// appends to the end.
		if (index < 0 || index == (items.size() - 1)) {
			items.add(path);
		} else {
			// drop the entries after the current one
			items.subList(index + 1, items.size()).clear();
			items.add(path);
		}
		if (items.size() > capacity) {
			items.remove(0);
		}
		if (path != null) {
			listener.onItemSelected(path);
		}
	}
}
