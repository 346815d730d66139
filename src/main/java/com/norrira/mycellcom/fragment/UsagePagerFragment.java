/*
 * Shows one usage page per service of an account in a ViewPager, with a dot indicator kept in step
 * with the selected page. setAccountInfo stores the ServiceCollection and rebuilds the pages
 * through setupPager, which onCreateView also calls. Each page is a UsagePageView filled from
 * AccountPlanStore with either advance pay details or usage rows, and is indexed by mdn so
 * contacts can be refreshed in place. Page actions either start activities directly or go to the
 * UsageCallback set by setListener. onCreate must run before setupPager, because it creates the
 * mdn map and the store.
 */
package com.norrira.mycellcom.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.advancepay.APDataOptionsActivity;
import com.norrira.mycellcom.activity.advancepay.APPaymentActivity;
import com.norrira.mycellcom.activity.advancepay.APUseExistingFundsActivity;
import com.norrira.mycellcom.activity.advancepay.FundsDetailActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.ContactLookup;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.norrira.mycellcom.views.DotIndicator;
import com.norrira.mycellcom.views.SingleClickListener;
import com.norrira.mycellcom.views.UsagePageView;
import com.norrira.mycellcom.views.ViewPagerAdapter;
import app.util.UsageCalc;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UsagePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		UsagePageView.FundsListener, UsagePageView.ServiceActionListener, DotIndicator.OnDotClickListener {

	public interface UsageCallback extends SingleClickListener.ClickCallback {
		void onDataOptionsRequested(final String mdn);

		void onFundsRequested(final String mdn);

		void onDetailsRequested(final String mdn);
	}

	private ServiceCollection accountInfo;
	private DotIndicator dotIndicator;
	/**
	 * Holds the views given to the current ViewPagerAdapter. setupPager clears and refills it, and
	 * getCurrentUsageView indexes it by the pager's current item.
	 */
	private List<View> pageViews = new LinkedList<View>();
	private UsageCallback listener;
	/**
	 * Rebuilt on every setupPager; refreshContacts walks it to update contact images without
	 * rebuilding the pages.
	 */
	private Map<String, UsagePageView> usageViewsByMdn;
	private Map<String, ContactLookup.Contact> contacts;
	private AccountPlanStore dataStore;

	/**
	 * Accepts either the pager itself or a layout that contains it under id viewPager. If neither
	 * is found, findViewById yields null.
	 */
	private ViewPager findViewPager(final View parent) {
		if (parent instanceof ViewPager) {
			return (ViewPager) parent;
		}
		return (ViewPager) parent.findViewById(R.id.viewPager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here because setupPager, run from onCreateView, clears and fills it.
		usageViewsByMdn = new HashMap<String, UsagePageView>();
		dataStore = AccountPlanStore.getInstance(getActivity());
	}

	public void setListener(UsageCallback listener) {
		this.listener = listener;
	}

	/**
	 * The rebuild only happens if the view already exists; otherwise onCreateView later picks up
	 * the stored accountInfo.
	 */
	public void setAccountInfo(ServiceCollection accountInfo) {
		this.accountInfo = accountInfo;

		// Set the content
		refreshPager();
	}

	private ViewPager getPager() {
		View view = getView();
		if (view != null) {
			return findViewPager(view);
		}
		return null;
	}

	private void refreshPager() {
		View view = getView();
		if (view != null) {
			setupPager(view);
		}
	}

	// Builds one usage page per service and attaches them to the pager
	private void setupPager(View view) {
		// Contacts are reloaded and the map cleared before the null check, so a missing account
		// leaves the map empty.
		loadContacts();
		usageViewsByMdn.clear();

		if (accountInfo == null) {
			return;
		}

		ViewPager pager = findViewPager(view);
		if (pager == null) {
			return;
		}
		// Cleared only after the pager is found, so the early returns above keep the previous page
		// list.
		pageViews.clear();

		// Create a page for each serviceId
		List<Service> services = accountInfo
				.getServicesByMdns(dataStore.getAllKeys());
		// Pages are built only for the services that accountInfo returns for the store's keys, in
		// that list's order.
		for (Service serviceId : services) {
			UsagePageView usagePage;
			String mdn = serviceId.getId().getMdn();
			PlanServices planServices = accountInfo.getPlanServices(mdn);

			// Create a new page
			usagePage = new UsagePageView(getActivity());
			// The control and block flags are looked up per mdn, so pages on one account can
			// differ.
			usagePage.setManageFlags(dataStore.isControlAllowed(mdn),
					dataStore.isBlockAllowed(mdn));
			usagePage.setContactImage(contacts.get(serviceId.getId().getMdn()),
					serviceId.getId().getMdn());
			// The same session permission is applied to every page.
			usagePage
					.setAllowDataUpgrade(getSessionStore().hasPermission(
							Permission.upgradeDataPlan.toString()));

			// Header
			usagePage
					.bindHeader(serviceId, planServices.getPlanName(), this);

			// Put into a map so we can find it later
			usageViewsByMdn.put(mdn, usagePage);

			// Advance pay plans show the store's snapshot instead of usage rows. Without a
			// snapshot the page keeps just its header and, if a listener is set, the expandable
			// row.
			if (planServices.getPlanType().equals(PlanType.ADVANCE_PAY)) {
				AdvancePayInfo advancePayInfo = dataStore.getSnapshot(serviceId.getId().getMdn());
				if (advancePayInfo != null) {
					// Populate with advance pay data
					usagePage.showAdvancePayDetails(advancePayInfo, this);
				}
			} else {
				// Add the usage content
				loadUsage(usagePage, serviceId);
			}

			// Expand
			if (listener != null) {
				// Pages built before setListener lack this row until the next rebuild.
				usagePage.addExpandableRow(listener, serviceId.getId().getMdn());
			}

			// Add the page to the list
			pageViews.add(usagePage);
		}

		// Connect the adapter, now that everything's loaded
		pager.setAdapter(new ViewPagerAdapter(pageViews));
		// The adapter is replaced on each rebuild, so the pager always shows the pageViews list
		// just filled.
		pager.addOnPageChangeListener(this);
		pager.invalidate();

		// The dot count equals the page count because one page is added per service. Selection
		// resets to the first dot, and reloadCurrentPage reselects the earlier page afterwards.
		dotIndicator.setNumberOfDots(services.size());
		dotIndicator.selectDot(0);
	}

	/**
	 * Builds a fresh map on each call. It stays empty without an account or without the
	 * READ_CONTACTS grant, and then pages receive null contacts; only mdns with a found contact
	 * are added.
	 */
	private void loadContacts() {
		ContactLookup lookup = new ContactLookup(getActivity());
		contacts = new HashMap<>();

		if (accountInfo == null || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}

		for (final String mdn : accountInfo.getMdns()) {
			final ContactLookup.Contact contact = lookup.findContact(mdn);
			if (contact != null) {
				contacts.put(mdn, contact);
			}

		}
	}

	/**
	 * Usage rows are added only when the store has usages for this mdn. The two session permission
	 * checks are passed along as flags.
	 */
	private void loadUsage(UsagePageView pageView, Service serviceId) {
		// Populate the usage
		DataStore storage = getSessionStore();
		String mdn = serviceId.getId().getMdn();
		List<Usage> usage = dataStore.getUsages(mdn);

		ServiceUsageControls controls = dataStore.getServiceControls(mdn);

		if (usage != null) {
			pageView.addUsageViews(usage, controls,
					storage.hasPermission(Permission.usage.toString()),
					storage.hasPermission(Permission.usageSumOfPlan.toString()));
		}
	}

	// Returns the first included service type of the advance pay services
	private String getDataAddedType(AdvancePayInfo advancePayInfo) {
		// Example: included values "" then "voice" give "voice". An empty list, or only empty
		// values, falls back to "data".
		for (AdvancePayService service : advancePayInfo.services) {
			if (!TextUtils.isEmpty(service.getIncluded())) {
				return service.getIncluded();
			}
		}
		// Defaults to data
		return "data";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usage_pager, container,
				false);

		FrameLayout containerFrame = (FrameLayout) view.findViewById(R.id.containerFrameLayout);

		// Must exist before setupPager runs below, since setupPager sizes and selects its dots.
		dotIndicator = new DotIndicator(view.getContext(), this, 12);

		containerFrame.addView(dotIndicator);

		// Hydrate the pager
		setupPager(view);

		return view;
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onPageScrolled(int index, float percent, int offset) {
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the dots in step with swipes and with programmatic page changes.
		dotIndicator.selectDot(index);
	}

	@Override
	public void onManageLimits(final String mdn) {
		// Limits go to data options, blocks to details and data upgrade to funds on the host
		// callback.
		listener.onDataOptionsRequested(mdn);
	}

	@Override
	public void onManageBlocks(final String mdn) {
		listener.onDetailsRequested(mdn);
	}

	@Override
	public void onDataUpgrade(final String mdn) {
		listener.onFundsRequested(mdn);
	}

	@Override
	public void onAddFunds(final String mdn, final String mdnPretty, boolean addingFunds, boolean isExpired) {
		// Get the advance pay info from datastore
		AdvancePayInfo advancePayInfo = dataStore.getSnapshot(mdn);
		if (advancePayInfo != null) {
			Intent fundsIntent = null;

			// The target is chosen in order. Adding funds goes to payment; otherwise enabled,
			// non-empty data options go to the options screen; then a positive shortfall for data
			// renewal goes to payment; otherwise existing funds are used. Example: addingFunds
			// false, no data options and a shortfall of 5.00 gives APPaymentActivity.
			if (addingFunds) {
				fundsIntent = new Intent(getActivity(), APPaymentActivity.class);
			} else if (advancePayInfo.dataOptionsEnabled && advancePayInfo.dataOptions.size() > 0) {
				fundsIntent = new Intent(getActivity(), APDataOptionsActivity.class);
			} else if (advancePayInfo.additionalFundsToDataRenew.compareTo(BigDecimal.ZERO) > 0) {
				fundsIntent = new Intent(getActivity(), APPaymentActivity.class);
			} else {
				fundsIntent = new Intent(getActivity(), APUseExistingFundsActivity.class);
			}
			fundsIntent.putExtra("com.norrira.mycellcom.ADDING_FUNDS", addingFunds);
			fundsIntent.putExtra("com.norrira.mycellcom.EXPIRED", isExpired);
			fundsIntent.putExtra("com.norrira.mycellcom.MINIMUM_TO_RENEW", advancePayInfo.additionalFundsToRenew.toString());
			fundsIntent.putExtra("com.norrira.mycellcom.AP_PAYMENT_MDN", mdn);
			// Shows the full renewal cost when adding funds and the data renewal cost otherwise.
			fundsIntent.putExtra("com.norrira.mycellcom.RENEW_COST",
					UsageCalc.formatCurrency(addingFunds ? advancePayInfo.renewalCost : advancePayInfo.dataRenewalCost));
			fundsIntent.putExtra("com.norrira.mycellcom.DATA_ADDED", getDataAddedType(advancePayInfo));
			// True when the data renewal shortfall is zero or negative, e.g. 0.00 or -2.50.
			fundsIntent.putExtra("com.norrira.mycellcom.HAS_ENOUGH_FUNDS", advancePayInfo.additionalFundsToDataRenew.doubleValue() <= 0);
			fundsIntent.putExtra("com.norrira.mycellcom.RECURRING", advancePayInfo.recurring);
			fundsIntent.putExtra("com.norrira.mycellcom.AP_PAYMENT_REPLENISHMENT_DATE", advancePayInfo.expirationDate);
			fundsIntent.putExtra("com.norrira.mycellcom.PRETTY_AP_MDN", mdnPretty);
			fundsIntent.putExtra("com.norrira.mycellcom.AP_PAYMENT_CURRENT_FUNDS", UsageCalc.formatCurrency(advancePayInfo.currentFunds));
			startActivity(fundsIntent);
		}
	}

	@Override
	public boolean allowSelect(int current) {
		// A dot tap moves the pager, and the pager's onPageSelected then selects the dot. The tap
		// is always accepted.
		ViewPager pager = getPager();
		if (pager != null) {
			pager.setCurrentItem(current);
		}
		return true;
	}

	/**
	 * Allows the caller to set us back to our first page.
	 */
	public void resetToFirstPage() {
		View view = getView();
		if (view != null) {
			ViewPager pager = findViewPager(view);
			if (pager != null) {
				// The dot is reset directly as well, since the pager reports no page change when
				// it is already on page 0.
				pager.setCurrentItem(0);
				dotIndicator.selectDot(0);
			}
		}
	}

	@Override
	public void onCall(String mdn) {
		// Opens the dialer with the number filled in; this intent places no call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ mdn));
		startActivity(callIntent);
	}

	@Override
	public void onText(String mdn) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.setData(Uri.parse("sms:" + mdn));
		startActivity(smsIntent);
	}

	/**
	 * This refreshes the contacts. If we have permission.
	 */
	public void refreshContacts() {
		// Updates images on the existing pages in place; an mdn whose contact is no longer found
		// gets null.
		loadContacts();
		for (String serviceId : usageViewsByMdn.keySet()) {
			usageViewsByMdn.get(serviceId).setContactImage(contacts.get(serviceId), serviceId);
		}
	}

	public void selectPage(int index) {
		ViewPager pager = getPager();
		// Negative or out-of-range indices and a missing adapter are ignored; e.g. with 3 pages,
		// index 3 does nothing.
		if (pager != null && pager.getAdapter() != null
				&& index >= 0
				&& pager.getAdapter().getCount() > index) {
			pager.setCurrentItem(index);
			dotIndicator.selectDot(index);
		}
	}

	public UsagePageView getCurrentUsageView() {

		ViewPager pager = getPager();
		if (pager != null && pager.getCurrentItem() < pageViews.size()) {
			// Returns null when the current item is not within pageViews.
			return (UsagePageView) pageViews.get(pager.getCurrentItem());
		}
		return null;
	}

	/**
	 * This rebuilds the usage pages from storage and keeps the current page selected.
	 */
	public void reloadCurrentPage() {
		ViewPager pager = getPager();
		if (pager != null) {
			// The index is read before the rebuild resets the adapter and the dots. If fewer pages
			// come back, selectPage's range check drops the old index.
			int index = pager.getCurrentItem();
			refreshPager();
			selectPage(index);
		}
	}

	@Override
	public void onFundsDetail(String mdn) {
		Intent detailsIntent = new Intent(getActivity(), FundsDetailActivity.class);
		detailsIntent.putExtra("com.norrira.mycellcom.FUNDS_DETAIL_MDN", mdn);
		startActivity(detailsIntent);
	}


	/**
	 * @return True if there is account information.
	 */
	public boolean hasAccount() {
		return accountInfo != null;
	}

	/**
	 * @return True if the pager shows these services.
	 */
	public boolean showsAccount(ServiceCollection services) {
		// Reference comparison: true only for the exact ServiceCollection instance last passed to
		// setAccountInfo, not for an equal copy.
		return accountInfo == services;
	}

	/**
	 * Causes the specified MDN to be selected, if it is in the list of known
	 * MDNs.
	 *
	 * @return True if the MDN is known.
	 */
	public boolean selectMdn(final String mdn) {
		// The page index comes from the collection's indexOfMdn and still goes through
		// selectPage's range check.
		if (accountInfo != null && accountInfo.getMdns().contains(mdn)) {
			selectPage(accountInfo.indexOfMdn(mdn));
			return true;
		}
		return false;
	}
}
