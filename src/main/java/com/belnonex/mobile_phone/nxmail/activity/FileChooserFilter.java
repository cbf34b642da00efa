/*
 * Filters directory listings for the template import file chooser, reading the activity's
 * hidden-file setting, maximum count, selection mode and optional regex on each call. The accepted
 * count persists across calls, so one instance serves one listing. Once the limit is hit, the
 * shared buffer is replaced with "true" a single time and every later entry is rejected.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import java.io.File;
import java.io.FileFilter;

class FileChooserFilter implements FileFilter
{
    /**
     * 数
     */
    int count;
    /**
     * 限制
     */
    boolean limitReached;
    /**
     *内-ファル-チョーサー
     */
    final TemplateFileImportActivity activity;
    final StringBuffer buffer;
    FileChooserFilter(TemplateFileImportActivity activity, StringBuffer s)
    {
        super();
        this.activity = activity;
        buffer = s;
        count = 0;
        limitReached = false;
    }
    /**
     * 承仕
     * @param file
     *            file
     * @return true if available
     */
    @Override
    public boolean accept(File file)
    {
        if (!activity.showHiddenFiles && file.getName().startsWith("."))
        {
            return false;
        }
        if (count >= activity.maxFileCount)
        {
            if (!limitReached)
            {
                buffer.setLength(0);
                buffer.append(Boolean.toString(true));
                limitReached = true;
            }
            return false;
        }
        // Mode 1 accepts directories only. The default label sits before case 0, so any other mode
        // falls into the mode 0 rule.
        switch(activity.selectionMode)
        {
        default:
        case 0: // '\0'
            // Regular files are matched on their lowercased name and returned without raising
            // count. Only directories, or every entry when no regex is set, count toward
            // maxFileCount.
            if (activity.regexFilter != null && file.isFile())
            {
                return file.getName().toLowerCase().matches
                        (activity.regexFilter);
            } else
            {
                count++;
                return true;
            }
        case 1: // '\001'
            boolean flag = file.isDirectory();
            if (flag)
                count = count + 1;
            return flag;
        }
    }
}
