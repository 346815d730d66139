/*
 * Holds a set of services sorted with the primary MDN first, together with lookups from each MDN
 * to its service and its plan. ServiceCollectionBuilder groups services by plan and passes that
 * map to the two-argument constructor. That constructor flattens the map into the list and both
 * lookup maps, then sorts the list. The label constructor starts everything empty, and no method
 * here adds services afterwards.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceCollection {

	private String label;
	private List<Service> services;
	private Map<String, PlanServices> planServicesByMdn;
	private Map<String, Service> servicesByMdn;
	
	// Orders the primary MDN first, then the rest by MDN
	private static class ServiceComparator implements Comparator<Service> {
		
		private String primaryMdn;
		
		public ServiceComparator(String primaryMdn) {
			this.primaryMdn = primaryMdn;
		}
		
		/**
		 * Equal MDNs are checked first, so the primary sorts ahead of every other MDN and the rest
		 * fall back to String order. For example, with primary "555", the MDNs "777", "555", "123"
		 * sort to "555", "123", "777".
		 */
		public int compare(Service s1, Service s2) {
			String mdn1 = s1.getId().getMdn();
			String mdn2 = s2.getId().getMdn();
			if (mdn1.equals(mdn2)) {
				return 0;
			}
			else if (mdn1.equals(primaryMdn)) {
				return -1;
			}
			else if (mdn2.equals(primaryMdn)) {
				return 1;
			}
			else {
				return mdn1.compareTo(mdn2);
			}
		}
	}
	
	public ServiceCollection(String label) {
		this.label = label;
		services = new ArrayList<Service>();
		planServicesByMdn = new HashMap<String, PlanServices>();
		servicesByMdn = new HashMap<String, Service>();
	}
	
	/**
	 * The label stays null on this path. An MDN listed under two plans goes into the list twice,
	 * but each map keeps only the last entry met, which depends on HashMap iteration order.
	 */
	public ServiceCollection(String primaryMdn, Map<PlanServices, List<Service>> servicesByPlan) {
		this.services = new ArrayList<Service>();
		planServicesByMdn = new HashMap<String, PlanServices>();
		servicesByMdn = new HashMap<String, Service>();
		Iterator<PlanServices> planIter = servicesByPlan.keySet().iterator();
		while (planIter.hasNext()) {
			PlanServices currentPlanServices = planIter.next();
			Iterator<Service> serviceIter = servicesByPlan.get(currentPlanServices).iterator();
			while (serviceIter.hasNext()) {
				Service currentService = serviceIter.next();
				services.add(currentService);
				String mdn = currentService.getId().getMdn();
				planServicesByMdn.put(mdn, currentPlanServices);
				servicesByMdn.put(mdn, currentService);
			}
		}
		Collections.sort(services, new ServiceComparator(primaryMdn));
		
	}
	
	public Service getServiceAt(int index) {
		return services.get(index);
	}

	public Service getServiceByMdn(String mdn) {
		return servicesByMdn.get(mdn);
	}

	/**
	 * Returns a copy, so callers can't change the sorted list, whereas getMdns returns the map's
	 * live key set.
	 */
	public List<Service> getServices() {
		return new ArrayList<Service>(services);
	}
	
	/**
	 * Keeps the collection's sorted order rather than the set's order, and skips MDNs that have no
	 * service.
	 */
	public List<Service> getServicesByMdns(Set<String> mdns) {
		List<Service> selectedServices = new ArrayList<Service>();
		Iterator<Service> iter = services.iterator();
		while (iter.hasNext()) {
			Service current = iter.next();
			if (mdns.contains(current.getId().getMdn())) {
				selectedServices.add(current);
			}
		}
		return selectedServices;
	}

	public PlanServices getPlanServices(String mdn) {
		return planServicesByMdn.get(mdn);
	}

	public Set<String> getMdns() {
		return servicesByMdn.keySet();
	}

	/**
	 * Returns null when the MDN has no plan entry.
	 */
	public PlanType getPlanType(String mdn) {
		PlanServices planServices = getPlanServices(mdn);
		return (planServices == null) ? null : getPlanServices(mdn).getPlanType();
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Scans the sorted list and returns -1 when the MDN is absent, so any index found matches
	 * getServiceAt.
	 */
	public int indexOfMdn(String mdn) {
		int index = -1;
		for (int i= 0; i < services.size(); i++) {
			if (services.get(i).getId().getMdn().equals(mdn)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public List<ServiceId> getServiceIds() {
		List<ServiceId> serviceIds = new LinkedList<ServiceId>();
		Iterator<Service> iter = services.iterator();
		while (iter.hasNext()) {
			serviceIds.add(iter.next().getId());
		}
		return serviceIds;
	}
	
	public int size() {
		return services.size();
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
