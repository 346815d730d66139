/*
 * Returns store locations in a final ArrayList that starts empty and is filled through the getter,
 * since no setter exists; toString appends the list to the base response text.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.StoreLocation;

import java.util.ArrayList;
import java.util.List;

public class StoreLocationsResponse extends ActionResponse {
	private final List<StoreLocation> storeLocations = new ArrayList<StoreLocation> ();
	
    public List<StoreLocation> getStoreLocations( ) {
		return storeLocations;
	}
    
    @Override
    public String toString( ) {
        return super.toString( ) +
                ", store locations: " +
                getStoreLocations( );
    }
}
