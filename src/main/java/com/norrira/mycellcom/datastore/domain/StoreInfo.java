/*
 * Copies a store location into public fields for display, parsing its coordinates into doubles and
 * its offers into a list. The no-argument constructor sets distance to -1, while the location
 * constructor leaves it at 0.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.StoreLocation;

import java.util.ArrayList;
import java.util.List;

public class StoreInfo {

	public String name;
	public String type;
	public String phone;
	public String tollFree;
	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zip;
	public String url;
	public String hours;
	public double latitude;
	public double longitude;
	public double distance;
	public ArrayList<String> offers;
	
	public StoreInfo() {
		
		distance = -1;
	}
	
	public StoreInfo(StoreLocation slocation) {
		
		name = slocation.getName();
		type = slocation.getType();
		phone = slocation.getPhone();
		tollFree = slocation.getTollFree();
		address1 = slocation.getAddress1();
		address2 = slocation.getAddress2();
		city = slocation.getCity();
		state = slocation.getState();
		zip = slocation.getZip();
		url = slocation.getUrl();
		hours = slocation.getHours();
		// Coordinates and offers share one try block. If the lat/long fails to parse, the
		// exception is dropped, latitude and longitude stay 0, and offers stays null.
		try {
			String[] latLong = slocation.getLatLong();
			latitude = Double.parseDouble(latLong[0]);
			longitude = Double.parseDouble(latLong[1]);
			
			List<String> offersList = slocation.getOffers();
			String tmpS = "";
			for (int i = 0; i < offersList.size(); i++) {
				// Offers are joined with the commas setOffers splits on, so an offer containing a
				// comma becomes two entries.
				tmpS += offersList.get(i) + ",";
			}
			setOffers(tmpS);
			
		}
		catch (Exception e) {
			
		}
		
	}
	
	public void setOffers(String offersStr) {
		
		offers = new ArrayList<String>();
		// Split drops the trailing comma, so ["A","B"] joins to "A,B," and splits back into two
		// entries. An empty string gives one empty entry.
		String[] parsedOffers = offersStr.split(",");
		for (int i = 0; i < parsedOffers.length; i++) {
			offers.add(parsedOffers[i]);
		}
	}

}
