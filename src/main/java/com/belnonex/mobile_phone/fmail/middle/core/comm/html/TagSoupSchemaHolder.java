package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import com.belnonex.mobile_phone.fmail.middle.core.comm.html.parser.CommandRequest;

/** Holds a shared schema instance */
class TagSoupSchemaHolder {
    static final CommandRequest schema = new CommandRequest();
}
