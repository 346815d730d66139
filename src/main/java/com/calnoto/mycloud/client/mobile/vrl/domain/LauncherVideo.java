package com.calnoto.mycloud.client.mobile.vrl.domain;

/**
 * Domain object with no fields read by the client.
 */
public class LauncherVideo
{
}
