/*
 * Copies attachment files into a managed storage area and keeps the list of attachments for a
 * message being edited. addFile and both resolveFile paths go through storeFile, which checks the
 * size limit, copies the data and leaves the copy's path and byte size in storedPath and
 * lastFileSize for the caller to read right away. Entries made by resolveFile are CachedAttachment
 * items with a reference count, so resolving the same path again reuses the stored copy.
 * removeFile deletes a copy only when its count reaches zero and its path is not in fileNames,
 * then has the EditManager recompute sizes.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;
import com.belnonex.mobile_phone.fmail.middle.core.charset.HtmlMailImages;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class AttachmentStore {

    /**
     * AttachmentItem entries in insertion order; every lookup scans linearly and takes the first
     * entry with a matching key.
     */
    private List attachments = null;
    /**
     * Number of CachedAttachment entries in the list; resolveFile raises it and removeFile lowers
     * it once a cached entry's last reference is released.
     */
    private int pendingCount = 0;
    private EditManager editManager = null;
    /**
     * Running sum of the byte sizes of cached copies added by resolveFile.
     */
    private int totalSize = 0;
    /**
     * storedPath and lastFileSize are set only by a successful storeFile and are read by the
     * caller straight after it, so another store in between would overwrite them.
     */
    private int lastFileSize = 0;
    private String storedPath = null;
    /**
     * Paths listed here are kept on disk by removeFile even when their attachment entry is
     * removed.
     */
    private LinkedList fileNames = new LinkedList();

    private EditCallback callback = null;

    public AttachmentStore(EditManager manager) {
        editManager = manager;
        attachments = new LinkedList();
    }

    /**
     * On any nonzero status from storeFile the code is logged and null is returned without adding
     * an entry; on success the content id is passed as both of the first two AttachmentItem
     * arguments.
     */
    public String addFile(String contentId, String filePath) {
        int status = storeFile(filePath, false, null);
        if (status != 0) {
            StringBuilder sb = new StringBuilder(32);
            sb.append("ADD_FILE_FAILED  Error Code:").append(status);
            Logger.error(sb.toString());
            return null;
        }
        AttachmentItem item = new AttachmentItem(contentId, contentId, storedPath, lastFileSize);
        attachments.add(item);
        return storedPath;
    }

    /**
     * Goes through resolveFile with an explicit content id and a plain file read, but skips the
     * size recalculation that the public resolveFile overload performs.
     */
    public String addRemoteFile(String contentId, String filePath)
            throws AttachedFileException, IOException, ContentException {
        return resolveFile(contentId, filePath, false);
    }

    public void removeFile(String contentId) {
        // Finds entries whose key equals contentId; a plain entry is handled at once, while a
        // cached entry is removed only when release brings its count to zero, otherwise the loop
        // moves on to later entries with the same key. Unknown ids do nothing.
        int count = attachments.size();
        for (int i = 0; i < count; i++) {
            AttachmentItem item = (AttachmentItem) attachments.get(i);
            if (contentId.equals(item.key)) {
                if (!(item instanceof CachedAttachment)) {
                    // The path comes from findAttachment, which returns the first entry with this
                    // key, so with duplicate keys it may belong to a different entry than i.
                    AttachmentItem item2 = findAttachment(contentId);
                    String filePath = item2.localPath;
                    File file = new File(filePath);
                    // If the copy is already gone only an error is logged; the entry stays in the
                    // list and sizes are not recalculated.
                    if (!file.exists()) {
                        Logger.error("File not found:" + filePath);
                    } else {
                        // A copy whose path is in fileNames stays on disk and in TempFileList,
                        // though its entry is still removed.
                        if (!containsFileName(filePath)) {
                            file.delete();
                            TempFileList.removePaths(new String[]{ filePath });
                        }
                        attachments.remove(i);
                        CarrierCharset.getStorageFileSize(0);
                        editManager.recalculateSize();
                    }
                    return;
                }

                CachedAttachment cache = (CachedAttachment) item;
                // release returns the remaining count, so an entry acquired twice needs two
                // removeFile calls before its copy is deleted.
                int remains = cache.release();
                if (remains <= 0) {
                    AttachmentItem item3 = findAttachment(contentId);
                    String filePath = item3.localPath;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        Logger.error("File not found:" + filePath);
                    } else {
                        if (!containsFileName(filePath)) {
                            file.delete();
                            TempFileList.removePaths(new String[]{ filePath });
                        }
                        attachments.remove(i);
                        pendingCount--;
                        CarrierCharset.getStorageFileSize(0);
                        editManager.recalculateSize();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match of the path against each listed name.
     */
    public boolean containsFileName(String fileName) {
        int count = fileNames.size();
        for (int i = 0; i < count; i++) {
            String s = (String) fileNames.get(i);
            if (s.equals(fileName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the live list, so changes made by callers alter which copies removeFile keeps.
     */
    public LinkedList getFileNames() {
        return fileNames;
    }

    /**
     * A cached entry whose key equals the source path gets another reference and its stored path
     * is returned with no new copy. Otherwise the file is stored, the content id is fitted by the
     * storage provider using the editor charset, and a new CachedAttachment with count 1 is
     * recorded.
     */
    private String resolveFile(String contentId, String filePath, boolean cachedItem)
            throws AttachedFileException, IOException, ContentException {
        try {
            TextLengthLimiter provider = editManager.getStorage();
            // reuse a copy that is already stored for the same file
            int count = attachments.size();
            for (int i = 0; i < count; i++) {
                AttachmentItem item = (AttachmentItem) attachments.get(i);
                if (item instanceof CachedAttachment) {
                    if (filePath.equals(item.key)) {
                        CachedAttachment attachItem = (CachedAttachment) item;
                        attachItem.acquire();
        
                        String uri = item.localPath;
                        return uri;
        
                    }
                }
            }

            int mode = editManager.getMode();
            // Outside mode 2 a missing storage provider fails with NullPointerException before
            // anything is copied.
            if (mode != 2 && provider == null) {
                throw new NullPointerException();
            }
            // cachedItem selects the image-stream branch of storeFile instead of reading the file
            // path.
            int status = storeFile(filePath, cachedItem, null);

            // Status 0 continues; -1 becomes IOException, -2 (over the size limit)
            // AttachedFileException(3), and -4 ContentException(2).
            switch (status) {
            case 0:
                break;
            case -1:
                throw new IOException();
            case -2:
                throw new AttachedFileException(3);
            case -4:
                throw new ContentException(2);
            }
            
            String returnContentId = provider.fitFileName(contentId, editManager.getCharset());
            // An empty fitted name rejects the attachment: the copy just stored is deleted and
            // removed from TempFileList before AttachedFileException(4), so no orphaned file stays
            // behind.
            if (returnContentId.equals("")) {
                File file = new File(storedPath);
                if (!file.exists()) {
                    StringBuilder sb = new StringBuilder("File not found:");
                    sb.append(storedPath);
                    Logger.error(sb.toString());
                } else {
                    file.delete();
                    TempFileList.removePaths(new String[]{ storedPath });
                }
                throw new AttachedFileException(4);
            }

            CachedAttachment item = new CachedAttachment(returnContentId, filePath, storedPath, filePath, lastFileSize);
            attachments.add(item);
            pendingCount++;
            totalSize += lastFileSize;
            return storedPath;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses the path itself as the content id, then recalculates the editor's size once the
     * attachment is recorded or reused.
     */
    public String resolveFile(String filePath, boolean cachedItem)
            throws AttachedFileException, IOException, ContentException {
        String contentId = filePath;
        String resolved = resolveFile(contentId, filePath, cachedItem);
        editManager.recalculateSize();
        return resolved;
    }

    public int getCount() {
        return attachments.size();
    }

    public AttachmentItem getItem(int index) {
        return (AttachmentItem) attachments.get(index);
    }

    /**
     * Returns the first entry whose key equals contentId, or null; contentId itself must not be
     * null.
     */
    public AttachmentItem findAttachment(String contentId) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AttachmentItem item = getItem(i);
            if (contentId.equals(item.key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The attachment added under the given file name or source path, or null.
     */
    public AttachmentItem findByFileName(String fileName) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AttachmentItem item = getItem(i);
            if (fileName.equals(item.fileName)) {
                return item;
            }
        }
        return null;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 on success, -1 when the source can't be opened, measured, copied or closed, and -2
     * when it would pass the size limit. The source is an HtmlMailImages stream when isImage is
     * set, else the given stream, else a FileInputStream on filePath, which is used only to
     * measure the size while the file is copied by path.
     */
    private int storeFile(String filePath, boolean isImage, InputStream input) {
        InputStream inputToClose = input;
        int size;

        if (isImage) {
            inputToClose = HtmlMailImages.openStream(filePath);
            if (inputToClose == null) {
                Logger.error("Can't get input stream:" + filePath);
                return -1;
            }
            try {
                // available() is taken as the whole size, so the limit check depends on the stream
                // reporting its full length.
                size = inputToClose.available();
            }
            catch (final IOException ex2) {
                Logger.error(ex2.toString());
                return -1;
            }
        }
        else if (input == null) {
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.error("File not found:" + filePath);
                return -1;
            }
            try {
                inputToClose = new FileInputStream(file);
                size = inputToClose.available();
            }
            catch (final IOException ex2) {
                Logger.error(ex2.toString());
                return -1;
            }
        }
        else {
            try {
                size = input.available();
            }
            catch (final IOException ex2) {
                Logger.error(ex2.toString());
                return -1;
            }
        }

        int mode = editManager.getMode();
        // The limit covers this file plus the editor's current computed size. Example: in mode 1
        // with 50000 bytes already counted, a 60000-byte file fails because 102400 < 110000, and
        // the stream is closed before -2 is returned.
        int maxSize = (mode == 1) ? 102400 : 26214400;
        
        if (maxSize < size + editManager.computeSize()) {
            try {
                inputToClose.close();
            }
            catch (final IOException ex2) {
                Logger.error(ex2.toString());
            }
            return -2;
        }

        String copiedFilePath = null;
        if (isImage || input != null) {
            String storeFilePath = FileStorage.getAttachmentFilePath(filePath);
            if (FileStorage.writeStreamToFile(storeFilePath, inputToClose)) {
                copiedFilePath = storeFilePath;
            }
        } else {
            String storeFilePath = FileStorage.getAttachmentFilePath(filePath);
            if (FileStorage.copyFile(storeFilePath, filePath)) {
                copiedFilePath = storeFilePath;
            }
        }

        try {
            inputToClose.close();
        }
        catch (final IOException ex2) {
            Logger.error(ex2.toString());
            // A copy that was already written is still registered in TempFileList, even though the
            // call reports failure.
            if (copiedFilePath != null) {
                TempFileList.addPaths(new String[]{ copiedFilePath });
            }
            return -1;
        }
        if (copiedFilePath == null) {
            Logger.error("COPY_TO_MANAGED_AREA_FAILED");
            return -1;
        }
        // Success is published through storedPath and lastFileSize for the caller to read.
        TempFileList.addPaths(new String[]{ copiedFilePath });
        CarrierCharset.getStorageFileSize(0);
        storedPath = copiedFilePath;
        lastFileSize = size;

        return 0;
    }
    
    public void setFileNames(LinkedList fileNames) {
        this.fileNames = fileNames;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
