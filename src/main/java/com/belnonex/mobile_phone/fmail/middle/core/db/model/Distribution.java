/*
 * Holds one distribution rule linking an account and a folder, with its kind, condition string and
 * priority, copied from a DistributionInfo. A null DistributionInfo yields the same defaults as
 * the no-argument constructor: ids -1, kinds and priority 0 and an empty condition string.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.DistributionInfo;

public class Distribution {

    public long id = -1;

    public long accountId = -1;

    public long folderId = -1;

    public int distributionKind = 0;

    public String conditionString = "";

    public int folderKind = 0;

    public int priorityNumber = 0;

    public Distribution() {

    }

    /**
     * Sets the DistributionInfo.
     *
     * @param distinfo the DistributionInfo
     */
    public Distribution(final DistributionInfo distinfo) {

        // Folder builds one Distribution per array element, so a null element ends up here as a
        // default object.
        if(distinfo == null) {

            return;
        }

        this.accountId = distinfo.getAccountId();

        this.conditionString = distinfo.getConditionString();

        this.id = distinfo.getId();

        this.folderId = distinfo.getFolderId();

        this.priorityNumber = distinfo.getPriorityNumber();

        this.distributionKind = distinfo.getDistributionKind();

        this.folderKind = distinfo.getFolderKind();
    }
}
