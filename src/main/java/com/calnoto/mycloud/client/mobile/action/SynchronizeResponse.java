/*
 * Holds the synchronization result: a login type, a list of permissions and a map of named URLs.
 * Only the login type has a setter, so the list and map are filled through their getters, and
 * toString shows all three after the base text.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Provides the response information for a mobile message synchronization
 * request.
 * </p>
 */
public class SynchronizeResponse extends ActionResponse {
	private LoginType loginType;
	private final List<String> permissions = new LinkedList<String>();
	/**
	 * LinkedHashMap keeps URLs in insertion order, so iteration and toString list them in the
	 * order they were added.
	 */
	private final Map<String, String> urls = new LinkedHashMap<String, String>();
	
    public LoginType getLoginType( ) {
		return loginType;
	}
    
    public List<String> getPermissions( ) {
		return permissions;
	}

	public Map<String, String> getUrls( ) {
		return urls;
	}

	public void setLoginType( LoginType v ) {
		loginType = v;
	}

	@Override
	public String toString( )
	{
		return super.toString( ) +
				", login type: " +
				getLoginType( ) +
				", permissions: " +
				getPermissions( ) +
				", URLs: " +
				getUrls( );
	}
}
