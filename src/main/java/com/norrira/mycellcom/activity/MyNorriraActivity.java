/*
 * Runs the main usage screen: a pager of usage pages for the lines of one plan, a toolbar spinner
 * for choosing among plans, and a swipe-to-refresh. loadServices queues a sync and a
 * plans-and-services request on the RequestExecutor. Their results come back through
 * onActionComplete, which routes on the operation name to refresh the pager, toolbar, bill-cycle
 * card and widgets, or to open a dialog. Callbacks from the limit, block and upgrade dialogs turn
 * the user's edits into domain models and queue them on the same executor. An incoming intent can
 * name a line, which is held in pendingMdn until the pager can select it, or a navigation code
 * that forwards to another screen. The flags loginPending, servicesLoading and ignoreOnResume
 * coordinate these paths.
 */
package com.norrira.mycellcom.activity;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloud.MyCloudApi;
import app.cloud.action.MobileRequestAction;
import app.cloud.action.plan.DataPlanUpgradeDetailAction;
import app.cloud.action.plan.FeaturesAction;
import app.cloud.action.plan.SetUsageBlocksAction;
import app.cloud.action.plan.SetUsageLimitsAction;
import app.cloud.action.plan.SyncAction;
import app.cloud.action.plan.UpgradeDataPlanAction;
import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.decoder.plan.FeatureListHandler;
import app.cloud.decoder.plan.PlanServicesHandler;
import app.payment.Refreshable;
import app.payment.RequestExecutor;
import app.payment.SessionCallback;
import app.payment.SwipeRefreshHandler;
import app.payment.ui.RequestContext;
import app.logging.Logger;
import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.billing.MyBillActivity;
import com.norrira.mycellcom.activity.contact.ContactNorriraActivity;
import com.norrira.mycellcom.activity.contact.RoadsideAssistanceActivity;
import com.norrira.mycellcom.activity.contact.ShopNorriraActivity;
import com.norrira.mycellcom.activity.events.EventsListActivity;
import com.norrira.mycellcom.activity.login.ChangePasswordActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.activity.referral.ReferralInitialActivity;
import com.norrira.mycellcom.activity.referral.ReferralMainActivity;
import com.norrira.mycellcom.activity.settings.SettingsActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.LineSearchContentProvider;
import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.norrira.mycellcom.fragment.DataBucketUpgradeDialogFragment;
import com.norrira.mycellcom.fragment.DataBucketUpgradeDialogFragment.UpgradeBlock;
import com.norrira.mycellcom.fragment.ServiceBlocksEditFragment;
import com.norrira.mycellcom.fragment.ServiceBlocksEditFragment.ServiceBlockState;
import com.norrira.mycellcom.fragment.UsageLimitsEditFragment;
import com.norrira.mycellcom.fragment.UsagePagerFragment;
import com.norrira.mycellcom.views.DampenedSwipeRefreshLayout;
import com.norrira.mycellcom.views.FeaturesDrawer;
import com.norrira.mycellcom.views.ServiceBlockEditView;
import com.norrira.mycellcom.views.ServiceBlockEditView.ServiceBlock;
import com.norrira.mycellcom.views.SingleClickListener;
import com.norrira.mycellcom.views.TitledSpinnerAdapter;
import com.norrira.mycellcom.views.UsageLimitsListItem.NotifyAction;
import com.norrira.mycellcom.views.UsageLimitsListItem.UsageLimitModel;
import com.norrira.mycellcom.views.UsagePageView;
import com.norrira.mycellcom.widget.WidgetUpdateManager;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeDetailResponse;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;
import com.calnoto.mycloud.client.mobile.domain.FeatureDetail;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceBlockUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the listener for the spinner, the usage pager, action results, refresh events and dialog
 * results, so every callback lands on the fields below.
 */
