/*
 * Limits typing in a NumberPicker's text field. With no displayed values it defers to the picker's
 * numeric filter. Otherwise it accepts an edit only if the resulting text is a case-insensitive
 * prefix of at least one displayed value.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.text.InputFilter;
import android.text.Spanned;

class PickerInputFilter
  implements InputFilter
{

  PickerInputFilter(NumberPicker numberPicker)
  {
      this.numberPicker = numberPicker;
  }

  public CharSequence filter(CharSequence source, int start, int end, Spanned Spanned, int dstart, int dend)
  {
      if(numberPicker.mDisplayedValues == null){
          return numberPicker.mNumberInputFilter.filter(source, start, end, Spanned, dstart, dend);
      }
      String inserted = String.valueOf(source.subSequence(start, end));
      // Builds the field text as it would be after the edit, lowercased; e.g. with values
      // {"Jan","Feb"} and field "j", typing "a" gives "ja", which matches, and typing "x" gives
      // "jx", which returns "" and rejects the insert.
      String newText = String.valueOf((new StringBuilder()).append("").append(Spanned.subSequence(0, dstart)).append(inserted).append(Spanned.subSequence(dend, Spanned.length())).toString()).toLowerCase();
      String displayedValues[] = numberPicker.mDisplayedValues;
      int valueCount = displayedValues.length;
      for(int j = 0; j < valueCount; j++)
        if(displayedValues[j].toLowerCase().startsWith(newText))
          return inserted;

      return "";
  }

  final NumberPicker numberPicker;
}
