/*
 * Receives the primary and secondary names of a file action that did not succeed.
 */
package com.belnonex.mobile_phone.nxmail.util;

public interface FileActionCallback
{

    abstract void onFailed(String primary, String secondary);
}
