package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import java.util.Date;

/**
 * The Class Schedule.
 */
public class Schedule {

    /** The id. */
    public long id = -1;

    /** The date. */
    public Date date = null;

    /** The title. */
    public String title = "";

    /** The body. */
    public String body = "";

    /** The kind. */
    public int kind = 0;

    /** The timestamp. */
    public long timestamp = -1;

}
