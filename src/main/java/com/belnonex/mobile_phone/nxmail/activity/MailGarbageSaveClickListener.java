/*
 * Save button handler for the trash auto-clean screen. It reads the day count text and the
 * checkbox, then closes the screen, warns, asks for confirmation or saves, depending on their
 * values.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class MailGarbageSaveClickListener implements View.OnClickListener
{

	final MailGarbageSetActivity activity;

	MailGarbageSaveClickListener(MailGarbageSetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String daysText = activity.getDayText();
		boolean isAutoClearEnabled = activity.autoClearCheckBox.isChecked();

		// Empty text with auto-clean on shows the must-type toast. With auto-clean off, only the
		// on/off flag is stored, and only if it differs from the loaded value.
		if (daysText.isEmpty())
		{
			if (isAutoClearEnabled)
			{
				activity.showMustTypeToast();
			}
			else
			{
				if (activity.autoClearEnabled != isAutoClearEnabled)
				{
					try
					{
						SettingsStore.setDustAutoClean(isAutoClearEnabled);
					}
					catch (Exception e)
					{
						Log.e("MailGarbageSetActivity", "during save preference for trash auto clean", e);
					}
				}
				activity.finish();
			}
		}
		else
		{
			// parseInt needs the field to hold only digits, so this branch relies on the text
			// being numeric.
			int trashDaysTF = Integer.parseInt(daysText);

			if (isAutoClearEnabled)
			{
				// Zero days counts as missing input, just like empty text when auto-clean is on.
				if (trashDaysTF == 0)
				{
					activity.showMustTypeToast();
				}
				else
				{
					// Unchanged values just close the screen. A change asks for confirmation first
					// when expired messages exist, and otherwise saves directly.
					if (activity.autoClearEnabled == isAutoClearEnabled && activity.trashDays == trashDaysTF)
					{
						activity.finish();
					}
					else if (activity.hasExpiredMessages())
					{
						activity.showConfirmDialog(isAutoClearEnabled, trashDaysTF);
					}
					else
					{
						activity.saveSettings(isAutoClearEnabled, trashDaysTF);
					}
				}
			}
			else
			{
				activity.saveSettings(isAutoClearEnabled, trashDaysTF);
				activity.finish();
			}
		}
	}

}
