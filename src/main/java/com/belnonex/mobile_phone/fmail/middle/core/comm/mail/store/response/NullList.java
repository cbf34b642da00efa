package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

/*
 * An invalid list. Returned by getList() when the requested index is not a list.
 */
class NullList extends ImapList {
    @Override
    void addElement(Element element) {
        // The shared EMPTY_LIST must stay empty, so adding always throws.
        throw new RuntimeException();
    }

    /**
     * A no-op, so the shared instance stays usable after any destroy call.
     */
    @Override
    public void destroy() {
    }


}
