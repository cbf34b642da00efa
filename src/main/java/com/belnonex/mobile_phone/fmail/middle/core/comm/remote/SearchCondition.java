package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

/**
 * One search command built from a SearchProfile, and the charset its keywords are sent in.
 */
public class SearchCondition {
    final SearchProfile profile;
    // SEARCHに続く検索キー
    public String command;
    // null: US-ASCII
    public String charset;

    public SearchCondition(SearchProfile profile) {
        this.profile = profile;
    }
}
