/*
 * Lists one data limit row per line on the plans that carry limits, ordered by
 * UsageLimitComparator, and saves edits from the limit editor. Saving is a chain of callbacks.
 * onLimitsSaved builds a single UsageLimit and sends it. The "setUsageLimits" reply makes
 * onActionComplete request usage controls for every service id in the store. The
 * "getUsageControls" reply then makes showLimits rebuild all rows from AccountPlanStore.
 */
package com.norrira.mycellcom.activity.usagecontrols;

import android.os.Bundle;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.plan.SetUsageLimitsAction;
import app.cloud.action.plan.UsageControlsAction;

import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.norrira.mycellcom.fragment.UsageLimitsEditFragment;
import com.norrira.mycellcom.fragment.UsageLimitsListFragment;
import com.norrira.mycellcom.views.UsageLimitsListItem.NotifyAction;
import com.norrira.mycellcom.views.UsageLimitsListItem.UsageLimitComparator;
import com.norrira.mycellcom.views.UsageLimitsListItem.UsageLimitModel;
import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Data usage limits of every line that allows them, highest usage first. A row's menu opens the
 * limit editor; a saved limit is sent (setUsageLimits), then the usage controls are reloaded
 * (getUsageControls) and the list is redrawn.
 */
public class UsageLimitsManagementActivity extends BaseActivity implements UsageLimitsEditFragment.LimitsCallback, ActionListener {
    /**
     * Lets onCreate find the list fragment added before a re-creation, instead of adding a second
     * copy over android.R.id.content.
     */
    private static final String LIST_TAG = "usageLimits";

    private UsageLimitsListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = (UsageLimitsListFragment) getFragmentManager().findFragmentByTag(LIST_TAG);
        if (listFragment == null) {
            listFragment = new UsageLimitsListFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, listFragment, LIST_TAG).commit();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs only after listFragment is set, because it writes the models into it. It reads what
        // the store already holds and sends no request.
        showLimits();
    }

    private void showLimits() {
        AccountPlanStore store = AccountPlanStore.getInstance(this);
        List<UsageLimitModel> models = new ArrayList<UsageLimitModel>();
        // Each service of such a plan gets one row, with its limit looked up by MDN and the "DATA"
        // type.
        for (ServiceCollection plan : store.getPlanIndexesWithLimits()) {
            for (Service service : plan.getServices()) {
                models.add(MyNorriraActivity.buildUsageLimit(this, service,
                        store.getUsageLimit(service.getId().getMdn(), "DATA"), "DATA"));
            }
        }
        Collections.sort(models, new UsageLimitComparator());
        listFragment.setViewModels(models);
    }

    @Override
    public void onLimitsSaved(UsageLimitModel limits) {
        UsageLimit model = new UsageLimit();
        model.setEnabledFlag(limits.isEnabled());
        model.setServiceType("DATA");
        // Only WARN_ONLY sets notify-only; any other action leaves the flag false.
        model.setNotifyOnlyFlag(limits.getAction() == NotifyAction.WARN_ONLY);
        // The model's note is taken as the MDN. That same MDN finds the stored service whose
        // sequence number goes into the request.
        model.setMdn(limits.getNote());
        model.setLimit(limits.getLimitMb());
        model.setLimitUnit(DigitalUnit.MB);
        Service service = AccountPlanStore.getInstance(this).getService(model.getMdn());
        model.setServiceSeqNum(service.getId().getServiceSeqNum());

        // The action takes a list, but each save sends exactly one limit.
        List<UsageLimit> modelList = new LinkedList<UsageLimit>();
        modelList.add(model);
        // The activity is held weakly, so the pending request does not keep a closed screen alive.
        sendRequest(new SetUsageLimitsAction(new WeakReference<ActionListener>(this), modelList), null);
    }

    @Override
    public void onActionComplete(BaseResponseAction response) {
        // Replies are told apart by action name, and any other name is ignored.
        if ("setUsageLimits".equals(response.getName())) {
            AccountPlanStore store = AccountPlanStore.getInstance(this);
            sendRequest(new UsageControlsAction(new WeakReference<ActionListener>(this),
                    new WeakReference<AccountPlanStore>(store), store.getServiceIds()), null);
        } else if ("getUsageControls".equals(response.getName())) {
            showLimits();
        }
    }
}
