/*
 * Static helpers for the mail app's screens, with no instances. They show toasts and dialogs, set
 * up custom action bar views, and read and write flags and an account settings file path in one
 * shared-preferences file. They also query the contacts provider to build recipient summaries and
 * address-to-name maps, and work out an SD card path and state through reflection with fallbacks.
 * Other helpers check addresses, filters, network and users, and format dates and sizes. The
 * action bar helpers read getCustomView() without a null check, so one of the setup methods must
 * run first. The preference helpers depend on every caller using the same preferences file name.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import android.text.TextUtils;
import com.belnonex.mobile_phone.mail.utils.Utils;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.service.MailDistributionObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import common.util.text.builder.StringBuilderUtil;

public class MailUtil {
    /**
     * Character class used only by containsSymbols. It holds ASCII punctuation plus the listed
     * escaped non-ASCII characters, and a single occurrence of any one of them is enough to match.
     */
    private static final Pattern symbolPattern = Pattern.compile("[!\"#$%&'\\(\\)=~\\|`\\^\\\\\\-\\+\\*\\{\\};:\\[\\]@<>\\?_,\\./\uff01\u201c\u201d\uff03\uff04\uff05\uff06\u2019\uff08\uff09\uff1d\uff5e\uff5c\u2018\uff3e\uffe5\u2010\uff0d\uff0b\uff0a\uff5b\uff5d\uff1b\uff1a\uff3b\uff3d\u300c\u300d\uff20\uff1c\uff1e\uff1f\uff3f\uff0c\u3001\uff0e\u3002\uff0f]");
    /**
     * Name of the preferences file shared by the SMS dialog flag, the SMS condition mode and the
     * account settings file path. It is built once from "Account" and -1L through
     * StringBuilderUtil, so readers and writers see each other's values only because they all use
     * this field.
     */
    private static final String accountPrefsName = StringBuilderUtil.appendLong(-1L, StringBuilderUtil.create("Account"));

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

	/**
	 * showShortToastRes function : Do Toast and  show string resource.
	 * @param context 
	 * @param sId string resource id
	 * */
	public static void showShortToastRes(Context context, int sId) {
		// The resource overload resolves the text through the context. Like every Toast call it
		// needs a thread with a Looper, normally the main thread.
		Toast.makeText(context ,sId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * showLongToastRes function : Do Toast and  show string resource.
	 * @param context 
	 * @param sId string resource id
	 * */
	public static void showLongToastRes(Context context, int sId) {
		Toast.makeText(context ,sId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * showShortToast function : Do Toast and  show string.
	 * @param context 
	 * @param text is text to show (not res ID)
	 * */
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context ,text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * showLongToast function : Do Toast and  show string.
	 * @param context 
	 * @param text is text to show (not res ID)
	 * */
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context ,text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Changes focusability as well as the enabled state, so a disabled view also leaves focus
	 * navigation. A null view is ignored.
	 */
	public static void setViewEnabled(View view, boolean flag){
		if (view != null) {
			view.setEnabled(flag);
			view.setFocusable(flag);
		}
	}
	
	/**
	 * Inflates the mail-list title layout as the action bar's custom view and hides the platform
	 * title, icon and up arrow. The other two setup methods differ only in the layout they
	 * inflate. showBarTitle, showActionBarTitle, showSearchLayout, setHomeClickListener and
	 * applyActionBarTitleSize all dereference getCustomView(), so one of the setup methods has to
	 * run first.
	 */
	public static void setupMailListActionBar(Activity activity, ActionBar actionBar) {
		actionBar.setCustomView(activity.getLayoutInflater().inflate(
				R.layout.actionbar_title_mail_list, null));
		// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that bit and leaves the
		// other display options alone. That is why the next three calls clear title, home and up
		// explicitly.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);	// Remove platform app title
		actionBar.setDisplayShowHomeEnabled(false);		// Remove platform app icon
		actionBar.setDisplayHomeAsUpEnabled(false);		// Remove platform up arrow
		boolean isLandscape = MailCommonUtil.isLandscape(activity);
		applyActionBarTitleSize(activity, actionBar, isLandscape);
	}

	/**
	 * Same steps as setupMailListActionBar with the plain title layout.
	 */
	public static void setupActionBarTitle(Activity activity, ActionBar actionBar) {
		actionBar.setCustomView(activity.getLayoutInflater().inflate(
				R.layout.actionbar_title, null));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);	// Remove platform app title
		actionBar.setDisplayShowHomeEnabled(false);		// Remove platform app icon
		actionBar.setDisplayHomeAsUpEnabled(false);		// Remove platform up arrow
		boolean isLandscape = MailCommonUtil.isLandscape(activity);
		applyActionBarTitleSize(activity, actionBar, isLandscape);
	}
	
	/**
	 * Same steps as setupMailListActionBar with the folder title layout.
	 */
	public static void setupFolderActionBar(Activity activity, ActionBar actionBar) {
		actionBar.setCustomView(activity.getLayoutInflater().inflate(
				R.layout.actionbar_title_folder, null));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);	// Remove platform app title
		actionBar.setDisplayShowHomeEnabled(false);		// Remove platform app icon
		actionBar.setDisplayHomeAsUpEnabled(false);		// Remove platform up arrow
		boolean isLandscape = MailCommonUtil.isLandscape(activity);
		applyActionBarTitleSize(activity, actionBar, isLandscape);
	}

	/**
	 * Finds the title TextView inside the custom view and does nothing if the layout has none. The
	 * size is applied in COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
	 * dimension to pixels, so it is not scaled a second time.
	 */
	public static void applyActionBarTitleSize(Activity activity, ActionBar actionBar, boolean landscape) {
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		if (textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscape ?
					activity.getResources().getDimensionPixelSize(R.dimen.action_bar_title_text_size_18) :
					activity.getResources().getDimensionPixelSize(R.dimen.action_bar_title_text_size_18));	
		}
	}
	
	/**
	 * Does nothing when the current custom layout has no title view.
	 */
	public static void showBarTitle(ActionBar actionBar, String title) {
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		if (textView != null) {
			textView.setText(title);
		}

	}

	/**
	 * Mirror of showSearchLayout: this one shows the title and hides the search layout. Each view
	 * is changed only when its visibility differs, and a layout that lacks either view is
	 * tolerated.
	 */
	public static void showActionBarTitle(ActionBar actionBar) {
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		if (textView != null && textView.getVisibility() != View.VISIBLE) {
			textView.setVisibility(View.VISIBLE);
		}
		View view = actionBar.getCustomView().findViewById(R.id.search_layout);
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	public static void showSearchLayout(ActionBar actionBar) {
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		if (textView != null && textView.getVisibility() != View.GONE) {
			textView.setVisibility(View.GONE);
		}
		View view = actionBar.getCustomView().findViewById(R.id.search_layout);
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The listener goes on the custom view's own home view, since the platform home is hidden by
	 * the setup methods.
	 */
	public static void setHomeClickListener(ActionBar actionBar,
			View.OnClickListener listener) {
		View view = actionBar.getCustomView().findViewById(R.id.home);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Adds a menu item rendered as a custom action view and returns the inner FjAbMenuItemView.
	 * The tag set on that view is how callers tell the items apart.
	 */
	public static FjAbMenuItemView addCustomMenuItem(Activity activity,  Menu menu,
			int tag, int eventKey, int stringRes,int iconRes,boolean hasLeftLine ) {
		 // Every item added here gets item id 1, and eventKey is used as the order, so items
		 // cannot be told apart by id.
		 MenuItem menuItem =menu.add(Menu.NONE, 1,eventKey, stringRes);
		 View v = activity.getLayoutInflater().inflate(
				R.layout.actionbar_custom_item, null);
		 // hasLeftLine makes the view with id actionbar_right_line visible. The names are kept as
		 // they stand.
		 if(hasLeftLine){
			 v.findViewById(R.id.actionbar_right_line)
			 .setVisibility(View.VISIBLE);
		 }
		 
		 // Tag value 2 hides the left line view.
		 if(tag == 2){
			 v.findViewById(R.id.actionbar_left_line)
			 .setVisibility(View.GONE);
		 }

		FjAbMenuItemView ab = (FjAbMenuItemView) v.findViewById(R.id.actionbar_menu_item);
		ab.setAllCaps(true);
		ab.setLabel(activity.getText(stringRes));

		// An iconRes of zero or less means the item shows its label only.
		if (iconRes > 0 ) {
			ab.setIcon(activity.getResources().getDrawable(iconRes));
		}
		// The action view replaces the default item rendering. The item stays in the bar only if
		// there is room, and shows its text.
		menuItem.setActionView(v);
		menuItem.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		ab.setTag(tag);
		return ab;
    }
		
	/**
	 * Stores the flag read by isSmsDialogShown. A failure to open the preferences is logged and
	 * the write is skipped, so the flag stays unchanged.
	 */
	public static void setSmsDialogShown(Context context, boolean isShown) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			Log.e("FujitsuMailApp", "setSmsDialogShowFlag():Exception");
			e.printStackTrace();
			pref = null;
		}
		if (pref != null) {
			// commit() writes synchronously and blocks the caller until the value is stored.
			pref.edit().putBoolean("isSmsNotSupportDialogShowed", isShown).commit();
		}
	}

	/**
	 * Stores the SMS condition mode: 0 while a sort rule with an SMS condition exists, 1 when none
	 * does.
	 */
	public static void setSmsConditionMode(Context context, int mode) {
		// Unlike the neighbouring setters, an exception from getSharedPreferences is not caught
		// here and reaches the caller.
		context.getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE).edit()
				.putInt("smsConditionMode", mode).commit();
	}

	/**
	 * Returns false when the key was never written or the preferences cannot be opened. The flag
	 * therefore reads as not shown until setSmsDialogShown(context, true) has been called.
	 */
	public static boolean isSmsDialogShown(Context context) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			Log.e("FujitsuMailApp", "getSmsDialogShowFlag: Exception");
			e.printStackTrace();
			return false;
		}
		if (pref != null) {
			return pref.getBoolean("isSmsNotSupportDialogShowed", false);
		}
		return false;
	}

	/**
	 * Check if it contains symbols in string
	 * @param  String
	 * @return boolean
	 */
	public static boolean containsSymbols(String targetStr){
	    // find() looks for any one matching character anywhere, so "abc" gives false and "a.b"
	    // gives true. A null argument throws NullPointerException from matcher().
	    if(symbolPattern.matcher(targetStr).find())
	    	return true;
		return false;
	}

    /**
     * Returns true when the display HTML mail type setting is not zero.
     */
    public static boolean hasExtraFilters(){
    	return SettingsStore.getDisplayHtmlMailType(-1L) != 0;
    }

	/**
	 * Builds the summary text from the package name, contacts, contact groups,
	 * a mail address and a mobile number.
	 */
    public static String buildRecipientSummary(Context context,String packageName, long[] contactid,
    		long[] groupList, String  mailAdr, String mobileNum
    		) {
    	// The format resource must contain both AAA and BBB placeholders, otherwise it is returned
    	// unchanged. Contact names, contact group titles, the mail address and the mobile number
    	// each add a bracketed part to the body, and blank parts are skipped.
    	String format = context.getString(R.string.auto_matic_str1);
    	
    	// For packageName "Mail" this is " [ Mail ] ".
    	String packageString = (new StringBuffer()).append(" [ ")
    			.append(packageName).append(" ] ").toString();
    	StringBuffer bodyString = new StringBuffer();
    	if (contactid != null) {
    		String[] contactNames = null;
    		ArrayList<String> datas = new ArrayList<String>();
    		List<FolderEditorProgramSetBean> editorPStructs = MailUtil
    				.loadContactBeans(context, contactid);
    		// Only contacts that have at least one e-mail entry come back from loadContactBeans,
    		// and it returns null for a null or empty id array, hence the null check.
    		if (editorPStructs != null && editorPStructs.size() > 0) {
    			int nsize = editorPStructs.size();
    			for (int i = 0; i < nsize; i++) {
    				FolderEditorProgramSetBean s = editorPStructs.get(i);
    				String sname = s.getName();
    				if (sname != null && !("".equals(sname.trim())))
    					datas.add(sname);
    			}
    		}
    		// Blank names are dropped. If none remain, contactNames stays null and no contact part
    		// is appended.
    		if (datas.size() > 0) {
    			contactNames = datas.toArray(new String[] {});
    		}

    		if (contactNames != null) {
    			// Joins the names inside one bracket pair. For the names A and B this appends " [
    			// A, B ] ".
    			for (int i = 0; i < contactNames.length; i++) {
    				if (i == 0) {
    					bodyString.append(" [ ");
    				} else {
    					bodyString.append(", ");
    				}
    				bodyString.append(contactNames[i]);
    				if (i == contactNames.length - 1) {
    					bodyString.append(" ] ");
    				}
    			}
    		}
    	}

    	if (groupList != null) {
    		String[] contactGroupNames = null;
    		ArrayList<String> groupNamelist = new ArrayList<String>();
    		// An empty group array adds nothing, while a null array skips the whole block.
    		if (groupList.length != 0) {
    			 String[] projection = { ContactsContract.Groups.TITLE, ContactsContract.Groups._ID };
                  StringBuffer busertp = new StringBuffer();
                  // ORs one equality per group id into the selection, for example "_id = '5' or
                  // _id = '7'". The ids are longs, so writing them straight into the SQL cannot
                  // break the quoting.
                  for (int i = 0; i < groupList.length; i++) {
                 	 if (i != 0) {
                 		 busertp.append(" or ");
                 	 }
                      busertp.append("_id");
                      busertp.append(" = '");
                      busertp.append(String.valueOf(groupList[i]));
                      busertp.append("'");
                 }
                  ContentResolver cr = context.getContentResolver();
                  
                   // The provider may return a null cursor, and in that case no group part is
                   // added.
                   Cursor c = cr.query(ContactsContract.Groups.CONTENT_URI, projection, busertp.toString(),null, null); 
                   if (c != null) {
                       try {
                           String tmpName = "";
                           int nSize = c.getCount();
                           if (c.moveToFirst()) {
	                           	// Walks getCount() rows after moveToFirst() and reads only column
	                           	// 0, the group TITLE. Blank titles are skipped.
	                           	for (int i = 0; i < nSize; i++) {
	                           		tmpName = c.getString(0);
	                           		if (tmpName != null
	                           				&& !("".equals(tmpName.trim()))) {
	                           			groupNamelist.add(tmpName);
	                           		}
	                           		c.moveToNext();
	                           	}   
                           	if (groupNamelist.size() > 0) {
                           		contactGroupNames = groupNamelist
                           				.toArray(new String[] {});
                           	}
                           }                        
                       } catch (SQLException e) {
               			Log.d("MailDetailActivity getContactGroupNameByIds: ",
               					e.getMessage());
               		} finally {
               			// The cursor is closed on both the normal and the exception path.
               			c.close();
               		}
                   }
    		}

    		if (contactGroupNames != null) {
    			for (int i = 0; i < contactGroupNames.length; i++) {
    				if (i == 0) {
    					bodyString.append(" [ ");
    				} else {
    					bodyString.append(", ");
    				}
    				bodyString.append(contactGroupNames[i]);
    				if (i == contactGroupNames.length - 1) {
    					bodyString.append(" ] ");
    				}
    			}
    		}
    	}
    	
    	// Null, empty and whitespace-only addresses or numbers add nothing.
    	if(mailAdr != null && !("".equals(mailAdr.trim()))) {
    		bodyString.append(" [ ");
    		bodyString.append(mailAdr);
    		bodyString.append(" ] ");
    	}
    	
    	if(mobileNum != null && !("".equals(mobileNum.trim()))) {
    		bodyString.append(" [ ");
    		bodyString.append(mobileNum);
    		bodyString.append(" ] ");
    	}
    	String summary = bodyString.toString();
    	// replace() swaps every occurrence. With package "Mail", a contact A and an address x, AAA
    	// becomes " [ Mail ] " and BBB becomes " [ A ]  [ x ] ".
    	if (format.contains("AAA") && format.contains("BBB")) {
    		return format.replace("AAA", packageString).replace("BBB", summary);
    	} else {
    		return format;
    	}
    }

    /**
     * Loads the display names and e-mail addresses of the given contacts,
     * one bean per contact that has at least one address.
     */
    public static List<FolderEditorProgramSetBean> loadContactBeans(
    		Context context, long[] contactIDs) {
    	// Returns null rather than an empty list, so callers must check for null.
    	if (contactIDs == null || contactIDs.length == 0) {
    		return null;
    	}
    	String jpMailType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    	// Despite its name, jpMobileMailType holds the structured-name MIME type. Rows of that
    	// type supply a contact's display name and row id, and e-mail rows supply the addresses in
    	// data1.
    	String jpMobileMailType = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    	final List<FolderEditorProgramSetBean> allList = new ArrayList<FolderEditorProgramSetBean>();
    	final ContentResolver cr = context.getContentResolver();
    	final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    	final String data[] = new String[] { "contact_id",
    			"display_name", "mimetype", "data1" };
    
    	// Builds "(mimetype = '<email>' or mimetype = '<name>') and ( contact_id = '1' or
    	// contact_id = '2' ) " for ids 1 and 2. The ids are longs written straight into the SQL.
    	StringBuffer busertp = new StringBuffer();
    	busertp.append("(");
    	{
    		busertp.append("mimetype");
    		busertp.append(" = '");
    		busertp.append(jpMailType);
    		busertp.append("'");
    		busertp.append(" or ");
    		busertp.append("mimetype");
    		busertp.append(" = '");
    		busertp.append(jpMobileMailType);
    	}
    	busertp.append("')");

    	for (int i = 0; i < contactIDs.length; i++) {
    		if (i == 0) {
    			busertp.append(" and ( ");
    		} else {
    			busertp.append(" or ");
    		}
    		busertp.append("contact_id");
    		busertp.append(" = '");
    		busertp.append(String.valueOf(contactIDs[i]));
    		busertp.append("'");
    		if (i == contactIDs.length - 1) {
    			busertp.append(" ) ");
    		}
    	}
    	
    	// Sorting by contact_id keeps each contact's rows together, and the grouping loop below
    	// depends on that. The cursor is used without a null check.
    	Cursor c = cr.query(dataUri, data, busertp.toString(), null,
    			"contact_id COLLATE LOCALIZED ASC");
    	int in_idIndex = c.getColumnIndex("contact_id");
    	int in_displayNameIndex = c.getColumnIndex("display_name");
    	int in_mimetypeIndex = c.getColumnIndex("mimetype");
    	int in_numberIndex = c.getColumnIndex("data1");
    	// A bean's row id is set only when a name row is read. The switch to a new bean happens
    	// when the current bean already has a row id other than -1 and the row's contact id
    	// differs from it.
    	FolderEditorProgramSetBean tempEStruct = new FolderEditorProgramSetBean();
    	List<String> tempStrs = tempEStruct.getEntries();
    	long tIds = -1;

    	tempEStruct.setKind(1);
    	while (c.moveToNext()) {
    		final String in_mimetype = c.getString(in_mimetypeIndex);
    		long ids = c.getLong(in_idIndex);
    		tIds = tempEStruct.getRowId();
    		// rows are sorted by contact id, so a new id starts the next bean
    		if (tIds != -1 && ids != tIds) {
    			// A bean with no addresses is dropped. For rows (3,name), (3,email a), (4,name),
    			// the result is one bean for contact 3 with [a]. Contact 4 has no addresses, so it
    			// never gets added.
    			if (tempStrs.size() != 0) {
    				allList.add(tempEStruct);
    			}
    			tempEStruct = new FolderEditorProgramSetBean();
    			tempStrs = tempEStruct.getEntries();
    			tempEStruct.setKind(1);
    		}
    		// Name rows set the bean's id and display name. Any other row is an e-mail row, and
    		// its data1 is added to the bean's address entries.
    		if (in_mimetype.equals(jpMobileMailType)) {
    			String displayName = c.getString(in_displayNameIndex);
    			tempEStruct.setRowId(ids);
    			tempEStruct.setName(displayName);
    		} else {
    			tempStrs.add(c.getString(in_numberIndex));
    		}
    		// On the final row the open bean is flushed, because no later id change will trigger
    		// the add.
    		if (c.isLast()) {
    			if (tempStrs.size() != 0) {
    				allList.add(tempEStruct);
    			}
    		}

    	}
    	c.close();
    	return allList;
    }

    /**
     * FunctionName : getContactNames
     * 
     * Description : Looks up contact display names for the given mail addresses,
     * querying in chunks of 500 addresses.
     * 
     * @param mailAddresses : mail address
     * @return nMap mail address to display name
     */
    public static HashMap lookupContactNames(Context context,
    					List<String> mailAddresses) {

    	// Returns null for null or empty input. Otherwise the map is built from the provider,
    	// keyed by address with the display name as value.
    	if (mailAddresses == null || mailAddresses.size() == 0) {
    		return null;
    	}
    	HashMap nMap = new HashMap();


    	// Queries in chunks of 500 to keep each OR selection and its bound arguments bounded. With
    	// 1234 addresses, loop is 2: the chunks are [0,500) and [500,1000), then the tail
    	// [1000,1234). With exactly 1000 the tail is empty and skipped, and with 499 only the tail
    	// query runs.
    	int loop = mailAddresses.size() / 500;
    	
    	if (mailAddresses.size() >= 500) {
    		for (int i = 1; i <= loop; i++) {
    			int start = (i - 1) * 500;
    			int end = i * 500;
    			List<String> newRecipientList = mailAddresses.subList(start, end);
    			queryContactNameMap(context, nMap, newRecipientList);
    		}
    	}
    	List<String> newRecipientItem = mailAddresses.subList(
    				loop * 500,
    				(loop) * 500 + mailAddresses.size() % 500);
    	if (!newRecipientItem.isEmpty()) {
    		queryContactNameMap(context, nMap, newRecipientItem);
    	}

    	return nMap;
    }

    /**
     * Adds display names for one chunk into nMap. The addresses go in as bound ? parameters after
     * normalizeAddress, not as text in the SQL.
     */
    private static void queryContactNameMap(Context context, HashMap nMap,List<String> mail_addresses) {
    	ContentResolver resolver = context.getContentResolver();
    	Uri contentUri = ContactsContract.Data.CONTENT_URI;
    	String projection[] = new String[] { "display_name", "data1" };

    	StringBuffer mSelectionSb = new StringBuffer();
    	int length = mail_addresses.size();
    	String[] whereParam = new String[length];
    	mSelectionSb.append("(");

    	{
    		mSelectionSb.append("mimetype");
    		mSelectionSb.append(" = '");
    		mSelectionSb.append(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    		mSelectionSb.append("'");
    	}
    	mSelectionSb.append(")");
    	mSelectionSb.append(" and ( ");
    	for (int i = 0; i < mail_addresses.size(); i++) {
    		if (i != 0) {
    			mSelectionSb.append(" or ");
    		}
    		// Produces "(mimetype = '<email>') and ( data1 = ?  or data1 = ?  ) ", with one
    		// placeholder per address in the same order as whereParam.
    		mSelectionSb.append("data1").append(" = ? ");
    		whereParam[i] = normalizeAddress(mail_addresses.get(i));
    	}
    	mSelectionSb.append(" ) ");
    	StringBuffer wherub = new StringBuffer();
    	for (int i = 0; i < length; i++) {
    		if (i != 0) {
    			wherub.append(" , ");
    		}
    		wherub.append(whereParam[i]);

    	}
       // Rows are ordered by contact_id. Together with the containsKey check below, the first
       // contact in that order with a non-empty name wins for an address that several contacts
       // share.
       Cursor c = resolver.query(contentUri, projection, mSelectionSb
					.toString(), whereParam, "contact_id COLLATE LOCALIZED ASC");

    	String name = "";
    	String mail = "";
    	if (c != null) {
    		int nameIdx = c.getColumnIndex("display_name");
    		int mailIdx = c.getColumnIndex("data1");
    		
    		while (c.moveToNext()) {		
    			name = c.getString(nameIdx);
    			mail = c.getString(mailIdx);

    			// Keys are the data1 value as stored in the contact row. Empty or null names are
    			// never stored, and a key already set, even by an earlier chunk, is not
    			// overwritten.
    			if ( (name != null) && !(name.equals("")) && !nMap.containsKey(mail)) {
    				nMap.put(mail, name);
    			}
    		}
    		c.close();
    	}
    }

	/**
	 * Shows a dialog that neither back nor an outside touch can dismiss and clears any cancel
	 * listener. The caller owns the returned dialog and must dismiss it.
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.alertDialogstyle);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(null);
		dialog.show();
		return dialog;
	}
	
	public static ProgressDialog showProgressDialogIndeterminate(Context context, CharSequence title, CharSequence message) {
		return showProgressDialog(context, title, message, true);
	}
	/**
	 * True only for the exact add-account action. A null intent or null action gives false.
	 */
	public static boolean isAddAccountIntent(Intent intent){
		if(intent==null){
			return false;
		}
		String action = intent.getAction();
		if(action!=null&&action.equals("com.belnonex.mobile_phone.nxmail.ADD_ACCOUNT")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 both when there are no accounts and when MailCoreFacade throws. In the failure
	 * case a toast is shown as well.
	 */
	public static int getAccountCount(Context context) {
		AccountInfo[] accounts = null;
		int accountCount = 0;
		try {
			accounts = MailCoreFacade.getAllAccounts(context);
		} catch (MailException e) {
			Toast.makeText(context, R.string.toastshow_accountfailed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		if (accounts != null) {
			accountCount = accounts.length;
		}
		return accountCount;
	}
	
	/**
	 * Read from a boolean resource, so the answer follows the resource qualifiers of the current
	 * configuration.
	 */
	public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.fjb_config_tablet);
    }
    
    public static boolean isFeatureDisabled(){
    	return false;
    }
    
    /**
     * Tries three sources in order: a reflective Environment.getExternalSdDirectory(), the same
     * method on android.os.StorageEnvironment, and the second entry of getExternalFilesDirs().
     * Missing methods, or a null File that makes getPath() throw, are caught and logged, and the
     * next source is tried. The last resort is the primary external storage path.
     */
    public static String getExternalSdCardPath(Context context) {
		String path = null;
		
		try {
			Method method = Environment.class.getMethod("getExternalSdDirectory");
			File file = (File) method.invoke(null);
			path = file.getPath();
			
			return path;
			
		} catch (Exception e) {
			Log.d("FujitsuMailApp", "Environment.getExternalSdDirectory() error : " + e.getMessage());
		}
		
		try {
			Class<?> class1 = Class.forName("android.os.StorageEnvironment");
			Method method = class1.getMethod("getExternalSdDirectory");
			File file = (File)method.invoke(null);
			path =  file.getPath();
			
			return path;
			
		} catch (Exception e) {
			Log.d("FujitsuMailApp", "StorageEnvironment.getExternalSdDirectory() error : " + e.getMessage());
		}
		
		// check path
		File[] files = context.getExternalFilesDirs(null);
		// Index 1 is the first secondary volume. Entries can be null when a volume is unavailable,
		// which is why the null check follows.
		File file = (files.length < 2 ? null : files[1]);
		if ((file != null) && file.exists()) {
			String driveAndroid = file.getPath();
			int index = driveAndroid.indexOf("/Android/");

			if (index >= 1) {
				// Cuts the app-specific suffix to get the volume root. For
				// "/storage/X/Android/data/pkg/files" this gives "/storage/X". An index of at
				// least 1 requires something before "/Android/".
				path = driveAndroid.substring(0, index);		// has SD-Card
			}
		}
		
		if (path == null) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		
		return path;
	}
	
    /**
     * Uses the same reflection order as getExternalSdCardPath, comparing the state string with
     * MEDIA_MOUNTED. If both reflective calls fail, the card counts as mounted only when the path
     * found lies outside primary external storage. When that path falls back to primary storage
     * itself, the result is false.
     */
    public static boolean isExternalSdMounted(Context context) {
    	
    	try {
			Method method = Environment.class.getMethod("getExternalSdState");
			String ret = (String)method.invoke(null);
			return ret.equals(Environment.MEDIA_MOUNTED);
			
		} catch (Exception e) {
			Log.d("FujitsuMailApp", "Environment.getExternalSdDirectory() error : " + e.getMessage());
		}
		
		try {
			Class<?> class1 = Class.forName("android.os.StorageEnvironment");
			Method method = class1.getMethod("getExternalSdState");
			String ret = (String)method.invoke(null);
			return ret.equals(Environment.MEDIA_MOUNTED);
			
		} catch (Exception e) {
			Log.d("FujitsuMailApp", "StorageEnvironment.getExternalSdDirectory() error : " + e.getMessage());
		}

		// check path
		{
			String path = getExternalSdCardPath(context);
			return !isOnExternalStorage(path);
		}
	}
    
    /**
     * Whether the SD card root can be written, so that the SD card chooser may be offered.
     */
    public static boolean isSdCardSelectable(Context context) {
        // Checks that the volume root returned by getExternalSdCardPath can be written.
        String path = getExternalSdCardPath(context);
        return path != null && new File(path).canWrite();
    }

    /**
     * Logs the calling method and line on eng builds.
     */
    public static void trace() {
        if (MailConstants.isEngBuild) {
            // Index 0 of the stack is trace() itself, so index 1 is the method that called it.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d("FujitsuMailApp", "trace: " + caller.getClassName() + "." + caller.getMethodName()
                    + ":" + caller.getLineNumber());
        }
    }

    /**
     * A plain string prefix test against the primary external storage path. A null path gives
     * false.
     */
    public static boolean isOnExternalStorage(String path) {
        if (path == null) {
            return false;
        }
        String externalDir = Environment.getExternalStorageDirectory().getPath();
        if (path.startsWith(externalDir)) {
            return true;
        }
        return false;
    }
    
    /**
     * @param strFile:file name
     * @return is not a image file return false
     * **/
	public static boolean isImageFile(String strFile) {
	    // Only the text after the last dot counts, compared in lower case. "photo.JPG" gives true,
	    // while "archive.tar", "noext" and "name." give false.
	    boolean isImage = false;
	    if(strFile == null)
	        return false;
	    int haveExtPos = strFile.lastIndexOf(".");
	    if(haveExtPos == -1)
	        return false;

	    String extName = strFile.substring(haveExtPos + 1);
	    extName = extName.toLowerCase();
	    if (extName.equals("png") ||
	    	extName.equals("jpg") ||
	        extName.equals("jpeg") ||
	        extName.equals("gif") ||
	        extName.equals("bmp")) {
	    	isImage = true;
	    }
	    
	    return isImage;
	}
	
	/**
	 * Whether the text can be sent in the account's sending charset (0 Shift_JIS, 2 ISO-2022-JP),
	 * after the same symbol and kana conversion the sending side applies. Empty text and every
	 * other charset (UTF-8) are allowed.
	 */
	public static boolean isAddressAllowed(String addr, int addressType) {
		if (TextUtils.isEmpty(addr)) {
			return true;
		}

		String addrOnly = null;
		switch (addressType) {
		case 0:
			// addrOnly is used only for the charset check, and the caller's string is not changed.
			addrOnly = MailUtils.toFullWidthSymbols(addr);
			if (CodecUtils.isNotShiftJis(addrOnly)) {
				return false;
			}
			break;
		case 2:
			addrOnly = MailUtils.toFullWidthKana(addr);
			if (CodecUtils.isNotIso2022Jp(addrOnly)) {
				return false;
			}
			break;
		}

		return true;
	}
	
	public static boolean checkSdCardMounted(Context context) {
		// The dialog is shown only when no path comes back. It has a single OK button with no
		// action, and the method then returns false.
		if (getExternalSdCardPath(context) == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
			builder.setTitle(context.getString(R.string.sd_card));
			builder.setMessage(context.getString(R.string.dlg_msg_unmounted_sdcard));
			builder.setPositiveButton(context.getString(R.string.ok_action_button_caption), null);
			builder.show();
			return false;
		}
		return true;
	}
	
	 /**
     * Checks whether files can be copied to the destination path.
     * 
     * @param targetPath
     *            destination path
     * @param hasTips 
     *            whether to show a toast when copying is not possible
     * @return true if the destination can be copied to, false otherwise
     */ 
	public static boolean canCopyToPath(String targetPath, boolean hasTips,Context context) {
		// Copying is allowed when the target lies under primary external storage or an SD card
		// reports as mounted. The SD check does not look at targetPath itself.
		boolean isSdMounted = isExternalSdMounted(context);
		// check the the destinationPath is writable
		if (!(isOnExternalStorage(targetPath) || isSdMounted)) {
			if (hasTips) {
				// The application context is used so the toast does not hold on to an Activity.
				showShortToastRes(context.getApplicationContext(), R.string.toast_err_msg_sd_copy);
			}
			Log.v("test", "canCopyToDestPath():false");
			return false;
		} else {
			return true;
		}
	}
    
    /**
	 * Check whether folder limit reached.
	 * 
	 * @return true: already max , false: no
	 */
	public static boolean isFolderLimitReached(Context context) {
		MailDataManager.getInstance();
		int folderCount = 0;
		// If the count cannot be read it is -1, and the limit counts as not reached.
		folderCount = new FilterDatabase(context).getFilterCount(-1L);

		// The limit is 31 filters. A count of 30 gives 31, not over the limit, so false. A count
		// of 31 gives 32, so true, and a toast is shown.
		if (folderCount + 1 > 31) {
			Toast.makeText(context, 
					R.string.maileditor_editor_folder_reach_max,
					Toast.LENGTH_SHORT).show();
			return true;

		}
		return false;
	}
	
	/**
	 * Same count and limit as isFolderLimitReached, without the toast.
	 */
	public static boolean isFolderLimitReachedSilently(Context context) {
		MailDataManager.getInstance();
		int folderCount = 0;
		folderCount = new FilterDatabase(context).getFilterCount(-1L);

		if (folderCount + 1 > 31) {
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts SENDTO, SEND, SEND_MULTIPLE and VIEW by action alone, whatever the intent's data or
	 * type.
	 */
	public static boolean isMailIntent(Intent intent) {
		if (intent == null) {
			return false;
		}

		String action = intent.getAction();
		if (Intent.ACTION_SENDTO.equals(action)) {
			return true;
		} else if (Intent.ACTION_SEND.equals(action)) {
			return true;
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			return true;
		} else if (Intent.ACTION_VIEW.equals(action)) {
			return true;
		}

		return false;
	}
	
	public static boolean isValidMailAddress(String mailAddress){
		if (TextUtils.isEmpty(mailAddress)) {
			return false;
		}
		// String.matches() must cover the whole input. The pattern accepts a dot-atom or quoted
		// local part, then a domain made of host labels or a bracketed address literal. It is
		// compiled again on every call.
		String MAIL_ADDR_FORMAT = "^(?:[a-zA-Z0-9_!#\\$\\%&'*+/=?\\^`{}~|\\-]+(?:\\.[a-zA-Z0-9_!#\\$\\%&'*+/=?\\^`{}~|\\-]+)*|\"(?:\\\\[^\\r\\n]|[^\\\\\"])*\")@(?:([A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])*(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])*)*)|\\[(?:(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}(\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}){3}|IPv6\\:(?:[a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){7}|([a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){0,5}){0,1}\\:\\:([a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){0,5}){0,1}|[a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){5}\\:(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}(\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}){3}|([a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){0,3}){0,1}\\:\\:([a-fA-F0-9]{1,4}(\\:[a-fA-F0-9]{1,4}){0,3}\\:){0,1}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}(\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5]){1}){3})|([A-Za-z0-9\\-]*[A-Za-z0-9]\\:)(?<!IPv6\\:)[A-Za-z0-9!\"#\\$\\%&'()*+,-./:;<=>?@\\^_`{|}~]+)\\])";
        Log.v("test","MAIL_ADDR_FORMAT="+MAIL_ADDR_FORMAT);
		return mailAddress.matches(MAIL_ADDR_FORMAT);
	}

	
	/**
	 * Type 0 starts the observer service if it is not running, type 1 stops it if it is, and any
	 * other value does nothing.
	 */
	public static void toggleMailDistributionService(Context context, int type) {
		System.out.println(type);
		switch(type){
		case 0:
			if (!isServiceRunning(context ,"MailDistributionObserver")) {
					context.startService(new Intent(context,
							MailDistributionObserver.class));
					Log.d("FujitsuMailApp","startMailDistributionObserver");
			}
			return;
		case 1:
			if (isServiceRunning(context ,"MailDistributionObserver")) {
				context.stopService(new Intent(context, MailDistributionObserver.class));
				Log.d("FujitsuMailApp","stopMailDistributionObserver");
			}
			return;	  
		default:
			return;
		}
				
	}

	 /**
	  * Matches on getShortClassName() equal to ".service." plus the given name. The short name
	  * starts with a dot only when the class is inside the component's own package, so only a
	  * service in that package's service subpackage can match.
	  */
	 public static boolean isServiceRunning(Context context,String checkServiceName){
		 Log.d("FujitsuMailApp", "checkServiceName=" + checkServiceName);
		 
	    	ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
			boolean ret = false;
			if (services != null) {
		        for (ActivityManager.RunningServiceInfo service : services) {
		            if (service.service.getShortClassName().equals("."+"service"+"." + checkServiceName)) {
		            	ret = true;
		                break;
		            }
		        }
			}
	        Log.d("FujitsuMailApp", "checkSerivceName (ret = " + ret + ")");
	        return ret;
    }
	 
	 /**
		 * @param context
		 *            context
		 * @return ret -1:Program error, 0:Mobile, 1:flight mode, 2:Not connected
		 */
		public static int getNetworkState(Context mContext) {
			int ret = -1;
			ConnectivityManager conManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			int isFlightMode = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);

			if (conManager != null) {
				// The connected check comes from Utils, not from conManager, which here only has
				// to be non-null.
				boolean connected = Utils
						.isNetworkCapabilitiesConnected();
				Log.d("FujitsuMailApp", "checkNetWorkState => is Network Connected: "+ connected);
				
				if (connected) {
					ret = 0;
					Log.d("FujitsuMailApp",
							"CommonUtil.checkNetWorkState() info.isConnected() = "
									+ connected);
				} else {
					ret = 2;
					Log.d("FujitsuMailApp", "CommonUtil.checkNetWorkState() Error");
				}
			}

			if (isFlightMode == 1) {
				ret = 1;
				Log.v("FujitsuMailApp", "AIRPLANE MODE IS ON");
			}
			return ret;
		}
		
		/**
		 * Returns a one-element list and uses only the first condition string, so
		 * getConditionString must not be empty. The variants below differ only in which of
		 * the subject (enabled), body (hidden) and sender (locked) flags they set.
		 */
		public static List buildConditionBeans(FilterConditionInfo info,
				boolean add) {
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setEnabled(true);
			editorPStruct.setLabel(info.getConditionString()[0]);
			editorPStruct.setSelected(add);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		
		public static List buildConditionBeansFlagB(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setEnabled(true);
			editorPStruct.setLocked(true);
			editorPStruct.setLabel(info.getConditionString()[0]);
			editorPStruct.setSelected(add);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		public static List buildConditionBeansFlagAB2(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setHidden(true);
			editorPStruct.setLocked(true);
			editorPStruct.setLabel(info.getConditionString()[0]);
			editorPStruct.setSelected(add);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		public static List buildConditionBeansFlagB2(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setLocked(true);
			editorPStruct.setSelected(add);
			editorPStruct.setLabel(info.getConditionString()[0]);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		public static List buildConditionBeansFlagA(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setEnabled(true);
			editorPStruct.setHidden(true);
			editorPStruct.setLabel(info.getConditionString()[0]);
			editorPStruct.setSelected(add);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		
		public static List buildConditionBeansFlagA2(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setHidden(true);
			editorPStruct.setSelected(add);
			editorPStruct.setLabel(info.getConditionString()[0]);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		
		public static List buildConditionBeansFlagAB(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			editorPStruct.setEnabled(true);
			editorPStruct.setHidden(true);
			editorPStruct.setLocked(true);
			editorPStruct.setLabel(info.getConditionString()[0]);
			editorPStruct.setSelected(add);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
		
		public static List buildConditionBeansLong(FilterConditionInfo info,
				boolean add){
			List bens = new ArrayList();
			FolderEditorProgramSetBean editorPStruct = new FolderEditorProgramSetBean();
			// The first condition string is parsed as a long into updatedAt, and a non-numeric
			// value throws NumberFormatException. The count is 1 when add is true and 2 otherwise.
			editorPStruct.setUpdatedAt(Long.parseLong(info.getConditionStringList()[0]));
			editorPStruct.setCount(add?1:2);
     		bens.add(editorPStruct);
	   	  	return bens;
		}
        
        /**
         * Returns true when a default account is set.
         */
        public static boolean isSmsAccount(){
            return SettingsStore.getDefaultAccountId() != -1L;
        }
    	
    	/**
         * Normalize an e-mail address.
         *
         * <p><strong>Note:</strong> This only normalizes some very basic details, such as leading
         * and trailing quotes. It does <em>not</em> handle quoted local parts, nor does it do
         * detailed validation.</p>
         *
         * @param address
         *            The e-mail address to normalize.
         * @return The normalized e-mail address.
         * 
         */
        public static String normalizeAddress(String address){
            if (address == null) {
                return null;
            }

            if (address.contains("@")) {
                // Strip leading double quote
                if (address.charAt(0) == '"') {
                    address = address.substring(1, address.length());
                }

                // Strip the double quote right before the @ (if it is there)
                int index = address.indexOf("@");
                if ((index != 0 && ('"' == address.charAt(index - 1)))) {
                    address = address.substring(0, index - 1)
                            + address.substring(index, address.length());
                }
            }
            return address;
        }
        
        public static void clearPreferenceListPadding(PreferenceActivity activity) {
            // Gives the preference ListView full-size LinearLayout parameters with zero margins
            // and removes its divider.
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            activity.getListView().setLayoutParams(layoutParams);
            activity.getListView().setDivider(null);
        }
        
        /**
         * Two-pass decode: the first pass reads only the bounds, and the second decodes pixels
         * with a sample size chosen from the screen size. A non-GIF of 4000x3000 on a 1080x1920
         * display gives wScale (4000+1079)/1080 = 4 and hScale (3000+1919)/1920 = 2. The sample
         * size is therefore 4, and BitmapFactory rounds values that are not powers of two down to
         * one.
         */
        public static Bitmap decodeScaledBitmap(String path, Display display) {
        	int screenWidth = display.getWidth();
        	int screenHeight = display.getHeight();
        	// Takes the text after the last dot. Only "gif" in any case selects the GIF branch,
        	// and a path without a dot yields the whole path as its extension.
        	String extensionName = path.substring(path.lastIndexOf('.') + 1, path.length());
        	Bitmap bitmap = null;
        	BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeFile(path, options);
    		if (extensionName.equalsIgnoreCase("gif")) {
    			int wScale = (options.outWidth + screenWidth - 1) / screenWidth;
                int hScale = (options.outHeight + screenHeight - 1) / screenHeight;
                int mScale = Math.max(wScale, hScale);
                mScale = Math.max(mScale, 1);
    			if (mScale > 1 && (mScale - 1 & mScale) != 0) {
                    do {
                        mScale &= mScale - 1;
                    } while (mScale != 0);
                }
    			// GIFs are always decoded at half size
    			options.inSampleSize = 2;
    			options.inJustDecodeBounds = false;
    			bitmap = BitmapFactory.decodeFile(path, options);
    			if (bitmap != null) {
    				// Checks the out dimensions of the last decode against the screen. When either
    				// is larger, the bitmap is scaled to those dimensions divided by inSampleSize.
    				if (options.outHeight > screenHeight || options.outWidth > screenWidth) {
    					int width = options.outWidth / options.inSampleSize;
    	    			int height = options.outHeight / options.inSampleSize;
    	    			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        // The first bitmap is recycled as soon as its scaled replacement exists,
                        // so its pixel memory is freed right away.
                        bitmap.recycle();
                        bitmap = newBitmap;
    				}
                }
    		} else {
    			int wScale = (options.outWidth + screenWidth - 1) / screenWidth;
                int hScale = (options.outHeight + screenHeight - 1) / screenHeight;
                int mScale = Math.max(wScale, hScale);
    			options.inSampleSize = Math.max(mScale, 1);
    			options.inJustDecodeBounds = false;
    			bitmap = BitmapFactory.decodeFile(path, options);
    		}
    		
    		return bitmap;
        }
        
        /**
         * Compares the part after '@' exactly and case-sensitively against a few known domains,
         * and any other domain gets the generic icon. It returns the drawable's resource entry
         * name, not its id.
         */
        public static String getEmailDomainIconName(String address, Context context){
        	String domain = StringBuilderUtil.splitPart(address, "@", 1);
        	String iconName = null;
        	if(domain.equals("gmail.com")){
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_gmail_01);
        	}else if(domain.equals("hotmail.co.jp") || domain.equals("hotmail.com") || domain.equals("live.jp")){
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_hotmail_01);
        	}else if(domain.equals("yahoo.co.jp")){
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_yahoo_01);
        	}else if(domain.equals("nifty.com")){
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_nifty);
        	}else if(domain.equals("docomo.ne.jp")){
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_docomo_01);
        	}else{
        		iconName = context.getResources().getResourceEntryName(R.drawable.account_ic_on_other_01);
        	}
        	
        	return iconName;
        }
        
        public static String getAccountSettingsFilePath2(Context context) {
        	
			// Returns the path stored by saveAccountSettingsFilePath2, or the built-in default
			// when none has been saved or the key was removed.
			String path = context.getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE).getString(
			"AccountSettingFileStoragePath",
			"/data/kitting/Mail/nxmail_account_settings.xml");

			Log.v("FujitsuMailApp", "getAccountSettingsFilePath()-path=" + path);
			return path;

		}
        
          public static boolean accountSettingsFileExists(Context context) {

      		String path = getAccountSettingsFilePath2(context);

      		File file = new File(path);
      		if (file.exists()) {
      			return true;
      		} else {
      			return false;
      		}
      	}

      	/**
      	 * Returns null when the file is missing or vanishes between the exists check and the open.
      	 * The caller owns and must close the returned stream.
      	 */
      	public static FileInputStream openAccountSettingsStream(Context context) {

      		String path = getAccountSettingsFilePath2(context);
      		File file = new File(path);
      		Log.v("kitting", "accountSetFilePath=" + path);
      		Log.v("kitting", "kitting File exist?=" + file.exists());
      		if (file.exists()) {
      			try {
      				FileInputStream fi = new FileInputStream(file);
      				return fi;
      			} catch (FileNotFoundException e) {
      				e.printStackTrace();
      				return null;
      			}
      		}
      		return null;
      	}
      	
      	/**
      	 * Looks only when at least one account exists, and skips filters whose id is 1 or less. It
      	 * returns true at the first condition of kind 3 that has a non-null condition string. A
      	 * MailException while reading filters is logged and leads to false, and any other
      	 * exception also gives false.
      	 */
      	public static boolean hasSmsConditionFilter(Context context) {
      		try {
						long accountCount = AccountDatabase.getAccountInfoListCount();
						if (accountCount > 0) {
							FilterInfo[] fi = null;
							try {
								fi = MailCoreFacade.getAllFilters(context);
							} catch (MailException e) {
								Log.e("FujitsuMail", "Fail to get filter info");
								e.printStackTrace();
							}
							if (fi != null) {
								for (FilterInfo filterInfo : fi) {
									if (filterInfo.getFilerId() > 1) {
										for (FilterConditionInfo condition : filterInfo.getFilterConditionInfo()) {
											if (condition.getFilterKind() == 3
													&& condition.getConditionString() != null) {
												return true;
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						Log.e("FujitsuMailApp", "AccountDatabase exception");
						return false;
					}
      		return false;
      	}

 		public static void saveAccountSettingsFilePath2(Context context, String path) {

 			SharedPreferences pref = null;
 			try {
 		        pref = context.getSharedPreferences(accountPrefsName, Context.MODE_PRIVATE);
 			} catch (Exception e) {
 				Log.e("FujitsuMailApp", "saveAccountSettingsFilePath():UnkownException:preferences.xml is not found");
 				e.printStackTrace();
 				return;
 			}
 			if(pref == null) {
 				return;
 			}
 			// Paths that contain a separator are stored as given. A bare file name is stored as
 			// getFilesDir() plus separator plus name, so "example.xml" becomes
 			// "<filesDir>/example.xml".
 			if (path != null && !path.isEmpty()) {
				if (path.contains(File.separator)) {
 					// eg."/data/kitting/Mail/nxmail_account_settings.xml"
 					SharedPreferences.Editor editor = pref.edit();
 					editor.putString("AccountSettingFileStoragePath", path);
 					editor.commit();
 				} else {
 					// path does not contain "/"
 					// eg."example.xml"
 					// save to the app's files directory
 					File file = context.getFilesDir();
 					StringBuilder stringBuilder = new StringBuilder();
 					stringBuilder.append(file.getPath());
 					stringBuilder.append(File.separator).append(path);
 					String correctPath = stringBuilder.toString();
 					SharedPreferences.Editor editor = pref.edit();
 					editor.putString(
 							"AccountSettingFileStoragePath",
 							correctPath);
 					editor.commit();

 				}

 			} else {
 				// A null or empty path removes the key, so getAccountSettingsFilePath2 goes back
 				// to its default.
 				if (pref.contains("AccountSettingFileStoragePath")) {
 					SharedPreferences.Editor editor = pref.edit();
 					editor.remove("AccountSettingFileStoragePath");
 					editor.commit();
 				}
 			}
 		}
 		
 		/**
 		   * Checks the lengths of the user part, the domain part and the whole address.
 		   * @param mailAddr the e-mail address
 		   * @return whether the lengths are within the limits
 		   */
 		   public static boolean isValidEmailLength(String mailAddr){

 			      final int maxUserLenght                 = 64; //length of user name in e-mail address 	
 			      final int maxMailLenght                 = 256; //max length of the whole address
 			      final int maxDomainLenght            = 255; //length of domain name in e-mail address

 				
 			      // The user length is the index of the first '@', and the domain value is length
 			      // minus (index + 2). Without '@' the index is -1, so the user check always
 			      // passes. A null address throws NullPointerException.
 			      int index=mailAddr.indexOf('@');
 			      int lengthUser=index;
 			      int lengthDomain=mailAddr.length()-(index+2);
 					
	 				if ((lengthUser <= maxUserLenght) &&
						(lengthDomain <= maxDomainLenght) &&
						(mailAddr.length() <= maxMailLenght)) {
							return true;
					} else{
					        return false;
					}	
 		   }
 		   
 		  /**
 		   * Doubles only the first '%': "50%" becomes "50%%" and "a%b%c" becomes "a%%b%c". Empty
 		   * strings come back unchanged, and null throws.
 		   */
 		  public static String escapePercent(String string) {
 			  
		  //doubles the first % in the string.
			  if (string.length() > 0) {
				  
				  int pos = string.indexOf('%');		  
				  
				  if (pos != -1) {
					  
					  StringBuilder sb = StringBuilderUtil.create(string);
					  sb.insert(pos+1, '%');
					  
					  string = sb.toString();
				  }
		    	  
		      
			  }
		    return string;
		  
	  }

	/**
	 * The never-confirm checkbox is disabled when accountId is negative. The cancel listener
	 * handles both the negative button and a dismissal by back or outside touch, so any exit other
	 * than OK reaches the callback the same way.
	 */
	public static void showRoamingConfirmDialog(Context context, long accountId, SyncOptions callback) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(R.string.confirm_roaming_never_confirm_message);
		if (accountId < 0L) {
			checkBox.setEnabled(false);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
		builder.setTitle(R.string.confirm_roaming_title);
		builder.setMessage(R.string.confirm_roaming_message);
		builder.setView(checkBox);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok_action_button_caption,
				new RoamingConfirmOkListener(callback, checkBox, accountId));
		builder.setNegativeButton(R.string.cancel_action_button_caption,
				new RoamingConfirmCancelListener(callback));
		builder.setOnCancelListener(new RoamingConfirmCancelListener(callback));
		builder.show();
	}

	public static boolean isDocomoMailDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("jp.co.nttdocomo.carriermail", PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("FujitsuMailApp", "NameNotFoundException: " + e);
		} catch (Exception e) {
			Log.d("FujitsuMailApp", "Exception: " + e);
		}
		// Reached when the package lookup fails. The brand comparison is exact and case-sensitive.
		if (Build.BRAND.equals("DOCOMO")) {
			return true;
		}
		return false;
	}

	/**
	 * The owner is the user whose serial number is 0. A missing UserManager or handle gives -1,
	 * and any exception also gives false.
	 */
	public static boolean isOwnerUser(Context context) {
		try {
			UserHandle handle = android.os.Process.myUserHandle();
			UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
			long serialNumber;
			if (userManager != null && handle != null) {
				serialNumber = userManager.getSerialNumberForUser(handle);
			} else {
				serialNumber = -1L;
			}
			Log.v("testMultiUser", "userId=" + serialNumber);
			if ((int) serialNumber == 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void notifyAbroadAutoReceivingDisabled(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The PendingIntent wraps an empty Intent. FLAG_IMMUTABLE is required for PendingIntents
		// on Android 12 and later.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		MailNotificationUtils.showNotification(context, 3, R.drawable.ic_stat_notify_mail,
				context.getString(R.string.notify_auto_receiving_abroad_disabled_ticker),
				context.getString(R.string.app_name),
				context.getString(R.string.notify_auto_receiving_abroad_disabled_message), pendingIntent, Notification.FLAG_AUTO_CANCEL);
	}

	public static void notifyExchangeFolderUnreadCountChanged(Context context) {
		// An implicit broadcast with no extras, which lets receivers know that the folder unread
		// count changed.
		context.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.ACTION_EXCHANGE_FOLDER_UNREAD_COUNT_CHANGE"));
	}

	/**
	 * A date on today's calendar day shows as "HH:mm", a different year as "yy/MM/dd", and any
	 * other day in the same year as "MM/dd". The comparisons use the default time zone.
	 */
	public static String formatMailListDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
		Date now = new Date();
		if (now.getYear() == date.getYear() && now.getMonth() == date.getMonth() && now.getDate() == date.getDate()) {
			format = new SimpleDateFormat("HH:mm");
		} else if (now.getYear() != date.getYear()) {
			format = new SimpleDateFormat("yy/MM/dd");
		} else if (now.getYear() == date.getYear()) {
			format = new SimpleDateFormat("MM/dd");
		}
		return format.format(date);
	}

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
	}

	/**
	 * Returns the distance between the top of the decor view and the content view,
	 * minus the action bar height.
	 */
	public static int getContentTopOffset(Context context) {
		// The context must be an Activity with an action bar, otherwise the cast or getActionBar()
		// fails. With the decor view at y=50, content at y=200 and a 96 px bar, the result is 54.
		// A decor view at y=0 gives 0.
		Activity activity = (Activity) context;
		int actionBarHeight = activity.getActionBar().getHeight();
		int[] decorLocation = new int[2];
		activity.getWindow().getDecorView().getLocationOnScreen(decorLocation);
		int[] contentLocation = new int[2];
		activity.getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(contentLocation);
		if (decorLocation[1] == 0) {
			return 0;
		}
		return contentLocation[1] - decorLocation[1] - actionBarHeight;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest integer. At density
		// 2.625, 16 dp gives 42.0 + 0.5, truncated to 42.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static int pxToDp(Context context, float px) {
		// Uses the same rounding in reverse. At density 2.625, 100 px gives about 38.1 + 0.5,
		// truncated to 38.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
	}

}
