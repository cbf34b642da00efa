/*
 * Holds a label and a bitmap for one template list entry. getLabel replaces a null label with an
 * empty string, stores it, and returns it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.graphics.Bitmap;

class ImageTextItem
{
  private String label;
  private Bitmap icon;

  public ImageTextItem(TemplateSettingActivity activity, String label, Bitmap icon)
  {
    this.label = label;
    this.icon = icon;
  }

  public Bitmap getIcon()
  {
    return this.icon;
  }

  public String getLabel() {
    if (this.label == null) {
      this.label = "";
    }
    return this.label;
  }
}
