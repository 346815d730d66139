package com.calnoto.mycloud.client.mobile.action;

/**
 * Set Paperless request; its key is written by SetPaperlessMapper.
 */
public class SetPaperlessRequest extends MobileRequest {
    /**
     * Kept exactly as set. Nothing here checks, trims or lowercases the address.
     */
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail( String email ) {
        this.email = email;
    }
}
