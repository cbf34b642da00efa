/*
 * Rebuilds the path bar of the template import screen when a folder is picked from it. It walks up
 * from the chosen file collecting names, then adds one button per name, outermost first, to the
 * activity's path layout. Finally it posts a scroll so the last button is shown.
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

/**
 * Handler for providing feedback on the selected folder from path navigation.
 *
 * Uses a SelectionListener to monitor the clicked folder in the path navigation
 * Widget.
 *
 */
class FilePathNavigationCallback implements SelectionListener {
    final TemplateFileImportActivity activity;

    FilePathNavigationCallback(TemplateFileImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(FileHolder fileHolder) {

        // The stack reverses the order: names are pushed child first and popped outermost first.
        Stack<String> stack = new Stack<String>();

        File file = fileHolder.getFile();

        // The loop stops once the parent has no parent, so the topmost directory gets no button.
        // For /a/b/c it pushes c, then b, and leaves out a.
        while (file.getParentFile().getParent() != null) {

            stack.push(file.getName());
            file = file.getParentFile();
        }

        // Old buttons are removed first so the bar shows only the new path.
        activity.pathHistoryLayout.removeAllViews();
        while (!stack.isEmpty()) {
            View v1 = activity.getLayoutInflater().inflate(R.layout.file_button_item, null);

            Button button = (Button) v1.findViewById(R.id.file_button);
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Each button's listener keeps a reference back to this callback.
            button.setOnClickListener(new FilePathButtonClickListener(this));
            button.setText(stack.pop());
            activity.pathHistoryLayout.addView(v1);

        }
        // The scroll is posted rather than run now, so it runs later on the main looper, after the
        // new buttons can be measured.
        new Handler().post(new ScrollToEndRunnable(activity, activity.pathScrollView, activity.pathHistoryLayout)); // Scrolls to the end to display the last path button
    }

}
