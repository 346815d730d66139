package com.norrira.mycellcom.datastore;

import android.content.Context;
import android.content.res.Resources;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.norrira.mycellcom.datastore.domain.ServiceCollectionBuilder;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeDetailResponse;
import com.calnoto.mycloud.client.mobile.domain.Payment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageControls;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayAutopayOptionDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>AccountPlanStore</code> class represents a data cache of plan
 * service information for an account. It has some advanced features for
 * expressing information in the context of an account, such as sorted plan
 * lists.
 */
public class AccountPlanStore {

    /**
     * Lazily created by getInstance without synchronization, so the first call must not race
     * between threads.
     */
    private static AccountPlanStore instance;

    /**
     * Final and refilled in place by setPaymentInfo, so a map handed out by getAutopayOptions
     * stays the same object and reflects later updates.
     */
    private final Map<String, AdvancePayAutopayOptionDetail> autopayOptions = new HashMap<String, AdvancePayAutopayOptionDetail>();

    private String accountMdn;

    private String allLinesLabel;

    private boolean largeAccount;

    private String advancePayLabel;

    private String postPayLabel;

    private long usageLoadTime;

    private Map<String, ServiceCollection> planIndexes;

    private List<String> sortedKeys;

    private long planLoadTime;

    private Payment payment;

    private List<PlanServices> planServices;

    private Map<String, DataPlanUpgradeDetailResponse> upgradeDetails;

    private Map<String, String> upgradeMessages;

    private Map<String, Boolean> planFlags;

    private Map<String, List<Usage>> usagesByMdn;

    private UsageControls usageControls;

    private DataStore preferences;

    private Map<String, AdvancePayInfo> snapshots;

    private long snapshotLoadTime;

    private ServiceCollection serviceIndex;

    /**
     * Constructs a new, empty store, using the current application context.
     * 
     * @param context
     */
    private AccountPlanStore(Context context) {
        loadAccountMdn(context);
        Resources resources = context.getResources();
        allLinesLabel = resources.getString(R.string.all_lines);
        advancePayLabel = resources.getString(R.string.advance_pay);
        postPayLabel = resources.getString(R.string.post_pay);
        serviceIndex = new ServiceCollection(accountMdn);
        planIndexes = new HashMap<String, ServiceCollection>();
        sortedKeys = new ArrayList<String>();
        planServices = new ArrayList<PlanServices>();
        usagesByMdn = new HashMap<String, List<Usage>>();
        snapshots = new HashMap<String, AdvancePayInfo>();
        usageControls = new UsageControls();
        preferences = DataStore.getInstance(context);
        upgradeDetails = new HashMap<String, DataPlanUpgradeDetailResponse>();
        planFlags = new HashMap<String, Boolean>();
        upgradeMessages = new HashMap<String, String>();
    }

    /*
     * Utility method to populate plan indexes for a very large number of
     * services. Each service is indexed by its mdn.
     * @param plans the user's plans
     * @param builder the builder that already holds the main service index
     */
    private void indexByService(Collection<PlanServices> plans, ServiceCollectionBuilder builder) {
        for (PlanServices planService : plans) {
            for (String mdn : planService.getServices().keySet()) {
                Service service = planService.getServices().get(mdn);
                ServiceCollectionBuilder serviceBuilder = new ServiceCollectionBuilder(accountMdn);
                serviceBuilder.addService(service, planService);
                // Each service is stored under its own mdn in an index holding only that service.
                planIndexes.put(planService.getServices().get(mdn).getId().getMdn(), serviceBuilder.build());
            }
        }
    }

