/*
 * Relays edit-lock span calls to a BodyEdit: lock sets its locked flag; unlock clears it, then
 * refreshes its edit state.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

class EditLockListener implements EditLockSpan {
    final BodyEdit editor;

    EditLockListener(BodyEdit bodyEdit) {
        editor = bodyEdit;
    }

    @Override
    public void lock() {
        this.editor.locked = true;
    }

    @Override
    public void unlock() {
        editor.locked = false;
        editor.updateEditState();
    }
}
