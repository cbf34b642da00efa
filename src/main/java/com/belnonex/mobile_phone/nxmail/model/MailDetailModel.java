/*
 * Gives a detail view one MessageInfo's recipients, mark flags and image attachments. setMessage
 * stores the message and copies its three mark flags. The address getters filter the message's
 * address array by kind (0 feeds the To getters, 2 the Cc getters and 3 the Bcc getter) and map
 * the entries to real addresses. loadAttachments asks MailCoreFacade for the message's files,
 * keeps the image files that have no content id, and caches their paths and display names so that
 * getAttachmentNames matches the returned paths by index.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.ArrayList;
import java.util.List;

public class MailDetailModel {

    private MessageInfo message = null;

    /**
     * One array reused by getMarkFlags, which refills it from the three fields on each call, so
     * every caller gets the same array object.
     */
    private boolean[] markFlags = {
            false, false, false
    };
    /**
     * Copies taken in setMessage. A null message leaves the earlier values in place.
     */
    private boolean markFlag1, markFlag2, markFlag3;

    private String[] attachmentPaths;

    private String[] attachmentNames;

    /**
     * Each address and attachment method calls methods on message directly, so they need a
     * non-null message set here first.
     */
    public void setMessage(MessageInfo message) {
        this.message = message;
        if (message != null) {
            this.markFlag1 = message.getMarkFlag1();
            this.markFlag2 = message.getMarkFlag2();
            this.markFlag3 = message.getMarkFlag3();
        }
    }

    /**
     * Keeps the kind-3 entries in array order and returns their real addresses; a null address
     * array gives an empty array. For kinds 0, 3 and 2, only the middle entry's address comes
     * back.
     */
    public String[] getBccAddresses() {
        AddressInfo[] addressInfos = message.getAddressArray();
        ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
        if (addressInfos != null) {
            for (int i = 0; i < addressInfos.length; i++) {
                if (addressInfos[i].getKind() == 3) {
                    addressInfoList.add(addressInfos[i]);
                }
            }
        }
        ArrayList<String> addressStrings = new ArrayList<String>();
        for (AddressInfo info : addressInfoList) {
            addressStrings.add(info.getRealAddress());
        }
        String[] addressStringArr = new String[addressStrings.size()];
        addressStrings.toArray(addressStringArr);
        return addressStringArr;
    }

    /**
     * Returns a new list of the kind-2 entries in array order, or an empty list when the address
     * array is null.
     */
    public List<AddressInfo> getCcInfos() {
        AddressInfo[] addressInfos = message.getAddressArray();
        ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
        if (addressInfos != null) {
            for (int i = 0; i < addressInfos.length; i++) {
                if (addressInfos[i].getKind() == 2) {
                    addressInfoList.add(addressInfos[i]);
                }
            }
        }
        return addressInfoList;
    }

    /**
     * Maps the getCcInfos entries to real addresses and keeps their order, so no Cc entries gives
     * an array of length 0.
     */
    public String[] getCcAddresses() {
        List<AddressInfo> infos = getCcInfos();
        ArrayList<String> addressStrings = new ArrayList<String>();
        for (int i = 0; i < infos.size(); i++) {
            addressStrings.add(infos.get(i).getRealAddress());
        }
        String[] addressStringArr = new String[addressStrings.size()];
        addressStrings.toArray(addressStringArr);
        return addressStringArr;
    }

    /**
     * A caller's change to the returned array lasts only until the next call refills it from the
     * fields.
     */
    public boolean[] getMarkFlags() {
        markFlags[0] = markFlag1;
        markFlags[1] = markFlag2;
        markFlags[2] = markFlag3;
        return markFlags;
    }

    /**
     * Same filter as getCcInfos, with kind 0.
     */
    public List<AddressInfo> getToInfos() {
        AddressInfo[] addressInfos = message.getAddressArray();
        ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
        if (addressInfos != null) {
            for (int i = 0; i < addressInfos.length; i++) {
                if (addressInfos[i].getKind() == 0) {
                    addressInfoList.add(addressInfos[i]);
                }
            }
        }
        return addressInfoList;
    }

    public String[] getToAddresses() {
        List<AddressInfo> infos = getToInfos();
        ArrayList<String> addressStrings = new ArrayList<String>();
        for (int i = 0; i < infos.size(); i++) {
            addressStrings.add(infos.get(i).getRealAddress());
        }
        String[] addressStringArr = new String[addressStrings.size()];
        addressStrings.toArray(addressStringArr);
        return addressStringArr;
    }

    /**
     * Returns the paths of image attachments in the order the facade lists them, and stores the
     * matching display names for getAttachmentNames.
     */
    public String[] loadAttachments(Context context) {
        AttachedFileInfo[] fileInfos = null;
        try {
            fileInfos = MailCoreFacade.getAttachedFiles(context,
                message.getAccountId(),
                message.getFolderId(),
                message.getId(),
                message.getMessageState());
        } catch (MailException e1) {
            // A MailException is logged and leaves fileInfos null, so the method still runs on and
            // sets both cached arrays to empty.
            Log.v("MailDetailModelBean", "Get Attached File Exception");
            e1.printStackTrace();
        }
        List<String> pathList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();
        AttachedFileInfo[] attachments = null;
        if (fileInfos != null && fileInfos.length > 0) {
            List<AttachedFileInfo> filteredResult = new ArrayList<AttachedFileInfo>();
            for (int i = 0; i < fileInfos.length; i++) {
                // TextUtils.isEmpty is true for null or empty, so only files whose content id is
                // missing or blank are kept.
                if (TextUtils.isEmpty(fileInfos[i].getContentId())) {
                    filteredResult.add(fileInfos[i]);
                }
            }
            if (filteredResult.size() > 0) {
                // Stays null when no file is kept, which skips the image loop below.
                attachments = new AttachedFileInfo[filteredResult.size()];
                for (int i = 0; i < filteredResult.size(); i++) {
                    attachments[i] = filteredResult.get(i);
                }
            }
            if (attachments != null) {
                for (int i = 0; i < attachments.length; i++) {
                    if (MailUtil.isImageFile(attachments[i].getFileName())) {
                        // Joins file path and file name with no separator added; a path of dir/
                        // and a name of a.jpg give dir/a.jpg.
                        pathList.add(attachments[i].getFilePath() + attachments[i].getFileName());
                        nameList.add(attachments[i].getDisplayName());
                    }
                }
            }
        }
        // Each kept image adds one path and one name, so both arrays share one size and index i of
        // the names matches index i of the paths.
        int size = pathList.size();
        this.attachmentPaths = pathList.toArray(new String[size]);
        this.attachmentNames = nameList.toArray(new String[size]);
        return attachmentPaths;
    }

    /**
     * Returns null until loadAttachments has run, and after that the names from its latest run.
     */
    public String[] getAttachmentNames() {
        return attachmentNames;
    }
}