    /**
     * Gets the singular in-memory instance of this this store.
     * 
     * @param context
     *            the application's context
     * @return the singleton service usage information store
     */
    public static AccountPlanStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPlanStore(context.getApplicationContext());
        }
        return instance;
    }

    /*
     * Utility method to populate plan indexes. This method is invoked if the
     * number of services is too few to require service-based indexing. The
     * method is dependent on the number of plans, so it distinguishes between
     * advance and postpay plans.
     * @param plans the user's plans
     * @param builder the builder that already holds the main service index
     */
    private void indexByPlan(Collection<PlanServices> plans, ServiceCollectionBuilder builder) {
        // An empty plan collection adds no index at all, so getSortedKeys stays empty.
        if (plans.size() == 1) {
            // a single plan shares the main service index
            for (PlanServices planService : plans) {
                // The single plan reuses serviceIndex rather than building a copy, so the plan key
                // and the account-wide index are the same object.
                planIndexes.put(planService.getPlanName(), serviceIndex);
            }
        } else if (plans.size() > 1) {
            // if we got here, it means that there were multiple plans
            ServiceCollectionBuilder advanceBuilder = new ServiceCollectionBuilder(accountMdn);
            ServiceCollectionBuilder postBuilder = new ServiceCollectionBuilder(accountMdn);
            boolean hasAdvance = false;
            boolean hasPost = false;
            for (PlanServices planService : plans) {
                /*
                 * Add the plan to the main builder and store its current
                 * index under the plan name.
                 */
                builder.addPlanServices(planService);
                // The builder already holds every plan from setPlans, so each stored index is a
                // cumulative snapshot, not the plan alone.
                planIndexes.put(planService.getPlanName(), builder.build());
                // Plans of any other type go into neither group, and if no plan is advance or
                // postpay no group label is added.
                if (planService.getPlanType().equals(PlanType.ADVANCE_PAY)) {
                    advanceBuilder.addPlanServices(planService);
                    hasAdvance = true;
                } else if (planService.getPlanType().equals(PlanType.POST_PAY)) {
                    postBuilder.addPlanServices(planService);
                    hasPost = true;
                }
            }
            /*
             * Now generate indexes for the advance and postpay groups
             */
            if (hasAdvance && hasPost) {
                /*
                 * Both plan types are present, so each group gets its own
                 * label
                 */
                planIndexes.put(advancePayLabel, advanceBuilder.build());
                planIndexes.put(postPayLabel, postBuilder.build());
            } else if (hasAdvance) {
                // With only one pay type present, that group is shown under the all-lines label
                // instead of its type label.
                planIndexes.put(allLinesLabel, advanceBuilder.build());
            } else if (hasPost) {
                planIndexes.put(allLinesLabel, postBuilder.build());
            }
        }
    }

    /*
     * Called whenever the plan list changes. The "special" strings are always
     * prioritized over regular plan names.
     */
    private void sortPlanKeys() {
        sortedKeys.clear();
        // first add all the index keys
        sortedKeys.addAll(planIndexes.keySet());
        // sort the keys
        Collections.sort(sortedKeys, new Comparator<String>() {
            // returns -2 when neither key is the compared special key
            private int rank(String first, String second, String compared) {
                if (first.equals(compared) && second.equals(compared)) {
                    return 0;
                } else if (first.equals(compared)) {
                    return -1;
                } else if (second.equals(compared)) {
                    return 1;
                } else {
                    return -2;
                }
            }

            public int compare(String object1, String object2) {
                // Array order sets priority: all-lines first, then postpay, then advance pay, then
                // the account mdn, then plain string order. For example, keys "B", accountMdn and
                // allLinesLabel sort as allLinesLabel, accountMdn, "B".
                String[] specialKeys = { allLinesLabel, postPayLabel, advancePayLabel, accountMdn };
                for (String specialKey : specialKeys) {
                    int rank = rank(object1, object2, specialKey);
                    if (rank != -2) {
                        return rank;
                    }
                }
                // A null key would throw here or in rank, so no index key may be null.
                return object1.compareTo(object2);
            }
        });
    }

    /**
     * Gets the usage limit for an mdn and limit name.
     * 
     * @param mdn
     * @param limitName
     */
    public UsageLimit getUsageLimit(String mdn, String limitName) {
        ServiceUsageControls planControls = usageControls.getServiceUsageControls().get(mdn);
        if (planControls != null) {
            // Returns null both for an unknown mdn and for an unknown limit name.
            return planControls.getServiceUsageLimits().getUsageLimits().get(limitName);
        }
        return null;
    }

    public List<String> getDisplayLines(PlanType planType) {
        List<String> plans = getPlanNumbersOfType(planType);
        List<String> lines = new ArrayList<String>();
        for (String planId : plans) {
            // Throws if getPlanNumbersOfType returns an mdn that has no service in serviceIndex.
            Service service = serviceIndex.getServiceByMdn(planId);
            lines.add(service.getDisplayMdn() + " " + service.getDisplayName());
        }
        return lines;
    }

    /**
     * Loads the account mdn from the supplied context.
     * 
     * @param context
     */
    public void loadAccountMdn(Context context) {
        accountMdn = DataStore.getInstance(context).getMdn();
    }

    public void putUpgradeDetail(DataPlanUpgradeDetailResponse upgradeDetail, String planNumber) {
        upgradeDetails.put(planNumber, upgradeDetail);
    }

    /**
     * Caches billing and payment info.
     * 
     * @param payment
     * @param autopayOptions
     */
    public void setPaymentInfo(PaymentType paymentType, Payment automaticPayment,
            Payment payment, Map<String, AdvancePayAutopayOptionDetail> autopayOptions) {
        // Only payment and the autopay options are kept; the payment type and automatic payment
        // are not stored.
        this.payment = payment;
        this.autopayOptions.clear();
        // Throws if autopayOptions is null, after the old options were already cleared.
        this.autopayOptions.putAll(autopayOptions);
    }

    public void setUsageControls(UsageControls usageControls) {
        this.usageControls = usageControls;
        System.currentTimeMillis();
    }

    public void putPlanFlag(String planNumber, boolean flag) {
        planFlags.put(planNumber, flag);
    }

    public void setSnapshots(Map<String, AdvancePayInfo> snapshots) {
        this.snapshots = snapshots;
        snapshotLoadTime = System.currentTimeMillis();
    }

    public boolean isLimitsAllowed() {
        if (usageControls.getAllowLimitsFlag() != null) {
            return usageControls.getAllowLimitsFlag();
        } else {
            return false;
        }
    }

    public boolean isBlockAllowed(String mdn) {
        ServiceUsageBlocks planBlocks = getUsageBlocks(mdn);
        // Needs the blocks to be allowed and the "usageControls" feature to be enabled; a missing
        // mdn yields false.
        return planBlocks != null && planBlocks.isAllow()
                && preferences.hasPermission("usageControls");
    }

    public boolean hasAllSnapshots(List<String> mdns) {
        for (String mdn : mdns) {
            // A key mapped to null counts as missing, the same as an absent key.
            if (snapshots.get(mdn) == null) {
                return false;
            }
        }
        return true;
    }

    public Usage getUsage(String mdn, String usageName) {
        List<Usage> mdnUsages = getUsages(mdn);
        // Throws if no usages are cached for this mdn, since getUsages then returns null.
        for (Usage usage : mdnUsages) {
            if (usage.getName().equalsIgnoreCase(usageName)) {
                return usage;
            }
        }
        return null;
    }

    public List<String> getPlanNumbersOfType(PlanType type) {
        // The set removes duplicate mdns, so the returned order is not defined.
        Set<String> planNumbers = new HashSet<String>();
        for (String mdn : serviceIndex.getMdns()) {
            if (serviceIndex.getPlanType(mdn).equals(type)) {
                planNumbers.add(mdn);
            }
        }
        return new ArrayList<String>(planNumbers);
    }

    /**
     * Updates the in-memory cache with a new plan list, replacing any already
     * existing information.
     * 
     * @param plansvcs
     *            list of plannumber/planservice pairs
     */
    public void setPlans(Map<String, PlanServices> plansvcs) {
        // The timestamp is taken before the rebuild, so staleness counts from the start of the
        // load.
        planLoadTime = System.currentTimeMillis();
        // very brute force, in-place list mod
        this.planServices.clear();
        planServices.addAll(plansvcs.values());
        ServiceCollectionBuilder builder = new ServiceCollectionBuilder(accountMdn);
        planIndexes.clear();
        sortedKeys.clear();
        int numberOfServices = 0;
        for (String planNumber : plansvcs.keySet()) {
            PlanServices planService = plansvcs.get(planNumber);
            /*
             * If the service didn't come with a plan number, get it from the
             * services response
             */
            if (planService.getPlanNumber() == null) {
                // Writes into the caller's PlanServices object, filling in the map key as its plan
                // number.
                planService.setPlanNumber(planNumber);
            }
            builder.addPlanServices(planService);
            numberOfServices += planService.getServices().size();
        }
        // For example, 13 services over two plans makes the account large and indexed per mdn; 12
        // keeps per-plan indexing.
        largeAccount = numberOfServices >= 13;
        // Built before indexing, because indexByPlan shares this very object when there is only
        // one plan.
        serviceIndex = builder.build();
        if (largeAccount) {
            indexByService(plansvcs.values(), builder);
        } else {
            indexByPlan(plansvcs.values(), builder);
        }
        sortPlanKeys();
    }

    public boolean isSnapshotStale() {
        // 3600000 ms is one hour; a zero load time, as after clearAll, always reads as stale.
        return System.currentTimeMillis() - snapshotLoadTime >= 3600000L;
    }

    public boolean isControlAllowed(String mdn) {
        ServiceUsageControls planControls = getServiceControls(mdn);
        // Unlike isBlockAllowed, a control whose usage limits are null would throw here.
        return planControls != null
                && planControls.getServiceUsageLimits().isAllow()
                && preferences.hasPermission("usageControls");
    }

    public boolean hasAllUsages(List<String> mdns) {
        for (String mdn : mdns) {
            if (usagesByMdn.get(mdn) == null) {
                return false;
            }
        }
        return true;
    }

    public List<PlanServices> getPlansOfType(PlanType type) {
        LinkedList<PlanServices> plansOfType = new LinkedList<PlanServices>();
        for (PlanServices pvp : planServices) {
            if (pvp.getPlanType().equals(type)) {
                plansOfType.add(pvp);
            }
        }
        return plansOfType;
    }

    public void clearAll() {
        // Zeroed load times make every staleness check true, so needsRefresh forces a reload.
        planLoadTime = 0;
        usageLoadTime = 0;
        snapshotLoadTime = 0;
        // reset everything to empty
        serviceIndex = new ServiceCollection(accountMdn);
        planIndexes = new HashMap<String, ServiceCollection>();
        sortedKeys = new ArrayList<String>();
        planServices = new ArrayList<PlanServices>();
        usagesByMdn = new HashMap<String, List<Usage>>();
        snapshots = new HashMap<String, AdvancePayInfo>();
        usageControls = new UsageControls();
    }

    public void putUpgradeMessage(String planNumber, String message) {
        upgradeMessages.put(planNumber, message);
    }

    public void setUsages(Map<String, List<Usage>> usages) {
        this.usagesByMdn = usages;
        this.usageLoadTime = System.currentTimeMillis();
    }

    public boolean isPlanFlagSet(String mdn) {
        // Throws if the mdn belongs to no cached plan; an unset flag reads as false.
        Boolean flagged = planFlags.get(findPlanServices(mdn).getPlanNumber());
        return flagged == null ? false : flagged;
    }

    public AdvancePayInfo getSnapshot(String mdn) {
        return snapshots.get(mdn);
    }

    public boolean needsRefresh() {
        boolean isRefreshNeeded = false;
        // A stale plan list outranks everything; otherwise only the pay types actually present are
        // checked for their own staleness.
        if (isPlanStale()) {
            isRefreshNeeded = true;
        } else {
            boolean hasAdvanceAccounts = !getPlanNumbersOfType(PlanType.ADVANCE_PAY).isEmpty();
            boolean hasPostpayAccounts = !getPlanNumbersOfType(PlanType.POST_PAY).isEmpty();
            if (hasAdvanceAccounts && isSnapshotStale()) {
                isRefreshNeeded = true;
            } else if (hasPostpayAccounts && isUsageStale()) {
                isRefreshNeeded = true;
            }
        }
        return isRefreshNeeded;
    }

    public boolean hasPlansOfType(PlanType type) {
        return getPlansOfType(type).size() > 0;
    }

    public String getUpgradeMessage(String mdn) {
        // Throws if the mdn belongs to no cached plan.
        String planNumber = findPlanServices(mdn).getPlanNumber();
        String upgradeMessage = upgradeMessages.get(planNumber);
        return upgradeMessage == null ? "There was an error checking for a possible upgrade"
                : upgradeMessage;
    }

    public Map<String, AdvancePayAutopayOptionDetail> getAutopayOptions() {
        return autopayOptions;
    }

    public ServiceCollection getServiceIndex() {
        return serviceIndex;
    }

    /**
     * Gets the [device mobile number, device label] from an existing mobile
     * number.
     * 
     * @param mdn
     */
    public String[] getDisplayInfo(String mdn) {
        Service service = serviceIndex.getServiceByMdn(mdn);
        if (service == null) {
            // An unknown mdn falls back to itself as the display number, with a null label.
            return new String[] { mdn, null };
        }
        return new String[] { service.getDisplayMdn(), service.getDisplayName() };
    }

    public Payment getPayment() {
        return payment;
    }

    /**
     * Convenience method that looks a service up in the service index.
     * 
     * @param mdn
     *            a valid mdn
     * @return a Service instance representing the specified service, or null if
     *         not found
     */
    public Service getService(String mdn) {
        return serviceIndex.getServiceByMdn(mdn);
    }

    public ServiceCollection getPlanIndex(String planNumber) {
        return planIndexes.get(planNumber);
    }

    /**
     * Gets the mdn of the device that should be selected by default. First, the
     * explicit preference is referenced. If that mdn can't be found, then the
     * first mdn in the service index is used instead.
     * 
     * @return base-10 number of the default (selected) device, or null if
     *         there's nothing in the preferences or in the in-memory service
     *         collection
     */
    public String getDefaultMdn() {
        String defaultMdn = preferences.getMdn();
        // A stored mdn that is null or not in any cached plan is replaced by the first indexed
        // service.
        if (findPlanServices(defaultMdn) == null) {
            if (serviceIndex.size() > 0) {
                defaultMdn = serviceIndex.getServiceAt(0).getId().getMdn();
            } else {
                defaultMdn = null;
            }
        }
        return defaultMdn;
    }

    public PlanServices findPlanServices(String mdn) {
        for (PlanServices plan : planServices) {
            if (plan.getServices().containsKey(mdn)) {
                return plan;
            }
        }
        return null;
    }

    public List<String> getSortedKeys() {
        return sortedKeys;
    }

    public ServiceId getServiceId(String mdn) {
        Service s = getService(mdn);
        if (s == null) {
            return null;
        }
        return s.getId();
    }

    public List<ServiceCollection> getPlanIndexesWithLimits() {
        List<ServiceCollection> filteredIndex = new LinkedList<ServiceCollection>();
        for (PlanServices plan : getPlanServices()) {
            ServiceCollectionBuilder builder = null;
            for (Service service : plan.getServices().values()) {
                ServiceUsageControls control = getServiceControls(service.getId().getMdn());
                // Every service must have usage controls cached, or this throws.
                if (control.getServiceUsageLimits().isAllow()) {
                    // The builder is made only when needed, so plans with no limit-allowed service
                    // add no collection.
                    if (builder == null) {
                        builder = new ServiceCollectionBuilder(accountMdn);
                    }
                    builder.addService(service, plan);
                }
            }
            if (builder != null) {
                ServiceCollection coll = builder.build();
                coll.setLabel(plan.getPlanName());
                filteredIndex.add(coll);
            }
        }
        return filteredIndex;
    }

    /**
     * Gets the usage blocks object associated with a single mobile number.
     * 
     * @param selectedMdn
     */
    public ServiceUsageBlocks getUsageBlocks(String selectedMdn) {
        ServiceUsageControls controls = usageControls.getServiceUsageControls().get(selectedMdn);
        return controls == null ? null : controls.getServiceUsageBlocks();
    }

    public String[] getPlanNumbers() {
        List<PlanServices> plans = getPlanServices();
        int size = plans.size();
        String[] planNumbers = new String[size];
        for (int i = 0; i < size; i++) {
            planNumbers[i] = plans.get(i).getPlanNumber();
        }
        return planNumbers;
    }

    public ServiceUsageControls getServiceControls(String mdn) {
        return usageControls.getServiceUsageControls().get(mdn);
    }

    public List<PlanServices> getPlanServices() {
        return planServices;
    }

    public DataPlanUpgradeDetailResponse getUpgradeDetail(String planNumber) {
        return upgradeDetails.get(planNumber);
    }

    public List<ServiceId> getServiceIds() {
        return serviceIndex.getServiceIds();
    }

    /**
     * Gets the cached usage information for this service.
     * 
     * @param mdn
     *            the mobile number of the device associated with the usage
     * @return one or more usage objects for the device with the specfied mobile
     *         number
     */
    public List<Usage> getUsages(String mdn) {
        return usagesByMdn.get(mdn);
    }

    /**
     * Returns a boolean indicating whether or not usage information is loaded
     * (that is, not null) for every postpay and advance pay service in the
     * service index.
     * 
     * @return whether or not the store is in state for direct access
     */
    public boolean isFullyLoaded() {
        return hasAllUsages(getPlanNumbersOfType(PlanType.POST_PAY))
                && hasAllUsages(getPlanNumbersOfType(PlanType.ADVANCE_PAY));
    }

    public boolean hasUsageControls() {
        return usageControls != null;
    }

    public boolean hasService(String serviceId) {
        return serviceIndex.getServiceByMdn(serviceId) != null;
    }

    public boolean isLargeAccount() {
        return largeAccount;
    }

    public Set<String> getAllKeys() {
        Set<String> allKeys = new HashSet<String>();
        // Null checks cover setUsages or setSnapshots having been given null.
        if (usagesByMdn != null) {
            allKeys.addAll(usagesByMdn.keySet());
        }
        if (snapshots != null) {
            allKeys.addAll(snapshots.keySet());
        }
        return allKeys;
    }

    /**
     * Queries the store's internal state to determine whether or not it needs
     * to reload plan information.
     * 
     * @return whether or not the cache is older than the maximum time since
     *         last plan load
     */
    public boolean isPlanStale() {
        // Same one-hour window as the usage and snapshot checks.
        return System.currentTimeMillis() - planLoadTime >= 3600000L;
    }

    public boolean isUsageStale() {
        return System.currentTimeMillis() - usageLoadTime >= 3600000L;
    }
}
