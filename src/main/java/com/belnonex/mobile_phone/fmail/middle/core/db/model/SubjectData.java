package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The subject of a stored message: the text as stored, the text converted for display and its
 * byte length.
 */
public class SubjectData {

    /** The subject as stored. */
    public String text = "";

    /** The subject converted for display. */
    public String convertedText = "";

    /** The byte length of the subject. */
    public int length = 0;

}
