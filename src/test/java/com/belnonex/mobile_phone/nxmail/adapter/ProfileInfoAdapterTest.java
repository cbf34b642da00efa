/*
 * Checks that the profile info adapter keeps each row's checked state itself and enables a linked
 * button only while at least one entry is checked. A tap on the row's parent view toggles its
 * checkbox and the stored state, then updates the button and getCheckedItems. A row built again
 * for the same position must show the stored state, not a fresh default.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileInfoAdapterTest {

    @Test
    public void tappingRowsChecksEntriesAndEnablesOkOnlyWhileOneIsChecked() {
        Application app = RuntimeEnvironment.getApplication();
        ProfileInfoAdapter adapter = new ProfileInfoAdapter(app,
                new ArrayList<>(Arrays.asList("Taro Yamada", "090-1234-5678", "taro@example.com")));
        // The button is linked before any row is built, so the first tap can already change its
        // enabled state.
        Button ok = new Button(app);
        adapter.setButton(ok);
        FrameLayout parent = new FrameLayout(app);

        // Position 1 is the second string of the list, the phone number, which the row's text view
        // shows.
        View row = adapter.getView(1, null, parent);
        assertEquals("090-1234-5678", ((TextView) row.findViewById(R.id.profile_info_text)).getText().toString());
        CheckBox box = (CheckBox) row.findViewById(R.id.profile_info_checkbox);
        assertFalse(box.isChecked());

        // The click goes to the row's parent view, not to the checkbox, so the row's own listener
        // has to set the box.
        row.findViewById(R.id.profile_info_parent).performClick();
        assertTrue(box.isChecked());
        assertTrue(ok.isEnabled());
        // getCheckedItems returns the strings of the checked rows, here just the one at position
        // 1.
        assertEquals(Collections.singletonList("090-1234-5678"), adapter.getCheckedItems());

        // A rebound row shows the state kept in the adapter.
        View again = adapter.getView(1, null, parent);
        assertTrue(((CheckBox) again.findViewById(R.id.profile_info_checkbox)).isChecked());

        // Unchecking the only checked row leaves nothing checked, so the button turns off again
        // and the list comes back empty.
        again.findViewById(R.id.profile_info_parent).performClick();
        assertFalse(ok.isEnabled());
        assertTrue(adapter.getCheckedItems().isEmpty());
    }
}
