/*
 * Groups a text buffer, a markup buffer and two untyped lists, all created empty by the
 * constructor and exposed as public fields.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import java.util.ArrayList;

/** Buffers and lists used during parsing */
class ParseState {
    public StringBuilder textBuffer;

    public StringBuilder markupBuffer;

    public ArrayList tagStack;

    public ArrayList pendingTags;

    public ParseState() {
        textBuffer = new StringBuilder();
        markupBuffer = new StringBuilder();
        tagStack = new ArrayList();
        pendingTags = new ArrayList();
    }
}
