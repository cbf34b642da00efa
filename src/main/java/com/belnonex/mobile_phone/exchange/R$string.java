/*
 * Holds named int constants in a class that cannot be instantiated, listed in no sorted order.
 * Each is a compile-time constant, so javac copies the value into every class that reads it. A
 * changed value therefore reaches only code that is recompiled.
 */
package com.belnonex.mobile_phone.exchange;

public final class R$string {
    /**
     * The private constructor blocks instantiation; the class exists only for its static fields.
     */
    private R$string() {
    }

    public static final int authority_email_provider = 2131755327;
    /**
     * The policy_* entries fall between 2131756280 and 2131756311 with gaps, so they are not one
     * contiguous run.
     */
    public static final int policy_dont_allow_storage_cards = 2131756295;
    public static final int policy_dont_allow_text_messaging = 2131756296;
    public static final int policy_html_truncation = 2131756301;
    public static final int policy_text_truncation = 2131756311;
    public static final int policy_app_blacklist = 2131756280;
    /**
     * The meeting_* entries are scattered here yet hold consecutive values ordered by suffix:
     * accepted 2131756112, allday 113, allday_recurring 114, canceled 115, declined 116, recurring
     * 117, tentative 118, updated 119, when 120, where 121.
     */
    public static final int meeting_recurring = 2131756117;
    public static final int policy_app_whitelist = 2131756281;
    /**
     * The account_setup_options_mail_window_* values are consecutive and ordered alphabetically by
     * suffix: 1day 2131755204, 1month 205, 1week 206, 2weeks 207, 3days 208, all 209, auto 210.
     */
    public static final int account_setup_options_mail_window_3days = 2131755208;
    public static final int policy_require_encryption = 2131756305;
    public static final int account_setup_options_mail_window_1week = 2131755206;
    public static final int policy_dont_allow_pop_imap = 2131756294;
    public static final int exception_cancel = 2131755669;
    public static final int policy_bluetooth_restricted = 2131756282;
    public static final int policy_dont_allow_consumer_email = 2131756290;
    public static final int meeting_canceled = 2131756115;
    public static final int policy_dont_allow_attachments = 2131756287;
    public static final int exchange_name = 2131755683;
    public static final int account_setup_options_mail_window_1day = 2131755204;
    public static final int policy_require_manual_sync_roaming = 2131756306;
    public static final int meeting_updated = 2131756119;
    public static final int account_setup_options_mail_window_all = 2131755209;
    public static final int account_manager_type_exchange = 2131755035;
    public static final int policy_require_sd_encryption = 2131756308;
    public static final int meeting_when = 2131756120;
    public static final int notification_exchange_calendar_added = 2131756222;
    public static final int exception_updated = 2131755670;
    public static final int meeting_declined = 2131756116;
    public static final int auth_error_notification_text = 2131755322;
    public static final int policy_dont_allow_irda = 2131756293;
    public static final int policy_require_smime = 2131756309;
    public static final int account_setup_options_mail_window_2weeks = 2131755207;
    public static final int account_setup_options_mail_window_auto = 2131755210;
    public static final int auth_error_notification_title = 2131755323;
    public static final int exchange_name_alternate = 2131755684;
    public static final int policy_dont_allow_browser = 2131756288;
    public static final int meeting_tentative = 2131756118;
    public static final int meeting_allday_recurring = 2131756114;
    public static final int policy_max_attachment_size = 2131756302;
    public static final int app_name = 2131755296;
    public static final int email_settings_not_available = 2131755636;
    public static final int policy_dont_allow_wifi = 2131756299;
    public static final int meeting_where = 2131756121;
    public static final int meeting_allday = 2131756113;
    public static final int meeting_accepted = 2131756112;
    public static final int policy_dont_allow_internet_sharing = 2131756292;
    public static final int policy_dont_allow_html = 2131756291;
    public static final int policy_dont_allow_unsigned_apps = 2131756297;
    public static final int policy_dont_allow_unsigned_installers = 2131756298;
    public static final int account_setup_options_mail_window_1month = 2131755205;
}
