/*
 * Empty class used as the parameter type of the non-private ImportItemViewHolder constructor.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

class ViewHolderKey {
}