public class MyNorriraActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, UsagePagerFragment.UsageCallback, ActionListener, Refreshable,
		UsageLimitsEditFragment.LimitsCallback, ServiceBlocksEditFragment.ServiceBlockEditCallback,
		DataBucketUpgradeDialogFragment.UpgradeCallback, SwipeRefreshLayout.OnRefreshListener,
		DampenedSwipeRefreshLayout.SwipeDelegate, ActivityCompat.OnRequestPermissionsResultCallback {
		

	/**
	 * Set by onGuardedClick when a features card is tapped; once getFeatures completes, the card
	 * is filled and this listener replays the held click.
	 */
	private SingleClickListener selectedUsageListener;
	private FeaturesDrawer selectedUsageCard;
	/**
	 * Set with planNumber in onFundsRequested and read back when the upgrade dialog is shown and
	 * confirmed.
	 */
	private ServiceId selectedServiceId;
	private String planNumber;
	private SwipeRefreshHandler loadingController;
	private RequestExecutor requestExecutor;
	/**
	 * Keeps loadServices from queuing a second batch while one is in flight; cleared by refresh()
	 * and by a handled getPlansAndServices result.
	 */
	private boolean servicesLoading;
	private AccountPlanStore dataStore;
	private String defaultTitle;
	private TitledSpinnerAdapter<CharSequence> planSpinnerAdapter;
	/**
	 * Taken from dataStore.isLargeAccount(); when true the pager shows only selectedMdn's
	 * collection and the toolbar shows the plain title instead of the spinner.
	 */
	private boolean singleMdnMode;
	/**
	 * When true, the next onResume skips its reload once and resets the flag.
	 */
	private boolean ignoreOnResume;
	/**
	 * A line asked for by search, a widget or an intent, kept until the pager manages to select
	 * it.
	 */
	private String pendingMdn;
	private String selectedMdn;
	/**
	 * Stays null until onCreateOptionsMenu runs; until then updateToolbarSelector does nothing.
	 */
	private Menu optionsMenu;
	private boolean loginPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_usage);
		// Builds the loading controller and request executor; onResume builds them again on each
		// logged-in resume.
		initRequests();
		dataStore = AccountPlanStore.getInstance(this);
		
		// Shows the cycle-end card with the session's remaining-cycle text, or hides the card when
		// that text is empty.
		updateBillCycle();
		Toolbar actionToolbar = (Toolbar) findViewById(R.id.actionbarToolbar);
		setSupportActionBar(actionToolbar);
		// singleMdnMode still has its default false value here, so a line named in the launch
		// intent is only stored in pendingMdn and not shown yet.
		handleIntent(getIntent());
		singleMdnMode = false;
		servicesLoading = false;
		setupNavigation();
		// The title is read before it is blanked; it later serves as the spinner's title and as
		// the toolbar text when no spinner is shown.
		defaultTitle = getTitle().toString();
		setTitle("");

		/*
		 * Initialize the refresh layout.
		 */
		DampenedSwipeRefreshLayout mySwipeRefreshLayout = (DampenedSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// As delegate, the layout asks isSwipeAllowed before starting a pull, so a scrolled usage
		// page is not interrupted.
		mySwipeRefreshLayout.setDelegate(this);
		mySwipeRefreshLayout.setOnRefreshListener(this);
		mySwipeRefreshLayout.setColorSchemeResources(R.color.norrira_blue, R.color.norrira_green);	
		/*
		 * Initialize the spinner.
		 */
		final Spinner spinner = (Spinner) actionToolbar
				.findViewById(R.id.toolbarSpinner);
		// Starts empty; updateToolbarSelector fills it with the sorted plan keys, in the same
		// order onItemSelected indexes.
		planSpinnerAdapter = new TitledSpinnerAdapter<CharSequence>(this,
				R.layout.layout_spinner_textview,
				new LinkedList<CharSequence>(), defaultTitle);
		spinner.setAdapter(planSpinnerAdapter);
		spinner.setOnItemSelectedListener(this);

		loginPending = false;
		// Whatever the user answers, onRequestPermissionsResult then refreshes the pager.
		requestContactsPermission();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.activity_usage, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = null;

		// The search widget is tied to this activity's searchable configuration; the queries and
		// suggestion data it produces are what handleIntent reads.
		searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		if (searchView != null && searchManager != null) {
			searchView
					.setSearchableInfo(searchManager
							.getSearchableInfo(getComponentName()));
		}
		// The menu arrives after the first onResume, whose spinner fill it skipped; a line that
		// waits for its plan is tried again.
		updateToolbarSelector();
		if (pendingMdn != null) {
			refreshUsagePager();
		}

		return true;
	}

	/**
	 * Every collaborator is passed through a WeakReference, so the handler and executor do not
	 * keep the activity alive. RequestContext receives selectedMdn's value at build time, so a
	 * later change reaches requests only after this runs again.
	 */
	private void initRequests() {
		loadingController = new SwipeRefreshHandler(
				new WeakReference<>(this), new WeakReference<View>(
						findViewById(R.id.progressBar)),
				new WeakReference<SwipeRefreshLayout>((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout)),
				new WeakReference<SessionCallback>(this));
		WeakReference<DataStore> sessionStore = new WeakReference<DataStore>(
				getSessionStore());
		WeakReference<AccountPlanStore> dataStore = new WeakReference<AccountPlanStore>(
				this.dataStore);
		MyCloudApi apiClient = getApiClient();
		apiClient.setLogListener(new Logger());
		RequestContext requestContext = new RequestContext(sessionStore, dataStore,
				new WeakReference<>(this), selectedMdn);
		requestExecutor = new RequestExecutor(loadingController, apiClient, requestContext);
		
		
		// Registers this activity as the Refreshable; its refresh() clears servicesLoading and
		// re-enables swipe refresh.
		WeakReference<Refreshable> refreshable = new WeakReference<Refreshable>(this);
		requestExecutor.setRefreshable(refreshable);
	}

	private void resetAndShowLogin() {

		// While this is true, "sync" and "getPlansAndServices" results are ignored, so a stale
		// reply cannot repopulate the screen behind the login page. loadServices clears it.
		loginPending = true;

		final Toolbar actionToolbar = (Toolbar) findViewById(R.id.actionbarToolbar);
		final Spinner spinner = (Spinner) actionToolbar
				.findViewById(R.id.toolbarSpinner);
		// A new empty adapter replaces the old one, so the spinner no longer lists the previous
		// session's plans.
		planSpinnerAdapter = new TitledSpinnerAdapter<CharSequence>(this,
				R.layout.layout_spinner_textview,
				new LinkedList<CharSequence>(), defaultTitle);
		spinner.setAdapter(planSpinnerAdapter);

		((UsagePagerFragment) getFragment(R.id.usagePagerFragment))
				.resetToFirstPage();
		// Cleared so that returning from the login screen runs a full reload in onResume.
		ignoreOnResume = false;

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Called once a getDataPlanUpgradeDetail result arrives; it reads the response that dataStore
	 * cached under the planNumber set by onFundsRequested.
	 */
	private void showDataUpgradeDialog() {
		DataPlanUpgradeDetailResponse response = dataStore
				.getUpgradeDetail(planNumber);
		List<FeatureDetail> features = response.getAvailableDataFeatures();

		if (features.size() == 0) {
			Toast.makeText(this,
					"There are no further data upgrades available for this plan.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Each option is the feature's description, with " - " and its formatted amount appended
		// when an amount exists. The order matches the features list, which onUpgradeConfirmed
		// indexes by position.
		String[] dataBucketOptions = new String[features.size()];
		for (int i = 0; i < dataBucketOptions.length; i++) {
			FeatureDetail feature = features.get(i);
			if (feature.getAmount() == null) {
				dataBucketOptions[i] = feature.getDescription();
			} else {
				dataBucketOptions[i] = feature.getDescription() + " - "
						+ UsageCalc.formatAmount(feature.getAmount());
			}
		}

		// Four fixed labels, paired by index with the four date ranges from buildCycleOptions;
		// index 0 is later sent as an ongoing upgrade with no duration.
		String[] billDateOptions = { "Ongoing", "Current Month",
				"Current plus one month", "Current plus two months" };
		String[] billDates;
		try {
			billDates = buildCycleOptions(response.getCycleStartDate(),
					getSessionStore().getCycleDate());
		} catch (ParseException e) {
			// On a parse failure, four blank strings keep the array the same length as the label
			// array.
			billDates = new String[] { "", "", "", "" };
		}

		FeatureDetail currentFeature = response.getCurrentDataFeature();
		String currentConcept;
		if (currentFeature.getAmount() == null) {
			currentConcept = currentFeature.getDescription();
		} else {
			currentConcept = currentFeature.getDescription() + " - "
					+ UsageCalc.formatAmount(currentFeature.getAmount());
		}

		UpgradeBlock block = new UpgradeBlock(currentConcept,
				dataBucketOptions, billDateOptions, billDates);

		DataBucketUpgradeDialogFragment newFragment = new DataBucketUpgradeDialogFragment();

		Bundle b = new Bundle();
		b.putSerializable("block", block);
		newFragment.setArguments(b);
		newFragment.show(getFragmentManager(), "dataBucketUpgrade");
	}

	/**
	 * For cycle start S and current cycle date C, all written as MM/dd/yyyy, the method returns
	 * "Cycle Start Date S", "S - C", "S - C plus one month" and "S - C plus two months".
	 */
	private String[] buildCycleOptions(java.util.Calendar c, String currentCycle)
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		String oneText = format.format(c.getTime());

		GregorianCalendar temp = new GregorianCalendar();
		// currentCycle must be in the same MM/dd/yyyy pattern; parse throws ParseException
		// otherwise, and the caller catches it.
		Date today = format.parse(currentCycle);
		if (today != null) {
			temp.setTime(today);
		}
		String twoText = format.format(temp.getTime());
		// Calendar.add on MONTH clamps the day to the target month's length, so day 31 becomes day
		// 30 when the next month has 30 days.
		temp.add(Calendar.MONTH, 1);
		String threeText = format.format(temp.getTime());
		temp.add(Calendar.MONTH, 1);
		String fourText = format.format(temp.getTime());

		return new String[] { "Cycle Start Date " + oneText,
				oneText + " - " + twoText, oneText + " - " + threeText,
				oneText + " - " + fourText };
	}

	/**
	 * Lookup order: a search suggestion's EXTRA_DATA_KEY, then a typed query resolved through
	 * LineSearchContentProvider, then a widget's "widgetMdn". pendingMdn is not cleared first, so
	 * a line still pending from an earlier intent stays set and skips the navigation branch.
	 */
	private void handleIntent(Intent intent) {
		String mdn = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);

		if (mdn == null) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (query != null) {
				mdn = LineSearchContentProvider
						.findMdnByQuery(query, this);
				if (mdn != null) {
					pendingMdn = mdn;
				}
			}
		} else {
			pendingMdn = mdn;
		}

		if (pendingMdn == null) {
			pendingMdn = intent.getStringExtra("widgetMdn");
		}

		// In single-MDN mode the line is shown at once; otherwise refreshUsagePager or the spinner
		// selection picks it up later.
		if (pendingMdn != null) {
			if (singleMdnMode) {
				selectedMdn = pendingMdn;
				showSelectedMdn();
			}
		} else {
			Intent intentNav;
			// Navigation intents set this flag by default. The next onResume then skips its reload,
			// because this activity is only passing through to another screen.
			ignoreOnResume = intent.getBooleanExtra(
					"com.norrira.ignore_on_resume", intent.hasExtra("com.norrira.mycellcom.nav_code"));
			// Codes 1 to 10 pick a target screen. Code 0, which is also the value when the extra
			// is missing, and any unknown code return without starting anything.
			switch (intent.getIntExtra("com.norrira.mycellcom.nav_code", 0)) {
			case 1:
				intentNav = new Intent(this, MyBillActivity.class);
				break;
			case 2:
				intentNav = new Intent(this, SettingsActivity.class);
				break;
			case 3:
				intentNav = new Intent(this, WapActivity.class);
				break;
			case 4:
				intentNav = new Intent(this, ContactNorriraActivity.class);
				break;
			case 5:
				intentNav = new Intent(this, RoadsideAssistanceActivity.class);
				break;
			case 6:
				// With no referral code on the session, the initial referral screen opens instead
				// of the main one.
				if (getSessionStore().getReferralCode() == null) {
					intentNav = new Intent(this, ReferralInitialActivity.class);
				} else {
					intentNav = new Intent(this, ReferralMainActivity.class);
				}
				break;
			case 7:
				intentNav = new Intent(this, EventsListActivity.class);
				break;
			case 8:
				intentNav = new Intent(this, ShopNorriraActivity.class);
				break;
			case 9:
				intentNav = new Intent(this, AboutActivity.class);
				break;
			case 10:
				intentNav = new Intent(this, DebugActivity.class);
				break;
			default:
				return;
			}

			startActivity(intentNav);
		}
	}

	@Override
	protected void setBillHidden(boolean hidden) {
		super.setBillHidden(hidden);
		// The base class hides its own bill views; this also hides the cycle-end card so it does
		// not show for accounts without a bill.
		findViewById(R.id.billCycleEndsCardView).setVisibility(
				hidden ? View.GONE : View.VISIBLE);
	}

	private void updateBillCycle() {
		TextView billCycle = (TextView) findViewById(R.id.billCycleTextView);
		String billCycleString = getSessionStore().getCycleDateRemaining();
		if (TextUtils.isEmpty(billCycleString)) {
			findViewById(R.id.billCycleEndsCardView).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.billCycleEndsCardView).setVisibility(
					View.VISIBLE);
			billCycle.setText(billCycleString);
		}
	}

	/**
	 * With at least two plans and single-MDN mode off, the spinner and search are shown. Otherwise
	 * the toolbar shows the static title; with exactly one plan, search shows only when that
	 * plan's index has more than one entry. With no plans, search visibility is left as it was.
	 */
	private void updateToolbarSelector() {
		if (optionsMenu != null) {
			List<String> plansList = dataStore.getSortedKeys();
			if ((!singleMdnMode) && (plansList != null)
					&& (plansList.size() >= 2)) {
				MenuItem search = optionsMenu.findItem(R.id.action_search);
				search.setVisible(true);
				findViewById(R.id.toolbarTextView).setVisibility(View.GONE);
				findViewById(R.id.toolbarSpinner).setVisibility(View.VISIBLE);

				LinkedList<String> lines = new LinkedList<String>(plansList);

				// Cleared and refilled, not appended, so plans dropped since the last load
				// disappear from the spinner.
				planSpinnerAdapter.clear();
				if (lines.size() > 0) {
					planSpinnerAdapter.addAll(lines);
				}
				planSpinnerAdapter.notifyDataSetChanged();
			} else {
				TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
				toolbarTitle.setVisibility(View.VISIBLE);
				toolbarTitle.setText(defaultTitle);

				findViewById(R.id.toolbarSpinner).setVisibility(View.GONE);
				if (plansList != null && plansList.size() == 1) {
					MenuItem search = optionsMenu.findItem(R.id.action_search);
					search.setVisible(dataStore.getPlanIndex(plansList.get(0))
							.size() > 1);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Further pulls are blocked until refresh() re-enables them. If a load is already running,
		// loadServices does nothing and the block lasts until that load ends.
		loadingController.setRefreshEnabled(false);
		loadServices();
	}

	@Override
	public void refresh() {
		servicesLoading = false;
		loadingController.setRefreshEnabled(true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same sorted key list the adapter was filled from; positions
		// beyond it, or negative ones, are ignored.
		List<String> lines = dataStore.getSortedKeys();
		if (position >= 0) {
			if (lines != null && position < lines.size()) {
				ServiceCollection services = dataStore.getPlanIndex(lines
						.get(position));
				UsagePagerFragment usage = (UsagePagerFragment) getFragment(R.id.usagePagerFragment);
				// Only another plan rebuilds the pager, so a report of the plan shown keeps its page.
				if (!usage.showsAccount(services)) {
					usage.setAccountInfo(services);
				}
				// A line waiting for its plan (see refreshUsagePager) is shown once that plan is.
				if (pendingMdn != null && usage.selectMdn(pendingMdn)) {
					pendingMdn = null;
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * The first fill happens only while the pager has no account. A large account switches to
	 * single-MDN mode and shows selectedMdn, falling back to the store's default line; otherwise
	 * the first sorted plan is shown. The current page is reloaded in either case.
	 */
	private void refreshUsagePager() {
		UsagePagerFragment usage = (UsagePagerFragment) getFragment(R.id.usagePagerFragment);
		if (usage != null) {
			usage.setListener(this);
			List<String> lines = dataStore.getSortedKeys();
			if (!usage.hasAccount()) {
				singleMdnMode = dataStore.isLargeAccount();
				if (singleMdnMode) {
					if (selectedMdn == null) {
						selectedMdn =dataStore.getDefaultMdn();
					}
					showSelectedMdn();
				} else {
					if (lines != null && lines.size() > 0) {
						usage.setAccountInfo(dataStore.getPlanIndex(lines
								.get(0)));
					}
				}
			}
			usage.reloadCurrentPage();
			if (pendingMdn != null) {
				// The pending MDN is kept until selection succeeds, so it is retried on later
				// refreshes if the line has not loaded yet. A line outside the plan shown selects
				// the first spinner entry whose plan holds it; onItemSelected then shows its page.
				if (usage.selectMdn(pendingMdn)) {
					pendingMdn = null;
				} else if (lines != null) {
					// Picks the first plan whose line list holds the pending line; when no plan
					// holds it, the line stays pending for a later refresh.
					for (int i = 0; i < lines.size(); i++) {
						if (dataStore.getPlanIndex(lines.get(i)).getMdns().contains(pendingMdn)) {
							((Spinner) findViewById(R.id.toolbarSpinner)).setSelection(i);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Points the pager at the collection for the selected line and hides the bill views for
	 * advance-pay plans.
	 */
	private void showSelectedMdn() {
		PlanType planType = dataStore.getServiceIndex().getPlanType(
				selectedMdn);
		ServiceCollection collection = dataStore.getPlanIndex(selectedMdn);
		UsagePagerFragment usage = (UsagePagerFragment) getFragment(R.id.usagePagerFragment);
		usage.setAccountInfo(collection);
		setBillHidden(planType == PlanType.ADVANCE_PAY);
	}

	public void requestContactsPermission() {
		// The request code 0 is not checked; the result handler refreshes the pager for every
		// result.
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		refreshUsagePager();
	}

	/**
	 * Three branches. A forced password change with a non-empty device key opens the
	 * change-password screen. A logged-in session rebuilds the requests and then either skips once
	 * or reloads. Any other state resets the screen and shows login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DataStore session = getSessionStore();
		if (session != null && session.isForcePassword()
				&& !TextUtils.isEmpty(session.getDeviceKey())) {
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("FORCE_CHANGE_PASSWORD", true);
			startActivity(intent);
		} else if (session != null && session.isLoggedIn()) {
			initRequests();
			if (ignoreOnResume) {
				ignoreOnResume = false;
			} else {
				((UsagePagerFragment) getFragment(R.id.usagePagerFragment))
						.refreshContacts();
				// Cached data is reused when the store needs no refresh and is fully loaded; large
				// accounts count as loaded without that check. Otherwise the services are fetched
				// again.
				if (!dataStore.needsRefresh()
						&& (dataStore.isLargeAccount() || dataStore
								.isFullyLoaded())) {
					updateBillCycle();
					refreshUsagePager();
					updateToolbarSelector();
				} else {
					loadServices();
				}
			}
		} else {
			resetAndShowLogin();
		}
	}

	/**
	 * Queues the sync and then the plans-and-services request, and runs them both. Their results
	 * are handled in onActionComplete under "sync" and "getPlansAndServices".
	 */
	private void loadServices() {
		if (!servicesLoading) {
			// Starting a load means login has finished, so results from this batch are accepted
			// again.
			loginPending = false;
			servicesLoading = true;	
			
			
			WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);
			requestExecutor.add(new SyncAction(activity, new WeakReference<DataStore>(getSessionStore()), getSessionStore().getErrorInfo()));	
			
			
			WeakReference<AccountPlanStore> dataStore = new WeakReference<AccountPlanStore>(
					this.dataStore);
			requestExecutor
					.add(new MobileRequestAction(
							"getPlansAndServices",
							new PlanServicesHandler(activity, dataStore)));
			requestExecutor.run();
		}
	}

	@Override
	public boolean isSwipeAllowed() {
		// Swiping is allowed only when the current usage page permits it, or when there is none.
		UsagePageView page = ((UsagePagerFragment) getFragment(R.id.usagePagerFragment)).getCurrentUsageView();
		return page == null || page.isScrolledToTop();
	}

	@Override
	public void onGuardedClick(View source, SingleClickListener listener,
			View guarded) {
		// Only features cards are handled. The click is held here and replayed after the features
		// arrive; a click on any other guarded view is not dispatched.
		if (guarded instanceof FeaturesDrawer) {
			selectedUsageCard = (FeaturesDrawer) guarded;
			selectedUsageListener = listener;
			WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);
			String mdn = selectedUsageCard.getMdn();
			FeaturesAction action = new FeaturesAction(activity, mdn,
					dataStore
							.getServiceIndex().getPlanType(mdn));
			// This tag is what onActionComplete matches to tie the getFeatures result back to the
			// held card.
			action.addTag("Display features");
			requestExecutor.add(action);
			requestExecutor.run();
		}
	}

	/**
	 * Routes on the operation name, and a null name is ignored. "sync" is checked on its own; the
	 * remaining names form one chain that starts at "getPlansAndServices".
	 */
	@Override
	public void onActionComplete(BaseResponseAction response) {
		String operation = response.getName();
		if (operation != null) {
			if (operation.equals("sync")) {
				if (!loginPending) {
					// Loads the account's line into the store, unless a login is pending.
					dataStore.loadAccountMdn(this);
				}
			}
			if (operation.equals("getPlansAndServices")) {
				if (!loginPending) {
					List<String> plansList = dataStore.getSortedKeys();
					// The large-account check is repeated with fresh data, so an account can enter
					// or leave single-MDN mode on each load.
					singleMdnMode = dataStore.isLargeAccount();

					UsagePagerFragment usage = (UsagePagerFragment) getFragment(R.id.usagePagerFragment);
					usage.setListener(this);
					if (singleMdnMode) {
						if (selectedMdn == null) {
							selectedMdn =dataStore.getDefaultMdn();
						}
						showSelectedMdn();
					} else {
						if (plansList != null && plansList.size() > 0) {
							// The pager shows the plan the spinner holds, the first one when none
							// is chosen yet or the choice is out of range.
							int chosen = ((Spinner) findViewById(R.id.toolbarSpinner)).getSelectedItemPosition();
							usage.setAccountInfo(dataStore.getPlanIndex(plansList
									.get(chosen >= 0 && chosen < plansList.size() ? chosen : 0)));
							// The bill views are hidden when the account has no post-pay plan.
							setBillHidden(!dataStore
									.hasPlansOfType(PlanType.POST_PAY));
						}
					}
					usage.reloadCurrentPage();
					updateToolbarSelector();

					// Cleared only on this accepted path; while login is pending the flag stays
					// set until refresh() clears it.
					servicesLoading = false;
				}
			} else if (operation.equals("allUsage")
					|| operation.equals("getAllAdvancePayDetails")) {
				updateBillCycle();
				refreshUsagePager();
				updateToolbarSelector();
				// Usage results also push fresh numbers to the home-screen widgets.
				WidgetUpdateManager.updateAll(this);
			} else if (operation.equals("getUsageControls")) {
				refreshUsagePager();
				updateToolbarSelector();
				WidgetUpdateManager.updateAll(this);
			} else if (operation.equals("getDataPlanUpgradeDetail")) {
				showDataUpgradeDialog();
			} else if (operation.equals("upgradeDataPlan")) {
				Toast.makeText(this, R.string.data_upgrade_finished_message,
						Toast.LENGTH_LONG).show();
			} else if (operation.equals("getFeatures")
					&& response.getTag().equals("Display features")) {
				FeatureListHandler features = (FeatureListHandler) response;
				String lineNumber = features.getMdn();
				List credits = null;
				PlanType pt = dataStore
						.findPlanServices(lineNumber).getPlanType();
				// Promo credits are attached only for advance-pay plans; for other plans the card
				// gets null credits.
				if (pt.isAdvancePay()) {
					credits = dataStore.getSnapshot(lineNumber).promos;
				}
				selectedUsageCard.setFeatures(features.getFeatures(), credits);
				selectedUsageListener.dispatchClick();
			}
		}
	}

	/**
	 * Relies on planNumber and selectedServiceId from the onFundsRequested call that opened the
	 * dialog. selectedMdn is assigned only on single-MDN paths.
	 */
	@Override
	public void onUpgradeConfirmed(UpgradeBlock block) {
		List<FeatureDetail> features = dataStore.getUpgradeDetail(planNumber)
				.getAvailableDataFeatures();
		CustomerId customerId = new CustomerId();
		customerId.setLocation(getSessionStore().getCustomerLocation());
		customerId.setCustomerNumber(getSessionStore().getCustomerId());
		CustomerPlan plan = new CustomerPlan();
		plan.setCustomerId(customerId);
		plan.setPlanNumber(planNumber);
		int duration = block.getSelectedDurationIndex();
		WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);
		// Duration index 0 ("Ongoing") is sent as null, and indexes 1 to 3 are sent as that
		// number. The data index points into the same features list the dialog options were built
		// from.
		requestExecutor.add(new UpgradeDataPlanAction(activity,
				duration == 0 ? null : Long.valueOf(duration),
				features.get(block.getSelectedDataIndex()).getCode(), plan,
				selectedServiceId, selectedMdn));
		requestExecutor.run();
	}

	@Override
	public void onLimitsSaved(UsageLimitModel limits) {
		UsageLimit model = new UsageLimit();
		model.setEnabledFlag(limits.isEnabled());
		model.setServiceType("DATA");
		model.setNotifyOnlyFlag(limits.getAction() == NotifyAction.WARN_ONLY);
		// The model's note holds the line's MDN, as set by buildUsageLimit, and is used here as
		// the limit's line.
		model.setMdn(limits.getNote());
		// The limit is always sent in MB, because the model stores it already converted to MB.
		model.setLimit(limits.getLimitMb());
		model.setLimitUnit(DigitalUnit.MB);

		Service service = AccountPlanStore
				.getInstance(this).getService(model.getMdn());
		model.setServiceSeqNum(service.getId().getServiceSeqNum());

		List<UsageLimit> modelList = new LinkedList<UsageLimit>();
		modelList.add(model);
		WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);		
		requestExecutor.add(new SetUsageLimitsAction(activity, modelList));
		requestExecutor.run();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * When the line's plan flag is set, the upgrade detail is fetched, and its completion opens
	 * the upgrade dialog. Otherwise the store's message for that line is shown as a toast.
	 */
	@Override
	public void onFundsRequested(String mdn) {
		if (dataStore.isPlanFlagSet(mdn)) {
			PlanServices plan = dataStore.findPlanServices(mdn);
			if (plan != null) {
				planNumber = plan.getPlanNumber();
				selectedServiceId = dataStore.getServiceId(mdn);
				WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);
				requestExecutor
						.add(new DataPlanUpgradeDetailAction(
								activity,
								new WeakReference<AccountPlanStore>(dataStore),
								planNumber, getSessionStore()
										.getCustomerId(),
								getSessionStore().getCustomerLocation(),
								selectedServiceId));
							
				requestExecutor.run();

			}
		} else {
			String message = dataStore.getUpgradeMessage(mdn);
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBlocksSaved(String tag, ServiceBlockState state) {
		// Only blocks the user changed are sent; when nothing changed, an empty list is still
		// queued.
		List<UsageBlock> changes = new LinkedList<UsageBlock>();
		for (ServiceBlock block : state.getBlocks()) {
			if (block.isChanged()) {
				UsageBlock model = new UsageBlock();
				// The state tag holds the line's MDN, set by buildBlockSettings.
				model.setMdn(state.getTag());
				// "CUSTOMER" is the same key buildBlockSettings reads, so saved blocks show up on
				// the next edit.
				model.setBlockType("CUSTOMER");
				model.setServiceType(UsageCalc.toServiceCode(block
						.getServiceType()));
				model.setBlockedFlag(block.isEnabled());
				model.setBlockDate(UsageCalc.toCalendar(block.getFromDate()));
				model.setUnblockDate(UsageCalc.toCalendar(block.getToDate()));
				changes.add(model);
			}
		}
		WeakReference<ActionListener> activity = new WeakReference<ActionListener>(this);
		requestExecutor.add(new SetUsageBlocksAction(activity, changes));
		requestExecutor.run();
	}

	@Override
	public void onDataOptionsRequested(String tag) {
		AccountPlanStore store = AccountPlanStore.getInstance(this);
		UsageLimit service = store.getUsageLimit(tag, "DATA");
		// The edit dialog opens only when a service exists for the tag, because buildUsageLimit
		// returns null otherwise.
		UsageLimitModel model = buildUsageLimit(this, store.getService(tag), service, "DATA");
		if (model != null) {
			UsageLimitsEditFragment newFragment = new UsageLimitsEditFragment();
			Bundle b = new Bundle();
			b.putSerializable("limits", model);
			newFragment.setArguments(b);
			newFragment.show(getFragmentManager(), "edit");
		}
	}

	/**
	 * Converts a stored limit to MB: for example 2 GB gives 2 × 1024 = 2048, and 2048 KB gives
	 * 2048 / 1024 = 2. With no stored limit, the action, enabled flag and limit keep the model's
	 * defaults.
	 */
	public static UsageLimitModel buildUsageLimit(Context context, Service service, UsageLimit usageLimit, String code) {
		if (service != null) {
			UsageLimitModel model = new UsageLimitModel();
			model.setUser(service.getDisplayName() + " "
					+ service.getDisplayMdn());
			model.setNote(service.getId().getMdn());
			if (usageLimit != null) {
				model.setAction(usageLimit.isNotifyOnly() ? NotifyAction.WARN_ONLY
						: NotifyAction.WARN_AND_BLOCK);
				model.setEnabled(usageLimit.isEnabled());
				switch (usageLimit.getLimitUnit()) {
				case KB:
					model.setLimitMb(usageLimit.getLimit() / 1024);
					break;
				case MB:
					model.setLimitMb(usageLimit.getLimit());
					break;
				case GB:
					model.setLimitMb(usageLimit.getLimit() * 1024);
					break;
				case TB:
					model.setLimitMb(usageLimit.getLimit() * 1024 * 1024);
					break;
				}
			}
			Usage usage = AccountPlanStore.getInstance(context).getUsage(
					service.getId().getMdn(), code);
			if (usage != null) {
				model.setUsedMb(usage.getMyUsed());
				// A missing included amount is shown as 0.
				model.setIncludedMb((usage.getIncluded()==null)? 0 : usage.getIncluded());
				model.setLegacyLimitMb(usage.getUsed());
				
			}
			// A freshly built model is marked unchanged, so only the user's edits set the flag.
			model.setChanged(false);
			return model;
		} else {
			return null;
		}
	}

	@Override
	public void onDetailsRequested(String tag) {
		AccountPlanStore store = AccountPlanStore.getInstance(this);
		ServiceUsageBlocks usageBlock = store.getUsageBlocks(tag);
		Service service = store.getService(tag);
		ServiceBlockState data = buildBlockSettings(service, usageBlock);

		ServiceBlocksEditFragment newFragment = new ServiceBlocksEditFragment();
		Bundle b = new Bundle();
		b.putSerializable("blocks", data);
		b.putString("tag", "editBlocks");
		newFragment.setArguments(b);
		newFragment.show(getFragmentManager(), "editBlocks");
	}

	/**
	 * Builds one entry for each of TALK, TEXT and DATA, in that order, but only when blocking is
	 * allowed and a per-service map exists; otherwise the list stays empty. A service with no
	 * entry, or with no CUSTOMER block, gets an unblocked entry. An entry whose block map is null
	 * adds nothing.
	 */
	private ServiceBlockState buildBlockSettings(Service service,
			ServiceUsageBlocks usageBlock) {
		ServiceBlocksEditFragment.ServiceBlockState data = new ServiceBlockState();
		data.setBlocks(new ArrayList<ServiceBlockEditView.ServiceBlock>());

		String[] serviceCodes = { "TALK", "TEXT", "DATA" };
		if (usageBlock != null && usageBlock.isAllow()
				&& usageBlock.getServiceBlockUsageBlocks() != null) {
			for (int i = 0; i < serviceCodes.length; i++) {
				String code = serviceCodes[i];
				ServiceBlockUsageBlocks blocks = usageBlock
						.getServiceBlockUsageBlocks().get(
								UsageCalc.toServiceCode(code));
				if (blocks == null || (blocks.getUsageBlocks() != null) && blocks.getUsageBlocks().get("CUSTOMER") == null) {
					data.getBlocks().add(createUnblockedEntry(code));
				} else {
					if (blocks.getUsageBlocks()!=null) {
						UsageBlock block = blocks.getUsageBlocks().get("CUSTOMER");
						if (block != null) {
							ServiceBlock serviceBlock = new ServiceBlock();
							serviceBlock.setServiceType(code);
							serviceBlock.setEnabled(block.isBlocked());
							serviceBlock
									.setFromDate((block.getBlockDate() != null) ? block
											.getBlockDate().getTime()
											: null);
							serviceBlock
									.setToDate((block.getUnblockDate() != null) ? block
											.getUnblockDate().getTime()
											: null);
							serviceBlock.setChanged(false);
							data.getBlocks().add(serviceBlock);
						}
					}
				}
			}
		}

		// The line's MDN becomes the state tag, which onBlocksSaved writes into each UsageBlock.
		data.setTag(service.getId().getMdn());
		return data;
	}

	/**
	 * Sets only the service type; every other field keeps ServiceBlock's defaults.
	 */
	private ServiceBlock createUnblockedEntry(String code) {
		ServiceBlock serviceBlock = new ServiceBlock();
		serviceBlock.setServiceType(code);
		return serviceBlock;
	}
}
