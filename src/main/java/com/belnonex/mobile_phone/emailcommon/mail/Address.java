package com.belnonex.mobile_phone.emailcommon.mail;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

import java.util.ArrayList;

/**
 * A mail address with an optional personal name.
 */
public class Address {
    private final String mAddress;
    private final String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /**
     * Parses a comma separated list of RFC 822 addresses. Tokens whose address part is not a
     * valid mail address are left out; null or empty text gives an empty array.
     */
    public static Address[] parse(String addressList) {
        ArrayList<Address> addresses = new ArrayList<Address>();
        if (TextUtils.isEmpty(addressList)) {
            return new Address[0];
        }
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addressList)) {
            String address = token.getAddress();
            if (!TextUtils.isEmpty(address)
                    && Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                String name = token.getName();
                addresses.add(new Address(address, TextUtils.isEmpty(name) ? null : name));
            }
        }
        return addresses.toArray(new Address[addresses.size()]);
    }
}
