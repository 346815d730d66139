package com.calnoto.mycloud.client.mobile.domain;

/**
 * A category of company events; its keys are in EventsMapper.
 */
public class CompanyEventCategory {

    // Private Data
    private String id;
    /**
     * Both fields stay null until set. Nothing here checks that an id is present or unique.
     */
    private String name;

    // Public Methods
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
