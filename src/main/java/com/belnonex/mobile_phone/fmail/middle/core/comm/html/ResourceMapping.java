package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

public class ResourceMapping {
    /** The Attachment filename */
    public String fileName;

    /** The Path to attachment file */
    public String localPath;
}
