package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import common.util.text.builder.StringBuilderUtil;

public final class ContactLookupCache {
    static int cacheSize = 5;
    static ArrayList keys = new ArrayList();
    static ArrayList values = new ArrayList();
    static HashMap emailCache = new HashMap();
    static Map memberCache = new LruMap(cacheSize);

    private static synchronized int updateRecentCache(int i, String str, String str2) {
        switch (i) {
            case 0:
                if (str != null) {
                    for (int i2 = 0; i2 < keys.size(); i2++) {
                        if (str.equals((String) keys.get(i2))) {
                            if (i2 != 0) {
                                keys.add(0, (String) keys.remove(i2));
                                values.add(0, (String) values.remove(i2));
                            }
                            // the entry now sits at the head of the list
                            return 0;
                        }
                    }
                }
                return -1;
            case 1:
                if (keys.size() >= 100) {
                    keys.remove(99);
                    values.remove(99);
                }
                keys.add(0, str);
                values.add(0, str2);
                return 0;
            case 2:
                clearCaches();
                return 0;
            default:
                return 0;
        }
    }

    public static synchronized String[] getCachedMembers(String str) {
        return (String[]) memberCache.get(str);
    }

    public static String getContactNameByEmail(String str) {
        String str2;
        Context context = AppContext.context;
        if (str == null) {
            return null;
        }
        int indexOf = str.indexOf("@");
        if (indexOf < 0) {
            return null;
        }
        int updateRecentCache = updateRecentCache(0, str, null);
        if (updateRecentCache != -1) {
            return (String) values.get(updateRecentCache);
        }
        str.substring(indexOf);
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"display_name"}, "data1=?", new String[]{str}, "_id LIMIT 1");
        if (query != null) {
            if (query.moveToFirst()) {
                str2 = query.getString(0);
            } else {
                str2 = null;
            }
            query.close();
        } else {
            str2 = null;
        }
        updateRecentCache(1, str, str2);
        return str2;
    }

    public static synchronized void putCachedMembers(String str, String[] strArr) {
        memberCache.remove(str);
        if (strArr != null) {
            memberCache.put(str, strArr);
        } else {
            memberCache.put(str, new String[0]);
        }
    }

    public static synchronized String[] getCachedEmails(String str) {
        return (String[]) emailCache.get(str);
    }

    public static synchronized void putCachedEmails(String str, String[] strArr) {
        emailCache.remove(str);
        emailCache.put(str, strArr);
    }

    public static synchronized void clearCaches() {
        keys.clear();
        values.clear();
        emailCache.clear();
        memberCache.clear();
    }

    public static String[] getEmailsInGroup(Context context, String str) {
        String[] cachedEmails = getCachedEmails(str);
        if (cachedEmails != null) {
            return cachedEmails;
        }
        Cursor query = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id"}, "mimetype=? AND data1=?", new String[]{"vnd.android.cursor.item/group_membership", str}, "contact_id");
        if (query == null) {
            return null;
        }
        if (!query.moveToFirst()) {
            query.close();
            return null;
        }
        Cursor query2 = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "data1"}, "mimetype=?", new String[]{"vnd.android.cursor.item/email_v2"}, "contact_id");
        if (query2 == null) {
            query.close();
            return null;
        } else if (!query2.moveToFirst()) {
            query.close();
            query2.close();
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            boolean z = true;
            // both cursors are sorted by contact_id, so walk them side by side
            do {
                int i = query.getInt(0);
                while (z) {
                    int i2 = query2.getInt(0);
                    if (i == i2) {
                        arrayList.add(query2.getString(1));
                        z = query2.moveToNext();
                        continue;
                    }
                    if (i < i2) {
                        break;
                    }
                    z = query2.moveToNext();
                }
            } while (z && query.moveToNext());
            query2.close();
            query.close();
            String[] strArr2 = (String[]) arrayList.toArray(new String[arrayList.size()]);
            putCachedEmails(str, strArr2);
            return strArr2;
        }
    }

    public static String[] getAllEmails(Context context) {
        String[] strArr = null;
        if (context == null) {
            return null;
        }
        String[] cachedEmails = getCachedEmails("AllGrounp");
        if (cachedEmails != null) {
            return cachedEmails;
        }
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                strArr = new String[query.getCount()];
                int i = 0;
                do {
                    strArr[i] = query.getString(0);
                    i++;
                } while (query.moveToNext());
            }
            query.close();
            putCachedEmails("AllGrounp", cachedEmails);
        }
        return strArr;
    }

    public static String[] searchEmailsByName(Context context, String[] strArr) {
        String[] strArr2 = null;
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]).append(" ");
        }
        String sb2 = sb.toString();
        String[] cachedMembers = getCachedMembers(sb2);
        if (cachedMembers != null) {
            if (cachedMembers.length == 0) {
                return null;
            }
            return cachedMembers;
        }
        StringBuffer append = StringBuilderUtil.newBuffer("");
        String[] selectionArgs = new String[strArr.length];
        for (int i2 = 0; i2 < strArr.length; i2++) {
            if (i2 > 0) {
                append.append(" AND ");
            }
            append.append("display_name").append(" LIKE ?").append(" ESCAPE '\r'");
            selectionArgs[i2] = "%" + strArr[i2].replaceAll("%", "\r%").replaceAll("_", "\r_") + "%";
        }
        StringBuffer append2 = append.append(")");
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, append2.toString(), selectionArgs, null);
        if (query != null) {
            if (query.moveToFirst()) {
                strArr2 = new String[query.getCount()];
                int i3 = 0;
                do {
                    strArr2[i3] = query.getString(0);
                    i3++;
                } while (query.moveToNext());
            }
            query.close();
            putCachedMembers(sb2, strArr2);
        }
        return strArr2;
    }
}
