/*
 * Steps a NumberPicker's value repeatedly while one of its direction flags is set. Each run moves
 * mCurrent by one through changeCurrent and reposts itself on the picker's handler after mSpeed
 * milliseconds.
 */
package com.belnonex.mobile_phone.nxmail.view;

/**************************************************
简单的数字滚动器
****************************************************/
class RepeatRunnable
  implements Runnable
{
  RepeatRunnable(NumberPicker numberPicker)
  {
    mNumberPicker = numberPicker;
  }

  public void run()
  {
    // Incrementing wins if both flags are set; when neither is set, run returns without reposting,
    // which ends the repetition.
    if (mNumberPicker.mIncrementing)
    {
      NumberPicker numberPicker = mNumberPicker;
      numberPicker.changeCurrent(1 + mNumberPicker.mCurrent);
      mNumberPicker.mHandler.postDelayed(this, mNumberPicker.mSpeed);
      return;
    }
    if (mNumberPicker.mDecrementing)
    {
      NumberPicker numberPicker = mNumberPicker;
      numberPicker.changeCurrent(-1 + mNumberPicker.mCurrent);
      mNumberPicker.mHandler.postDelayed(this, mNumberPicker.mSpeed);
    }
  }

  final NumberPicker mNumberPicker;
}
