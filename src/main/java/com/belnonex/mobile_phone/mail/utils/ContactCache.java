/*
 * Caches display names from the device contacts, keyed by email address, in two maps. The positive
 * map holds address to name, and the negative map records addresses that had no name so they are
 * not queried again. setContactsNameWithCache checks the positive map, then the negative map, and
 * only then queries Contacts, filling one of the two maps. init stores a context and registers an
 * observer on Contacts. On a change, a background thread requeries every cached key, re-resolves
 * the registered ParticipantInfo list and then calls each registered listener. The maps are
 * guarded by sCasheLock, while the listener and participant lists are locked on themselves.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.belnonex.mobile_phone.mail.providers.ParticipantInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * All state is static, so one cache, one listener list and one participant list are shared by
 * every caller in the process.
 */
public class ContactCache {
    
    /** 初期キャッシュ数 1000 */
    private static final int NUM_INITIAL_CASHE_RECORDS = 1000;
    
    /** ログ出力用タグ */
    private static final String TAG = "ContactCashe";
    
    /** キャッシュアクセスのためのロックオブジェクト */
    static Object sCasheLock = new Object();
    
    /** Contactsのデータが有効なキャッシュ */
    private static HashMap sPositiveCashe = new HashMap(NUM_INITIAL_CASHE_RECORDS);
    
    /** Contactsにデータが無いまたは無効なキャッシュ */
    private static HashMap sNegativeCashe = new HashMap(NUM_INITIAL_CASHE_RECORDS);
    
    /** リスナーのリスト **/
    private static ArrayList sListeners = new ArrayList();
    
    /** 処理のためのコンテキスト */
    static Context sContext;
    
    /** 登録された参加者情報のリスト */
    static ArrayList sParticipantInfos = new ArrayList();
    
    /**
     * Created once when the class loads, so init and deinit register and unregister the same
     * instance. Its handler is on the main looper, so onChange arrives on the main thread.
     */
    private static final ContentObserver sContactsObserver = 
            new ContactsObserver(new Handler(Looper.getMainLooper()));
    
    /**
     * 参加者情報に名前を設定してリストに追加する。
     * </br>sParticipantInfos内の重複チェックは行わない。
     *  
     * @param context
     *        コンテキスト
     * @param participantInfo
     *        参加者情報
     */
    public static void addParticipantInfo(Context context, ParticipantInfo participantInfo) {
        // The name is resolved before the entry is added, outside the list lock, and may query
        // Contacts synchronously on the calling thread.
        setContactsNameWithCache(context, participantInfo);
        synchronized (sParticipantInfos) {
            // No duplicate check, so the same object added twice sits in the list twice and is
            // re-resolved twice on each rebuild.
            sParticipantInfos.add(participantInfo);
        }
    }
    
    /**
     * キャッシュにデータ無しを登録する。
     * </br>
     *
     * @param key
     *        キー
     */
    public static void addToNegative(String key) {
        String value="";
        synchronized (sCasheLock) {
            // Only the key's presence matters: setContactsNameWithCache skips the Contacts query
            // whenever getFromNegative returns non-null.
            sNegativeCashe.put(key, value);
        }
    }
    
    /**
     * キャッシュにデータ有りを登録する。
     * 
     * @param key
     *        キー
     * @param value
     *        データ
     */
    public static void addToPositive(String key, String value) {
        synchronized (sCasheLock) {
            // Replaces any earlier name for the key. The address is not removed from the negative
            // map, but lookups check the positive map first, so the name wins.
            sPositiveCashe.put(key, value);
        }
    }
    
    /**
     * キャッシュ、リスナー、参加者情報をクリアする。
     */
    public static void clear() {
        LogUtils.d(TAG, "ContactCashe : clear()");
        // Both maps are emptied under one lock, so a reader never sees one cleared and the other
        // not.
        synchronized (sCasheLock) {
            sPositiveCashe.clear();
            sNegativeCashe.clear();
        }
        synchronized (sListeners) {
            sListeners.clear();
        }
        synchronized (sParticipantInfos) {
            sParticipantInfos.clear();
        }
        
    }
    
