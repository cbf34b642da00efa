/*
 * Background loader for the folder program editor. It waits for any running folder reload, loads
 * and merges folder data, and on the first load adds one selected condition per tag name passed in
 * the intent. It then loads group and contact conditions. Each step is skipped once the flag
 * active is cleared. Success sends message 6 to the activity's handler, an exception sends 7, and
 * a cancelled run sends nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.Iterator;
import java.util.List;

public class FolderEditorProgramLoadTask extends CancellationToken {
    final FolderEditorSetProgramActivity activity;

    public FolderEditorProgramLoadTask(FolderEditorSetProgramActivity varActivity, boolean varActive) {
        super(varActive);
        activity = varActivity;
    }

    public void run() {
        // Wait until the running folder reload has finished
        Thread reloadThread = FoldersNavigationBaseViewActivity.reloadThread;
        // Waits only while a reload thread exists and is alive. The wait has no timeout and ends
        // only when that reload thread has finished. An interrupt is logged and loading goes on.
        if ((reloadThread != null) && reloadThread.isAlive()) {
            try {
                reloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            if (active) {
                activity.loadFolderData(this);

                if (active) {
                    activity.mergeFolderData(this);
                    if (active) {
                        if (activity.initialLoad) {

                            // The names come from the intent extra, and a missing extra adds no
                            // conditions.
                            List folderSetList = activity.getIntent().getStringArrayListExtra("register_account_add");
                            if (null != folderSetList) {
                                for (String folderSet : (List<String>) folderSetList) {
                                    if (!active) return;
                                    FolderEditorProgramSetBean bean = new FolderEditorProgramSetBean();
                                    bean.setSelected(true);
                                    bean.setName(folderSet);
                                    bean.setVisible(true);

                                    // For each name, the entries of every contact-map bean whose
                                    // tags contain that name are gathered into the new bean. A
                                    // bean tagged with two names therefore adds its entries to
                                    // both conditions.
                                    for (Iterator keyIterator = activity.contactIdMap.keySet().iterator(); keyIterator.hasNext(); ) {
                                        long contactId = ((Long) keyIterator.next()).longValue();
                                        if (!active) return;
                                        FolderEditorProgramSetBean bean2 = (FolderEditorProgramSetBean) activity.contactIdMap.get(Long.valueOf(contactId));
                                        if (bean2.getTags().contains(folderSet)) {
                                            bean.getEntries().addAll(bean2.getEntries());
                                        }
                                    }

                                    activity.keywordConditions.add(bean);

                                }
                                // The static flag is set whenever the extra was present, even if
                                // it held no names.
                                FolderEditorSetProgramActivity.pictureChanged = true;
                            }

                        }
                        // This log line runs only when the run was not cancelled before merging
                        // finished.
                        Log.v(activity.logTag, (new StringBuilder()).append("readThread()3:mContactsCondition.size=").append(activity.contactConditions.size()).toString());
                        if (active) {
                            activity.loadGroupConditions(this);
                            if (active) {
                                activity.loadContactConditions(this);
                                if (active && active) {
                                    Message msg = new Message();
                                    msg.what = 6;
                                    activity.handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 7;
            activity.handler.sendMessage(msg);
            return;
        } finally {
            // This runs on success, failure and cancellation, so the intent-based step is not
            // repeated unless initialLoad is set again elsewhere.
            activity.initialLoad = false;
        }
    }
}
