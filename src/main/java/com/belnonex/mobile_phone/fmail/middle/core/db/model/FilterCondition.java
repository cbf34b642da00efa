package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;

/**
 * The Class FilterCondition.
 */
public class FilterCondition {

    /** The filter kind. */
    public int filterKind = -1;

    /** The condition address. */
    public String[] conditionAddresses = null;

    /** The condition string. */
    public String[] conditionStrings = null;

    /** The condition message status. */
    public int messageStatus = -1;

    /** The logic kind. */
    public int logicKind = -1;

    /** The reference filter id. */
    public int referenceFilterId = -1;


    /**
     * Sets the FilterCondition.
     *
     */
    public FilterCondition(final Filter filter) {

    }

    /**
     * Sets the FilterConditionInfo.
     *
     * @param filter the owning filter
     * @param condition the FilterConditionInfo
     */
	public FilterCondition(final Filter filter, final FilterConditionInfo condition) {
        // filterKind is assigned as part of the kind test below. It is therefore set before either
        // list is read.
        int i = 0;

        final String[] addresses;

        // Filter kind 16 takes its values from the condition string list.
        if((this.filterKind = condition.getFilterKind()) != 16) {

            addresses = condition.getConditionAddress();

        } else {

            addresses = condition.getConditionStringList();
        }

        // A null or empty list leaves conditionAddresses null rather than an empty array.
        if(addresses != null && addresses.length > 0) {

            final int count = addresses.length;
            this.conditionAddresses = new String[count];
            for(i = 0; i < count; i++) {

                // new String throws NullPointerException on a null element, so every element of
                // the source list must be non-null.
                this.conditionAddresses[i] = new String(addresses[i]);
            }
        }

        final String[] strings = condition.getConditionString();

        // Same rule for the second list: null or empty leaves conditionStrings null, and a null
        // element throws.
        if(strings != null && strings.length > 0) {

            final int count = strings.length;
            this.conditionStrings = new String[count];

            for(i = 0; i < count; i++) {

                this.conditionStrings[i] = new String(strings[i]);
            }

        }

        // These three values are copied as is, with no range check.
        this.messageStatus = condition.getConditionMessageStatus();
        this.logicKind = condition.getLogicKind();
        this.referenceFilterId = condition.getReferenceFilterId();
	}
}