    /**
     * Contatcs変更通知の削除とキャッシュをクリアする。
     * 
     * @param context
     *        コンテキスト
     */
    public static void deinit(Context context) {
        LogUtils.d(TAG, "ContactCashe : deinit()");
        if (sContactsObserver != null) {
            // Unregistering before clear stops further onChange calls from starting rebuilds that
            // would refill the emptied maps.
            context.getContentResolver().unregisterContentObserver(sContactsObserver);
        }
        clear();
    }
    
    /**
     * 指定したキーのデータ無しキャッシュの値を取得する。
     * 
     * @param key
     *        キー
     * @return データ無しキャッシュの値、存在しなければnull
     */
    public static String getFromNegative(String key) {
        String ret = null;
        
        synchronized (sCasheLock) {
            if (sNegativeCashe != null) {
                // Null means the address was never recorded as having no name.
                ret = (String)sNegativeCashe.get(key);
            }
        }
        
        return ret;
    }
    
    /**
     * 指定したキーのデータ有りキャッシュの値を取得する。
     * 
     * @param key
     *        キー
     * @return データ有りキャッシュの値、存在しなければnull
     */
    public static String getFromPositive(String key) {
        String ret = null;
        
        synchronized (sCasheLock) {
            if (sPositiveCashe != null) {
                // Null means no cached name. An empty string is also possible, and callers treat
                // it like null through TextUtils.isEmpty.
                ret = (String)sPositiveCashe.get(key);
            }
        }
        
        return ret;
    }
    
