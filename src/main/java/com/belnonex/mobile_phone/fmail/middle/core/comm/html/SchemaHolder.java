package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import org.ccil.cowan.tagsoup.HTMLSchema;

/** Holds the HTML schema the converters share */
class SchemaHolder {
    static final HTMLSchema schema = new HTMLSchema();
}
