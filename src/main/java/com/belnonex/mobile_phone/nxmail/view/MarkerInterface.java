/*
 * Declares an empty interface with no methods.
 */
package com.belnonex.mobile_phone.nxmail.view;

public interface  MarkerInterface {
}
