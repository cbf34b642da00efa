/*
 * Validates, strips and looks up phone numbers through one shared instance. getInstance creates it
 * with the first Activity it receives and returns that same instance afterwards. findPhoneNumbers
 * reads phone rows from the contacts provider through that Activity's content resolver.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhoneLookup {
	/**
	 * Holds no characters, so the map built from it stays empty and only digits and a leading plus
	 * pass validation.
	 */
	private static final char[] allowedChars = {};
	private static HashMap allowedCharMap = new HashMap<>(allowedChars.length);
	private static ContactPhoneLookup instance;
	private Activity activity = null;

	static {
		int i = 0;
		while ( true ) {
			if ( i >= allowedChars.length ) {
				break;
			}
			allowedCharMap.put( allowedChars[i], allowedChars[i] );
			i++;
		}
	}

	private ContactPhoneLookup(Activity activity) {
		this.activity = activity;
	}

	public static synchronized ContactPhoneLookup getInstance( Activity activity ) {
		synchronized ( ContactPhoneLookup.class ) {
			if ( instance == null ) {
				instance = new ContactPhoneLookup( activity );
			}
			return instance;
		}
	}
	/**
	 * Returns true only when every character is a digit or a plus seen before any digit. For
	 * example "+8190" passes, while "090-1234" fails at the hyphen because the map has no entry
	 * for it.
	 */
	public boolean isValidPhoneNumber( String phoneNumber ) {
		if ( phoneNumber == null ) {
			return false;
		}
		else if ( phoneNumber.isEmpty() ) {
			return false;
		}
		else {
			String stripped = null;
			StringBuilder digits = new StringBuilder();
			int i = phoneNumber.length();
			for ( int j = 0; ; j++ ) {
				if ( j >= i ) {
					stripped = digits.toString();
					break;
				}
				char c = phoneNumber.charAt( j );
				if ( ( c == '+' ) && ( digits.length() == 0 ) ) {
					digits.append( c );
				}
				else if ( Character.isDigit( c ) ) {
					digits.append( c );
				}
				else {
					Object allowed = allowedCharMap.get( Character.valueOf( c ) );
					if ( allowed == null ) {
						// Leaving the loop here keeps stripped null, which becomes false.
						break;
					}
				}
			}
			return stripped != null;
		}
	}

	/**
	 * Keeps only digits and drops a plus too, so "+81-3" gives "813"; a null argument throws
	 * NullPointerException.
	 */
	public String stripNonDigits( String params ) {
		StringBuilder digits = new StringBuilder();
		int i = params.length();
		for ( int j = 0; ; j++ ) {
			if ( j >= i ) {
				return digits.toString();
			}
			char c = params.charAt( j );
			if ( Character.isDigit( c ) ) {
				digits.append( c );
			}
		}
	}

	/**
	 * Matches display names exactly and returns null, not an empty list, when nothing matches or
	 * the query throws before any row is read.
	 */
	public ArrayList findPhoneNumbers( String displayName ) {
		ArrayList results = new ArrayList<String>();
		ContentResolver resolver = activity.getContentResolver();
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "display_name";
		arrayOfString[1] = "data1";
		Cursor phoneCursor = resolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOfString, "display_name = ?",
				new String[] { displayName }, null );
		try {
			if ( phoneCursor != null ) {
				boolean bool = phoneCursor.moveToFirst();
				if ( bool ) {
					do {
						results.add( phoneCursor.getString( phoneCursor.getColumnIndex( "data1" ) ) );
						bool = phoneCursor.moveToNext();
					} while ( bool );
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		finally {
			if ( phoneCursor != null ) {
				phoneCursor.close();
			}
		}
		if ( results.size() == 0 ) {
			return null;
		}
		return results;
	}
}
