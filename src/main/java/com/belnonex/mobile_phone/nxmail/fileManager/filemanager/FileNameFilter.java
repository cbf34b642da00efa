package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's items to those whose name contains the typed text (case ignored); an
 * empty text keeps them all.
 */
class FileNameFilter extends Filter {

    private final FileListAdapter adapter;

    FileNameFilter(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Filter's results under a name the adapter's package can reach (FileListAdapter.updateList reads them). */
    static class Results extends FilterResults {
    }

    @Override
    protected Results performFiltering(CharSequence constraint) {
        List all = adapter.allItems;
        List matched = new ArrayList();
        String query = constraint == null ? "" : constraint.toString().toLowerCase();
        for (Object o : all) {
            if (query.length() == 0 || ((FileItem) o).getName().toLowerCase().contains(query)) {
                matched.add(o);
            }
        }
        Results results = new Results();
        results.values = matched;
        results.count = matched.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.displayed = (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
