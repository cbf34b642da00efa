/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

class TransportMarker {
}
