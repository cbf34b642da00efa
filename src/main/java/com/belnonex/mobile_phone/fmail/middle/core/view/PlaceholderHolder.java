/*
 * Declares no members; ImageCacheEntry's constructor takes one as a parameter.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

class PlaceholderHolder {
}
