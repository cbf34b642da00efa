/*
 * Runs off the UI thread to save a folder's edited pictures and its filter settings, then reports
 * the outcome to the activity's handler. It writes each non-null picture bitmap held by the
 * activity, deletes the picture files at pendingPicturePath and recycles the loaded picture. It
 * then builds FilterInfo entries through the ConfigHolder and either saves them for a new folder
 * or updates them for an existing one. Result codes sent as Message.what are 2 and 3 for save
 * success and failure, and 4 and 5 for update success and failure.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.contacts.ConfigHolder;

import java.io.File;
import java.util.List;

class FolderSaveThread extends Thread
{
    final FolderEditorSetProgramActivity activity;
    final ConfigHolder configHolder;
    final FilterInfo filterInfo;
    final List selectedItems;

    FolderSaveThread(FolderEditorSetProgramActivity contactsActivity, ConfigHolder configholder
            , FilterInfo fileHolder, List list)
    {
        super();
        activity = contactsActivity;
        configHolder = configholder;
        filterInfo = fileHolder;
        selectedItems = list;
    }
    
    @Override
    public void run()
    {
        try
        {
        // Pictures are written only when a target path is set. The list picture goes to that path
        // itself; the other three go to variants built with index 1 for the grid picture, 0 for
        // the list reflection and 2 for the grid reflection.
        if (activity.folderPicturePath != null)
        {
            if (activity.listPicture != null)
            {
                File file1 = new File(activity.folderPicturePath);
                FolderEditorSetProgramActivity.saveBitmapFile(activity, activity.listPicture, file1);
                // Each bitmap is recycled through the activity right after it is written.
                FolderEditorSetProgramActivity.recycleBitmap(activity, activity.listPicture);
            }
            if (activity.gridPicture != null)
            {
                File file2 = new File(FolderEditorSetProgramActivity.buildPicturePath(activity
                        , activity.folderPicturePath, 1));
                FolderEditorSetProgramActivity.saveBitmapFile(activity, activity.gridPicture, file2);
                FolderEditorSetProgramActivity.recycleBitmap(activity, activity.gridPicture);
            }
            if (activity.listPictureReflection != null)
            {
                File file3 = new File(FolderEditorSetProgramActivity.buildPicturePath(activity
                        , activity.folderPicturePath, 0));
                FolderEditorSetProgramActivity.saveBitmapFile(activity, activity.listPictureReflection
                        , file3);
                FolderEditorSetProgramActivity.recycleBitmap(activity, activity.listPictureReflection);
            }
            if (activity.gridPictureReflection != null)
            {
                File file4 = new File(FolderEditorSetProgramActivity.buildPicturePath(activity
                        , activity.folderPicturePath, 2));
                FolderEditorSetProgramActivity.saveBitmapFile(activity, activity.gridPictureReflection
                        , file4);
                FolderEditorSetProgramActivity.recycleBitmap(activity, activity.gridPictureReflection);
            }
        }
        // Removes the picture at pendingPicturePath and its three variants, built with the same
        // indexes 0, 2 and 1 used when saving.
        if (activity.pendingPicturePath != null)
        {
            FolderEditorSetProgramActivity.deletePicture(activity, activity.pendingPicturePath);
            FolderEditorSetProgramActivity.deletePicture(activity
                    , FolderEditorSetProgramActivity.buildPicturePath(activity, activity.pendingPicturePath
                    , 0));
            FolderEditorSetProgramActivity.deletePicture(activity
                    , FolderEditorSetProgramActivity.buildPicturePath(activity, activity.pendingPicturePath
                    , 2));
            FolderEditorSetProgramActivity.deletePicture(activity
                    , FolderEditorSetProgramActivity.buildPicturePath(activity, activity.pendingPicturePath
                    , 1));
        }
        if (activity.loadedPicture != null)
            FolderEditorSetProgramActivity.recycleBitmap(activity, activity.loadedPicture);
        // A folderId of 0 means a new folder: success is a non-null id array from saveFilters.
        // Otherwise success is the boolean returned by updateFilters.
        if (activity.folderId == 0L)
        {
            long al[] = null;
            try
            {
                FilterInfo[] filterinfos = configHolder.buildFilterInfos(activity, filterInfo, selectedItems);
                al = MailCoreFacade.saveFilters(activity, filterinfos);
            }
            catch (MailException mailexception)
            {
                // A MailException leaves al null, so it is reported to the handler as a failed
                // save (what 3) rather than rethrown.
                mailexception.printStackTrace();
            }
            if (al != null)
            {
                Message message = new Message();
                message.what = 2;
                activity.handler.sendMessage(message);
            } else
            {
                Message message = new Message();
                message.what = 3;
                activity.handler.sendMessage(message);
            }
        } else
        {
            boolean result = false;
            try
            {
                FilterInfo[] filterinfos1 = configHolder.buildFilterInfos(activity, filterInfo, selectedItems);
                result = MailCoreFacade.updateFilters(activity, filterinfos1);
            }
            catch (MailException mailexception1)
            {
                // A MailException leaves result false, so it is reported as a failed update (what
                // 5).
                mailexception1.printStackTrace();
            }
            if (result)
            {
                Message message = new Message();
                message.what = 4;
                activity.handler.sendMessage(message);
            } else
            {
                Message message1 = new Message();
                message1.what = 5;
                activity.handler.sendMessage(message1);
            }
        }
        }
        catch (Exception e)
        {
            // Any other exception skips the remaining steps and still sends the failure code for
            // the current mode: 3 when folderId is 0, otherwise 5. This includes one thrown while
            // writing or deleting pictures.
            e.printStackTrace();
            if (activity.folderId == 0L)
            {
                Message message = new Message();
                message.what = 3;
                activity.handler.sendMessage(message);
            } else
            {
                Message message2 = new Message();
                message2.what = 5;
                activity.handler.sendMessage(message2);
            }
        }
    }
}
