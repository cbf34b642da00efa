/*
 * Wraps a File that is fixed at construction, plus a boolean flag that starts false and is the
 * only part a caller can change.
 */
package com.belnonex.mobile_phone.nxmail.model;

import java.io.File;

public class FileState {

    private File file;

    private boolean flag;

    public FileState(File file) {
        super();
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
