/*
 * Placeholder that ImapList.getElement returns past the end of a list. It is neither a list nor an
 * atom, and its empty destroy leaves the shared instance usable.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

/*
 * A null, invalid element.
 */
class NullElement extends Element {
    @Override
    public void destroy() {
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public boolean isAtom() {
        return false;
    }

    public String toString() {
        return "[NO ELEMENT]";
    }
}
