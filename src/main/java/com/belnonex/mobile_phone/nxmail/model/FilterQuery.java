/*
 * Holds the settings of one filter query and has two ways to build it. One constructor sets type,
 * kind, id, keyword and the condition array. The other sets type, kind, label and state. Fields
 * that the chosen constructor skips keep their defaults: id -1, empty keyword or label, state 0
 * and null conditions.
 */
package com.belnonex.mobile_phone.nxmail.model;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;

public class FilterQuery {

    private int type = 0;

    private int kind = -1;

    /**
     * Package-private, so other classes in this package can read and write it without the getters.
     */
    long id = -1;

    String keyword = "";

    String label = "";

    int state = 0;

    FilterConditionInfo[] conditions;

    public int getType() {
        return type;
    }

    public int getKind() {
        return kind;
    }

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show in this query.
     */
    public FilterConditionInfo[] getCondition() {
        return conditions;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public FilterQuery(int type, int kind, long id, String keyword, FilterConditionInfo[] conditions) {
        this.type = type;
        this.kind = kind;
        this.id = id;
        this.keyword = keyword;
        this.conditions = conditions;
    }

    public FilterQuery(int type, int kind, String label, int state, int countSetting) {
        this.type = type;
        this.kind = kind;
        this.label = label;
        this.state = state;
    }
}
