package com.calnoto.mycloud.client.mobile.domain;

/**
 * Domain object with no fields read by the client.
 */
public class Device {
}
