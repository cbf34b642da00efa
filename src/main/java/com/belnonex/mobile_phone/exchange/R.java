package com.belnonex.mobile_phone.exchange;

public final class R {

    private R() {
    }
}
