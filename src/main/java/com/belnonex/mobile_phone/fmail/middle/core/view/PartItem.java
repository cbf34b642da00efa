package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * One extra body part of the mail an editor is started with.
 */
interface PartItem {
}
