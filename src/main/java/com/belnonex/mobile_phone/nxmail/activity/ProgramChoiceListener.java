/*
 * Handles a choice from a list dialog for the folders grid click listener. Item 0 opens the
 * contact group folder editor with come_from_which_mode set to 1, and item 1 opens the program
 * folder editor with no extras. Any other index starts nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ProgramChoiceListener implements DialogInterface.OnClickListener
{
    final FoldersGridItemClickListener owner;
    ProgramChoiceListener(FoldersGridItemClickListener thisAdapter)
    {
        super();
        owner = thisAdapter;
    }
    
    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        Intent it = null;
        switch (which)
        {
            case 0:
                it = new Intent(owner.activity,
                        FolderEditorContactGroupActivity.class);
                it.putExtra("come_from_which_mode", 1);
                owner.activity.startActivity(it);
                break;
            case 1:
                it = new Intent(owner.activity,
                        FolderEditorSetProgramActivity.class);
                owner.activity.startActivity(it);
                break;
        }
    }
}
