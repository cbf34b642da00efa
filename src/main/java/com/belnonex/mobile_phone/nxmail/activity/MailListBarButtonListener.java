/*
 * Dispatches clicks from the mail list's action bar and bottom bar by view id, reading and
 * changing the owning MailListActivity's shared state: the current page of scrollLayout, that
 * page's adapter, the selection lists, the static lists in MailCommonUtil, and the isAppending,
 * isAnimating and lastClickTime flags. The select-all key toggles every check box on the current
 * page. The action buttons then gather the checked messages into currentMails and hand them to a
 * worker thread, another activity or handleSelectMail. Each action button sets isAnimating first
 * so that further presses are ignored while it stays true, and the delete buttons also drop
 * presses within 200 ms of the last accepted one.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;
import android.app.AlertDialog;


class MailListBarButtonListener
   implements android.view.View.OnClickListener
{
	/**
	 * Owning list activity; every branch reads and writes its fields directly.
	 */
	final MailListActivity activity;
    MailListBarButtonListener(MailListActivity mailListActivity, BackToFoldersClickListener backtofoldersclicklistener)
    {
        super();
        this.activity = mailListActivity;
	}

	@Override
	public void onClick(View view) {
		Bundle bd;
        int id = view.getId();
        // isCheckMode is the Boolean false, used both to test for unchecked boxes and as the value
        // written when clearing them.
        Boolean isCheckMode = false;
        int count = 0;
         switch (id) {
         // The home button behaves like the back key.
         case R.id.home:
             activity.onBackPressed();
             break;
         case R.id.actionbar_menu_item:
             // The action bar item carries its key in the view tag. An item with no tag does
             // nothing, and tags other than 4, 3 and 1 fall through without action.
             Integer keystate = (Integer) view.getTag();
             if (keystate == null)
                 break;
             switch (keystate) {
                     case 4:
                         activity.handleExtraMenuItem();
                         break;
                     case 3:
                     	// Pages whose mail list entry has type 0 and state 16 use a
                     	// MailListAdapter from getAccountAdapterAt, with its own checkedStates,
                     	// selectedItems and items lists; all other pages use the adapter from
                     	// getAdapterAt further down.
                     	if ((activity.mailList.get(activity.scrollLayout.currentScreen).getType() == 0)
                     			&& (activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 16)) {
                     		MailListAdapter smsAdapter = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
                     		if (smsAdapter != null) {
                     			// contains(false) asks whether any box is still unchecked. If none
                     			// is, or the list is empty, isAppending becomes true and the
                     			// branch below clears every box; otherwise every box is checked.
                     			// For example, checkStates [true, false, true] contains false, so
                     			// all three are set true and all three items are added to
                     			// selectedItems.
                     			if (!smsAdapter.checkedStates
                     					.contains(isCheckMode)){
                     				activity.isAppending = true;
                     			}
                     			else {
                     				activity.isAppending = false;
                     			}
                     			if (!activity.isAppending) {
                     				smsAdapter.selectedItems.clear();
                     				smsAdapter.getHiddenItems().clear();
                     				count = 0;
                     				// checkedStates and items are indexed together, so items must
                     				// hold at least as many entries as checkedStates or get(count)
                     				// throws.
                     				while (count < smsAdapter.checkedStates.size()){
                     					smsAdapter.checkedStates.set(count, true);
                     					smsAdapter.selectedItems.add(smsAdapter.items.get(count));
                     					count = count + 1;
                     				}
                     				smsAdapter.notifyDataSetChanged();
                     				MailCommonUtil.excludedList.clear();
                     				smsAdapter.hiddenItems.clear();
                     				// Any load thread still running is interrupted before a new
                     				// one replaces it in dialogHelper, so only the newest thread
                     				// is referenced.
                     				if ((activity.dialogHelper != null) && (activity.dialogHelper.isAlive()))
                     					activity.dialogHelper.interrupt();
                     				activity.dialogHelper = new MessageLoadThread(activity, activity.handler, activity.getAllAccountIds(), activity.pageSize);
                     				activity.dialogHelper.start();
                     				// isAppending true marks the page as fully selected; the menu
                     				// title below and the action buttons read it.
                     				activity.isAppending = true;
                     			}
                     			else {
                     				smsAdapter.selectedItems.clear();
                     				smsAdapter.getHiddenItems().clear();
                     				count = 0;
                     				while (count < smsAdapter.checkedStates.size()){
                     					smsAdapter.checkedStates.set(count,
                     							isCheckMode);
                     					count = count + 1;
                     				}
                     				smsAdapter.notifyDataSetChanged();
                     				smsAdapter.hiddenItems.clear();
                     				MailCommonUtil.excludedList.clear();
                     				// Clearing everything also resets unreadCount to 0 and the bar
                     				// title to its initial text.
                     				MailCommonUtil.unreadCount = 0;
                     				MailUtil.showBarTitle(activity.actionBar, activity.getString(R.string.maillist_check_text_init));
                     				activity.isAppending = false;
                                }
                     		}
                     	} else {
                     		// Other pages keep selections in checkStates, selectedMessages and
                     		// messages, and also mirror them in MailCommonUtil.messageList.
                     		activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                     		if (activity.currentAdapter != null) {
                     			if (!activity.currentAdapter.checkStates
                     					.contains(isCheckMode)){
                     				activity.isAppending = true;
                     			}
                     			else {
                     				activity.isAppending = false;
                     			}
                     			if (!activity.isAppending) {
                     				activity.currentAdapter.selectedMessages.clear();
                     				activity.currentAdapter.getHiddenMessages().clear();
                     				count = 0;
                     				while (count < activity.currentAdapter.checkStates.size()){
                     					activity.currentAdapter.checkStates.set(count, true);
                     					// Each message's integrate index is added to
                     					// MailCommonUtil.messageList as a string, the same form in
                     					// which the clearing branch removes it.
                     					activity.currentAdapter.selectedMessages.add(activity.currentAdapter.messages.get(count));
                     					MailCommonUtil.messageList.add(String.valueOf(activity.currentAdapter.messages
                     							.get(count).getIntegrateIndex()));
                     					count = count + 1;
                     				}
                     				activity.currentAdapter.notifyDataSetChanged();
                     				// With a search keyword the title shows the number of checked
                     				// rows, for example 12 followed by the maillist_check_text
                     				// string. Without one, the hidden messages and the three
                     				// shared lists are emptied and a new load thread is started.
                     				if (!"".equals(activity.searchKeyword)) {
                     					String str = activity.currentAdapter.checkStates.size()
                     							+ activity.getResources().getString(
                     									R.string.maillist_check_text);
                     					MailUtil.showBarTitle(activity.actionBar, str);
                     				}
                     				else {
                     					activity.currentAdapter.getHiddenMessages().clear();
                     					MailCommonUtil.messageList.clear();
                     					MailCommonUtil.filterList.clear();
                     					MailCommonUtil.folderList.clear();
                     					if ((activity.dialogHelper != null) && (activity.dialogHelper.isAlive()))
                     						activity.dialogHelper.interrupt();
                     					activity.dialogHelper = new MessageLoadThread(activity, activity.handler, activity.getAllAccountIds(), activity.pageSize);
                     					activity.dialogHelper.start();
                     				}
                     				activity.isAppending = true;
                     			}
                     			else {
                     				activity.currentAdapter.selectedMessages.clear();
                     				activity.currentAdapter.getHiddenMessages().clear();
                     				count = 0;
                     				// Clearing writes false into every box and removes each
                     				// message's index string from MailCommonUtil.messageList.
                     				while (count < activity.currentAdapter.checkStates.size()){
                     					activity.currentAdapter.checkStates.set(count,
                     							isCheckMode);
                     					MailCommonUtil.messageList.remove(String.valueOf(activity.currentAdapter.messages
                     							.get(count).getIntegrateIndex()));
                     										count = count + 1;
                     				}
                     				activity.currentAdapter.notifyDataSetChanged();
                     				activity.currentAdapter.getHiddenMessages().clear();
                     				MailCommonUtil.filterList.clear();
                     				MailCommonUtil.folderList.clear();
                     				MailCommonUtil.unreadCount = 0;
                     				MailUtil.showBarTitle(activity.actionBar, activity.getString(R.string.maillist_check_text_init));
                     				activity.isAppending = false;
                   }
                 }
               }
               // Runs after either adapter branch, so the select-all menu item's title follows
               // isAppending: after selecting all it offers deselect all, and after clearing it
               // offers select all.
               if (activity.isAppending) {
                 activity.selectAllItem.setTitle(activity.getText(R.string.actionbar_menu_disselectall));
               } else {
                 activity.selectAllItem.setTitle(activity.getText(R.string.actionbar_menu_selectall));
               }
               break;
             case 1:
             // The compose key opens SMSWriterActivity for a type 0, state 16 page and
             // MailWriterActivity for any other page.
             if ((activity.mailList.get(activity.scrollLayout.currentScreen).getType() == 0)
             && (activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 16)) {
               Intent intent = new Intent(activity, SMSWriterActivity.class);
               Bundle bd1 = new Bundle();
               bd1.putInt("mailType", 0);
               // Here mailType goes into the intent's top-level extras, whereas MailWriterActivity
               // receives it inside a nested bundle under "bd"; each receiver must read it from
               // its own place.
               intent.putExtras(bd1);
               activity.startActivity(intent);
             } else {
               Intent intent = new Intent(activity, MailWriterActivity.class);
               bd = new Bundle();
               bd.putInt("mailType", 0);
               intent.putExtra("bd", bd);
               // With FLAG_ACTIVITY_REORDER_TO_FRONT an existing writer instance
               // is brought forward instead of a new one being stacked.
               intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               activity.startActivity(intent);
             }

             break;
             }
             break;
         //HandleMenu
         case R.id.mail_handle_btn:
             // isAnimating is set before any check and is not cleared on this path, so further
             // presses of this or any other button guarded the same way are ignored while it stays
             // true.
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
                 activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                 if (activity.currentAdapter != null) {
              	 // In the select-all state with no search keyword, the messages are the adapter's
              	 // hidden messages filtered against MailCommonUtil.filterList; otherwise they are
              	 // the explicitly selected messages. With no adapter, currentMails keeps whatever
              	 // it held before.
              	 if ((activity.isAppending) && ("".equals(activity.searchKeyword)))
              		 activity.currentMails = MailCommonUtil.filterExcluded(activity.currentAdapter.getHiddenMessages(), MailCommonUtil.filterList);
                 else
              		 activity.currentMails = activity.currentAdapter.selectedMessages;
                 }
             // An empty selection shows the check-message dialog instead of opening the register
             // screen.
             if (activity.currentMails.size() > 0) {
            	 if (activity.currentAdapter != null) {
            		 SearchManager.getInstance(activity).hiddenSessionMenu(activity.bannerLayout);
            	 }
               ArrayList<String> messageList_id = new ArrayList<String>();
               ArrayList<String> messageList_subject = new ArrayList<String>();
               ArrayList<String> messageList_from = new ArrayList<String>();
               int i = 0;
               // The three lists are filled in the same order, so position i in each describes the
               // same message.
               while (i < activity.currentMails.size()) {
                 messageList_id.add(String.valueOf(activity.currentMails.get(i).getIntegrateIndex()));
                 messageList_subject.add(activity.currentMails.get(i).getSubjectInfo().getTitle());
                 messageList_from.add(activity.currentMails.get(i).getFromAddress().getRealAddress());
                 i = i + 1;
               }
               Intent intent = new Intent(activity, MailRegisterAndRemoveActivity.class);
               // The cut-off is 10: a selection of 9 travels in the intent, and a selection of 10
               // goes through the application object, so the register screen must handle both
               // sources.
               if (activity.currentMails.size() < 10) {
                 intent.putStringArrayListExtra("register_message_id", messageList_id);
                 intent.putStringArrayListExtra("register_message_subject", messageList_subject);
                 intent.putStringArrayListExtra("register_message_from", messageList_from);
               } else {
                 // Large selections are handed over through the application instead of the intent
                 FujitsuMailApp.getInstance().setSidebarItems(messageList_id);
                 FujitsuMailApp.getInstance().setOutboxItems(messageList_from);
                 FujitsuMailApp.getInstance().setInboxItems(messageList_subject);
               }
               intent.putExtra("register_type", 0);
               // A type 1 page is identified by its id, sent as both the register and the folder
               // filter id with filter type 1; other pages send filter type 0 and their state as
               // the folder filter id.
               if (activity.mailList.get(activity.scrollLayout.currentScreen).getType() == 1) {
                 intent.putExtra("register_filter_id", activity.mailList.get(activity.scrollLayout.currentScreen).getId());
                 intent.putExtra("folder_filter_type", 1);
                 intent.putExtra("folder_filter_id", activity.mailList.get(activity.scrollLayout.currentScreen).getId());
               }
               else {
                 intent.putExtra("folder_filter_type", 0);
                 intent.putExtra("folder_filter_id", activity.mailList.get(activity.scrollLayout.currentScreen).getState());
               }
               activity.startActivityForResult(intent, 0);
             }else {
               MailCommonUtil.showMsgCheckDialog(activity);
             }
             }
             break;
         //DeleteMenu
         case R.id.mail_delete_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
             // State 16 pages delete through a confirmation dialog whose OK, cancel and key
             // listeners are each given the activity; other pages go straight to handleSelectMail.
             if (activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 16) {
             MailListAdapter smsAdapter = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
             if ((smsAdapter != null) && (smsAdapter.selectedItems.size() > 0)) {
            	 long curClickTime = System.currentTimeMillis();
                 // Double-press guard: if the last accepted press was at 1000 ms, a press at 1150
                 // ms differs by 150 and is dropped, and isAnimating is cleared so a later press
                 // can pass. A press at 1250 ms is accepted and becomes the new lastClickTime.
                 if (curClickTime - activity.lastClickTime < 200L) {
                	 activity.isAnimating = false;
                   return;
                 }
                 activity.lastClickTime = curClickTime;
               AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
               builder.setTitle(activity.getString(R.string.maileditor_term_delete));
               builder.setMessage(activity.getString(R.string.mail_dust_delete));
               builder.setPositiveButton(activity.getString(R.string.ok), new MailListClearFlagClickListener(activity));
               builder.setNegativeButton(activity.getString(R.string.cancel), new MailListCancelClickListener(activity));
               Dialog dialog = builder.create();
               // Outside touches do not dismiss the dialog, and key events go to
               // MailListKeyListener.
               dialog.setCanceledOnTouchOutside(false);
               dialog.setOnKeyListener(new MailListKeyListener(activity));
               dialog.show();
             }
             else {
               MailCommonUtil.showSmsCheckDialog(activity);
             }
             } else {
               activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
               if ((activity.currentAdapter != null) && (activity.currentAdapter.selectedMessages.size() > 0)) {
             	  long curClickTime = System.currentTimeMillis();
     			  if (curClickTime - activity.lastClickTime < 200L) {
     				  activity.isAnimating = false;
     				  return;
     			  }
     			  activity.lastClickTime = curClickTime;
                 // The first argument of handleSelectMail follows the page type: 0 for a type 0
                 // page and 1 otherwise. The second argument is 1 here and for
                 // mail_realDelete_btn, and 0 for the filter delete button.
                 if (activity.mailList.get(activity.scrollLayout.currentScreen).getType() == 0) {
                 	Log.e("MailListActivity", "delete start1");
                   activity.handleSelectMail(0, 1);
                 }
                 else {
                   activity.handleSelectMail(1, 1);
                 }
               }
               else {
                 MailCommonUtil.showMsgCheckDialog(activity);
               }
             }
             }
             break;
         case R.id.mail_filter_delete_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
             activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
             if ((activity.currentAdapter != null) && (activity.currentAdapter.selectedMessages.size() > 0)){
            	 long curClickTime = System.currentTimeMillis();
     			 if (curClickTime - activity.lastClickTime < 200L) {
     				 activity.isAnimating = false;
     				 return;
     			 }
     			  activity.lastClickTime = curClickTime;
               // Uses handleSelectMail(1, 0) whatever the page type, after the same 200 ms guard.
               activity.handleSelectMail(1, 0);
             }
             else {
               MailCommonUtil.showMsgCheckDialog(activity);
             }
             }
             break;
         //RestoreMenu
         case R.id.mail_restore_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
                 activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                 if (activity.currentAdapter != null) {
              	 if ((activity.isAppending) && ("".equals(activity.searchKeyword)))
              		 activity.currentMails = MailCommonUtil.filterExcluded(activity.currentAdapter.getHiddenMessages(), MailCommonUtil.filterList);
                 else
              		 activity.currentMails = activity.currentAdapter.selectedMessages;
                 }
               // Unlike the delete buttons, this one has no double-press timer. isScrolling is
               // cleared and a progress dialog sized to the message count is shown before
               // TrashMoveThread starts with the list.
               if (activity.currentMails.size() > 0) {
              	  activity.isScrolling = false;
              	  activity.showProgressDialog(activity.getString(R.string.wait_read_text), activity.currentMails.size());
                 TrashMoveThread thread = new TrashMoveThread(activity, activity.currentMails);
                 thread.start();
               }
               else {
                 MailCommonUtil.showMsgCheckDialog(activity);
               }
             }
             break;
         //RealDeleteMenu
         case R.id.mail_realDelete_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
             activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
             if ((activity.currentAdapter != null) && (activity.currentAdapter.selectedMessages.size() > 0)){
            	 long curClickTime = System.currentTimeMillis();
     			 if (curClickTime - activity.lastClickTime < 200L) {
     				 activity.isAnimating = false;
     				 return;
     			 }
     			  activity.lastClickTime = curClickTime;
               // Always passes 2 as the first argument, whatever the page type.
               activity.handleSelectMail(2, 1);
             }
             else {
               MailCommonUtil.showMsgCheckDialog(activity);
             }
             }
             break;
         case R.id.mail_removeProtect_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
             activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
             if (activity.currentAdapter != null) {
          	 if ((activity.isAppending) && ("".equals(activity.searchKeyword)))
          		 activity.currentMails = MailCommonUtil.filterExcluded(activity.currentAdapter.getHiddenMessages(), MailCommonUtil.filterList);
             else
          		 activity.currentMails = activity.currentAdapter.selectedMessages;
             }
             if (activity.currentMails.size() > 0) {
            	 // The bottom bar is updated with false before the worker thread starts, and the
            	 // thread receives this listener rather than the activity.
            	 activity.updateBottomBar(activity.largeTextMode, false, null);
                 MailListSendThread thread = new MailListSendThread(this);
                 thread.start();

             }
             else {
               MailCommonUtil.showMsgCheckDialog(activity);
             }
             }
             break;
         case R.id.mail_protect_transition_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
                 activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                 if (activity.currentAdapter != null) {
              	 if ((activity.isAppending) && ("".equals(activity.searchKeyword)))
              		 activity.currentMails = MailCommonUtil.filterExcluded(activity.currentAdapter.getHiddenMessages(), MailCommonUtil.filterList);
                 else
              		 activity.currentMails = activity.currentAdapter.selectedMessages;
                 }
               if (activity.currentMails.size() > 0) {
            	 activity.updateBottomBar(activity.largeTextMode, false, null);
                 // The current page's first visible row is read here, on the click thread, and
                 // passed to ProtectionUpdateThread along with this listener.
                 int first = ((ListView) activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_listView))
                 .getFirstVisiblePosition();
                 new ProtectionUpdateThread(this, first).start();
               }
               else {
                 MailCommonUtil.showMsgCheckDialog(activity);
               }
             }
             break;
         case R.id.mail_transition_btn:
             if (!activity.isAnimating) {
            	 activity.isAnimating = true;
                 activity.currentAdapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
                 if (activity.currentAdapter != null) {
              	 if ((activity.isAppending) && ("".equals(activity.searchKeyword)))
              		 activity.currentMails = MailCommonUtil.filterExcluded(activity.currentAdapter.getHiddenMessages(), MailCommonUtil.filterList);
                 else
              		 activity.currentMails = activity.currentAdapter.selectedMessages;
                 }
            	 if (activity.currentMails.size() > 0) {
            	 activity.updateBottomBar(activity.largeTextMode, false, null);
                 // totalCount is 0 for a state 15 page and otherwise the first visible row of the
                 // current page's list, for example 7 when row 7 is at the top.
                 if (activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 15) {
                  activity.totalCount = 0;
                 }
                 else {
                   ListView list = (ListView)activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_listView);
                   activity.totalCount = list.getFirstVisiblePosition();
                 }

              	 NewArrivalMailThread thread = new NewArrivalMailThread(this);
                 thread.start();
               }
               else {
				 MailCommonUtil.showMsgCheckDialog(activity);
               }
             }
             break;
         case R.id.search_clear:
             // Clearing the text, the stored keyword and the result views together leaves
             // searchKeyword equal to "", which the selection branches above treat as no search.
             activity.searchEditText.setText("");
             activity.searchKeyword = "";
             activity.searchResultContainer.removeAllViews();
             break;
         default:
             break;
         }

	}

}
