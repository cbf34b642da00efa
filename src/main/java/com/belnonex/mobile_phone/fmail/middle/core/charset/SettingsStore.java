/*
 * Keeps the mail app's settings in Android SharedPreferences through static getters and setters.
 * App-wide values go in a file named "Application", and per-account values go in files named from
 * "Account" plus the account id. The account -1 file serves two roles: it holds some global
 * values, and it is the fallback for per-account getters. Most per-account getters first ask
 * containsKey whether the account's own file has the key, then read the account -1 file, then use
 * the default written in the code. Reads go through getInt2, getBoolean2, getLong2 and getString2,
 * which return that default when AppContext.context is null; writes go through put helpers that
 * commit synchronously and do nothing without a context.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import common.util.text.builder.StringBuilderUtil;

/**
 * All members are static, and the only fields are constants fixed when the class loads, so the
 * class holds no mutable state of its own; each call reads or writes the preference files afresh.
 */
public class SettingsStore {
    // Preference file of account -1; per-account getters fall back to it when the account has no own value
    private static final String defaultAccountKey = StringBuilderUtil.appendLong(-1L, StringBuilderUtil.create("Account"));
    /**
     * Parsed once at class load; Color.parseColor turns a six-digit #RRGGBB string into an ARGB
     * int with full alpha. getAccountColor returns it only when neither the account's file nor the
     * account -1 file has "AccountColor".
     */
    private static final int defaultAccountColor = Color.parseColor("#787878");
    /**
     * Default for getIlluminationColor, used the same way: only when neither the account's file
     * nor the account -1 file holds "IlluminationColor".
     */
    private static final int defaultIlluminationColor = Color.parseColor("#0000ff");

    /**
     * Written to the "Application" file rather than to any account file, so one value applies to
     * all accounts; getUsingContactsNameForSending reads it back with default false.
     */
    public static void setUsingContactsNameForSending(boolean set) {
        putBoolean("Application", "UsingContactsNameForSending", set);
    }

    /**
     * If the account's own file has the key, its value wins; otherwise the account -1 file is
     * read, and "" is returned only when that file lacks the key as well. For account -1 both
     * lookups hit the same file.
     */
    public static String getScreenTheme(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        // containsKey is needed because the default passed to getString2 would otherwise hide
        // whether the account had its own value. A stored empty string still counts as present and
        // blocks the fallback.
        if (containsKey(account, "ScreenTheme")) {
            return getString2(account, "ScreenTheme", "");
        }
        return getString2(defaultAccountKey, "ScreenTheme", "");
    }

