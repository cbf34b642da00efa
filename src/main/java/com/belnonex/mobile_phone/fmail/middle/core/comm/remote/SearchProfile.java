package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.util.ArrayList;

/**
 * What a server search looks for: keywords, where (bits 1 FROM, 2 TO, 4 CC, 0x10 SUBJECT, 0x20
 * BODY) and message states (bits 1 UNANSWERED, 2 ANSWERED, 4 UNSEEN, 8 SEEN, 0x10 UNFLAGGED,
 * 0x20 FLAGGED). A store's profile turns it into search commands.
 */
public abstract class SearchProfile {
    public String[] keywords;
    public int searchTarget;
    public int searchState;

    /**
     * Adds the SearchCondition commands to tokens.
     *
     * @return true when a keyword needs a charset other than US-ASCII
     */
    public abstract boolean toSearchString(ArrayList tokens);
}
