/*
 * Memberless class; SearchHistoryAdapter takes one as an argument it never reads.
 */
package com.belnonex.mobile_phone.nxmail.view;

class EmptyTag {

}