    /**
     * The int written by setSendingCharacterCode; 0 when neither the account's file nor the
     * account -1 file holds it.
     */
    public static int getSendingCharacterCode(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "SendingCharacterCode")) {
            return getInt2(account, "SendingCharacterCode", 0);
        }
        return getInt2(defaultAccountKey, "SendingCharacterCode", 0);
    }

    /**
     * Example: account 5 has no "ShowMailCountLimit" and account -1 holds 50, so the result is 50;
     * if account -1 also lacks it, the result is 25. If account 5 stored 10, the result is 10
     * whatever the -1 file says.
     */
    public static int getShowMailCountLimit(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ShowMailCountLimit")) {
            return getInt2(account, "ShowMailCountLimit", 25);
        }
        return getInt2(defaultAccountKey, "ShowMailCountLimit", 25);
    }

    /**
     * Defaults to 0; written per account by setThreadDisplayMode.
     */
    public static int getThreadDisplayMode(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ThreadDisplayMode")) {
            return getInt2(account, "ThreadDisplayMode", 0);
        }
        return getInt2(defaultAccountKey, "ThreadDisplayMode", 0);
    }

    /**
     * The key is the lower-case "vibrateDuration", unlike most keys here. setVibrateDuration
     * writes the same spelling; any other case would be a separate key. The default is 3.
     */
    public static int getVibrateDuration(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "vibrateDuration")) {
            return getInt2(account, "vibrateDuration", 3);
        }
        return getInt2(defaultAccountKey, "vibrateDuration", 3);
    }

    /**
     * App-wide value with no account fallback; 3 when unset or when there is no context.
     */
    public static int getSimplePreviewWaitTime() {
        return getInt2("Application", "SimplePreviewWaitTime", 3);
    }

    /**
     * A per-account boolean that defaults to false when neither file holds it; setImapIdleSetting
     * writes only the account's own file.
     */
    public static boolean getImapIdleSetting(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ImapIdleSetting")) {
            return getBoolean2(account, "ImapIdleSetting", false);
        }
        return getBoolean2(defaultAccountKey, "ImapIdleSetting", false);
    }

    /**
     * Defaults to false.
     */
    public static boolean getAutomaticActivation(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AutomaticActivation")) {
            return getBoolean2(account, "AutomaticActivation", false);
        }
        return getBoolean2(defaultAccountKey, "AutomaticActivation", false);
    }

    /**
     * Defaults to true, so an account with no stored value, paired with an empty account -1 file,
     * receives automatically.
     */
    public static boolean getAutomaticReceiving(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AutomaticReceiving")) {
            return getBoolean2(account, "AutomaticReceiving", true);
        }
        return getBoolean2(defaultAccountKey, "AutomaticReceiving", true);
    }

    /**
     * Defaults to false when neither file holds it.
     */
    public static boolean getAutomaticReceivingEnabledWhileRoaming(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AutomaticReceivingEnabledWhileRoaming")) {
            return getBoolean2(account, "AutomaticReceivingEnabledWhileRoaming", false);
        }
        return getBoolean2(defaultAccountKey, "AutomaticReceivingEnabledWhileRoaming", false);
    }

    /**
     * Defaults to false; setAutomaticSignatureAddition writes the account's own file.
     */
    public static boolean getAutomaticSignatureAddition(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AutomaticSignatureAddition")) {
            return getBoolean2(account, "AutomaticSignatureAddition", false);
        }
        return getBoolean2(defaultAccountKey, "AutomaticSignatureAddition", false);
    }

    /**
     * Defaults to true.
     */
    public static boolean getDisplayUnreadCount(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayUnreadCount")) {
            return getBoolean2(account, "DisplayUnreadCount", true);
        }
        return getBoolean2(defaultAccountKey, "DisplayUnreadCount", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getDisplayingListWithHtmlMailPreview(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayingListWithHtmlMailPreview")) {
            return getBoolean2(account, "DisplayingListWithHtmlMailPreview", false);
        }
        return getBoolean2(defaultAccountKey, "DisplayingListWithHtmlMailPreview", false);
    }

    /**
     * Defaults to true.
     */
    public static boolean getDisplayingListWithMessageBodyEnabled(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayingListWithMessageBodyEnabled")) {
            return getBoolean2(account, "DisplayingListWithMessageBodyEnabled", true);
        }
        return getBoolean2(defaultAccountKey, "DisplayingListWithMessageBodyEnabled", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getHoldingImapMail(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "HoldingImapMail")) {
            return getBoolean2(account, "HoldingImapMail", false);
        }
        return getBoolean2(defaultAccountKey, "HoldingImapMail", false);
    }

    /**
     * Defaults to true; the colour comes separately from getIlluminationColor.
     */
    public static boolean getIlluminationEnabled(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "IlluminationEnabled")) {
            return getBoolean2(account, "IlluminationEnabled", true);
        }
        return getBoolean2(defaultAccountKey, "IlluminationEnabled", true);
    }

    /**
     * Defaults to true; the interval comes separately from getImapIdleRefreshTime, default 300.
     */
    public static boolean getImapIdleRefresh(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ImapIdleRefresh")) {
            return getBoolean2(account, "ImapIdleRefresh", true);
        }
        return getBoolean2(defaultAccountKey, "ImapIdleRefresh", true);
    }

    /**
     * Returns "" when setVersion has never run or there is no context.
     */
    public static String getVersion() {
        return getString2("Application", "Version", "");
    }

    /**
     * Defaults to true.
     */
    public static boolean getReceiveMailerSelectDialogShowing(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ReceiveMailerSelectDialogShowing")) {
            return getBoolean2(account, "ReceiveMailerSelectDialogShowing", true);
        }
        return getBoolean2(defaultAccountKey, "ReceiveMailerSelectDialogShowing", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getRemovingServerMail(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "RemovingServerMail")) {
            return getBoolean2(account, "RemovingServerMail", false);
        }
        return getBoolean2(defaultAccountKey, "RemovingServerMail", false);
    }

    /**
     * App-wide value that defaults to true.
     */
    public static boolean getDisplayingContactsName() {
        return getBoolean2("Application", "DisplayingContactsName", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getSynchronizeWithDeleteTrashBox(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "SynchronizeWithDeleteTrashBox")) {
            return getBoolean2(account, "SynchronizeWithDeleteTrashBox", false);
        }
        return getBoolean2(defaultAccountKey, "SynchronizeWithDeleteTrashBox", false);
    }

    /**
     * Kept in the account -1 file rather than "Application". No per-account getter reads this key,
     * so it works as a single global flag.
     */
    public static boolean getPaletteIsOpen() {
        return getBoolean2(defaultAccountKey, "PaletteIsOpen", false);
    }

    /**
     * Stored as a long in "Application"; getDefaultAccountId returns -1 until this is called.
     */
    public static void setDefaultAccountId(long defaultAccountId) {
        putLong("Application", "DefaultAccountId", defaultAccountId);
    }

    /**
     * getLastSelectedAccount returns 0 until this runs, unlike the -1 default of
     * getDefaultAccountId and getStartupAccountId.
     */
    public static void setLastSelectedAccount(long accountId) {
        putLong("Application", "LastSelectedAccount", accountId);
    }

    /**
     * The private file is named by the prefsType string. This helper does
     * no null check of its own; every caller checks AppContext.context first.
     */
    private static SharedPreferences getPreferences(String name) {
        // The same name always refers to the same file, so each per-account getter opens the file
        // named from "Account" and its id, and the fallback opens the file for id -1.
        return AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false.
     */
    public static boolean getUsingContactsNameForSending() {
        return getBoolean2("Application", "UsingContactsNameForSending", false);
    }

    /**
     * Shared write path for booleans: it opens an editor, sets one key and calls commit().
     * commit() blocks until the write is done, and its boolean result is ignored. With a null
     * AppContext.context nothing is written and no error is raised.
     */
    protected static void putBoolean(String prefsType, String key, boolean value) {
        Context context = AppContext.context;
        if (context != null) {
            SharedPreferences pref = getPreferences(prefsType);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    public static boolean getVisibleAccountTab() {
        return getBoolean2("Application", "VisibleAccountTab", true);
    }

    /**
     * Per-account setters write only the account's own file. Once the key exists there, the getter
     * stops falling back to account -1 for it, even if the stored value equals the fallback.
     */
    public static void setAutomaticReceivingEnabledWhileRoaming(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AutomaticReceivingEnabledWhileRoaming", set);
    }

    public static boolean getVisibleUnifiedAccount() {
        return getBoolean2("Application", "VisibleUnifiedAccount", true);
    }

    /**
     * After this call, getAutomaticSignatureAddition for the account ignores the account -1 value
     * for this key.
     */
    public static void setAutomaticSignatureAddition(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AutomaticSignatureAddition", set);
    }

    /**
     * App-wide value that defaults to false.
     */
    public static boolean getWhileRoaming() {
        return getBoolean2("Application", "WhileRoaming", false);
    }

    /**
     * App-wide string; getFavoriteFolder returns "" until this is called.
     */
    public static void setFavoriteFolder(String name) {
        putString("Application", "FavoriteFolder", name);
    }

    /**
     * Writes "1" only when the key is absent, so a value set earlier through
     * setTimeCallNotification is kept. Before this runs, getTimeCallNotification returns its
     * default "2"; on a fresh store, after this runs, it returns "1".
     */
    public static void initTimeCallNotification() {
        if (!containsKey("Application", "TimeCallNotification")) {
            putString("Application", "TimeCallNotification", "1");
        }
    }

    /**
     * Stored only in the account's file; getMyAddress falls back to account -1 and then to "".
     */
    public static void setMyAddress(long accountId, String myAddress) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "MyAddress", myAddress);
    }

    public static void setQuotationMark(long accountId, String quotationMark) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "QuotationMark", quotationMark);
    }

    /**
     * Parses the stored text as year/month/day, 24-hour time and a numeric zone offset (Z). A
     * missing value and a value that throws ParseException both give null.
     */
    public static Date getEulaAgreementDate() {
        String dateString = getString2("Application", "EulaAgreementDate", null);
        if (dateString != null) {
            // A new SimpleDateFormat on each call means no formatter instance is shared between
            // threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
            try {
                return sdf.parse(dateString);
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static void setDisplayListPriority(long accountId, int priority) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayListPriority", priority);
    }

    /**
     * Defaults to 0.
     */
    public static int getDisplayListPriority(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayListPriority")) {
            return getInt2(account, "DisplayListPriority", 0);
        }
        return getInt2(defaultAccountKey, "DisplayListPriority", 0);
    }

    /**
     * Counterpart of getSimplePreviewWaitTime, in the same "Application" file.
     */
    public static void setSimplePreviewWaitTime(int time) {
        putInt("Application", "SimplePreviewWaitTime", time);
    }

    public static void setScreenTheme(long accountId, String theme) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ScreenTheme", theme);
    }

    /**
     * Defaults to 0.
     */
    public static int getExpireDaysLeavingServerMail(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ExpireDaysLeavingServerMail")) {
            return getInt2(account, "ExpireDaysLeavingServerMail", 0);
        }
        return getInt2(defaultAccountKey, "ExpireDaysLeavingServerMail", 0);
    }

    /**
     * Defaults to 1.
     */
    public static int getFontSize(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "FontSize")) {
            return getInt2(account, "FontSize", 1);
        }
        return getInt2(defaultAccountKey, "FontSize", 1);
    }

    /**
     * Global flag kept in the account -1 file, read by getPaletteIsOpen.
     */
    public static void setPaletteIsOpen(boolean value) {
        putBoolean(defaultAccountKey, "PaletteIsOpen", value);
    }

    public static void setQuotationAction(long accountId, int action) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "QuotationAction", action);
    }

    /**
     * Returns null when AppContext.context is null, before any lookup, because the default is
     * built from getFilesDir(). Otherwise the default is the files directory path plus "/body/",
     * used only when neither file holds "MailBodyStoragePath".
     */
    public static String getMailBodyStoragePath(long accountId) {
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        File dirFiles = context.getFilesDir();
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "MailBodyStoragePath")) {
            // Example: if account 3 stored "/x/y", that string is returned; if nothing is stored
            // in either file, the result is the files directory path followed by "/body/", with a
            // trailing separator.
            return getString2(account, "MailBodyStoragePath", dirFiles.getPath() + "/body/");
        }
        return getString2(defaultAccountKey, "MailBodyStoragePath", dirFiles.getPath() + "/body/");
    }

    public static void setSendingCharacterCode(long accountId, int code) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "SendingCharacterCode", code);
    }

    /**
     * Defaults to "" when neither file holds it.
     */
    public static String getMyAddress(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "MyAddress")) {
            return getString2(account, "MyAddress", "");
        }
        return getString2(defaultAccountKey, "MyAddress", "");
    }

    /**
     * Defaults to 1.
     */
    public static int getQuotationAction(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "QuotationAction")) {
            return getInt2(account, "QuotationAction", 1);
        }
        return getInt2(defaultAccountKey, "QuotationAction", 1);
    }

    /**
     * Defaults to ">" when neither the account's file nor the account -1 file has "QuotationMark".
     */
    public static String getQuotationMark(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "QuotationMark")) {
            return getString2(account, "QuotationMark", ">");
        }
        return getString2(defaultAccountKey, "QuotationMark", ">");
    }

    public static void setVibrationMode(long accountId, int mode) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "VibrationMode", mode);
    }

    /**
     * Mark names, icon ids and folder-display flags live only in the account -1 file, with no
     * per-account variant; the fixed label string is returned when unset.
     */
    public static String getMark3Name() {
        return getString2(defaultAccountKey, "Mark3Name", "マーク 3");
    }

    /**
     * Defaults to 0; written by setMarkCount.
     */
    public static int getMarkCount() {
        return getInt2(defaultAccountKey, "MarkCount", 0);
    }

    public static void setUnloginFolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "UnloginFolderDisplay", set);
    }

    /**
     * Defaults to 3.
     */
    public static int getRingtoneDuration(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "RingtoneDuration")) {
            return getInt2(account, "RingtoneDuration", 3);
        }
        return getInt2(defaultAccountKey, "RingtoneDuration", 3);
    }

    /**
     * Returns null when unset, so callers must handle null.
     */
    public static String getReceiveMailerPath() {
        return getString2("Application", "ReceiveMailerPath", (String) null);
    }

    /**
     * Defaults to 0.
     */
    public static int getVibrationMode(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "VibrationMode")) {
            return getInt2(account, "VibrationMode", 0);
        }
        return getInt2(defaultAccountKey, "VibrationMode", 0);
    }

    /**
     * Defaults to true.
     */
    public static boolean getReceiveDialogShowingWhileRoaming(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ReceiveDialogShowingWhileRoaming")) {
            return getBoolean2(account, "ReceiveDialogShowingWhileRoaming", true);
        }
        return getBoolean2(defaultAccountKey, "ReceiveDialogShowingWhileRoaming", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getServerMailDeleteForImap(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ServerMailDeleteForImap")) {
            return getBoolean2(account, "ServerMailDeleteForImap", false);
        }
        return getBoolean2(defaultAccountKey, "ServerMailDeleteForImap", false);
    }

    /**
     * Defaults to false.
     */
    public static boolean getVisibleAttachedFileBackground(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "VisibleAttachedFileBackground")) {
            return getBoolean2(account, "VisibleAttachedFileBackground", false);
        }
        return getBoolean2(defaultAccountKey, "VisibleAttachedFileBackground", false);
    }

    public static boolean getSimplePreview() {
        return getBoolean2("Application", "SimplePreview", false);
    }

    /**
     * Global flag in the account -1 file that defaults to false; the interval comes from
     * getDustAutomaticDeleteInterval.
     */
    public static boolean getDustAutoClean() {
        return getBoolean2(defaultAccountKey, "DustAutoClean", false);
    }

    /**
     * Stored as a long in the account -1 file; getMark1IconId returns 0 until this is called.
     */
    public static void setMark1IconId(long id) {
        putLong(defaultAccountKey, "Mark1IconId", id);
    }

    public static void setMark2IconId(long id) {
        putLong(defaultAccountKey, "Mark2IconId", id);
    }

    /**
     * Written only to the account's file, which is the only place getAccountOrder looks.
     */
    public static void setAccountOrder(long accountId, int order) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AccountOrder", order);
    }

    public static void setMark3IconId(long id) {
        putLong(defaultAccountKey, "Mark3IconId", id);
    }

    /**
     * Defaults to 60.
     */
    public static int getAutomaticReceivingInterval(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AutomaticReceivingInterval")) {
            return getInt2(account, "AutomaticReceivingInterval", 60);
        }
        return getInt2(defaultAccountKey, "AutomaticReceivingInterval", 60);
    }

    public static void setStartupAccountId(long startupAccountId) {
        putLong("Application", "StartupAccountId", startupAccountId);
    }

    public static void setDefaultMailer(boolean set) {
        putBoolean("Application", "DefaultMailer", set);
    }

    /**
     * Returns -1 when unset or when there is no context.
     */
    public static long getDefaultAccountId() {
        return getLong2("Application", "DefaultAccountId", -1);
    }

    /**
     * Unlike most per-account getters, this one has no account -1 fallback: without its own
     * "DefaultSignature" the account gets -1, even if the account -1 file holds a value.
     */
    public static int getDefaultSignature(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DefaultSignature")) {
            return getInt2(account, "DefaultSignature", -1);
        }
        return -1;
    }

    /**
     * Defaults to "".
     */
    public static String getFavoriteFolder() {
        return getString2("Application", "FavoriteFolder", "");
    }

    public static void setImapIdleSetting(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ImapIdleSetting", set);
    }

    public static void setFontSize(long accountId, int size) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "FontSize", size);
    }

    public static void setVersion(String version) {
        putString("Application", "Version", version);
    }

    public static void setSynchronizeWithDeleteTrashBox(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "SynchronizeWithDeleteTrashBox", set);
    }

    /**
     * Defaults to 131072, which is 128 × 1024, when neither file holds the key.
     */
    public static int getMaxSizeReceiveBodyWithListForImap(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "MaxSizeReceiveBodyWithListForImap")) {
            return getInt2(account, "MaxSizeReceiveBodyWithListForImap", 131072);
        }
        return getInt2(defaultAccountKey, "MaxSizeReceiveBodyWithListForImap", 131072);
    }

    /**
     * Mark icon ids default to 0, 1 and 2 for marks 1, 2 and 3, all read as longs from the account
     * -1 file.
     */
    public static long getMark3IconId() {
        return getLong2(defaultAccountKey, "Mark3IconId", 2);
    }

    /**
     * Read only from the account's own file; null until setPopReceiveBaseUid stores a value.
     */
    public static String getPopReceiveBaseUid(long accountId) {
        return getString2(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "PopReceiveBaseUid", (String) null);
    }

    public static void setDustAutoClean(boolean set) {
        putBoolean(defaultAccountKey, "DustAutoClean", set);
    }

    /**
     * Key "preference_key_replyto_addr" in the account's own file only; "" when unset.
     */
    public static String getReplyToAddress(long accountId) {
        return getString2(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "preference_key_replyto_addr", "");
    }

    public static String getRingtoneUri(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        // The default notification URI is looked up on every call, even
        // when a stored value will be returned.
        String defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
        // The stored value in the account's file is used first, then the one in the account -1
        // file; the notification URI found above is returned only when neither file holds
        // "RingtoneUri".
        if (containsKey(account, "RingtoneUri")) {
            return getString2(account, "RingtoneUri", defaultUri);
        }
        return getString2(defaultAccountKey, "RingtoneUri", defaultUri);
    }

    /**
     * Read helper for booleans; with a null context it returns defValue without opening any file.
     * SharedPreferences.getBoolean throws ClassCastException if the key holds another type, so
     * each key must always be written with one type.
     */
    protected static boolean getBoolean2(String prefsType, String key, boolean defValue) {
        Context context = AppContext.context;
        if (context == null) {
            return defValue;
        }
        return getPreferences(prefsType).getBoolean(key, defValue);
    }

    /**
     * Always returns false.
     */
    public static boolean isUnsupported() {
        return false;
    }

    /**
     * Maps the position to a key name through getIconKey and reads an int from "Application".
     * Positions with no name, such as 3, 6 or anything above 28, give -1; a named position with
     * nothing stored gives 0.
     */
    public static int getIconId(int position) {
        String key = getIconKey(position);
        if (key != null) {
            return getInt2("Application", key, 0);
        }
        return -1;
    }

    /**
     * Normalises the path before storing it. Null or empty removes the account's key, so
     * getMailBodyStoragePath falls back to account -1 and then to the files directory plus
     * "/body/". A path containing File.separator is stored unchanged, and a bare name is placed
     * under the files directory.
     */
    public static void setMailBodyStoragePath(long accountId, String path) {
        if (path != null && !path.isEmpty()) {
            // Only the presence of a separator is tested, so "sub/dir" is stored as given even
            // though it is relative.
            if (path.contains(File.separator)) {
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "MailBodyStoragePath", path);
            } else {
                File dirFiles = AppContext.context.getFilesDir();
                // Example: "bodies" becomes the files directory path, a separator, then "bodies",
                // with no trailing separator.
                String dirPath = StringBuilderUtil.appendAll(new StringBuilder().append(dirFiles.getPath()), File.separator, path);
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "MailBodyStoragePath", dirPath);
            }
        } else {
            // removeKey writes nothing when the key is already absent.
            removeKey(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "MailBodyStoragePath");
        }
    }

    /**
     * The only place getDefaultSignature reads from.
     */
    public static void setDefaultSignature(long accountId, int signature) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DefaultSignature", signature);
    }

    /**
     * Stored per account.
     */
    public static void setIlluminationEnabled(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "IlluminationEnabled", set);
    }

    public static void setScreenMode(String mode) {
        putString("Application", "ScreenMode", mode);
    }

    /**
     * Stored per account; getReceiveDialogShowingWhileRoaming defaults to true until this writes
     * the account's own key.
     */
    public static void setReceiveDialogShowingWhileRoaming(long accountId, boolean showing) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ReceiveDialogShowingWhileRoaming", showing);
    }

    public static void setMaxSizeReceiveBodyWithListForImap(long accountId, int maxSizeReceiveBodyWithListForImap) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "MaxSizeReceiveBodyWithListForImap", maxSizeReceiveBodyWithListForImap);
    }

    /**
     * Defaults to 300 when neither file holds the key.
     */
    public static int getImapIdleRefreshTime(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "ImapIdleRefreshTime")) {
            return getInt2(account, "ImapIdleRefreshTime", 300);
        }
        return getInt2(defaultAccountKey, "ImapIdleRefreshTime", 300);
    }

    /**
     * Read only from the account's own file; -1 when unset.
     */
    public static long getPopReceiveBaseDate(long accountId) {
        return getLong2(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "PopReceiveBaseDate", -1);
    }

    /**
     * Returns the string "2" when unset; there is no account -1 fallback.
     */
    public static String getReplyTo(long accountId) {
        return getString2(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "preference_key_replyto", "2");
    }

    public static void setDisplayingContactsName(boolean set) {
        putBoolean("Application", "DisplayingContactsName", set);
    }

    /**
     * Defaults to 0.
     */
    public static int getDeleteModeForImap(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DeleteModeForImap")) {
            return getInt2(account, "DeleteModeForImap", 0);
        }
        return getInt2(defaultAccountKey, "DeleteModeForImap", 0);
    }

    /**
     * Defaults to 1.
     */
    public static int getDisplayHtmlMailType(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayHtmlMailType")) {
            return getInt2(account, "DisplayHtmlMailType", 1);
        }
        return getInt2(defaultAccountKey, "DisplayHtmlMailType", 1);
    }

    public static void setExpireDaysLeavingServerMail(long accountId, int expireDaysLeavingServerMail) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ExpireDaysLeavingServerMail", expireDaysLeavingServerMail);
    }

    /**
     * Defaults to 0, not -1.
     */
    public static long getLastSelectedAccount() {
        return getLong2("Application", "LastSelectedAccount", 0);
    }

    public static void setServerMailDeleteForImap(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ServerMailDeleteForImap", set);
    }

    public static void setTransmitDialogNotify(boolean set) {
        putBoolean("Application", "TransmitDialogNotify", set);
    }

    /**
     * The key "privacy_plicy" must match setPrivacyPolicy exactly. The default is true.
     */
    public static boolean getPrivacyPolicy() {
        return getBoolean2("Application", "privacy_plicy", true);
    }

    public static void setVisibleAccountTab(boolean set) {
        putBoolean("Application", "VisibleAccountTab", set);
    }

    public static void setVisibleUnifiedAccount(boolean set) {
        putBoolean("Application", "VisibleUnifiedAccount", set);
    }

    /**
     * Returns null when unset.
     */
    public static String getScreenMode() {
        return getString2("Application", "ScreenMode", (String) null);
    }

    /**
     * The key "SeeReply-toMail" contains a hyphen. It is shared with setSeeReplyToMail and
     * initSeeReplyToMail, all in the account -1 file.
     */
    public static boolean getSeeReplyToMail() {
        return getBoolean2(defaultAccountKey, "SeeReply-toMail", false);
    }

    /**
     * App-wide value that defaults to 0.
     */
    public static int getSignatureAccountMode() {
        return getInt2("Application", "SignatureAccountMode", 0);
    }

    /**
     * Lower-case key "settingsmartfolderupdate" in the account -1 file.
     */
    public static int getSettingSmartFolderUpdate() {
        return getInt2(defaultAccountKey, "settingsmartfolderupdate", 0);
    }

    /**
     * Defaults to -1.
     */
    public static long getStartupAccountId() {
        return getLong2("Application", "StartupAccountId", -1);
    }

    /**
     * Key "startguide"; defaults to true.
     */
    public static boolean getStartGuide() {
        return getBoolean2("Application", "startguide", true);
    }

    /**
     * Returns null without a context. The default depends on the API level: below
     * Build.VERSION_CODES.R it is "/backup/template" under the external storage root; from R on it
     * is a folder under "/Download". A stored value is returned on any API level.
     */
    public static String getTemplateStoragePath() {
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        String defaultPath;
        // The API level is checked on each call, so with no stored value the same install reports
        // a different default on devices on either side of R.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            defaultPath = Environment.getExternalStorageDirectory().toString() + "/backup/template";
        } else {
            defaultPath = Environment.getExternalStorageDirectory().toString() + "/Download/nxmail_backup/template";
        }
        return getString2("Application", "TemplateStoragePath", defaultPath);
    }

    /**
     * Defaults to 1.
     */
    public static int getTemplateVersion() {
        return getInt2("Application", "TemplateVersion", 1);
    }

    /**
     * Defaults to "2" when absent; initTimeCallNotification seeds "1".
     */
    public static String getTimeCallNotification() {
        return getString2("Application", "TimeCallNotification", "2");
    }

    public static boolean getTransmitDialogNotify() {
        return getBoolean2("Application", "TransmitDialogNotify", false);
    }

    /**
     * Defaults to 30.
     */
    public static int getDustAutomaticDeleteInterval() {
        return getInt2(defaultAccountKey, "DustAutomaticDeleteInterval", 30);
    }

    /**
     * Defaults to true.
     */
    public static boolean getUnloginFolderDisplay() {
        return getBoolean2(defaultAccountKey, "UnloginFolderDisplay", true);
    }

    /**
     * App-wide value that defaults to 0.
     */
    public static int getUnifiedAccountIndex() {
        return getInt2("Application", "UnifiedAccountIndex", 0);
    }

    public static boolean getSettingUpdateIconFlag() {
        return getBoolean2(defaultAccountKey, "settingupdateiconflag", false);
    }

    /**
     * Defaults to true.
     */
    public static boolean getAutomaticSavingOfMailDrafts() {
        return getBoolean2("Application", "AutomaticSavingOfMailDrafts", true);
    }

    public static boolean getDefaultMailer() {
        return getBoolean2("Application", "DefaultMailer", false);
    }

    /**
     * Defaults to false.
     */
    public static boolean getManualReceiveInForeground() {
        return getBoolean2("Application", "ManualReceiveInForeground", false);
    }

    /**
     * Int read helper with the same null-context rule as getBoolean2. Reading a key that putString
     * or putBoolean wrote throws ClassCastException.
     */
    private static int getInt2(String prefsType, String key, int defValue) {
        Context context = AppContext.context;
        if (context == null) {
            return defValue;
        }
        return getPreferences(prefsType).getInt(key, defValue);
    }

    /**
     * Int write helper with the same commit and null-context rules as putBoolean.
     */
    private static void putInt(String prefsType, String key, int value) {
        Context context = AppContext.context;
        if (context != null) {
            SharedPreferences pref = getPreferences(prefsType);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    public static void setBackgroundImage(long accountId, String imagePath) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "BackgroundImage", imagePath);
    }

    /**
     * Defaults to "" when neither file holds "BackgroundImage".
     */
    public static String getBackgroundImage(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "BackgroundImage")) {
            return getString2(account, "BackgroundImage", "");
        }
        return getString2(defaultAccountKey, "BackgroundImage", "");
    }

    public static void setDeleteModeForImap(long accountId, int deleteModeForImap) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DeleteModeForImap", deleteModeForImap);
    }

    public static void setReceiveMailerPath(String path) {
        putString("Application", "ReceiveMailerPath", path);
    }

    /**
     * Defaults to 1.
     */
    public static int getDisplayListType(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "DisplayListType")) {
            return getInt2(account, "DisplayListType", 1);
        }
        return getInt2(defaultAccountKey, "DisplayListType", 1);
    }

    /**
     * Returns null without a context. The default is the files directory path plus "/eml/", used
     * only when neither the account's file nor the account -1 file holds "EmlFileStoragePath".
     */
    public static String getEmlFileStoragePath(long accountId) {
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        File dirFiles = context.getFilesDir();
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "EmlFileStoragePath")) {
            return getString2(account, "EmlFileStoragePath", dirFiles.getPath() + "/eml/");
        }
        return getString2(defaultAccountKey, "EmlFileStoragePath", dirFiles.getPath() + "/eml/");
    }

    public static void setReceiveMailerSelectDialogShowing(long accountId, boolean showing) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ReceiveMailerSelectDialogShowing", showing);
    }

    public static void setRemovingServerMail(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "RemovingServerMail", set);
    }

    /**
     * Example: an account with no colour of its own, and an account -1 file with none either, gets
     * defaultIlluminationColor.
     */
    public static int getIlluminationColor(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "IlluminationColor")) {
            return getInt2(account, "IlluminationColor", defaultIlluminationColor);
        }
        return getInt2(defaultAccountKey, "IlluminationColor", defaultIlluminationColor);
    }

    /**
     * After this call the account stops inheriting the account -1 value and no longer gets the
     * default of 25.
     */
    public static void setShowMailCountLimit(long accountId, int showMailCountLimit) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ShowMailCountLimit", showMailCountLimit);
    }

    public static void setThreadDisplayMode(long accountId, int threadDisplayMode) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ThreadDisplayMode", threadDisplayMode);
    }

    /**
     * Writes the lower-case key "vibrateDuration" that getVibrateDuration reads.
     */
    public static void setVibrateDuration(long accountId, int vibrateDuration) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "vibrateDuration", vibrateDuration);
    }

    public static void setStartGuide(boolean set) {
        putBoolean("Application", "startguide", set);
    }

    /**
     * Defaults to true.
     */
    public static boolean getProtectedFolderDisplay() {
        return getBoolean2(defaultAccountKey, "ProtectedFolderDisplay", true);
    }

    /**
     * Defaults to false.
     */
    public static boolean getReplyReference() {
        return getBoolean2(defaultAccountKey, "ReplyReference", false);
    }

    public static void setWhileRoaming(boolean whileRoaming) {
        putBoolean("Application", "WhileRoaming", whileRoaming);
    }

    /**
     * Returns null without a context. Otherwise the default is "/download" under the external
     * storage root, used only when neither file holds "AttachedFileStoragePath".
     */
    public static String getAttachedFileStoragePath(long accountId) {
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        // Built before the lookup, so it is computed on each call even when a stored value wins.
        String defaultPath = Environment.getExternalStorageDirectory().toString() + "/download";
        if (containsKey(account, "AttachedFileStoragePath")) {
            return getString2(account, "AttachedFileStoragePath", defaultPath);
        }
        return getString2(defaultAccountKey, "AttachedFileStoragePath", defaultPath);
    }

    /**
     * Stored per account; getAutomaticReceivingInterval falls back to 60 only for accounts without
     * this key.
     */
    public static void setAutomaticReceivingInterval(long accountId, int automaticReceivingInterval) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AutomaticReceivingInterval", automaticReceivingInterval);
    }

    public static void setDisplayingListWithMessageBodyEnabled(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayingListWithMessageBodyEnabled", set);
    }

    public static void setDisplayListType(long accountId, int listType) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayListType", listType);
    }

    /**
     * Stores the int colour as given.
     */
    public static void setIlluminationColor(long accountId, int illuminationColor) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "IlluminationColor", illuminationColor);
    }

    public static void setImapIdleRefreshTime(long accountId, int imapIdleRefreshTime) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ImapIdleRefreshTime", imapIdleRefreshTime);
    }

    /**
     * Stored as an int in the account's own file.
     */
    public static void setAccountState(long accountId, int accountState) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AccountState", accountState);
    }

    /**
     * Stored as an int in the account's own file.
     */
    public static void setReceiveStatus(long accountId, int receiveStatus) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ReceiveStatus", receiveStatus);
    }

    public static void setReplyReference(boolean set) {
        putBoolean(defaultAccountKey, "ReplyReference", set);
    }

    public static void setSmsFolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "SMSFolderDisplay", set);
    }

    public static void setSeeReplyToMail(boolean set) {
        putBoolean(defaultAccountKey, "SeeReply-toMail", set);
    }

    /**
     * Seeds the flag only when absent, so the first call decides it and later calls leave it
     * alone. Example: initSeeReplyToMail(true) on an empty store sets true; after
     * setSeeReplyToMail(false), another initSeeReplyToMail(true) keeps false.
     */
    public static void initSeeReplyToMail(boolean set) {
        if (!containsKey(defaultAccountKey, "SeeReply-toMail")) {
            putBoolean(defaultAccountKey, "SeeReply-toMail", set);
        }
    }

    public static void setSettingUpdateIconFlag(boolean set) {
        putBoolean(defaultAccountKey, "settingupdateiconflag", set);
    }

    /**
     * Long read helper with the same null-context rule as the other read helpers.
     */
    protected static long getLong2(String prefsType, String key, long defValue) {
        Context context = AppContext.context;
        if (context == null) {
            return defValue;
        }
        return getPreferences(prefsType).getLong(key, defValue);
    }

    /**
     * Same normalisation as setMailBodyStoragePath, for "EmlFileStoragePath". Clearing the path
     * restores the files directory plus "/eml/" default, unless the account -1 file has its own
     * value.
     */
    public static void setEmlFileStoragePath(long accountId, String path) {
        if (path != null && !path.isEmpty()) {
            if (path.contains(File.separator)) {
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "EmlFileStoragePath", path);
            } else {
                File dirFiles = AppContext.context.getFilesDir();
                String dirPath = StringBuilderUtil.appendAll(new StringBuilder().append(dirFiles.getPath()), File.separator, path);
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "EmlFileStoragePath", dirPath);
            }
        } else {
            removeKey(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "EmlFileStoragePath");
        }
    }

    public static void setMark1Name(String title) {
        putString(defaultAccountKey, "Mark1Name", title);
    }

    public static void setImapIdleRefresh(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "ImapIdleRefresh", set);
    }

    /**
     * Defaults to "".
     */
    public static String getLastSimSerialNumber() {
        return getString2("Application", "LastSimSerialNumber", "");
    }

    /**
     * Defaults to false.
     */
    public static boolean getMailArriveNotify() {
        return getBoolean2(defaultAccountKey, "MailArriveNotify", false);
    }

    /**
     * Defaults to 0.
     */
    public static long getMark1IconId() {
        return getLong2(defaultAccountKey, "Mark1IconId", 0);
    }

    public static void setVisibleAttachedFileBackground(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "VisibleAttachedFileBackground", set);
    }

    /**
     * Defaults to true.
     */
    public static boolean getMark2FolderDisplay() {
        return getBoolean2(defaultAccountKey, "Mark2FolderDisplay", true);
    }

    /**
     * Defaults to 1.
     */
    public static long getMark2IconId() {
        return getLong2(defaultAccountKey, "Mark2IconId", 1);
    }

    public static String getMark2Name() {
        return getString2(defaultAccountKey, "Mark2Name", "マーク 2");
    }

    /**
     * The value has the form "accountId:folderId", as written by setDefaultFolderId; defaults to
     * "-1:-1".
     */
    public static String getDefaultFolderId() {
        return getString2(defaultAccountKey, "DefaultFolderId", "-1:-1");
    }

    public static void setDisplayHtmlMailType(long accountId, int type) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayHtmlMailType", type);
    }

    public static void setMarkCount(int num) {
        putInt(defaultAccountKey, "MarkCount", num);
    }

    public static void setMailArriveNotify(boolean set) {
        putBoolean(defaultAccountKey, "MailArriveNotify", set);
    }

    public static void setMark2FolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "Mark2FolderDisplay", set);
    }

    public static void setMark3FolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "Mark3FolderDisplay", set);
    }

    public static void setPrivacyPolicy(boolean set) {
        putBoolean("Application", "privacy_plicy", set);
    }

    public static void setRingtoneDuration(long accountId, int duration) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "RingtoneDuration", duration);
    }

    public static boolean getMark3FolderDisplay() {
        return getBoolean2(defaultAccountKey, "Mark3FolderDisplay", true);
    }

    /**
     * String read helper. defValue may be null and is then returned as is, which is how
     * getReceiveMailerPath and getScreenMode report an unset value.
     */
    protected static String getString2(String prefsType, String key, String defValue) {
        Context context = AppContext.context;
        if (context == null) {
            return defValue;
        }
        return getPreferences(prefsType).getString(key, defValue);
    }

    /**
     * Long write helper with the same commit and null-context rules as putBoolean.
     */
    protected static void putLong(String prefsType, String key, long value) {
        Context context = AppContext.context;
        if (context != null) {
            SharedPreferences pref = getPreferences(prefsType);
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    public static void setLastSimSerialNumber(String serialNumber) {
        putString("Application", "LastSimSerialNumber", serialNumber);
    }

    /**
     * Kept in the account -1 file; getCurrentReceivedCount defaults to 0.
     */
    public static void setCurrentReceivedCount(int currentReceivedCount) {
        putInt(defaultAccountKey, "currentReceivedCount", currentReceivedCount);
    }

    public static void setHoldingImapMail(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "HoldingImapMail", set);
    }

    public static void setMark3Name(String title) {
        putString(defaultAccountKey, "Mark3Name", title);
    }

    /**
     * Defaults to true.
     */
    public static boolean getFolderAutoStudy() {
        return getBoolean2(defaultAccountKey, "FolderAutoStudy", true);
    }

    public static void setRingtoneUri(long accountId, String uri) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "RingtoneUri", uri);
    }

    public static void setTemplateVersion(int fileversion) {
        putInt("Application", "TemplateVersion", fileversion);
    }

    public static void setDustAutomaticDeleteInterval(int interval) {
        putInt(defaultAccountKey, "DustAutomaticDeleteInterval", interval);
    }

    /**
     * Defaults to true, like the flags for marks 2 and 3.
     */
    public static boolean getMark1FolderDisplay() {
        return getBoolean2(defaultAccountKey, "Mark1FolderDisplay", true);
    }

    public static void setProtectedFolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "ProtectedFolderDisplay", set);
    }

    /**
     * Defaults to 0.
     */
    public static int getBackgroundColor(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "BackgroundColor")) {
            return getInt2(account, "BackgroundColor", 0);
        }
        return getInt2(defaultAccountKey, "BackgroundColor", 0);
    }

    public static void setDisplayingListWithHtmlMailPreview(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayingListWithHtmlMailPreview", set);
    }

    /**
     * Key "is_first_start_app"; getFirstStartApp leaves the default to the caller.
     */
    public static void setFirstStartApp(boolean isFirstStartApp) {
        putBoolean("Application", "is_first_start_app", isFirstStartApp);
    }

    public static void setFolderAutoStudy(boolean set) {
        putBoolean(defaultAccountKey, "FolderAutoStudy", set);
    }

    public static void setReplyTo(long accountId, String replyTo) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "preference_key_replyto", replyTo);
    }

    public static void setReplyToAddress(long accountId, String replyTo) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "preference_key_replyto_addr", replyTo);
    }

    /**
     * Defaults to 0.
     */
    public static int getFolderLayoutMode() {
        return getInt2(defaultAccountKey, "FolderLayoutMode", 0);
    }

    /**
     * Stored in "Application" under its own key, separate from "TemplateStoragePath".
     */
    public static void setTemplateStoragePathOld(String path) {
        putString("Application", "TemplateStoragePathOld", path);
    }

    public static void setTimeCallNotification(String id) {
        putString("Application", "TimeCallNotification", id);
    }

    /**
     * Returns the fixed label string when the account -1 file has no "Mark1Name".
     */
    public static String getMark1Name() {
        return getString2(defaultAccountKey, "Mark1Name", "マーク 1");
    }

    /**
     * Returns false when there is no context. Each fallback getter then goes on to read the
     * account -1 file, whose read helper also sees no context, so the end result is the coded
     * default.
     */
    private static boolean containsKey(String prefsType, String key) {
        Context context = AppContext.context;
        if (context != null) {
            return getPreferences(prefsType).contains(key);
        }
        return false;
    }

    public static void setCurrentPrivacyCount(int currentPrivacyCount) {
        putInt(defaultAccountKey, "currentPrivacyCount", currentPrivacyCount);
    }

    public static void setMark2Name(String title) {
        putString(defaultAccountKey, "Mark2Name", title);
    }

    public static void setManualReceiveInForeground(boolean set) {
        putBoolean("Application", "ManualReceiveInForeground", set);
    }

    public static void setMark1FolderDisplay(boolean set) {
        putBoolean(defaultAccountKey, "Mark1FolderDisplay", set);
    }

    /**
     * Same normalisation as the per-account path setters, but kept in the account -1 file with no
     * account id. A bare name goes under the files directory, and null or empty removes the key.
     */
    public static void setBackupFileStoragePath(String path) {
        if (path != null && !path.isEmpty()) {
            if (path.contains(File.separator)) {
                putString(defaultAccountKey, "BackupFileStoragePath", path);
            } else {
                File dirFiles = AppContext.context.getFilesDir();
                String dirPath = StringBuilderUtil.appendAll(new StringBuilder().append(dirFiles.getPath()), File.separator, path);
                putString(defaultAccountKey, "BackupFileStoragePath", dirPath);
            }
        } else {
            removeKey(defaultAccountKey, "BackupFileStoragePath");
        }
    }

    public static void setFolderLayoutMode(int folderLayoutMode) {
        putInt(defaultAccountKey, "FolderLayoutMode", folderLayoutMode);
    }

    public static void setSdcardFileMoved(boolean set) {
        putBoolean("Application", "is_sdcard_file_moved", set);
    }

    public static void setSignatureAccountMode(int mode) {
        putInt("Application", "SignatureAccountMode", mode);
    }

    public static void setSettingSmartFolderUpdate(int set) {
        putInt(defaultAccountKey, "settingsmartfolderupdate", set);
    }

    /**
     * Writes any caller-chosen key into the account -1 file; getFlag reads it with default false.
     * Because the file is shared, a key such as "PaletteIsOpen" changes what getPaletteIsOpen
     * returns.
     */
    public static void setBoolean(String key, boolean value) {
        putBoolean(defaultAccountKey, key, value);
    }

    /**
     * String write helper with the same commit and null-context rules as putBoolean.
     */
    protected static void putString(String prefsType, String key, String value) {
        Context context = AppContext.context;
        if (context != null) {
            SharedPreferences pref = getPreferences(prefsType);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static void setPopReceiveBaseUid(long accountId, String uid) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "PopReceiveBaseUid", uid);
    }

    public static void setTemplateStoragePath(String path) {
        putString("Application", "TemplateStoragePath", path);
    }

    public static void setAutomaticActivation(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AutomaticActivation", set);
    }

    public static void setAutomaticSavingOfMailDrafts(boolean set) {
        putBoolean("Application", "AutomaticSavingOfMailDrafts", set);
    }

    public static void setBackgroundColor(long accountId, int backgroundColor) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "BackgroundColor", backgroundColor);
    }

    /**
     * Key built from "CommonPhrase" and the index, in the "Application" file; returns null when
     * that slot was never set.
     */
    public static String getCommonPhrase(int index) {
        return getString2("Application", StringBuilderUtil.appendLong(index, StringBuilderUtil.create("CommonPhrase")), (String) null);
    }

    /**
     * Defaults to 0.
     */
    public static int getCurrentPrivacyCount() {
        return getInt2(defaultAccountKey, "currentPrivacyCount", 0);
    }

    public static void setDisplayUnreadCount(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "DisplayUnreadCount", set);
    }

    /**
     * Uses the same key builder as getCommonPhrase, so one index maps to one key in both.
     */
    public static void setCommonPhrase(int index, String string) {
        putString("Application", StringBuilderUtil.appendLong(index, StringBuilderUtil.create("CommonPhrase")), string);
    }

    /**
     * Stored beside "BackupFileStoragePath" in the account -1 file, under a separate key.
     */
    public static void setBackupFileStoragePathOld(String path) {
        putString(defaultAccountKey, "BackupFileStoragePathOld", path);
    }

    public static void setCommunicatingComplete(int communicatingComplete) {
        putInt(defaultAccountKey, "CommunicatingComplete", communicatingComplete);
    }

    /**
     * Example: with nothing stored in either file, the result is defaultAccountColor.
     */
    public static int getAccountColor(long accountId) {
        String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
        if (containsKey(account, "AccountColor")) {
            return getInt2(account, "AccountColor", defaultAccountColor);
        }
        return getInt2(defaultAccountKey, "AccountColor", defaultAccountColor);
    }

    /**
     * Returns true only when the key was present and removed. Checking containsKey first avoids
     * opening an editor when there is nothing to remove.
     */
    private static boolean removeKey(String prefsType, String key) {
        if (AppContext.context == null || !containsKey(prefsType, key)) {
            return false;
        }
        SharedPreferences pref = getPreferences(prefsType);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
        return true;
    }

    /**
     * Defaults to 0.
     */
    public static int getCurrentReceivedCount() {
        return getInt2(defaultAccountKey, "currentReceivedCount", 0);
    }

    /**
     * Defaults to 0.
     */
    public static int getCommunicatingComplete() {
        return getInt2(defaultAccountKey, "CommunicatingComplete", 0);
    }

    /**
     * Key "is_sdcard_file_moved"; the caller supplies the default.
     */
    public static boolean getSdcardFileMoved(boolean defValue) {
        return getBoolean2("Application", "is_sdcard_file_moved", defValue);
    }

    public static void setSimplePreview(boolean set) {
        putBoolean("Application", "SimplePreview", set);
    }

    /**
     * Positions with no key name are ignored, so a write to position 3 or 6 stores nothing.
     */
    public static void setIconId(int position, int iconId) {
        String key = getIconKey(position);
        if (key != null) {
            putInt("Application", key, iconId);
        }
    }

    /**
     * Reads the same account -1 keys that setBoolean writes.
     */
    public static boolean getFlag(String key) {
        return getBoolean2(defaultAccountKey, key, false);
    }

    public static void setAutomaticReceiving(long accountId, boolean set) {
        putBoolean(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AutomaticReceiving", set);
    }

    /**
     * Same normalisation as the other path setters, for "AttachedFileStoragePath". Clearing it
     * restores the "/download" default under external storage, unless the account -1 file holds a
     * value.
     */
    public static void setAttachedFileStoragePath(long accountId, String path) {
        if (path != null && !path.isEmpty()) {
            if (path.contains(File.separator)) {
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AttachedFileStoragePath", path);
            } else {
                File dirFiles = AppContext.context.getFilesDir();
                String dirPath = StringBuilderUtil.appendAll(new StringBuilder().append(dirFiles.getPath()), File.separator, path);
                putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AttachedFileStoragePath", dirPath);
            }
        } else {
            removeKey(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AttachedFileStoragePath");
        }
    }

    /**
     * Read only from the account's own file; 0 when unset.
     */
    public static int getAccountOrder(long accountId) {
        return getInt2(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AccountOrder", 0);
    }

    public static void setAccountColor(long accountId, int color) {
        putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AccountColor", color);
    }

    /**
     * Defaults to true.
     */
    public static boolean getChartPhotoShow() {
        return getBoolean2(defaultAccountKey, "ChartPhotoShow", true);
    }

    /**
     * Stored per account under a key separate from "AttachedFileStoragePath".
     */
    public static void setAttachedFileStoragePathOld(long accountId, String path) {
        putString(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "AttachedFileStoragePathOld", path);
    }

    public static boolean getFirstStartApp(boolean defValue) {
        return getBoolean2("Application", "is_first_start_app", defValue);
    }

    /**
     * Returns -1 for a number outside 0..7, so an unknown slot differs from a known slot with no
     * colour stored, which returns 0 after the usual fallback to account -1.
     */
    public static int getFontColor(long accountId, int number) {
        String key = getFontColorKey(number);
        if (key != null) {
            String account = StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account"));
            if (containsKey(account, key)) {
                return getInt2(account, key, 0);
            }
            return getInt2(defaultAccountKey, key, 0);
        }
        return -1;
    }

    /**
     * Numbers outside 0..7 are ignored without any write.
     */
    public static void setFontColor(long accountId, int number, int color) {
        String key = getFontColorKey(number);
        if (key != null) {
            putInt(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), key, color);
        }
    }

    /**
     * Kept in the account -1 file, unlike the template path, which lives in "Application". Below
     * Build.VERSION_CODES.R the default is "/backup" under external storage; from R on it is a
     * "mail" folder under Download.
     */
    public static String getBackupFileStoragePath() {
        if (AppContext.context == null) {
            return null;
        }
        String defaultPath = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            defaultPath = Environment.getExternalStorageDirectory().toString() + "/backup";
        } else {
            defaultPath = Environment.getExternalStorageDirectory().toString() + "/Download/nxmail_backup/mail";
        }
        return getString2(defaultAccountKey, "BackupFileStoragePath", defaultPath);
    }

    /**
     * Example: (3, 42) stores "3:42" in the account -1 file. The account id is an int here, while
     * the other methods take a long.
     */
    public static void setDefaultFolderId(int accountId, long folderId) {
        putString(defaultAccountKey, "DefaultFolderId", String.valueOf(accountId) + ":" + String.valueOf(folderId));
    }

    public static void setPopReceiveBaseDate(long accountId, long date) {
        putLong(StringBuilderUtil.appendLong(accountId, StringBuilderUtil.create("Account")), "PopReceiveBaseDate", date);
    }

    /**
     * Names exist for positions 0 to 28 except 3 and 6. Those two gaps, negative numbers and
     * anything above 28 return null, which getIconId and setIconId treat as no slot.
     */
    private static String getIconKey(int number) {
        switch (number) {
            case 0:
                return "LineFeedIcon";
            case 1:
                return "EndSentenceIcon";
            case 2:
                return "SwingIconStart";
            case 4:
                return "SwingIconEnd";
            case 5:
                return "TelopIconStart";
            case 7:
                return "TelopIconEnd";
            case 8:
                return "PasteTextMenuString";
            case 9:
                return "PresentLocationInsertMenuString";
            case 10:
                return "SignatureInsertMenuString";
            case 11:
                return "TemplateInsertMenuString";
            case 12:
                return "RemoveAllDecorationsMenuString";
            case 13:
                return "FixedPhraseInsertMenuString";
            case 14:
                return "addressListLauout";
            case 15:
                return "addressListNameText";
            case 16:
                return "addressListAddressText";
            case 17:
                return "ImapFolderIcon";
            case 18:
                return "ImapFolderIconFile";
            case 19:
                return "NoSubjectString";
            case 20:
                return "SelectionStartMenuString";
            case 21:
                return "SelectionReleaseMenuString";
            case 22:
                return "HtmlMailPictMenuString";
            case 23:
                return "DefaultThumbnail";
            case 24:
                return "CopyAllMenuString";
            case 25:
                return "UserInformationInsertMenuString";
            case 26:
                return "UndoMenuString";
            case 27:
                return "RedoMenuString";
            case 28:
                return "AttachedOtherIcon";
            default:
                return null;
        }
    }

    /**
     * Eight slots, 0 through 7, used by getFontColor and setFontColor; any other number returns
     * null.
     */
    private static String getFontColorKey(int number) {
        switch (number) {
            case 0:
                return "FontColorListDate";
            case 1:
                return "FontColorListAddress";
            case 2:
                return "FontColorListTitle";
            case 3:
                return "FontColorListBody";
            case 4:
                return "FontColorDetailDate";
            case 5:
                return "FontColorDetailAddress";
            case 6:
                return "FontColorDetailTitle";
            case 7:
                return "FontColorOther";
            default:
                return null;
        }
    }
}
