/*
 * Base node of the parsed IMAP response tree. Each node reports whether it is a list or an atom
 * and carries a destroyed flag; subclasses test it through checkNotDestroyed, which throws once
 * destroy has run.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

public abstract class Element {

    // An invalid element
    public static final Element nullElement = new NullElement();

    private boolean destroyed = false;

    protected final void checkNotDestroyed() {
        if (destroyed) {
            throw new RuntimeException("Already destroyed");
        }
    }

    /**
     * 解放処理.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * 解放処理がされているか調べる.
     *
     * @return 解放済みならtrue
     */
    protected boolean isDestroyed() {
        return destroyed;
    }

    public abstract boolean isList();

    public abstract boolean isAtom();

}
