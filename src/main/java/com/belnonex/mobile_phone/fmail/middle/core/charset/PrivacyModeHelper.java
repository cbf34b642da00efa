/*
 * Answers privacy-mode questions for mail. It normalizes quoted addresses, reads two settings rows
 * from a privacy content provider to decide whether privacy mode is on, and lists secret contact
 * emails from a blocked-contact query. Query failures are logged and turned into a false or empty
 * result rather than thrown.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import common.android.contact.provider.block.BlockedContactChecker;

import java.util.ArrayList;
import java.util.List;
import common.util.text.builder.StringBuilderUtil;

public class PrivacyModeHelper
{
    /**
     * Cached from the first context passed to isPrivacyMode and reused for every later call.
     */
    private static ContentResolver resolver;
    private static Uri PRIVACY_URI = Uri.parse("content://com.belnonex.mobile_phone.privacymodesettings.PrivacySharedContentProvider/privacy_table");

    public static boolean enabled = true;
    
    public static void initialize()
    {
    }

    public static String normalizeAddress(String address)
    {
		if(address == null)
            return null;
        if(!address.contains("@"))
            return address;
        
		String normalizedAddress;
        int charOfApOffset;
        normalizedAddress = address;
		if(normalizedAddress.charAt(0) == '"')
            normalizedAddress = normalizedAddress.substring(1, normalizedAddress.length());
		charOfApOffset = normalizedAddress.indexOf("@");
		// The offset check keeps charAt from reading index -1 when @ is the first character.
		if(charOfApOffset != 0 && '"' == normalizedAddress.charAt(charOfApOffset - 1))
			normalizedAddress = StringBuilderUtil.concat(normalizedAddress.substring(0, charOfApOffset - 1), normalizedAddress.substring(charOfApOffset, normalizedAddress.length()));
		return normalizedAddress;
        
    }

    public static boolean isPrivacyMode(Context context)
    {
        
        boolean isPrivacyMode;
        
        isPrivacyMode = false;
        if(resolver == null) {
            resolver = context.getContentResolver();
        }
        
        try
        {
        	// Two separate rows are read, one per key, and each is expected to hold an integer in
        	// its value column.
        	Cursor cursor = resolver.query(PRIVACY_URI, null, "key = ?", new String[] {"setting_privacystate"}, null);
        	Cursor cursor1 = resolver.query(PRIVACY_URI, null, "key = ?", new String[] {"setting_contacts"}, null);

        	// A missing provider, a null cursor or an absent row all count as privacy mode being
        	// off.
        	if(cursor == null || cursor1 == null || cursor.getCount() == 0 || cursor1.getCount() == 0)
        	{
        		if(cursor != null) cursor.close();
        		if(cursor1 != null) cursor1.close();
        		return false;
        	}

			cursor.moveToFirst();
			cursor1.moveToFirst();

        	// Privacy mode is on only when setting_privacystate is 0 and setting_contacts is 1,
        	// and only the first row of each is read.
        	if(cursor.getInt(cursor.getColumnIndex("value")) == 0 && cursor1.getInt(cursor1.getColumnIndex("value")) == 1)
                isPrivacyMode = true;
			
            cursor.close();
            cursor1.close();
        }
        catch(Exception e) 
        {
        	Log.v("AcmeApp", "PRIVACY GET FAILED");
        	isPrivacyMode = false;
        }
        return isPrivacyMode;
    }

    /**
     * Returns the first column of every row from the secret-email query. On an error, the list
     * holds whatever was read before it; when nothing matched, the list is empty.
     */
    public static List getSecretEmails(Context context)
    {
        List contacts = new ArrayList();
        Cursor cursor;
        cursor = null;
        
        try
        {
	        cursor = BlockedContactChecker.querySecretEmails(context.getContentResolver());
	        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
	        {
	            String contact;
	            do
	            {
	                contact = cursor.getString(0);
	                
	                Log.v("Privacy", "getEmailSecretList");
	                contacts.add(contact);
	            } while(cursor.moveToNext());
	        }
        }
        catch(Exception e)
        {
        	Log.e("Privacy", "getEMailSecretList Error");
        }
        finally
        {
        	// The cursor is closed whether the loop finished or threw.
        	if(cursor != null) cursor.close();
        }

        return contacts;
    }
}
