/*
 * Moves input focus through the To, CC and BCC recipient lists of the compose screen and then to
 * the subject, and shows or hides the last row of each list. Each row is checked for a regular
 * address view or a last-row address view, and the first visible one takes focus.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.R;

public class RecipientFieldsHelper {
    private EditText subjectField = null;
    private LinearLayout bccContainer = null;
    private LinearLayout ccContainer = null;
    private ViewGroup toRows = null;
    private ViewGroup ccRows = null;
    private ViewGroup bccRows = null;

    public RecipientFieldsHelper(ViewGroup toRows, ViewGroup ccRows, ViewGroup bccRows, EditText subjectField, LinearLayout bccContainer, LinearLayout ccContainer) {
        this.toRows = toRows;
        this.ccRows = ccRows;
        this.bccRows = bccRows;
        this.subjectField = subjectField;
        this.ccContainer = ccContainer;
        this.bccContainer = bccContainer;
    }

    /**
     * field selects where the search begins (0 To, 1 CC, 2 BCC) and findStart is the first row
     * index searched in that list. The cases fall through on purpose, so the search goes on into
     * the next list and, when no row fits, ends at the subject. Example: field 0, findStart 2, To
     * with 3 rows and row 2 hidden, CC visible with row 0 visible, so CC row 0 gets focus.
     */
    public void moveFocus(int field, int findStart) {

        switch (field) {
            case 0: // 送信先からCCへの移動
                int viewCount = toRows.getChildCount();
                int toPos = findStart;
                Log.d(">>>>>>>>>>>>>>>toPos", Integer.toString(toPos));
                Log.d(">>>>>>>>>>>>>>>toViewCount", Integer.toString(viewCount));
                for (int i = toPos; i < viewCount; i++) {
                    View vi = toRows.getChildAt(i);
                    AutoCompleteTextView autoAddrView = (AutoCompleteTextView) vi.findViewById(R.id.mail_to_autoAddress);
                    // A regular row needs both the row and its address view to be visible; focus
                    // is requested on the row itself.
                    if (autoAddrView != null && vi.getVisibility() == View.VISIBLE && autoAddrView.getVisibility() == View.VISIBLE) {
                        Log.d(">>>>>>>>>>>>>>>tosetFocus", Integer.toString(i));
                        vi.requestFocus();
                        return;
                    }
                    AutoCompleteTextView autoAddrLastView = (AutoCompleteTextView) vi.findViewById((R.id.mail_to_autoAddress_last));
                    // A last row needs only the address view's parent to be visible, and focus
                    // goes to the address view.
                    if (autoAddrLastView != null && ((View) autoAddrLastView.getParent()).getVisibility() == View.VISIBLE) {
                        Log.d(">>>>>>>>>>>>mail_to_autoAddress_last", "mail_to_autoAddress_last");
                        autoAddrLastView.requestFocus();
                        return;
                    }
                }
                // the following lists are searched from their first row
                findStart = 0;
            case 1: // CCからBCCへの移動
                // When the CC container is hidden, findStart is not reset here, so a search that
                // begins at CC also searches BCC from findStart.
                if (ccContainer.getVisibility() == View.VISIBLE) {
                    viewCount = ccRows.getChildCount();
                    int ccPos = findStart;
                    Log.d(">>>>>>>>>>>>>>>ccPos", Integer.toString(ccPos));
                    Log.d(">>>>>>>>>>>>>>>ccViewCount", Integer.toString(viewCount));
                    for (int i = ccPos; i < viewCount; i++) {
                        View vi = ccRows.getChildAt(i);
                        AutoCompleteTextView autoAddrView = (AutoCompleteTextView) vi.findViewById(R.id.mail_to_autoAddress);
                        if (autoAddrView != null && vi.getVisibility() == View.VISIBLE && autoAddrView.getVisibility() == View.VISIBLE) {
                            Log.d(">>>>>>>>>>>>>>>ccsetFocus", Integer.toString(i));
                            vi.requestFocus();
                            return;
                        }
                        AutoCompleteTextView autoAddrLastView = (AutoCompleteTextView) vi.findViewById((R.id.mail_to_autoAddress_last));
                        if (autoAddrLastView != null && ((View) autoAddrLastView.getParent()).getVisibility() == View.VISIBLE) {
                            autoAddrLastView.requestFocus();
                            return;
                        }
                    }
                    findStart = 0;
                }
            case 2: // BCCから件名への移動
                if (bccContainer.getVisibility() == View.VISIBLE) {
                    viewCount = bccRows.getChildCount();
                    int bccPos = findStart;
                    Log.d(">>>>>>>>>>>>>>>bccPos", Integer.toString(bccPos));
                    Log.d(">>>>>>>>>>>>>>>bccViewCount", Integer.toString(viewCount));
                    for (int i = bccPos; i < viewCount; i++) {
                        View vi = bccRows.getChildAt(i);
                        AutoCompleteTextView autoAddrView = (AutoCompleteTextView) vi.findViewById(R.id.mail_to_autoAddress);
                        if (autoAddrView != null && vi.getVisibility() == View.VISIBLE && autoAddrView.getVisibility() == View.VISIBLE) {
                            Log.d(">>>>>>>>>>>>>>>bccsetFocus", Integer.toString(i));
                            vi.requestFocus();
                            return;
                        }
                        AutoCompleteTextView autoAddrLastView = (AutoCompleteTextView) vi.findViewById((R.id.mail_to_autoAddress_last));
                        if (autoAddrLastView != null && ((View) autoAddrLastView.getParent()).getVisibility() == View.VISIBLE) {
                            autoAddrLastView.requestFocus();
                            return;
                        }
                    }
                }
                // Reached when no BCC row takes focus, or when BCC is hidden, so the subject gets
                // focus; any other field value returns without moving focus.
                break;
            default:
                return;
        }
        this.subjectField.requestFocus();
    }

    /**
     * The To list must have at least one row, because getChildAt returns null on an empty group
     * and the call would throw; the CC and BCC lists may be empty.
     */
    public void showLastRecipientRows() {
        // Display the last row of each recipient list
        this.toRows.getChildAt(this.toRows.getChildCount() - 1).setVisibility(View.VISIBLE);

        View ccLastRow = this.ccRows.getChildAt(this.ccRows.getChildCount() - 1);
        if (ccLastRow != null)
            ccLastRow.setVisibility(View.VISIBLE);


        View bccLastRow = this.bccRows.getChildAt(this.bccRows.getChildCount() - 1);
        if (bccLastRow != null)
            bccLastRow.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also removes the rows from the layout.
     */
    public void hideLastRecipientRows() {
        // Hide the last row of each recipient list
        this.toRows.getChildAt(this.toRows.getChildCount() - 1).setVisibility(View.GONE);

        View ccLastRow = this.ccRows.getChildAt(this.ccRows.getChildCount() - 1);
        if (ccLastRow != null)
            ccLastRow.setVisibility(View.GONE);

        View bccLastRow = this.bccRows.getChildAt(this.bccRows.getChildCount() - 1);
        if (bccLastRow != null)
            bccLastRow.setVisibility(View.GONE);
    }
}
