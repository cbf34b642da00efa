/*
 * A mutable pair of a long id and a name. The id starts at 0 and the name at null until the
 * setters run.
 */
package com.belnonex.mobile_phone.nxmail.model;

public class IdNamePair {

    private long id;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
