/*
 * Refreshes plan data for one group of widget ids and tells a WidgetUpdateTarget how to draw them;
 * static helpers also send update broadcasts to widget providers. refreshAllWidgets starts the
 * flow: when logged in, stale plans and services are refetched, then checkAndUpdate chooses the
 * advance-pay or post-pay path by the target's plan type. Each path either sends a request through
 * AgreementTask, whose outcome arrives in onSuccess or onFailure, or redraws from cached data. The
 * clear, error, refresh and message outcomes each end in syncStatus, which works with the static
 * statusMap shared by all instances and by sendUpdateBroadcasts.
 */
package com.norrira.mycellcom.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import app.cloud.MyCloudApi;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;
import app.cloud.action.plan.AllAdvancePayDetailsAction;
import app.cloud.action.plan.AllUsageAction;
import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.decoder.plan.PlanServicesHandler;
import app.payment.AgreementTask;
import app.payment.PaymentCallback;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetUpdateManager implements PaymentCallback, ActionListener {

	/**
	 * Supplies the lines and plan type, and does all the drawing for widgetIds.
	 */
	private WidgetUpdateTarget callback;
	private AccountPlanStore dataStore;
	private boolean pending;
	private Context context;
	private AppWidgetManager appWidgetManager;
	private int[] widgetIds;
	private DataStore planStore;
	// false while an update started by sendUpdateBroadcasts runs, so it is not broadcast again
	private static Map<WidgetType, Boolean> statusMap;

	public WidgetUpdateManager(WidgetUpdateTarget callback, Context context,
			AppWidgetManager appWidgetManager, int[] widgetIds) {
		// Fills the shared map on first use so syncStatus always finds an entry for every widget
		// type.
		initStatusMap();
		this.callback = callback;
		this.dataStore = AccountPlanStore.getInstance(context);
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		this.widgetIds = widgetIds;
		pending = false;
		this.planStore = DataStore.getInstance(context);
	}

	private void checkPlansAndServices() {
		// Results reach onSuccess or onFailure because this object is passed as the task's
		// callback; with no credentials nothing further happens and syncStatus is not called.
		if (dataStore.isPlanStale()) {
			MobileRequestAction planServicesAction = new MobileRequestAction(
					"getPlansAndServices", new PlanServicesHandler(
							new WeakReference<ActionListener>(this),
							new WeakReference<AccountPlanStore>(dataStore)));
			DeviceCredentials cred = planStore.getDeviceCredentials();
			if (cred != null) {
				AgreementTask task = new AgreementTask(planServicesAction,
						cred, this, new MyCloudApi(planStore));
				task.execute();
			}
		} else {
			checkAndUpdate();
		}
	}
	
	public void refreshAllWidgets() {
		DataStore planStore = DataStore.getInstance(context);
		// When not logged in, the target shows its message instead of fetching anything.
		boolean hasPlans = planStore.isLoggedIn();
		if (hasPlans) {
			checkPlansAndServices();
		} else {
			onNoPlanUpdate();
		}
	}

	private void checkAndUpdate() {
		List<?> services = dataStore.getPlanServices();
		// Either plan services in the account plan store or account data in DataStore is enough to
		// go on; with neither, the widgets are cleared.
		boolean hasServices = services.size() != 0
				|| DataStore.getInstance(context).hasAccountData();
		if (!hasServices) {
			onUpdateFailed();
		} else if (!pending) {
			List<String> mdns = callback.getMdnList();
			PlanType planType = callback.getPlanType();
			// An empty list reports an error with the id count, e.g. three widgets give "No update
			// mdns. Widget Id Count: 3"; a plan type other than the two checked does nothing.
			if (mdns.size() > 0) {
				if (planType.equals(PlanType.ADVANCE_PAY)) {
					updateAdvancePay(mdns);
				} else if (planType.equals(PlanType.POST_PAY)) {
					updatePostPay(mdns);
				}
			} else {
				reportNoMdns("No update mdns. Widget Id Count: "
						+ widgetIds.length);
			}
		}
	}

	private void updateAdvancePay(List<String> mdns) {
		AllAdvancePayDetailsAction apAction;
		// Fetches when snapshots are stale, or when a large account lacks a snapshot for any
		// requested line; otherwise the widgets redraw from the cache.
		if (dataStore.isSnapshotStale()
				|| (dataStore.isLargeAccount() && !dataStore
						.hasAllSnapshots(mdns))) {
			apAction = new AllAdvancePayDetailsAction(
					new WeakReference<>(this),
					new WeakReference<AccountPlanStore>(dataStore), mdns);
		} else {
			resetAndUpdate();
			return;
		}
		DeviceCredentials cred = planStore.getDeviceCredentials();
		if (cred != null) {
			AgreementTask task = new AgreementTask(apAction, cred, this,
					new MyCloudApi(planStore));
			task.execute();
		}
	}

	private static void sendUpdateBroadcasts(Context context,
			Map<WidgetType, List<Integer>> widgetIds) {
		// Every type is set to false, including types with no ids, so the next finished update of
		// each type flips its flag back instead of broadcasting again. For example, {A: [4, 7]}
		// sends A's provider an APPWIDGET_UPDATE carrying ids [4, 7], while a type mapped to null
		// is skipped but still marked false.
		initStatusMap();
		for (WidgetType widgetType : WidgetType.values()) {
			statusMap.put(widgetType, false);
			java.util.List<Integer> typeIdList = widgetIds.get(widgetType);
			if (typeIdList != null) {
				int idCount = typeIdList.size();
				int[] typeIds = new int[idCount];
				for (int i = 0; i < idCount; i++) {
					typeIds[i] = typeIdList.get(i);
				}
				Intent intent = new Intent(context,
						widgetType.getProviderClass());
				intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, typeIds);
				context.sendBroadcast(intent);
			}
		}
	}

	public static void updateAll(Context context) {
		// Broadcasts for every stored widget id grouped by type, whereas updateWidgets groups only
		// the ids it is given.
		DataStore planStore = DataStore.getInstance(context.getApplicationContext());
		if (planStore != null) {
			sendUpdateBroadcasts(context, planStore.getWidgetIdsByType());
		}
	}

	public static void updateWidgets(int[] widgetIds, Context context) {
		DataStore planStore = DataStore.getInstance(context.getApplicationContext());
		if (planStore != null) {
			sendUpdateBroadcasts(context, planStore.groupWidgetIdsByType(widgetIds));
		}
	}

	private void updatePostPay(List<String> mdns) {
		AllUsageAction ppAction;
		// Same rule as the advance-pay path, using usage data instead of snapshots.
		if (dataStore.isUsageStale()
				|| (dataStore.isLargeAccount() && !dataStore
						.hasAllUsages(mdns))) {
			ppAction = new AllUsageAction(
					new WeakReference<>(this),
					new WeakReference<DataStore>(planStore),
					new WeakReference<AccountPlanStore>(dataStore), mdns);
		} else {
			resetAndUpdate();
			return;
		}
		DeviceCredentials cred = planStore.getDeviceCredentials();
		if (cred != null) {
			AgreementTask task = new AgreementTask(ppAction, cred, this,
					new MyCloudApi(planStore));
			task.execute();
		}
	}

	@Override
	public boolean onError(String action, RuntimeException exception) {
		return false;
	}

	@Override
	public void onActionComplete(BaseResponseAction responseAction) {
		// do nothing
	}

	@Override
	public void onFailure(String actionName) {
		// A failed plans-and-services fetch still continues to checkAndUpdate, so cached data is
		// used; a failed usage or advance-pay fetch clears the widgets.
		if (actionName.equals("getPlansAndServices")) {
			checkAndUpdate();
		} else if (actionName.equals("allUsage")
				|| actionName.equals("getAllAdvancePayDetails")) {
			onUpdateFailed();
		}
	}

	private void onUpdateFailed() {
		callback.clearWidgets(context, appWidgetManager, widgetIds);
		syncStatus();
	}

	private void syncStatus() {
		// If the type's flag is false, it becomes true and nothing is sent; if it is true, a new
		// round of broadcasts goes out for this manager's ids, and that round sets every flag back
		// to false.
		WidgetType planSetting = callback.getPlanSetting();
		Boolean allClear = statusMap.get(planSetting);
		if (allClear) {
			WidgetUpdateManager.updateWidgets(widgetIds, context);
		} else {
			statusMap.put(planSetting, true);
		}
	}

	private void reportNoMdns(String message) {
		callback.showWidgetError(context, appWidgetManager, widgetIds, message);
		syncStatus();
	}

	@Override
	public void onStarted() {
		// do nothing
	}

	@Override
	public void onFinished() {
		// do nothing
	}

	private static void initStatusMap() {
		// Created lazily with every type set to true, and shared by all instances.
		if (statusMap == null) {
			statusMap = new HashMap<WidgetType, Boolean>();
			for (WidgetType widgetType : WidgetType.values()) {
				 statusMap.put(widgetType, true);
			}
		}
	}

	@Override
	public void onSuccess(String actionName) {
		// Mirrors onFailure, except that a successful data fetch redraws the widgets instead of
		// clearing them.
		if (actionName.equals("getPlansAndServices")) {
			checkAndUpdate();
		} else if (actionName.equals("allUsage")
				|| actionName.equals("getAllAdvancePayDetails")) {
			resetAndUpdate();
		}
	}

	private void resetAndUpdate() {
		DataStore planInfoStore = DataStore.getInstance(context);
		// The DataStore cache is reset before the target redraws.
		planInfoStore.resetCache();
		callback.refreshWidgets(context, appWidgetManager, widgetIds);
		syncStatus();		
	}

	private void onNoPlanUpdate() {
		callback.showWidgetMessage(context, appWidgetManager, widgetIds);
		syncStatus();
	}
	
	/**
	 * getPlanSetting gives the key that syncStatus uses in statusMap for these widgets.
	 */
	public static interface WidgetUpdateTarget {

		public List<String> getMdnList();

		public PlanType getPlanType();

		public void clearWidgets(Context context,
				AppWidgetManager appWidgetManager, int[] widgetIds);

		public void showWidgetError(Context context,
				AppWidgetManager appWidgetManager, int[] widgetIds, String error);

		public WidgetType getPlanSetting();

		public void refreshWidgets(Context context,
				AppWidgetManager appWidgetManager, int[] widgetIds);

		public void showWidgetMessage(Context context,
				AppWidgetManager appWidgetManager, int[] widgetIds);

	}

}
