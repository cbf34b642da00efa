package com.belnonex.mobile_phone.mail.providers;

/**
 * A sender or recipient as a list shows it: the address, and the contact name once known.
 */
public class ParticipantInfo {
    public String name;
    public String email;

    public ParticipantInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
