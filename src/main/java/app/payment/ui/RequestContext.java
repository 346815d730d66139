/*
 * populateResults is given the name of a finished request and appends that request's follow-up
 * actions to the caller's results list. It reads the plan store and data store through weak
 * references, so each call sees their current content. The rules chain: getPlansAndServices adds
 * an allUsage action, and allUsage in turn adds the upgrade checks. linesOf holds the one rule all
 * branches share, which narrows a large account to a single line.
 */
package app.payment.ui;

import app.action.ActionListener;
import app.action.account.MyBillOptionsAction;
import app.billing.invoice.action.FlexPaymentDetailsAction;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;
import app.cloud.action.plan.AllAdvancePayDetailsAction;
import app.cloud.action.plan.AllUsageAction;
import app.cloud.action.plan.UsageControlsAction;
import app.cloud.action.plan.ValidateDataPlanUpgradeAction;
import app.payment.RequestBase;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The follow-up requests a screen needs once a request is done: after "getCurrentBalance" the bill
 * dates (only with viewBill: the past-bill tab shows only then) and flex payment details, after
 * "getPlansAndServices" the usage, advance pay details and usage controls of the lines, after
 * "allUsage" (which stores the customer number) the data upgrade check of each post-pay plan. In a
 * large account only the selected line is loaded.
 */
public class RequestContext extends RequestBase {
    private final WeakReference<AccountPlanStore> planStoreRef;
    /**
     * When this is null, a large account falls back to the plan store's default number.
     */
    private final String selectedMdn;

    public RequestContext(WeakReference<DataStore> storageRef, WeakReference<AccountPlanStore> planStoreRef, WeakReference<ActionListener> listenerRef) {
        // This form has no selected number, so a large account always uses its default line.
        this(storageRef, planStoreRef, listenerRef, null);
    }

    public RequestContext(WeakReference<DataStore> storageRef, WeakReference<AccountPlanStore> planStoreRef, WeakReference<ActionListener> listenerRef, String selectedMdn) {
        super(storageRef, listenerRef);
        this.planStoreRef = planStoreRef;
        this.selectedMdn = selectedMdn;
    }

    @Override
    public void populateResults(String requestName, DeviceCredentials params, List<MobileRequestAction> results) {
        AccountPlanStore plans = planStoreRef.get();
        DataStore store = getStorageRef().get();
        // If either store has been collected, no follow-ups are added and results is left
        // unchanged.
        if (plans == null || store == null) {
            return;
        }
        WeakReference<ActionListener> listenerRef = getListenerRef();
        if ("getCurrentBalance".equals(requestName)) {
            if (store.hasPermission(Permission.viewBill.toString())) {
                results.add(new MobileRequestAction("myBillOptions", new MyBillOptionsAction(listenerRef)));
            }
            // Collects the id of every flex service across all plans. For example, two plans with
            // one flex service each give two ids, sent together in one FlexPaymentDetailsAction.
            List<ServiceId> flexIds = new ArrayList<>();
            for (PlanServices plan : plans.getPlanServices()) {
                for (Service service : plan.getServices().values()) {
                    if (service.isFlex()) {
                        flexIds.add(service.getId());
                    }
                }
            }
            if (!flexIds.isEmpty()) {
                results.add(new FlexPaymentDetailsAction(listenerRef, flexIds));
            }
        } else if ("getPlansAndServices".equals(requestName)) {
            // Advance-pay lines are kept in their own list for their own action, then appended
            // after the post-pay lines. Usage is therefore asked for post-pay lines first, then
            // advance-pay lines. linesOf returns a new list, so addAll does not touch the store.
            List<String> advancePay = linesOf(plans, PlanType.ADVANCE_PAY);
            List<String> lines = linesOf(plans, PlanType.POST_PAY);
            lines.addAll(advancePay);
            List<ServiceId> serviceIds = new ArrayList<>();
            for (String mdn : lines) {
                // Lines without a service id are left out of usage controls only. They still go
                // into the usage and advance-pay requests.
                if (plans.getServiceId(mdn) != null) {
                    serviceIds.add(plans.getServiceId(mdn));
                }
            }
            // Each action is added only when its list is non-empty, so no request is built with an
            // empty list.
            if (!lines.isEmpty()) {
                results.add(new AllUsageAction(listenerRef, getStorageRef(), planStoreRef, lines));
            }
            if (!advancePay.isEmpty()) {
                results.add(new AllAdvancePayDetailsAction(listenerRef, planStoreRef, advancePay));
            }
            if (!serviceIds.isEmpty()) {
                results.add(new UsageControlsAction(listenerRef, planStoreRef, serviceIds));
            }
        } else if ("allUsage".equals(requestName)) {
            // The set keeps one upgrade check per plan number. For example, post-pay lines A and B
            // whose plans share plan number P give a single action, carrying A's service id
            // because A comes first.
            Set<String> planNumbers = new HashSet<>();
            for (String mdn : linesOf(plans, PlanType.POST_PAY)) {
                PlanServices plan = plans.findPlanServices(mdn);
                // A line with no plan services found is skipped. set.add returning false marks a
                // plan number already checked.
                if (plan != null && planNumbers.add(plan.getPlanNumber())) {
                    results.add(new ValidateDataPlanUpgradeAction(listenerRef, planStoreRef, plan.getPlanNumber(),
                            store.getCustomerId(), store.getCustomerLocation(), plans.getServiceId(mdn)));
                }
            }
        }
    }

    /**
     * The lines of the given plan type; in a large account only the selected (or default) line.
     */
    private List<String> linesOf(AccountPlanStore plans, PlanType type) {
        // Copies the store's list, so retainAll and the caller's addAll never change the store.
        List<String> lines = new ArrayList<>(plans.getPlanNumbersOfType(type));
        if (plans.isLargeAccount()) {
            // Keeps only entries equal to the chosen number. For example, lines [A, B] with B
            // selected become [B]. With C selected they become [], so no action of this kind is
            // added.
            lines.retainAll(Collections.singleton(selectedMdn != null ? selectedMdn : plans.getDefaultMdn()));
        }
        return lines;
    }
}