    /**
     * Contactsから名前を取得する。
     * 
     * @param context
     *        コンテキスト
     * @param email
     *        メールアドレス
     * @return 名前
     */
    private static String getNameInContacts(Context context, String email) {
        Cursor cur_address = null;
        Cursor cur_name = null;
        Uri uri;
        String result = null;
        
        if (context == null) {
            LogUtils.d(TAG, "ContactCashe : getNameInContacts() - context is null");
            // With no context the address itself comes back. Callers then see a non-empty name, so
            // for example "x@y" is cached as its own name.
            return email;
        } else {
            LogUtils.d(TAG, "ContactCashe : getNameInContacts()");
            ContentResolver resolver = context.getContentResolver();
            try {
                // The address is URL-encoded and appended to the email lookup URI, so both queries
                // match only rows for this address.
                uri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(email));
                // This query only establishes that at least one matching row exists; none of its
                // columns are read.
                cur_address = resolver.query(uri, new String[] {
                        "contact_id", "data4", "data1"
                }, null, null, "_id ASC");
                if (cur_address.getCount() != 0) {
                    // The name comes from the first row when sorted by _id, so with several
                    // contacts sharing the address, the lowest _id wins.
                    cur_name = resolver.query(uri, new String[] {
                        "display_name"
                    }, null, null, "_id ASC");
                    cur_name.moveToFirst();
                    result = cur_name.getString(cur_name.getColumnIndex("display_name"));
                    if (result == null) {
                        result = null;
                    }
                }
            } catch (Exception e) {
                // 取得できなかった場合はそれまでの結果を返す
            } finally {
                // Both cursors are closed here even when a query or read throws, including when
                // only the first cursor was opened.
                if (cur_address != null) {
                    cur_address.close();
                }
                if (cur_name != null) {
                    cur_name.close();
                }
                LogUtils.d(TAG, "ContactCashe : getNameInContacts() - result ");
            }
        }
        // Null when no row matched or when any step threw.
        return result;
    }
    
    /**
     * Contactsの変更通知を登録する。
     * 
     * @param context
     *        コンテキスト
     */
    public static void init(Context context) {
        synchronized (sCasheLock) {
            LogUtils.d(TAG, "ContactCashe : init()");
            // Stored under the cache lock because the observer reads it under the same lock to
            // start a rebuild.
            sContext = context;
            try {
                // notifyForDescendants is true, so a change under any URI below the contacts URI
                // triggers onChange.
                context.getContentResolver().registerContentObserver(
                        Contacts.CONTENT_URI, true, sContactsObserver);
            } catch (SecurityException ex) {
                // A SecurityException, such as missing contacts permission, is only logged. The
                // context stays stored, but no change notifications will arrive.
                LogUtils.e(TAG, ex.toString());
            }
        }
    }
    
    /**
     * 各Viewに変更通知を行う。
     */
    public static void notifyChange() {
        // Listeners run on the caller's thread while this lock is held. When called from the
        // rebuild thread they run off the main thread, and register or unregister calls wait until
        // every callback returns.
        synchronized (sListeners) {
            // リストに登録されているリスナーに変更通知を行う
            Iterator iterator =  sListeners.iterator() ;
            while( iterator.hasNext() ){
                OnContactsCacheChangeListner target = (OnContactsCacheChangeListner) iterator.next() ;
                target.onContactsChange();
                
            }
        }
        
    }
    
    /**
     * キャッシュを再作成する。
     * </br>
     * <li>
     * キャッシュはContactsの変更通知(onChange)を受けてSubThreadにより
     * 有効データのリストと無効データのリストが作り替えられる。</li>
     * 
     * @param context
     *        コンテキスト
     */
    public static void regenerateCache(Context context) {
        
        // A null context leaves both maps unchanged.
        if (context == null) {
            return;
        }
        
        // 一時Set
        Set cashe;
        
        
        
        // Only the key set of the old map is kept. The map reference is replaced under the same
        // lock, so the old map gets no more writes and iterating its keys outside the lock is stable.
        synchronized (sCasheLock) {
            // 有効なキャッシュリストバックアップ
            cashe = sPositiveCashe.keySet();
            // During the loop below, the positive map is empty, so concurrent lookups miss it and
            // fall through to the negative map or a Contacts query.
            sPositiveCashe = new HashMap(NUM_INITIAL_CASHE_RECORDS);
        }
        
        // キャッシュリストに存在する有効なデータをContactsから取得して
        // キャッシュに登録し直す
        for (Iterator i = cashe.iterator(); i.hasNext();) {
            // バックアップの有効キャッシュリストから取り出す
            String key = (String)i.next();
            // Contactsなら名前がとれるかもしれない
            String name = getNameInContacts(context, key);
            // とれたなら有効なメールアドレスで再登録、とれなければ無効アドレス
            if (!TextUtils.isEmpty(name)) {
                addToPositive(key, name);
            } else {
                // An address whose contact lost its name moves here. The second pass will query it
                // again because the negative map is replaced next.
                addToNegative(key);
            }
        }
        
        synchronized (sCasheLock) {
            // 無効なキャッシュリストをバックアップ
            cashe = sNegativeCashe.keySet();
            // Also swaps out entries just added by the first pass and any added by other threads
            // meanwhile. For example, "a" removed from Contacts goes positive to negative in pass
            // one, is requeried in pass two and ends in the negative map only.
            sNegativeCashe = new HashMap(NUM_INITIAL_CASHE_RECORDS);
        }
        
        // This pass lets an address that newly gained a contact move from the negative map to the
        // positive map.
        for (Iterator i = cashe.iterator(); i.hasNext();) {
            String key = (String)i.next();
            String name = getNameInContacts(context, key);
            if (!TextUtils.isEmpty(name)) {
                addToPositive(key, name);
            } else {
                addToNegative(key);
            }
        }
    }
    
    /**
     * リスナーを登録する。
     * 
     * @param listner
     *        リスナー
     */
    public static void registerTargetView(OnContactsCacheChangeListner listner) {
        synchronized (sListeners) {
            // リストに登録されていない時だけ登録する
            if (!sListeners.contains(listner)) {
                sListeners.add(listner);
            }
        }

    }
    
    /**
     * 参加者情報から指定したparticipantInfoを削除する。
     * 
     * @param participantInfo
     *        参加者情報
     */
    public static void removeParticipantInfo(ParticipantInfo participantInfo) {
        
        synchronized (sParticipantInfos) {
            // ArrayList.remove drops only the first equal element, so an entry added twice needs
            // two removals.
            sParticipantInfos.remove(participantInfo);
        }
    }
    
    /**
     * participantInfoにContactsから取得した結果を登録する。
     * 
     * @param context
     *        コンテキスト
     * @param participantInfo
     *        participantInfo
     */
    public static void setContactsNameWithCache(Context context, ParticipantInfo participantInfo) {
    
        String result = null;
        
        // The email is the key in both maps. Order is positive map, then negative map, then
        // Contacts.
        result = getFromPositive(participantInfo.email);
        if (!TextUtils.isEmpty(result)) {
            // An empty cached name counts as missing and falls through to the negative check.
            participantInfo.name = result;
        } else {            
            // An address already in the negative map leaves participantInfo.name untouched and
            // triggers no query.
            if (getFromNegative(participantInfo.email) == null) {
                // Runs outside any lock, so two threads can query the same address at once; the
                // later put decides the cached value.
                result = getNameInContacts(context, participantInfo.email);
                if (!TextUtils.isEmpty(result)) {
                    // Contactsから取得できたときはキャッシュ
                    participantInfo.name = result;
                    // Only this branch changes the name. When Contacts yields nothing, the
                    // participant keeps whatever name it already had.
                    addToPositive(participantInfo.email, result);
                } else {
                    // Contactsから取得できなかった場合には
                    // 毎回問い合わせしないように登録
                    addToNegative(participantInfo.email);
                }
            }
        }
    }

    /**
     * 変更通知を受け取るクラスの登録を解除する
     * </br>
     * 
     * @param listner
     *        変更通知を受けるクラス
     */
    public static void unregisterTargetView(OnContactsCacheChangeListner listner) {
        synchronized (sListeners) {
            // リストに存在する時だけ削除する
            if (sListeners.contains(listner)) {
                sListeners.remove(listner);
            }
        }

    }

    /**
     * Contacts変更通知用のレシーバ
     * </br>
     * Contactsで名前が変更されていた場合には、その変更が
     * こちらのキャッシュとMAPに反映されるためのもの
     */
    final static class ContactsObserver extends ContentObserver {
        /**
         * コンストラクタ
         * 
         * @param handler
         *        ハンドラ
         */
        ContactsObserver(Handler handler) {
            super(handler);
        }
        
        /* (非 Javadoc)
         * @see android.database.ContentObserver#onChange(boolean)
         */
        @Override
        public void onChange(boolean selfChange) {
            // The lock is held only to read sContext and start the thread. Each notification
            // starts its own thread, and nothing here waits for an earlier rebuild to finish.
            synchronized (sCasheLock) {
                LogUtils.d(TAG, "ContactsObserver : onChange()");
                // キャッシュを再構築する
                if (sContext != null) {
                    RegenerateCacheThread mThread = new RegenerateCacheThread(sContext);
                    mThread.start();
                }
            }
        }
        
    }
    
    /**
     * リスナーのインターフェース
     */
    public interface OnContactsCacheChangeListner {
        /**
         * Contactsのキャッシュに変更があった、
         * という変更通知を受け取る。
         */
        public void onContactsChange();
    }
    
    /**
     * キャッシュ再構築のためのスレッド
     */
    static class RegenerateCacheThread extends Thread {
        private Context mContext;
        
        public RegenerateCacheThread(Context context) {
            // The context is captured at construction, so a later init with a different context
            // does not affect a thread already created.
            mContext = context;
        }
        
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }
            // 再構築を実施
            regenerateCache(mContext);
            // 登録されている参加者情報のリストに対して処理
            synchronized (sParticipantInfos) {
                Iterator iterator =  sParticipantInfos.iterator() ;
                while( iterator.hasNext() ){
                    ParticipantInfo participantInfo = (ParticipantInfo)iterator.next();
                    // After the rebuild, each registered participant is re-resolved from the new
                    // maps. One whose address is now in the negative map keeps its earlier name.
                    setContactsNameWithCache(mContext, participantInfo);
                }
            }
            // Listeners are called only after every participant is updated, and outside the
            // participant lock.
            notifyChange();
        }
    }
    
}
