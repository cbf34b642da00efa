/*
 * Runs or cancels a mail list search when the Done action fires in the search field. A non-blank
 * keyword turns syncing off, starts a MailSearchThread for the current screen and shows the quoted
 * keyword in the history label. A blank keyword turns syncing on, clears the header area and
 * reloads up to 100 messages of the current screen into its adapter, with selection reset. Every
 * path returns false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.Timer;

class SearchActionListener implements TextView.OnEditorActionListener {
    final MailListActivity activity;

    SearchActionListener(final MailListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        MailListAdapter2 adapter;
        // Only the Done action is handled; any other action falls through to return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) { // Search

            String keyword = v.getText().toString();
            // A whitespace-only keyword still has a length above zero, so it adds emptyView when
            // the container is empty; only a truly empty keyword clears the container.
            if (keyword.length() > 0 && activity.listContainer.getChildAt(0) == null) {
                activity.listContainer.addView(activity.emptyView);

            } else if (keyword.isEmpty()) {
                activity.listContainer.removeAllViews();
            }
            activity.countLabelSecond.setText("");
            // The selection is read before an over-long keyword is shortened below.
            activity.lastPosition = activity.searchEditText.getSelectionStart();
            activity.lastPosition2 = activity.searchEditText.getSelectionEnd();

            // Above 250 characters, the toast (created once and then reused) is shown and the last
            // character is dropped: 251 characters leave 250 in the field, with the caret at 250.
            // keyword still holds the full text used by the search below.
            if (keyword.length() > 250) {// R.string.maillist_search_length_showmsg
                if (activity.toast == null) {
                    activity.toast = Toast.makeText(activity,
                            activity.getString(R.string.maillist_search_length_showmsg),
                            Toast.LENGTH_SHORT);
                }
                activity.toast.show();
                activity.searchEditText.setText(keyword.substring(0, keyword.length() - 1));
                activity.searchEditText.setSelection(keyword.length() - 1);
            }

            // Trimming makes a whitespace-only keyword cancel the search, like an empty one.
            if (!"".equals(keyword.trim())) { // Search
                MailCommonUtil.syncEnabled = false;
                // syncEnabled is set back to true only by the cancel branch below. A new Timer
                // runs ReminderTimerTask, given this listener, once after 1000 ms.
                final Timer reminderTimer2 = new Timer();
                reminderTimer2.schedule(new ReminderTimerTask(this), 1000L);

                activity.isSelectMode = false;
                activity.searchKeyword = keyword;

                final String[] searchKeys = MailCommonUtil.splitWords(keyword);
                // A type 0 screen is searched with its state and folder id -1; any other screen is
                // searched within its own folder id with state 0.
                if (activity.mailList.get(activity.scrollLayout.currentScreen)
                        .getType() == 0) {

                    int state = activity.mailList.get(activity.scrollLayout.currentScreen)
                            .getState();
                    MailSearchThread searchThread = new MailSearchThread(activity, searchKeys,
                            this.activity.searchKeyword, state, -1L);
                    searchThread.start();

                    // For state 0, the action bar loses its elevation and headerView becomes the
                    // container's only child, with avatarView shown.
                    if (activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 0) {
                        activity.actionBar.setElevation(0f);

                        // An existing header is kept as it is; any other first child causes the
                        // container to be rebuilt with just the header.
                        if (activity.listContainer.getChildAt(0) != null) {
                            if (!activity.listContainer.getChildAt(0).equals(activity.headerView)) {
                                activity.listContainer.removeAllViews();
                                activity.listContainer.addView(activity.headerView);
                                activity.avatarView.setVisibility(View.VISIBLE);
                            }
                            activity.headerView.setVisibility(View.VISIBLE);
                        } else {
                            activity.listContainer.removeAllViews();
                            activity.headerView.setVisibility(View.VISIBLE);
                            activity.listContainer.addView(activity.headerView);
                            activity.avatarView.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    long folderId2 = activity.mailList.get(activity.scrollLayout.currentScreen)
                            .getId();

                    MailSearchThread searchThread = new MailSearchThread(activity, searchKeys,
                            this.activity.searchKeyword, 0, folderId2);
                    searchThread.start();
                }
                // Show the searched keyword in quotes
                StringBuffer quoted = new StringBuffer().append("\"").append(keyword).append("\"");
                // The template receives the keyword in double quotes, so mail becomes "mail" in
                // the history text.
                String history = String.format(activity.getString(R.string.maillist_search_history),
                        quoted.toString());
                activity.searchHistoryLabel.setText(history);

            } else { // cancel search
                MailCommonUtil.syncEnabled = true;
                activity.searchKeyword = "";
                activity.actionBar.setElevation(MailUtil.dpToPx(activity, 8));
                activity.listContainer.removeAllViews();
                activity.avatarView.setVisibility(View.GONE);

                adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                // Without an adapter for the screen, the method returns early; the search state
                // and the container are already reset by then.
                if (adapter == null) {
                    return false;
                }
                // When either id array is non-empty, messages are reloaded filtered by allIds: by
                // account state for type 0 screens, or by folder id with SortInfo(0, 1) otherwise.
                // Each load asks for page 1 with 100 messages.
                if (activity.selectedIds2.length > 0 || activity.allIds.length > 0) {
                    if (activity.mailList.get(activity.scrollLayout.currentScreen)
                            .getType() == 0) {
                        MailDataManager instance = MailDataManager.getInstance();
                        adapter.messages = instance.getMessagesByAccountIds(activity,
                                activity.mailList.get(activity.scrollLayout.currentScreen)
                                        .getState(),
                                1, 100, activity.allIds);
                    } else {
                        SortInfo sortInfo = new SortInfo(
                                0, 1);
                        MailDataManager instance = MailDataManager.getInstance();
                        adapter.messages = instance.getMessageListInFolders(activity, activity.mailList
                                .get(activity.scrollLayout.currentScreen)
                                .getId(), false, false, 1, 100, sortInfo,
                                activity.allIds);
                    }
                } else {
                    adapter.messages = MailListActivity.loadMessageList(activity, activity.scrollLayout.currentScreen, 1,
                            100);
                }

                // checkStates is rebuilt with one false per message so its size matches messages,
                // and any selection is dropped.
                adapter.checkStates.clear();
                adapter.selectedMessages.clear();
                for (int i = 0; i < adapter.messages.size(); i++) {
                    adapter.checkStates.add(false);
                }
                activity.updateListState(adapter.messages.size(), adapter.getBottomBar(),
                        adapter.getActionButton(), adapter.getHeaderView(),
                        adapter.getFooterView());
                adapter.notifyDataSetChanged();

                if (activity.cachedData != null && activity.cachedData.isShowing()) {
                    activity.cachedData.dismiss();
                }
            }

        }
        return false;
    }
}
