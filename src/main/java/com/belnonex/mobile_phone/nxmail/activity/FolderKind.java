/*
 * Maps each folder-display preference key to a folder kind. fromValue does a linear search over
 * the six kinds and returns null when no key matches, which includes a null argument. toString
 * gives the key back.
 */
package com.belnonex.mobile_phone.nxmail.activity;

enum FolderKind
{

    protectedFolder("protected_folder"),
    unSortedFolder("un_sorted_folder"),
    mark1Folder("mark1_folder"),
    mark2Folder("mark2_folder"),
    mark3Folder("mark3_folder"),
    SMSFolder("sms_folder");


    private String value;
    private FolderKind(String value) {
        this.value = value;
    }

    public static FolderKind fromValue(String value)
    {
        for (FolderKind kind: FolderKind.values())
        {
            if (kind.value.equals(value))
            {
                return kind;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return value;
    }

}
