/*
 * Declares a class with no fields or methods.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

class EmptyHolder {
}
