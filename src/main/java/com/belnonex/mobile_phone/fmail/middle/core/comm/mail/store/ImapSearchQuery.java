/*
 * Builds an IMAP SEARCH criteria string from the inherited keywords, searchTarget and searchState
 * fields and hands it to the caller as one SearchCondition. Each non-empty keyword is quoted and
 * becomes one criterion per selected header or body field, joined by nested OR. Keyword groups and
 * the flag criteria from buildConditionString are joined with spaces, which IMAP reads as AND, and
 * NOT DELETED is always appended. When a quoted keyword needs UTF-8, a CHARSET clause is put in
 * front and the condition's charset is set, and toSearchString returns that same boolean.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SearchCondition;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SearchProfile;
import app.text.util.charset.check.CharsetUtils;

import java.util.ArrayList;

public class ImapSearchQuery extends SearchProfile {
    public ImapSearchQuery(ImapStore imapStore) {
        ;
    }

    /**
     * Adds exactly one SearchCondition to tokens and returns true only if some keyword needed
     * UTF-8. Example: keywords {"a", "", "b"} with searchTarget 1 and searchState 0 give FROM "a"
     * FROM "b" NOT DELETED. The empty keyword adds neither a criterion nor a separating space,
     * because the space check also tests the keyword.
     */
    private boolean buildSearch(ArrayList<SearchCondition> tokens) {
        boolean containsNonAsciiForSearch;

        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapSearchProfile_createSearchStringTargetPart);

        StringBuilder stringBuilder = new StringBuilder();
        if (this.keywords != null) {
            containsNonAsciiForSearch = false;
            for (int i = 0; i < this.keywords.length; i++) {
                if (stringBuilder.length() > 0 && !TextUtils.isEmpty(this.keywords[i])) {
                    stringBuilder.append(" ");
                }
                StringBuilder searchSubQuery = new StringBuilder();

                if(this.keywords != null && !TextUtils.isEmpty(this.keywords[i])) {
                    // Backslashes are escaped before quotes, so the backslashes added for quotes
                    // are not doubled again. CR and LF become spaces, so the keyword stays a
                    // single-line quoted string.
                    String sendStr = "\"" + this.keywords[i].replace("\\", "\\\\").replace("\"", "\\\"")
                            .replace('\r', ' ').replace('\n', ' ') + "\"";

                    // 全角検索時の対応
                    if(CharsetUtils.requiresUtf8(sendStr, 0)) {
                        // Once set, the flag stays true for the remaining keywords, so one
                        // non-ASCII keyword makes the whole command use UTF-8.
                        containsNonAsciiForSearch = true;
                    }

                    // The target bits are tested in fixed order: 1 FROM, 2 TO, 4 CC, 0x10 SUBJECT,
                    // 0x20 BODY.
                    if ((this.searchTarget & 1) != 0) {
                        searchSubQuery.append("FROM").append(" ").append(sendStr);
                    }
                    if ((this.searchTarget & 2) != 0) {
                        if(searchSubQuery.length() > 0) {
                            // Each further field wraps everything built so far as the first
                            // operand of a new OR, which gives a left-nested chain. Example: bits
                            // 1, 2 and 0x10 for keyword x build FROM "x", then (OR FROM "x" TO
                            // "x"), then (OR (OR FROM "x" TO "x") SUBJECT "x").
                            searchSubQuery.insert(0, "(OR ");
                            searchSubQuery.append(" ");
                        }

                        StringBuilder concatStr = new StringBuilder("TO").append(" ").append(sendStr);

                        // If this is the first selected field, no OR was opened, so no closing
                        // parenthesis is added. With only bit 2 set, the result is plain TO "x".
                        if(searchSubQuery.length() > 0) {
                            concatStr.append(")");
                        }
                        searchSubQuery.append(concatStr.toString());
                    }
                    if ((this.searchTarget & 4) != 0) {
                        if(searchSubQuery.length() > 0) {
                            searchSubQuery.insert(0, "(OR ");
                            searchSubQuery.append(" ");
                        }

                        StringBuilder concatStr = new StringBuilder("CC").append(" ").append(sendStr);

                        if(searchSubQuery.length() > 0) {
                            concatStr.append(")");
                        }
                        searchSubQuery.append(concatStr.toString());
                    }
                    if ((this.searchTarget & 0x10) != 0) {
                        if(searchSubQuery.length() > 0) {
                            searchSubQuery.insert(0, "(OR ");
                            searchSubQuery.append(" ");
                        }

                        StringBuilder concatStr = new StringBuilder("SUBJECT").append(" ").append(sendStr);

                        if(searchSubQuery.length() > 0) {
                            concatStr.append(")");
                        }
                        searchSubQuery.append(concatStr.toString());
                    }
                    if ((this.searchTarget & 0x20) != 0) {
                        if(searchSubQuery.length() > 0) {
                            searchSubQuery.insert(0, "(OR ");
                            searchSubQuery.append(" ");
                        }

                        StringBuilder concatStr = new StringBuilder("BODY").append(" ").append(sendStr);

                        if(searchSubQuery.length() > 0) {
                            concatStr.append(")");
                        }
                        searchSubQuery.append(concatStr.toString());
                    }

                    // With no target bits set, searchSubQuery is empty and nothing is added for
                    // this keyword.
                    stringBuilder.append(searchSubQuery.toString());
                }
            }
        } else {
            containsNonAsciiForSearch = false;
        }

        // 条件を作成
        CharSequence pCharSequence;
        pCharSequence = this.buildConditionString();

        // The flag criteria come after the keyword part, separated by one space, so both sets of
        // criteria must match.
        if (!TextUtils.isEmpty(pCharSequence)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(pCharSequence);
        }
        // Appended in every case, so messages marked deleted are always left out of the results.
        stringBuilder.append(" NOT DELETED");

        SearchCondition subQuery = new SearchCondition(this);

        // IMAP requires CHARSET to come before all criteria, so it is inserted at position 0 only
        // after the full string has been built.
        if (containsNonAsciiForSearch) {
            // 全角が入っていた場合はCHARSETを指定しとく
            stringBuilder.insert(0,"CHARSET \"UTF-8\" ");
            subQuery.charset = "utf-8";
        }

        subQuery.command = stringBuilder.toString();
        tokens.add(subQuery);
        return containsNonAsciiForSearch;
    }

    /**
     * Delegates to buildSearch. The raw ArrayList receives a SearchCondition, and the return value
     * tells the caller whether UTF-8 was requested.
     */
    @Override
    public boolean toSearchString(ArrayList tokens) {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapSearchProfile_toSearchString);

        return buildSearch(tokens);
    }

    /**
     * Maps searchState bits to IMAP flag keys in fixed order: 1 UNANSWERED, 2 ANSWERED, 4 UNSEEN,
     * 8 SEEN, 0x10 UNFLAGGED, 0x20 FLAGGED. The keys are joined by single spaces, and the result
     * is an empty string when no bit is set. Example: searchState 5 gives UNANSWERED UNSEEN.
     */
    protected String buildConditionString() {
        CoreDebugCallBackApplication.logCode(MessageCodes.ImapStore_ImapSearchProfile_createSearchStringTargetCondition);

        ArrayList<String> conditions = new ArrayList<String>();
        
        if ((this.searchState & 1) != 0) {
            conditions.add("UNANSWERED");
        }
        if ((this.searchState & 2) != 0) {
            conditions.add("ANSWERED");
        }
        if ((this.searchState & 4) != 0) {
            conditions.add("UNSEEN");
        }
        if ((this.searchState & 8) != 0) {
            conditions.add("SEEN");
        }
        if ((this.searchState & 0x10) != 0) {
            conditions.add("UNFLAGGED");
        }
        if ((this.searchState & 0x20) != 0) {
            conditions.add("FLAGGED");
        }

        StringBuilder queryBuilder = new StringBuilder();
        for(String b : conditions) {
            if (queryBuilder.length() > 0) {
                queryBuilder.append(" ");
            }
            queryBuilder.append(b);
        }

        return (queryBuilder.length() > 0) ? queryBuilder.toString() : "";
    }
}
