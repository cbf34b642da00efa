/*
 * Empty marker type. DrawableSpan checks for it when fitting images to the line width.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

public class BaseSpan implements BaseMarker, StyleMarker {
}
