/*
 * Decodes one WBXML tag byte into a token id, a has-content flag and a tag name looked up in
 * WbxmlCodeTable by code page.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

public class WbxmlToken {
    private final int codePage;
    public final boolean hasContent;
    private final String tagName;
    private final int token;

    public WbxmlToken(EmnParser parser, int codePage, int value) {
        boolean bool;
        this.codePage = codePage;
        // The low six bits give the tag id, e.g. value 0x47 gives token 7 with hasContent true.
        this.token = value & 0x3F;
        // WBXML: bit 6 of a tag byte set means the element has content.
        if ((value & 0x40) != 0) {
            bool = true;
        } else {
            bool = false;
        }
        this.hasContent = bool;
        if (WbxmlCodeTable.isUnsupported(this.token)) {
            this.tagName = "unsupported-WBXML";
        } else {
            if ((codePage >= 0) && (codePage < WbxmlCodeTable.TAG_TABLE.length)) {
                bool = true;
            } else {
                bool = false;
            }
            // Application tags start at 0x05 because WBXML uses 0x00 to 0x04 for global tokens, so
            // token 7 on page 0 maps to TAG_TABLE[0][2]; an out-of-range page or index yields
            // "unknown".
            if ((!bool) || (this.token - 5 < 0) || (this.token - 5 >= WbxmlCodeTable.TAG_TABLE[codePage].length)) {
                bool = false;
            }
            if (!bool) {
                this.tagName = "unknown";
            } else {
                this.tagName = WbxmlCodeTable.TAG_TABLE[this.codePage][this.token - 5];
            }
        }
    }

    @Override
    public String toString() {
        return this.tagName;
    }
}
