/*
 * Digit-only key listener for NumberPicker. It rejects any edit whose resulting text has more
 * digits than maxValue, or whose value from picker.getSelectedPos falls outside minValue to
 * maxValue.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

class NumberPickerInputFilter extends NumberKeyListener
{

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
		// A null from super.filter means the digits were accepted unchanged, so the raw slice is
		// used.
		if (filtered == null)
		{
			filtered = source.subSequence(start, end);
		}

		String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());

		String max = String.valueOf(picker.maxValue);

		// With maxValue 59, typing 1 after 59 gives 591, three characters against two, so the
		// insertion is replaced by an empty string.
		if (result.length() > max.length())
		{
			return "";
		}

		if ("".equals(result))
		{
			return result;
		}
		int val = picker.getSelectedPos(result);
		if (val > picker.maxValue || val < picker.minValue)
		{
			return "";
		}
		else
		{
			return filtered;
		}
	}

	protected char[] getAcceptedChars()
	{
		return NumberPicker.DIGIT_CHARACTERS;
	}

	public int getInputType()
	{
		return InputType.TYPE_CLASS_NUMBER;
	}

	final NumberPicker picker;

	NumberPickerInputFilter(NumberPicker numberpicker)
	{
		super();
		picker = numberpicker;
	}
}
