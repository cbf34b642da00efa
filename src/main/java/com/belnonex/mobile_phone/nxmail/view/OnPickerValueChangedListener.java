/*
 * Callback that receives a NumberPicker along with its previous and current values.
 */
package com.belnonex.mobile_phone.nxmail.view;

public interface OnPickerValueChangedListener
{

	public abstract void onValueChanged(NumberPicker numberpicker, int previous, int current);
}
