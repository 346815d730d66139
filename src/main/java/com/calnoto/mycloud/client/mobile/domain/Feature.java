/*
 * Holds one feature as a code and name plus two optional flags, shared and included, kept as
 * Boolean so an unset flag stays null rather than false. Constructors chain down to the
 * four-argument one, which fills every field, and the is-methods read null as false.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class Feature {
    private String code;
    private String name;
    private Boolean shared;
    private Boolean included;

    public Feature() {
    }

    public Feature(final String code) {
        this(code, null);
    }

    public Feature(final String code, final String name) {
        this(code, name, null, null);
    }

    public Feature(final String code, final String name, final Boolean shared, final Boolean included) {
        this.code = code;
        this.name = name;
        this.shared = shared;
        this.included = included;
    }

    public String getCode() {
        return this.code;
    }

    public Boolean getIncluded() {
        return this.included;
    }

    public String getName() {
        return this.name;
    }

    public Boolean getShared() {
        return this.shared;
    }

    /**
     * Null and false both give false, so a feature built with new Feature("x"), whose flag is
     * unset, reads as not included.
     */
    public boolean isIncluded() {
        return getIncluded() != null && getIncluded();
    }

    public boolean isShared() {
        return getShared() != null && getShared();
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setIncluded(final Boolean included) {
        this.included = included;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setShared(final Boolean shared) {
        this.shared = shared;
    }

    @Override
    public String toString() {
        return "code: " + getCode() + ", name: " + getName() + ", shared: " + getShared() + ", included: " +
                getIncluded();
    }
}
