/*
 * Loads search history for an account type from MailDataManager and builds a popup list of it for
 * the search box. Picking an entry writes its condition into the search field and closes the
 * popup. The constructor shows the window at once only when the list is non-empty and
 * isSearchOpened is false; otherwise the window is built but stays hidden.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.List;

/**
 * @brief 検索ボックスの履歴リスト表示用Popup画面
 * 
 */
public class SearchHistoryPopup {

    /** the popup window object */
    public PopupWindow popupWindow = null;

    /** the layout holding the history list */
    private LinearLayout contentLayout = null;

    private ListView historyList = null;

    /**
     * Raw list whose items are SearchHistoryInfo; the adapter and each row's click listener read
     * it through this instance.
     */
    List historyItems = null;

    /**
     * Search field that receives the condition of a picked history entry.
     */
    EditText searchInput;

    /**
     * Creates the history popup and shows it when there is history to display.
     * 
     * @param context
     *            Context
     */
    @SuppressWarnings("unchecked")
    public SearchHistoryPopup(Context context, EditText searchInput, int top, int accountType, boolean fromWeb,
            boolean isSearchOpened) {
        this.searchInput = searchInput;
        historyItems = MailDataManager.getInstance().getSearchHistoryList(context, accountType, fromWeb, 0, 100);

        // popup表示設定
        LayoutInflater inflater = LayoutInflater.from(context);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.maillist_search_history, null);

        historyList = (ListView) contentLayout.findViewById(R.id.searchList);
        historyList.setAdapter(new SearchHistoryAdapter(this, context, null));
        DisplayMetrics displayMetrics2 = MailCommonUtil.getDisplayMetrics(context);
        // The field starts as null and nothing sets it earlier in this constructor, so this branch
        // runs on every construction.
        if (popupWindow == null) {
            // Full display width and three tenths of the display height, e.g. a 1920-pixel-tall
            // display gives 1920 * 3 / 10 = 576.
            popupWindow = new PopupWindow(contentLayout, displayMetrics2.widthPixels,
                    (displayMetrics2.heightPixels * 3 / 10), true);

            popupWindow.setTouchable(true);
            // The window is not focusable, so it does not take focus away from the search field.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            if (historyItems != null && historyItems.size() > 0 && isSearchOpened == false) {
                // Placed 2 pixels from the left and at the caller's top offset.
                popupWindow.showAtLocation(contentLayout, Gravity.NO_GRAVITY, 2, top);
            }
        }
    }
}
