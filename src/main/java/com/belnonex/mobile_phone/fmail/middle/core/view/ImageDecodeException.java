/*
 * Checked exception for image decoding failures that keeps only the message, not the holder passed
 * in.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

public class ImageDecodeException extends Exception {

    public ImageDecodeException(ImageHolder holder, String message) {
        super(message);
    }
}
