/*
 * Keeps the accessory screen in step with its selection: each selected position sets the name text
 * from attachedNames, is stored as picPosition, and then the picture for that position is redrawn.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

class AccessoryShowItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final AccessoryShowActivity activity;

	AccessoryShowItemSelectedListener(AccessoryShowActivity accessoryShowActivity) {
		this.activity = accessoryShowActivity;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		this.activity.nameText.setText(this.activity.attachedNames[position]);
		// picPosition is stored first because updatePicture is then passed that field.
		this.activity.picPosition = position;
		AccessoryShowActivity.updatePicture(this.activity, this.activity.picPosition);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
