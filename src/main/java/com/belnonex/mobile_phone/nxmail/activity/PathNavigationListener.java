/*
 * Rebuilds the row of path buttons for a selected file, with one button per directory level, then
 * scrolls that row to its end.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.util.SelectionListener;

import java.io.File;
import java.util.Stack;

class PathNavigationListener implements SelectionListener
{
    final TemplateFileImportActivity activity;
    
    PathNavigationListener(TemplateFileImportActivity activity)
    {
        this.activity = activity;
    }
    
    public void onItemSelected(FileHolder parent)
    {
        Stack stack = new Stack();
        // Walks upward and collects names while the grandparent exists, so the top level and the
        // root are left out: for /a/b/c the stack gets c and then b, and a is skipped.
        for (File current = parent.getFile(); current.getParentFile()
                .getParent() != null; current = current.getParentFile())
        {
            stack.push(current.getName());
        }
        activity.pathHistoryLayout.removeAllViews();
        // Popping reverses the walk so the buttons appear outermost first, b before c in the
        // /a/b/c example.
        while (!stack.isEmpty())
        {
            View itemView = activity.getLayoutInflater().inflate(
                    R.layout.file_button_item, null);
            Button button = (Button) itemView.findViewById(R.id.file_button);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    -2, -2);
            button.setLayoutParams(params);
            button.setOnClickListener(new FolderNavigateClickListener(this));
            button.setText((String) stack.pop());
            itemView.setLayoutParams(params);
            activity.pathHistoryLayout.addView(itemView);
        }
        // Posting defers the scroll until after this call returns, once the newly added buttons
        // can have been laid out.
        new Handler().post(new ScrollToEndRunnable(activity,
                activity.pathScrollView, activity.pathHistoryLayout));
    }
    
}
