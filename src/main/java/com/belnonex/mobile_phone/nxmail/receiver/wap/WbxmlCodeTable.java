package com.belnonex.mobile_phone.nxmail.receiver.wap;

/**
 * WBXML code tables of the OMA Email Notification (EMN 1.0) content type.
 */
public class WbxmlCodeTable {
    /** Tag names by code page; each row begins at token 0x05. */
    public static final String[][] TAG_TABLE = {
            {"emn"},
    };

    /** Attribute start tokens of code page 0 from 0x05: name and value prefix. */
    public static final String[][] ATTR_START_TABLE = {
            {"timestamp", ""},
            {"mailbox", ""},
            {"mailbox", "mailat:"},
            {"mailbox", "pop://"},
            {"mailbox", "imap://"},
            {"mailbox", "http://"},
            {"mailbox", "http://www."},
            {"mailbox", "https://"},
            {"mailbox", "https://www."},
    };

    /** Attribute value tokens of code page 0 from 0x85. */
    public static final String[] ATTR_VALUE_TABLE = {".com", ".edu", ".net", ".org"};

    /** Tokens below 0x05 are WBXML global codes (SWITCH_PAGE, END, ENTITY, STR_I, LITERAL), no tag. */
    public static boolean isUnsupported(int token) {
        return token < 5;
    }
}
