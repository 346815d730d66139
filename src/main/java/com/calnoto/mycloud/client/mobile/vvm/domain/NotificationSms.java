package com.calnoto.mycloud.client.mobile.vvm.domain;

/**
 * Domain object with no fields read by the client.
 */
public class NotificationSms
{
}
