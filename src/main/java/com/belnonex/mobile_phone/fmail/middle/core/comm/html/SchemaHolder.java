package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import com.belnonex.mobile_phone.fmail.middle.core.comm.html.parser.CommandRequest;

/** Holds the schema used by {@link HtmlSaxHandler} */
class SchemaHolder {
    static final CommandRequest schema = new CommandRequest();
}
