/*
 * Has no members of use; it only serves as a parameter type for the package constructor of
 * CheckableItemHolder.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

 final class SyntheticConstructorMarker {
    SyntheticConstructorMarker() {
    }
}
