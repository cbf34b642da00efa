/*
 * Holds a StringBuilder, a Formatter that writes into that builder, and a one-slot argument array.
 */
package com.belnonex.mobile_phone.nxmail.view;

import java.util.Formatter;

final class FormatHelper implements MarkerInterface {
    StringBuilder buffer = new StringBuilder();

    Formatter formatter = new Formatter(buffer);

    Object[] formatArgs = new Object[1];
}
