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
      String s1 = String.valueOf(source.subSequence(start, end));
      String s2 = String.valueOf((new StringBuilder()).append("").append(Spanned.subSequence(0, dstart)).append(s1).append(Spanned.subSequence(dend, Spanned.length())).toString()).toLowerCase();
      String as[] = numberPicker.mDisplayedValues;
      int i = as.length;
      for(int j = 0; j < i; j++)
        if(as[j].toLowerCase().startsWith(s2))
          return s1;

      return "";
  }

  final NumberPicker numberPicker;
}
