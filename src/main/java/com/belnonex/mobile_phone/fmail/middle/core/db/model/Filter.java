/*
 * Holds a filter's display, notification and deletion settings copied from a FilterInfo. The
 * constructor builds an Icon when icon info is present, then one FilterCondition per
 * FilterConditionInfo, passing itself in as the owner, and sets open last.
 */
package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;

public class Filter {

    public long filterId = -1;

    public String filterName = "";

    public int filterNumber = -1;

    public int period = 0;

    public boolean privacy = false;

    public int referenceFlag = 0;

    /**
     * Notification and open both default to true, unlike the other flags.
     */
    public boolean arriveNotify = true;

    public Icon icon = null;

    public int color = -1;

    public boolean autoNotDisplay = false;

    public boolean autoDelete = false;

    public boolean addMessageDisplay = false;

    public long lastSync = -1;

    /**
     * Stays null unless the FilterInfo supplies at least one condition.
     */
    public FilterCondition[] conditions = null;

    public boolean open = true;

    public Filter() {}

    public Filter(final FilterInfo filterInfo) {
        this.filterId = filterInfo.getFilerId();
        this.filterName = filterInfo.getFilerName();
        this.filterNumber = filterInfo.getFilerNumber();
        this.period = filterInfo.getPeriod();
        this.privacy = filterInfo.isPrivacy();
        this.referenceFlag = filterInfo.getReferenceFlg();
        this.arriveNotify = filterInfo.isArriveMailNotify();
        this.autoNotDisplay = filterInfo.isAutoNotDisplay();
        this.autoDelete = filterInfo.isAutoDelete();
        this.addMessageDisplay = filterInfo.isAddMessageDisplay();

        final IconInfo iconinfo = filterInfo.getIconInfo();
        if(iconinfo != null){
            this.icon = new Icon(iconinfo);
        }

        this.color = filterInfo.getColor();

        int i = 0;

        final FilterConditionInfo[] filterInfos = filterInfo.getFilterConditionInfo();

        // A null or empty condition list leaves conditions null rather than an empty array, so
        // readers must check for null.
        if(filterInfos != null && filterInfos.length > 0) {
            final int size = filterInfos.length;
            this.conditions = new FilterCondition[size];
            for(i = 0; i < size; i++) {

                // Each condition keeps the index of its source, so conditions[2] comes from
                // filterInfos[2].
                this.conditions[i] = new FilterCondition(this, filterInfos[i]);
            }
        }

        this.open = filterInfo.isFileterOpen();
    }
}
