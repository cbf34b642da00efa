/*
 * Runs on its own thread: turns the folder editor's selected sets into id/name pairs, submits them
 * through ConfigHolder.sendGroups, and reports the outcome to the activity's handler. Each pair
 * takes its id from the bean's getUpdatedAt value and its name from its getPath value. With
 * nothing selected it shows a toast and sends no handler message.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ConfigHolder;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.model.IdNamePair;

import java.util.ArrayList;
import java.util.List;

class ContactGroupSendThread extends Thread {

	final FolderEditorContactGroupActivity activity;

	ContactGroupSendThread(FolderEditorContactGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<IdNamePair> idList = new ArrayList<IdNamePair>();
		// The sets are read straight from the activity while this thread runs.
		for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) activity.selectedSets) {
			IdNamePair idNamePair = new IdNamePair();
			idNamePair.setId(bean.getUpdatedAt());
			idNamePair.setName(bean.getPath());
			idList.add(idNamePair);
		}
		Message msg = null;
		if (idList.size() <= 0) {
			// The Toast is made on the main thread; this thread has no Looper.
			activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(),
					R.string.folderlist_please_select_a_group, Toast.LENGTH_SHORT)
					.show());
			return;
		}

		IdNamePair[] idNamePairs = new IdNamePair[idList.size()];
		ConfigHolder m = new ConfigHolder();
		int res = m.sendGroups(activity,
				idList.toArray(idNamePairs));
		// Results 3, 1 and 2 become handler messages with what 3, 4 and 7. Any other result sends
		// no message, so the activity is not told anything.
		if (res == 3) {
			msg = new Message();
			msg.what = 3;
			activity.handler.sendMessage(msg);
		} else if (res == 1) {
			msg = new Message();
			msg.what = 4;
			activity.handler.sendMessage(msg);
		} else if (res == 2) {
			msg = new Message();
			msg.what = 7;
			activity.handler.sendMessage(msg);
		}

	}

}
