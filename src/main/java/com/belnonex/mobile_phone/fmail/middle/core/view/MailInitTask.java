/*
 * Loads a PartContainer request into the owner's editing components. onPreExecute tells the
 * callback that loading has started and fills the toolbar field. doInBackground registers each
 * attachment and signature file with the owner's attachments and builds the styled body.
 * onPostExecute gives file names and sizes to the listeners and installs the body. A failed
 * attachment, a cancellation or a total above the size limit makes doInBackground delete unused
 * files and return false; a cancelled task deletes the attachment files instead of reporting.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.AsyncTask;
import android.text.Spanned;

import app.common.util.log.Logger;

import java.io.IOException;
import java.util.List;

class MailInitTask extends AsyncTask<Void, Void, Boolean> {
    final EditManager owner;
    private PartContainer request = null;
    /**
     * Body built in the background and handed to the BodyEdit in onPostExecute; it stays null
     * unless doInBackground reaches buildContent.
     */
    private Spanned result = null;

    public MailInitTask(EditManager ml, PartContainer request) {
        this.owner = ml;
        this.request = request;
    }

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Void... params) {
        // Cancellation is checked before each stage, and a cancelled run returns false without
        // doing more work.
        if (isCancelled()) {
            return Boolean.FALSE;
        }
        StringBuffer sb = new StringBuffer(this.request.getContentType());
        // The block from "<oct>" through "</oct>" is cut out of the content and kept apart; for
        // "a<oct>x</oct>b", start is 1, end is 7 + 6 = 13, the block is "<oct>x</oct>" and the
        // remaining content is "ab".
        int start = this.request.getContentType().indexOf("<oct>");
        String octPartData = null;
        if (start != -1) {
            int end = this.request.getContentType().indexOf("</oct>") + 6;
            octPartData = this.request.getContentType().substring(start, end);
            sb.delete(start, end);
        }
        this.owner.components.getListeners();
        int entryLength = this.request.getEntryCount();
        int totalFileSize = 0;
        for (int i = 0; i < entryLength; i++) {
            int fileSize = 0;
            if (isCancelled()) {
                return Boolean.FALSE;
            }
            MailAttachment attachment = this.request.getEntry(i);
            // For a deleted request, each entry's content ID is queued in pendingFiles.
            if (this.request.isDeleted()) {
                this.owner.pendingFiles.add(attachment.getContentId());
            }
            String content = null;
            // Type 0 entries are local files added by file name, and a null result means the add
            // failed. Other types are added as remote files, and their size is then looked up
            // under the content ID instead of the file name.
            if (attachment.getType() == 0) {
                content = this.owner.attachments.addFile(attachment.getFileName(), attachment.getContentId());
                if (content == null) {
                    this.owner.deleteUnusedFiles();
                    return Boolean.FALSE;
                }
                fileSize = this.owner.attachments.findByFileName(attachment.getFileName()).size;
            } else {
                try {
                    content = this.owner.attachments.addRemoteFile(attachment.getFileName(), attachment.getContentId());
                    fileSize = this.owner.attachments.findByFileName(attachment.getContentId()).size;
                } catch (AttachedFileException e) {
                    Logger.error("EditManager.initializeMailData() AttachedFileException");
                    this.owner.deleteUnusedFiles();
                    return Boolean.FALSE;
                } catch (IOException e2) {
                    Logger.error("EditManager.initializeMailData() IOException");
                    this.owner.deleteUnusedFiles();
                    return Boolean.FALSE;
                } catch (ContentException e3) {
                    Logger.error("EditManager.initializeMailData() MailStorageException");
                    this.owner.deleteUnusedFiles();
                    return Boolean.FALSE;
                }
            }
            totalFileSize += fileSize;
            if (octPartData != null) {
                // Each content ID in the oct block is replaced by the reference that the
                // attachment store returned, so the block points at the registered files.
                octPartData = octPartData.replace(attachment.getContentId(), content);
            }
        }
        if (isCancelled()) {
            return Boolean.FALSE;
        }
        String signature = null;
        // The signature text is the owner's label, and its files come as parallel arrays: keys[i]
        // is the ID and values[i] the name passed to addRemoteFile.
        LinkMatchResult pk = this.request.getOwner();
        if (pk != null) {
            signature = pk.getLabel();
            String[] entryIds = pk.getKeys();
            if (entryIds != null) {
                int length = entryIds.length;
                for (int i = 0; i < length; i++) {
                    try {
                        this.owner.attachments.addRemoteFile(pk.getValues()[i], entryIds[i]);
                        totalFileSize += this.owner.attachments.findByFileName(entryIds[i]).size;
                    } catch (AttachedFileException e4) {
                        Logger.error("EditManager.initializeMailData() Signature AttachedFileException");
                        this.owner.deleteUnusedFiles();
                        return Boolean.FALSE;
                    } catch (IOException e5) {
                        Logger.error("EditManager.initializeMailData() Signature IOException");
                        this.owner.deleteUnusedFiles();
                        return Boolean.FALSE;
                    } catch (ContentException e6) {
                        Logger.error("EditManager.initializeMailData() Signature MailStorageException");
                        this.owner.deleteUnusedFiles();
                        return Boolean.FALSE;
                    }
                }
            }
        }
        if (isCancelled()) {
            return Boolean.FALSE;
        }
        // The oct block counts two units per character. With a 20,000,000 body, no signature,
        // 6,000,000 of files and a 1,000-character block, the total is 26,002,000, within
        // 26,214,400; one more 300,000-byte file would fail the check.
        int octPartSize = octPartData != null ? octPartData.length() * 2 : 0;
        // The whole mail may not exceed 25 MB
        if (26214400 < this.owner.bodySize + this.owner.signatureSize + totalFileSize + octPartSize) {
            this.owner.deleteUnusedFiles();
            return Boolean.FALSE;
        }
        BodyEdit partModel = this.owner.components.getBodyEdit();
        // The oct block is given to the BodyEdit separately because it was removed from the
        // content that buildContent receives.
        partModel.setOctData(octPartData);
        this.result = partModel.buildContent(sb.toString(), this.request.getContentId(), this.request.getOrder(), signature);
        if (isCancelled()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        // With no callback set, no start notice is sent.
        if (this.owner.callback != null) {
            this.owner.callback.onStartInitializingMailData();
        }
        List<EditorEntry> pl = this.owner.components.getEntries();
        // Only as many parts as there are editor entries are used; with 3 parts and 2 entries,
        // partSize becomes 2.
        int partSize = this.request.getPartCount();
        int listSize = pl.size();
        if (listSize < partSize) {
            partSize = listSize;
        }
        if (partSize > 0) {
            EditorEntry editorEntry = pl.get(0);
            if (this.request.getPart(0) != null) {
                throw null;
            } else if (editorEntry != null) {
                throw null;
            } else {
                throw null;
            }
        } else {
            // With no parts or no entries, the request's name goes into the toolbar field when
            // that field exists.
            LimitedEditText ltext = this.owner.components.getToolbar();
            if (ltext != null) {
                ltext.insertLimitedText(this.request.getName());
            }
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean result) {
        if (result.booleanValue()) {
            List<EditListener> elist = this.owner.components.getListeners();
            int attachmentSize = this.owner.getAttachmentCount();
            int len = this.request.getEntryCount();
            int count = 0;
            // Listeners go only to type 0 entries, in order; with entries of types 0, 1, 0, the
            // first and third entries get listeners 0 and 1.
            for (int i = 0; i < len; i++) {
                if (this.request.getEntry(i).getType() == 0) {
                    EditListener listener = elist.get(count);
                    listener.setFileName(this.request.getEntry(i).getFileName());
                    // The size comes from the first attachment item with the same file name; with
                    // no match, the listener's size is not set.
                    int k = 0;
                    while (true) {
                        if (k >= attachmentSize) {
                            break;
                        }
                        AttachmentItem fileInfo = this.owner.attachments.getItem(k);
                        if (fileInfo == null || !fileInfo.fileName.equals(this.request.getEntry(i).getFileName())) {
                            k++;
                        } else {
                            listener.setFileSize(fileInfo.size);
                            break;
                        }
                    }
                    count++;
                }
            }
            // A cancellation found here still deletes the attachment files, and it skips
            // installing the body and the finish notice.
            if (isCancelled()) {
                this.owner.deleteAttachmentFiles();
                return;
            }
            this.owner.recalculateSize();
            BodyEdit pm = this.owner.components.getBodyEdit();
            // The replace start and finish notices bracket setContent, and they are sent only when
            // the BodyEdit has a change listener.
            if (pm.getChangeListener() != null) {
                this.owner.callback.onBodyReplaceStarted(true);
            }
            pm.setContent(this.result, true);
            if (pm.getChangeListener() != null) {
                this.owner.callback.onBodyReplaceFinished(true);
            }
        } else {
            List<EditorEntry> pl = this.owner.components.getEntries();
            int len2 = this.request.getPartCount();
            int listSize = pl.size();
            if (listSize < len2) {
                len2 = listSize;
            }
            for (int i = 1; i < len2 - 1; i++) {
                EditorEntry v = pl.get(i);
                this.owner.components.removeEntry(v);
            }
            if (listSize > 0) {
                if (pl.get(0) != null) {
                    throw null;
                }
                throw null;
            } else {
                // With no entries, the toolbar field is given an empty string.
                LimitedEditText ltext = this.owner.components.getToolbar();
                if (ltext != null) {
                    ltext.insertLimitedText("");
                }
            }
        }
        // The success path has already returned if the task was cancelled, so this cleanup acts
        // only after a failed run. A run that was not cancelled reports its result to the
        // callback, if one is set.
        if (isCancelled()) {
            this.owner.deleteAttachmentFiles();
        } else if (this.owner.callback != null) {
            this.owner.callback.onFinishInitializingMailData(result.booleanValue());
        }
    }

    @Override // android.os.AsyncTask
    protected void onCancelled(Boolean result) {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so files
        // registered in the background are deleted here.
        this.owner.deleteAttachmentFiles();
    }
}
