package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

/*
 * The server response to a command or indicating mailbox status. Consisting of the response tag,
 * possibly a status (OK/NO/BAD/PREAUTH/BYE), and/or a list of additional messages.
 */
public class ImapResponse extends ImapList {
    private final String tag;
    private final boolean untagged;

    ImapResponse(String tag, boolean untagged) {
        this.tag = tag;
        this.untagged = untagged;
    }

    /**
     * 指定したインデックス値に対応する要素が一覧内に存在するかを調べる.
     *
     * @param index 一覧の中のインデックス位置
     * @param str   検索する文字列
     * @return 指定したインデックス値に対応した要素が一覧内に存在する場合はtrue<br>
     * それ以外の場合はfalse<br>
     */
    public final boolean matchesUntagged(int index, String str) {
        return !isTagged() && getAtom(index).matches(str);
    }

    public ImapElement getAlert() {
        // Only a response code of ALERT yields the alert text, taken from index 2; anything else
        // gives EMPTY.
        return (!getResponseCode().matches("ALERT")) ? ImapElement.EMPTY : getAtom(2);
    }

    public ImapElement getResponseCode() {
        // The response code is the first atom of the list at index 1. For example, OK [UIDNEXT 4]
        // gives UIDNEXT.
        return (!isStatus()) ? ImapElement.EMPTY : getList(1).getAtom(0);
    }

    public String getTag() {
        return tag;
    }

    public boolean isUntagged() {
        return untagged;
    }

    public boolean isOk() {
        // Case-sensitive, unlike isStatus, which ignores case.
        return matchesAt(0, "OK");
    }

    public boolean isStatus() {
        String status = getAtom(0).getString();
        return "OK".equalsIgnoreCase(status) ||
                "NO".equalsIgnoreCase(status) ||
                "BAD".equalsIgnoreCase(status) ||
                "PREAUTH".equalsIgnoreCase(status) ||
                "BYE".equalsIgnoreCase(status);
    }

    public boolean isTagged() {
        return (tag != null) ? true : false;
    }

    public String toString() {
        // Untagged responses show + in place of the tag.
        return "#" + ((untagged) ? "+" : tag) + "# " + super.toString();
    }

}
