/*
 * Sorts directories before files, and sorts two entries of the same kind by name, ignoring case.
 * Example: directory "zip" comes before file "a.txt", and files "B.txt" and "a.txt" sort as a,
 * then B.
 */
package com.belnonex.mobile_phone.nxmail.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator
    implements Comparator
{

    public FileComparator()
    {
    }

    public int compare(Object obj, Object otherObj)
    {
        File file = (File)obj;
        File otherFile = (File)otherObj;
        if (file.isDirectory() && otherFile.isDirectory() || file.isFile() && otherFile.isFile())
            return file.getName().compareToIgnoreCase(otherFile.getName());
        if (file.isDirectory())
            return -1;
        else
            return 1;
    }
}
