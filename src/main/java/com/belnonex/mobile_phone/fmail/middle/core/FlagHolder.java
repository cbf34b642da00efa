package com.belnonex.mobile_phone.fmail.middle.core;

/**
 * フラグを保持するためのクラスです
 */
public class FlagHolder {

    private boolean flag = false;

    public FlagHolder() {
        super();
    }

    /**
     * フラグを設定します。
     *
     * @param flag
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * フラグを返却します。
     *
     * @return
     */
    public boolean getFlag() {
        return flag;
    }

    // Not implemented in this class; always throws.
    public void onEvent(int kind, int status, long firstValue, long secondValue, int thirdValue, int fourthValue) {
        // throw null raises a NullPointerException at the call site.
        throw null;
    }
}
