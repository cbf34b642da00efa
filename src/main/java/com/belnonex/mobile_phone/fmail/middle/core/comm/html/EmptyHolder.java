/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

class EmptyHolder {}
