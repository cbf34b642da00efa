/*
 * Attachment entry with a reference count that starts at 1, raised by acquire and lowered by
 * release, plus a separate pending counter.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

public class CachedAttachment extends AttachmentItem {

    private int refCount = 0;
    private int pendingCount = 0;
    private String cachedPath = null;

    public CachedAttachment(String contentId, String filePath, String uri, String cachedPath, int byteSize) {
        super(contentId, filePath, uri, byteSize);
        this.cachedPath = cachedPath;
        refCount = 1;
    }

    public int release() {
        refCount--;
        return refCount;
    }

    public String getCachedPath() {
        return cachedPath;
    }

    public void acquire() {
        refCount++;
    }

    public void addPending() {
        pendingCount++;
    }

    public void syncCounts() {
        // Example: refCount 3 with pendingCount 1 becomes 1; equal values are left as they are.
        refCount = (refCount != pendingCount) ? pendingCount : refCount;
    }
}
