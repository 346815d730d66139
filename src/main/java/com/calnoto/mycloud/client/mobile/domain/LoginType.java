package com.calnoto.mycloud.client.mobile.domain;

/**
 * Kinds of login, serialized by constant name.
 */
public enum LoginType {
    /**
     * The constant names are the wire values, so renaming or reordering changes what is sent or
     * read.
     */
    ACCOUNT_OWNER,
    WIRELESS_USER
}
