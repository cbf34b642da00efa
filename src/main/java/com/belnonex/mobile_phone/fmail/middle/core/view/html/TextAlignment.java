/*
 * Lists three text alignments: normal, opposite and centered, as enum constants.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

public enum TextAlignment {
  ALIGN_NORMAL, 
  ALIGN_OPPOSITE, 
  ALIGN_CENTER;
}
