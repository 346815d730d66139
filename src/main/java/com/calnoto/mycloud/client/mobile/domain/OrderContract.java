/*
 * Declares an order contract type that has no fields or methods.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class OrderContract {
}
