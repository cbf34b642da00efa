package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The bodies of a stored message: body and body_disp (read from their files when the flags say
 * so), the converted body and the path of the message's EML file.
 */
public class MessageBody {

    /** body. */
    public String body = "";

    /** The body converted for display. */
    public String convertedBody = "";

    /** body_disp. */
    public String bodyDisp = "";

    /** eml_path. */
    public String emlPath = "";

}
