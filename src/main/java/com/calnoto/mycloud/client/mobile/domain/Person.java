/*
 * Carries one person's name and e-mail. The getter annotations write them under the keys email,
 * first-name and last-name; the bare annotation on getEmail takes the property name. Unset fields
 * stay null.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A person taking part in a referral.
 */
public class Person {

    // Private Data
    private String email;
    private String firstname;
    private String lastname;

    // Public Methods
    @JsonProperty
    public String getEmail() {
        return email;
    }

    @JsonProperty("first-name")
    public String getFirstname() {
        return firstname;
    }

    @JsonProperty("last-name")
    public String getLastname() {
        return lastname;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setFirstname(final String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(final String lastname) {
        this.lastname = lastname;
    }
}
