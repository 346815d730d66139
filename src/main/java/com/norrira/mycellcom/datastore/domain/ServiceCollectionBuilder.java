package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Builds a {@link ServiceCollection} of Service grouped by plan.
 * 
 */
public class ServiceCollectionBuilder {
    /**
     * Keys rely on PlanServices equals and hashCode; equal plans share one service list.
     */
    private Map<PlanServices, List<Service>> servicesByPlan;
    private String primaryMdn;
    
    /**
     * Constructs a new instance.
     */
    public ServiceCollectionBuilder(String primaryMdn) {
        super();
        this.primaryMdn = primaryMdn; 
        servicesByPlan = new HashMap<PlanServices, List<Service>>();
    }
    
    /**
     * Flush builder into new instance collection of services.
     * 
     * @return a new instance of collection of services 
     */
    public ServiceCollection build() {
    	// The collection copies the services into its own list and maps, and a fresh map replaces
    	// the old one, so later adds never reach a collection that was already built.
    	ServiceCollection serviceCollection = new ServiceCollection(primaryMdn, servicesByPlan);
    	servicesByPlan = new HashMap<PlanServices, List<Service>>();
        return serviceCollection;
    }
    
    /**
     * Puts a new services and its associated plan into the map.
     * 
     * @param planServices a Planservices to be associated with the list of services
     */
    public void addPlanServices(final PlanServices planServices) {
        // Only the map values are added; the keys are used just to look them up.
        final Map<String, Service> services = planServices.getServices();
        final Iterator<String> iter = services.keySet().iterator();

        while (iter.hasNext()) {
            // Add Service mapped to plan Service
            addService(services.get(iter.next()), planServices);
        }
    }
    
    /**
     * Puts a new service to the given plan service
     * 
     * @param service the services to be added
     * @param planServices a Planservices already spesified to be associated 
     */
	public void addService(Service service, PlanServices planServices) {
		// Creates the list the first time a plan is seen, so each plan key maps to exactly one
		// list.
		List<Service> serviceList = servicesByPlan.get(planServices);
		if (serviceList == null) {
			serviceList = new ArrayList<Service>();
			servicesByPlan.put(planServices, serviceList);
		}
		serviceList.add(service);
	}
}
