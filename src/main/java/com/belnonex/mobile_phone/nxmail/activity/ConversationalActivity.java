/*
 * Shows an email thread as a chat-style list. onCreate reads the account, folder and message ids
 * and a title from the launching intent, and onResume rebuilds the screen on every resume by
 * clearing the content layout and calling loadMessages. loadMessages fetches the thread, drops
 * secret messages when privacy rules apply, turns each message into a FolderItem placed on one
 * side by getMessageSide, and hands the rows to MessageListAdapter. When PrivacyModeHelper.enabled
 * is set, a receiver registered in onStart and unregistered in onStop shows or dismisses a
 * blocking dialog, shared through privacyDialog with onResume.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MessageListAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactsUtil;
import com.belnonex.mobile_phone.nxmail.model.ChatItemHelper;
import com.belnonex.mobile_phone.nxmail.model.FolderItem;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;


import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import common.util.text.builder.StringBuilderUtil;

public class ConversationalActivity extends Activity{
	/**
	 * The three ids default to 0 when the intent lacks the extra, and together they form the
	 * IdInfo of the opened message.
	 */
	private long messageId;
	private long folderId;
	private long accountId;
	private String displayName;
	private String mailTitle;
	
	private LinearLayout contentLayout;
	private ListView listView;
	
	/**
	 * Rows handed to MessageListAdapter, replaced with a new list on every loadMessages call.
	 */
	private ArrayList listItems = null;
	/**
	 * Holds MessageInfo objects in the reverse of the order getMessagesById returns them.
	 */
	private List messages = null;
	
	/**
	 * Reassigned for each row inside loadMessages, so afterwards it holds the id of the last
	 * message processed.
	 */
	private IdInfo currentId = null;
	/**
	 * At most one dialog is tracked; it is set back to null after dismissal so a later ON
	 * broadcast can build a new one.
	 */
	AlertDialog privacyDialog = null;
    
    /**
     * Read only in privacy mode; the value 3 makes loadMessages check the folder filter before the
     * secret check.
     */
    private int from = 0;
    private BroadcastReceiver privacyReceiver = null;
    
    /**
     * Returns true only when the opened message's info exists and getSecretState2 is 1; a null
     * info or a MailException both give false.
     */
    private boolean isSecretMessage(){
        try {
            MessageInfo mi = MailCoreFacade.getSingleMessageInfo(this,
                    new IdInfo(accountId, folderId, messageId));
            if (mi != null && mi.getSecretState2() == 1) {
                return true;
            }
        } catch (MailException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation only the action bar title size is re-applied; the message list is not
        // rebuilt here.
        boolean isLandscape = MailCommonUtil.isLandscape(this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.conversational);
		
		if(PrivacyModeHelper.enabled){
		    messages = new ArrayList();
	        contentLayout = (LinearLayout)this.findViewById(R.id.converastional);
	        
	        Intent intent = getIntent();
	        from = intent.getIntExtra("from", 0);
	        accountId = intent.getLongExtra("accountId", 0);
	        folderId = intent.getLongExtra("folderId", 0);
	        messageId = intent.getLongExtra("messageId", 0);
	        mailTitle = intent.getStringExtra("mailTitle");
	        displayName = intent.getStringExtra("displayName");
	        
	        StringBuilderUtil.create("mFrom:").append(from)
	            .append("--mAccountId:").append(accountId)
	            .append("--mFolderId:").append(folderId)
	            .append("--mMessageId:").append(messageId)
	            .append("--mailTitle:").append(mailTitle)
	            .append("--disName:").append(displayName);
		}else{
		    messages = new ArrayList();
	        contentLayout = (LinearLayout)this.findViewById(R.id.converastional);
	        
	        Intent intent = getIntent();
	        accountId = intent.getLongExtra("accountId", 0);
	        folderId = intent.getLongExtra("folderId", 0);
	        messageId = intent.getLongExtra("messageId", 0);
	        mailTitle = intent.getStringExtra("mailTitle");
	        displayName = intent.getStringExtra("displayName");
		}
		
		if(PrivacyModeHelper.enabled){
    		// OFF dismisses any showing dialog and reloads through onResume; ON shows a dialog
    		// unless one is already tracked. The receiver exists only when privacy mode is
    		// enabled, matching the guards around registration in onStart and onStop.
    		privacyReceiver =new BroadcastReceiver() {
                final ConversationalActivity activity = ConversationalActivity.this;
                @Override
                public void onReceive(Context context,Intent intent) {
                    if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())) {
                        if(privacyDialog != null && privacyDialog.isShowing()){
                            privacyDialog.dismiss();
                            privacyDialog=null;
                        }
                        // Calling onResume directly repeats the reload path: the layout is cleared
                        // and either the dialog is shown or messages are loaded.
                        activity.onResume();
                    }else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(intent.getAction())){
                        if(privacyDialog != null){
                            return;
                        }
                        // The dialog cannot be closed by back or an outside tap, so it stays until
                        // an OFF broadcast, onResume or onStop dismisses it.
                        privacyDialog = new AlertDialog.Builder(activity, R.style.alertDialogstyle).create(); 
                        privacyDialog.setCancelable(false);
                        privacyDialog.setCanceledOnTouchOutside(false);
                        privacyDialog.setTitle(getString(R.string.dialog_title));
                        privacyDialog.setMessage(getString(R.string.dialog_content));
                        privacyDialog.show();
                    }
                }
            };
    	}
    		
		ActionBar actionBar = getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		// Every case-sensitive occurrence of "RE:" is removed, so "RE: RE:Hi" becomes " Hi" while
		// "Re:Hi" is shown unchanged.
		if(mailTitle.contains("RE:"))
		{
			MailUtil.showBarTitle(actionBar, mailTitle.replace("RE:", ""));
		}
		else
		{
			MailUtil.showBarTitle(actionBar, mailTitle);
		}
		MailUtil.setHomeClickListener(actionBar, new ConversationalCloseClickListener(this));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chatlist_menu, menu);
		
		// The text inside the menu item's action view gets its own click listener, since taps on
		// it go to the view.
		MenuItem downMenuitem = menu.findItem(R.id.chat_list_menu_layout);
		View downView = downMenuitem.getActionView();
		TextView downText = (TextView)downView.findViewById(R.id.conversational_title_txt);
		downText.setOnClickListener(new ConversationFinishClickListener(this));	
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the privacy check and reload.
		PermissionUtils.showBackupDialog(this);
		if(PrivacyModeHelper.enabled){
		    // loadMessages adds a freshly inflated view each call, so clearing first keeps earlier
		    // copies from stacking up.
		    contentLayout.removeAllViews();
		    // When PrivacySettings reports privacy mode off and the smart folder update setting is
		    // 1, the blocking dialog replaces the list; any dialog already showing is dismissed
		    // first so two never stack.
		    if(PrivacySettings.isPrivacyModeOff(this) && SettingsStore.getSettingSmartFolderUpdate() == 1) {
    		    if(privacyDialog != null && privacyDialog.isShowing()){
                    privacyDialog.dismiss();
                    privacyDialog=null;
                }
    		    privacyDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle).create(); 
                privacyDialog.setCancelable(false);
                privacyDialog.setCanceledOnTouchOutside(false);
                privacyDialog.setTitle(getString(R.string.dialog_title));
                privacyDialog.setMessage(getString(R.string.dialog_content));
                privacyDialog.show();
    		}else{
                loadMessages();
    		}
		}else{
		    contentLayout.removeAllViews();
			loadMessages();
		}
	}
	
	@Override
    public void onStart() {
	    super.onStart();
	    if(PrivacyModeHelper.enabled){
    	    IntentFilter filter = new IntentFilter();
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
            // Not exported, so broadcasts sent by other apps are not delivered to this receiver.
            this.registerReceiver(privacyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    }
	}
	
    @Override
    public void onStop() {
        super.onStop();
        if(PrivacyModeHelper.enabled){
            // Pairs with the registration in onStart; the dialog is also dropped so none survives
            // a stop.
            this.unregisterReceiver(privacyReceiver);
            if(privacyDialog != null && privacyDialog.isShowing()){
                privacyDialog.dismiss();
                privacyDialog=null;
            }
        }
    }
	
	public void loadMessages() {
	    if(PrivacyModeHelper.enabled){
    		// With from 3 and a privacy filter on the folder, the folder navigation screen opens
    		// (grid when layout mode is 0, list otherwise) and this activity keeps loading.
    		// Otherwise a secret opened message finishes the activity. A MailException from
    		// getFilter is ignored, leaving shouldFinish false.
    		if(PrivacySettings.isPrivacyOffAndContactsOn(this)){
    			boolean shouldFinish = false;
    			if(from ==3){
    			    try {
                        if (MailCoreFacade.getFilter(this, accountId, folderId).isPrivacy()) {
                            if(SettingsStore.getFolderLayoutMode()==0){
                              startActivity(new Intent(this,FoldersNavigationGridViewActivity.class));
                            }else{
                              startActivity(new Intent(this,FoldersNavigationListViewActivity.class));
                            }
                        } else if (isSecretMessage()) {
                            shouldFinish = true;
                        }
                    } catch (MailException e) {
                    }
    			}else{
    			    if(isSecretMessage()){
                        shouldFinish = true;
                    }
    			}
    			if(shouldFinish){
    			    finish();
    			    return;
    			}
    		}
	    }

        // Cleared so a reload does not append the thread a second time.
        if(messages!=null){
            messages.clear();
        }
		
        try {
            currentId = new IdInfo(accountId, folderId, messageId);
            // A null result leaves messages empty; the rest of the method still inflates and adds
            // the view.
            MessageInfo[] messageList = MailCoreFacade.getMessagesById(this, currentId, true, 1, 100);
            if(messageList!=null){
                // Iterating backwards reverses the returned order. Each message is re-read, and
                // one with secret state 1 is skipped; if that read fails, mi stays null and the
                // message is kept.
                for (int i = messageList.length - 1; i >= 0; i --) {
                    if(PrivacyModeHelper.enabled){
                        if(PrivacySettings.isPrivacyOffAndContactsOn(this)){
                            MessageInfo mi = null;
                            try {
                                 mi = MailCoreFacade.getSingleMessageInfo(this, new IdInfo(messageList[i].getAccountId(), messageList[i].getFolderId(), messageList[i].getId()));
                            } catch (MailException e) {
                                e.printStackTrace();
                            }
                            if(mi != null && mi.getSecretState2() == 1){
                                continue;
                            }
                        }
                    }
                    messages.add(messageList[i]);
                }
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
		
		if(listItems!=null){
			listItems.clear();
		}
		// A new view and ListView are inflated on every call, replacing the previous listView
		// reference.
		View inflate = View.inflate(this, R.layout.conversational_info, null);
		listView = (ListView)inflate.findViewById(R.id.list);
		listItems = new ArrayList();
		for (int i = 0; i < messages.size(); i++) {
			MessageInfo msg = (MessageInfo) messages.get(i);
			FolderItem folderItem = new FolderItem();
			
			currentId = new IdInfo(msg.getAccountId(), msg.getFolderId(), msg.getId());
			try {
				msg.getMessageState();
				// Body HTML is reduced to plain text and stored as the row's address; if fetching
				// fails, the address stays unset but the row is still built.
				String bodyInfo = MailCoreFacade.getMessageBody(this, currentId).getBodyInfo().getBody();
				String plainText = HtmlConvert.convertSimple(bodyInfo);
				
				folderItem.setAddress(plainText.trim());
			} catch (MailException e) {
				e.printStackTrace();
			}
			
			msg.getSubjectInfo().getTitle();
			folderItem.setDateMillis(msg.getAccountId());
			folderItem.setMessageCount(msg.getId());
			folderItem.setTotalBytes(msg.getFolderId());
			folderItem.setExpanded(msg.isAttachedFile());
			
			ChatItemHelper chatItemHelper = new ChatItemHelper();
			chatItemHelper.setMessage(msg);
			String chatLabel = chatItemHelper.getLabel(this);
			folderItem.setIcon(chatItemHelper.getIcon(this));
			// With no date, the sort order keeps FolderItem's default and no subtitle is set.
			if(msg.getDate()!=null){
				folderItem.setSortOrder(msg.getDate().getTime());
				folderItem.setSubtitle(MailUtil.formatMailListDate(msg.getDate()));
			}
			
			String receivedFrom ;
			// When the helper's label equals the conversational_empty string, the sender's display
			// name is used, falling back to the intent's displayName when that is empty.
			if(chatItemHelper.getLabel(this).equals(getString(R.string.conversational_empty))){
			    receivedFrom =  msg.getFromAddress().getDisplayName();
			    if("".equals(receivedFrom)){
			        receivedFrom=displayName;
			    }
			}else{
			    receivedFrom = chatItemHelper.getLabel(this);
			}
			
			// Names over 11 characters are cut to 11 and given the conversational_more suffix, so
			// a 15-character name shows its first 11 characters plus that suffix.
			if(receivedFrom.length()>11){
				receivedFrom = receivedFrom.substring(0, 11);
				receivedFrom = new StringBuffer(receivedFrom).append(getString(R.string.conversational_more)).toString();
			}
			
			// With photos shown, side 1 uses list_say_me_item with the contact photo and side 0
			// uses list_say_he_item; otherwise both use list_say_item and setSelectable marks the
			// side. A message whose side is -1 gets no row in either branch.
			if(SettingsStore.getChartPhotoShow()){
				if (getMessageSide(msg)==1) {
					folderItem.setCount(R.layout.list_say_me_item);
					folderItem.setTitle(getString(R.string.conversational_my));
					
					folderItem.setIcon(ContactsUtil.getContactPhoto(this, msg.getFromAddress().getRealAddress()));
					
					// fall back to the sender icon when no contact photo exists
					if(folderItem.getIcon()==null){
						folderItem.setIcon(chatItemHelper.getIcon(this));
					}
					
					listItems.add(folderItem);
				}else if(getMessageSide(msg)==0){
					folderItem.setCount(R.layout.list_say_he_item);
					folderItem.setTitle(receivedFrom);
					
					listItems.add(folderItem);
				}
			}else{
				if (getMessageSide(msg)==1) {
					folderItem.setTitle(getString(R.string.conversational_my));
					folderItem.setSelectable(true);
					folderItem.setCount(R.layout.list_say_item);
					listItems.add(folderItem);
				}else if(getMessageSide(msg)==0){
					folderItem.setTitle(receivedFrom);
					folderItem.setSelectable(false);
					folderItem.setCount(R.layout.list_say_item);
					listItems.add(folderItem);
				}
			}
		}

		//obsluga timeStam
		for (int i = 0; i < listItems.size(); i++) {
			if(i > 0 ){
				if(((FolderItem) listItems.get(i-1)).getCount() == ((FolderItem) listItems.get(i)).getCount()){
					if(((FolderItem) listItems.get(i)).getSortOrder() - ((FolderItem) listItems.get(i-1)).getSortOrder()<1000){
						
						FolderItem itemA = (FolderItem) listItems.get(i-1);

						listItems.set(i-1,listItems.get(i));
						
						listItems.set(i, itemA);
					}
					
				}
			}
		}


		// The adapter is set only when rows exist, and selecting the last row opens the list
		// scrolled to the bottom; with no rows the empty view is still added.
		if(listItems.size() != 0){
			MessageListAdapter adapter = new MessageListAdapter(this, listItems);
			listView.setAdapter(adapter);
			listView.setSelection(listView.getAdapter().getCount()-1);
		}
		contentLayout.addView(inflate);
	}

	/**
	 * Message state 0 maps to 0, shown with the other party's name; state 1 maps to 1, shown as
	 * the conversational_my side; any other state maps to -1.
	 */
	public int getMessageSide(MessageInfo msg) {
		int messageStatus = msg.getMessageState();
		if(messageStatus==0){
			return 0;
		}else if (messageStatus==1) {
			return 1;
		}
		return -1;
	}
}
