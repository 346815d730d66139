/*
 * Plain holder for whether notifications are on, the text method and the texts.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.util.List;

public class NotificationSettings {

	public boolean enabled;
	public NotificationTextMethod textMethod;
	public List<String> texts;
	
	public NotificationSettings() {
		
	}
}
