/*
 * A package-private class with no fields, methods or declared constructors.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class EmptyMarker {
}
