package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import java.util.ArrayList;

/**
 * The items of one fetch: {@link FetchItem}s and the {@link MailPart}s whose content is wanted.
 */
public class FetchProfile extends ArrayList<Object> {
}
