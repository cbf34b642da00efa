package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhoneLookup {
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
	public boolean isValidPhoneNumber( String phoneNumber ) {
		if ( phoneNumber == null ) {
			return false;
		}
		else if ( phoneNumber.isEmpty() ) {
			return false;
		}
		else {
			String stripped = null;
			StringBuilder localStringBuilder = new StringBuilder();
			int i = phoneNumber.length();
			for ( int j = 0; ; j++ ) {
				if ( j >= i ) {
					stripped = localStringBuilder.toString();
					break;
				}
				char c = phoneNumber.charAt( j );
				if ( ( c == '+' ) && ( localStringBuilder.length() == 0 ) ) {
					localStringBuilder.append( c );
				}
				else if ( Character.isDigit( c ) ) {
					localStringBuilder.append( c );
				}
				else {
					Object localObject = allowedCharMap.get( Character.valueOf( c ) );
					if ( localObject == null ) {
						break;
					}
				}
			}
			return stripped != null;
		}
	}

	public String stripNonDigits( String params ) {
		StringBuilder localStringBuilder = new StringBuilder();
		int i = params.length();
		for ( int j = 0; ; j++ ) {
			if ( j >= i ) {
				return localStringBuilder.toString();
			}
			char c = params.charAt( j );
			if ( Character.isDigit( c ) ) {
				localStringBuilder.append( c );
			}
		}
	}

	public ArrayList findPhoneNumbers( String displayName ) {
		ArrayList localArrayList = new ArrayList<String>();
		ContentResolver resolver = activity.getContentResolver();
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "display_name";
		arrayOfString[1] = "data1";
		Cursor localCursor1 = resolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOfString, "display_name = ?",
				new String[] { displayName }, null );
		try {
			if ( localCursor1 != null ) {
				boolean bool = localCursor1.moveToFirst();
				if ( bool ) {
					do {
						localArrayList.add( localCursor1.getString( localCursor1.getColumnIndex( "data1" ) ) );
						bool = localCursor1.moveToNext();
					} while ( bool );
				}
			}
		}
		catch ( Exception cursor ) {
			cursor.printStackTrace();
		}
		finally {
			if ( localCursor1 != null ) {
				localCursor1.close();
			}
		}
		if ( localArrayList.size() == 0 ) {
			return null;
		}
		return localArrayList;
	}
}
