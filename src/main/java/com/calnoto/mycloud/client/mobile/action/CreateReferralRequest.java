package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.domain.Person;

/**
 * The request for a create referral action.
 */
public class CreateReferralRequest extends MobileRequest {
    /**
     * Only the salesperson fields are renamed in JSON. The referrer keeps its bean name.
     */
    private Person referrer;
    private String salespersonLocation;
    private String salespersonName;

    /**
     * The person making the referral.
     *
     * @return The person making the referral.
     */
    @JsonProperty
    public Person getReferrer() {
        // No name given, so the property name "referrer" comes from the getter.
        return referrer;
    }

    /**
     * Indicates where the salesperson works or is located.
     *
     * @return Indicates where the salesperson works or is located.
     */
    @JsonProperty("salesperson-loc")
    public String getSalespersonLocation() {
        // The JSON name is shortened to "salesperson-loc".
        return salespersonLocation;
    }

    /**
     * The full name of the salesperson.
     *
     * @return The full name of the salesperson.
     */
    @JsonProperty("salesperson-name")
    public String getSalespersonName() {
        return salespersonName;
    }

    /**
     * @see #getReferrer()
     */
    public void setReferrer(Person referrer) {
        this.referrer = referrer;
    }

    /**
     * @see #getSalespersonLocation()
     */
    public void setSalespersonLocation(String salespersonLocation) {
        this.salespersonLocation = salespersonLocation;
    }

    /**
     * @see #getSalespersonName()
     */
    public void setSalespersonName(String salespersonName) {
        this.salespersonName = salespersonName;
    }
}
