/*
 * Holds the ordered children of a parenthesised IMAP response list and offers lookups that fall
 * back to placeholder objects instead of null. An index at or past the end gives nullElement, and
 * a child of the wrong type gives EMPTY_LIST or ImapElement.EMPTY. Lookups by key treat the list
 * as alternating key/value pairs and return the value after the first matching key. destroy tears
 * down the whole subtree and sets the element list to null, so size and every lookup fail
 * afterwards.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * A list of Elements (atoms or lists)
 */
public class ImapList extends Element {

    // An invalid (null) ImapList
    public static final ImapList EMPTY_LIST = new NullList();

    /**
     * Raw list that holds only Element objects; destroy sets it to null.
     */
    private ArrayList elements = new ArrayList();

    /**
     * Package-private, so only code in this package can add children. Null is rejected so that
     * lookups never see a null child.
     */
    void addElement(Element element) {
        if (element == null) {
            throw new RuntimeException("Can't add null");
        }

        elements.add(element);
    }

    /*
     * Returns the atom at the specified index, or the empty atom if that element isn't an atom.
     */
    public final ImapElement getAtom(int index) {
        Element element = getElement(index);
        // Example: if index 3 holds a nested list, the result is ImapElement.EMPTY rather than
        // that list.
        return (element.isAtom()) ? (ImapElement) element : ImapElement.EMPTY;
    }

    /**
     * 指定されたインデックス位置のオブジェクトをImapListクラスとして取得する.
     *
     * @param index 一覧の中のインデックス位置
     * @return オブジェクトをImapListクラスとして返す。その際に、指定されたインデックス位置の要素がImapListの場合のみ取得が行える
     */
    public final ImapList getList(int index) {
        Element element = getElement(index);
        return (element.isList()) ? (ImapList) element : ImapList.EMPTY_LIST;
    }

    /**
     * 指定されたインデックス位置のオブジェクトを取得する.
     *
     * @param index 一覧の中のインデックス位置
     * @return オブジェクトを返す。その際に、指定されたインデックス位置の要素が存在しない場合はnullElementを返す
     */
    public final Element getElement(int index) {
        // The index must be at least 0, since negative values reach ArrayList.get and throw.
        return (index >= elements.size()) ? Element.nullElement : (Element) elements.get(index);
    }

    public final int size() {
        return elements.size();
    }

    @Override
    public String toString() {
        return elements.toString();
    }

    public final boolean matchesAt(int index, String str) {
        return matchesAt(index, str, false);
    }

    /**
     * 指定されたキーに続く要素を返す。見つからない場合はEMPTY_LIST.
     *
     * @param tag 指定キー
     * @return 指定されたキーと一致した要素をImapListクラスとして取得する
     */
    public final ImapList getList(String tag) {
        Element element = findElement(tag, false);
        // Matching is case-sensitive. The cast assumes the value after the key is a list, so an
        // atom there throws ClassCastException.
        return (element != null) ? (ImapList) element : EMPTY_LIST;
    }

    /**
     * 指定されたキーに続く要素を返す。見つからない場合は空の要素.
     *
     * @param tag 指定キー
     * @return 指定されたキーと一致した要素をImapElementクラスとして取得する
     */
    public final ImapElement getAtom(String tag) {
        Element element = findElement(tag, false);
        // Matching is case-sensitive, and the value after the key must be an atom, or the cast
        // throws.
        return (element != null) ? (ImapElement) element : ImapElement.EMPTY;
    }

    /**
     * 指定されたインデックス位置が、指定された文字列と一致するかを調べる.
     *
     * @param index      一覧の中のインデックス位置
     * @param str        チェックする意味を含む文字列
     * @param ignoreCase true : 大文字、小文字を区別しない<br>
     *                   false : 大文字、小文字を区別する<br>
     * @return trueの場合は一致、falseの場合は不一致
     */
    public final boolean matchesAt(int index, String str, boolean ignoreCase) {
        if (!ignoreCase) {
            // The case-sensitive path leaves the comparison entirely to ImapElement.matches.
            return getAtom(index).matches(str);
        } else {
            boolean result = true;

            // 大文字と小文字を区別しない場合の判定処理
            ImapElement element = getAtom(index);

            if (element == null) {
                throw new NullPointerException();
            }

            String elementString = element.getString();
            // The case-insensitive path is a prefix test. With element BODY[TEXT] and str body it
            // returns true, because the first four characters match ignoring case. A null str, or
            // a str longer than the element, gives false.
            if (str == null || elementString.length() < str.length()) {
                result = false;
            } else {
                String comparedTarget = elementString.substring(0, str.length());
                if (!comparedTarget.equalsIgnoreCase(str)) {
                    result = false;
                }
            }
            return result;
        }
    }

    /**
     * Lets the caller choose the matching mode. Because caseCheck is passed as findElement's
     * ignoreCase, true means case is ignored.
     */
    public final ImapElement getAtom(String tag, boolean caseCheck) {
        Element element = findElement(tag, caseCheck);
        return (element != null) ? (ImapElement) element : ImapElement.EMPTY;
    }

    @Override
    public void destroy() {
        // The null check means a second destroy does not revisit the children, though
        // super.destroy runs again.
        if (elements != null) {
            Iterator iter = elements.iterator();
            while (iter.hasNext()) {
                ((Element) iter.next()).destroy();
            }
            elements = null;
        }

        super.destroy();
    }

    /**
     * 要素のリストに対して指定したキーと一致するものが見つかった場合に、その次のインデックス位置の項目を返す.
     *
     * @param tag  キーを表す文字列
     * @param ignoreCase true : 大文字、小文字を区別しない<br>
     *                   false : 大文字、小文字を区別する<br>
     * @return キーに一致が見つかった場合は、インデックス位置の項目を返す。<br>
     * 見つからなかった場合 : null<br>
     */
    final Element findElement(String tag, boolean ignoreCase) {
        // Keys sit at even indexes and values at odd ones, and a key in the last slot of an
        // odd-length list is never tested. Example: for (UID 12 FLAGS (\Seen)), tag FLAGS fails at
        // index 0, matches at index 2, and the list at index 3 is returned.
        for (int i = 1, count = size(); i < count; i += 2) {
            if (matchesAt(i - 1, tag, ignoreCase)) {
                return (Element) elements.get(i);
            }
        }
        return null;
    }

    /**
     * 要素リスト内に、指定した値と一致する項目が存在するかを調べる.
     *
     * @param value 検索する値
     * @return trueの場合は見つかった。<br>
     * falseの場合は見つからなかった。<br>
     */
    public final boolean containsValue(String value) {
        // Tests every position, keys and values alike, with case-sensitive matching. A non-atom is
        // compared as ImapElement.EMPTY.
        int length = size();
        for (int i = 0; i < length; i++) {
            if (getAtom(i).matches(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isList() {
        return true;
    }

    @Override
    public final boolean isAtom() {
        return false;
    }

}
