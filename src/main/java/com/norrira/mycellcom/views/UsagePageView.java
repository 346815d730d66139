/*
 * Builds one line-of-service page inside a merge layout inflated into this FrameLayout: a header
 * and toolbar menu, one card per usage, optional advance-pay service rows with a funds section,
 * and expandable feature rows. bindHeader reads the manage and data-upgrade flags, so
 * setManageFlags and setAllowDataUpgrade must come before it. bindHeader also stores the mdn that
 * usage views and the funds callbacks later receive. Funds button clicks reach the FundsListener
 * given to showAdvancePayDetails, along with the expired state worked out while binding the funds
 * status. Every drawer on the page is registered in one shared DrawerGroup.
 */
package com.norrira.mycellcom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.ContactLookup;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.Service;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayService;

import common.android.ui.util.DrawableUtils;
import app.util.UsageCalc;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Line of service usage page
 */
public class UsagePageView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Receives add-funds and funds-detail clicks. It is set only by showAdvancePayDetails, and
	 * onClick relies on it.
	 */
	private FundsListener listener;
	/**
	 * Set in bindHeader. It is passed to usage views, the funds callbacks and the toolbar menu
	 * listener.
	 */
	private String mdn;
	private String displayMdn;
	/**
	 * Set by bindFundsStatus and passed to onAddFunds, so the listener knows whether the service
	 * has lapsed.
	 */
	private boolean expired;
	/**
	 * Shared by every usage drawer and by each feature row's SingleClickListener, so the drawers
	 * on this page are tracked together.
	 */
	private DrawerGroup viewTracker;

	/**
	 * These three flags are read only in bindHeader, where they set toolbar item visibility.
	 * Setting them afterwards has no effect on the menu.
	 */
	private boolean dataUpgradeEnabled;
	private boolean manageBlocksEnabled;
	private boolean manageLimitsEnabled;

	public UsagePageView(Context context)
	{
		super(context);

		// The merge layout's children become direct children of this FrameLayout, with no extra
		// wrapper.
		inflate(context, R.layout.merge_layout_usage_page, this);

		viewTracker = new DrawerGroup();
	}

	/**
	 * A usage gets an expandable UsageDrawer only when the usage is present and may be shown.
	 * Otherwise it gets a plain usage bar. The drawer is registered with viewTracker so
	 * drawers on the page are tracked together.
	 */
	private View createUsageView(Usage usage, final ServiceUsageControls serviceUsageControls,
	        boolean showUsage, boolean showUsageText)
	{
		if ((usage != null) && showUsage)
		{
			UsageDrawer drawer = new UsageDrawer(getContext());
			drawer.setUsage(mdn, usage, serviceUsageControls, showUsageText);
			viewTracker.addDrawer(drawer, true);

			return drawer;
		}

		return createBasicUsageView(usage, serviceUsageControls, showUsage, showUsageText);
	}

	/**
	 * Each of the three features, view funds, add funds and data renewal, either wires its button
	 * to onClick or hides its views. For example, with viewFundsEnabled false, the balance, both
	 * status lines and the detail button are hidden.
	 */
	private void bindFundsSection(AdvancePayInfo info, View parent)
	{
		if (info.viewFundsEnabled)
		{
			TextView currentFunds = (TextView) parent.findViewById(R.id.currentFundsTextView);
			currentFunds.setText(UsageCalc.formatCurrency(info.currentFunds));

			TextView firstStatus = (TextView) parent.findViewById(R.id.firstStatusTextView);
			TextView secondStatus = (TextView) parent.findViewById(R.id.secondStatusTextView);
			bindFundsStatus(info, currentFunds, firstStatus, secondStatus);

			OnClickListener l = this;
			View fundsDetailsButton = parent.findViewById(R.id.fundsDetailButton);
			fundsDetailsButton.setOnClickListener(l);
		} else
		{
			parent.findViewById(R.id.currentFundsLinearLayout).setVisibility(View.GONE);
			parent.findViewById(R.id.firstStatusTextView).setVisibility(View.GONE);
			parent.findViewById(R.id.secondStatusTextView).setVisibility(View.GONE);
			parent.findViewById(R.id.secondStatusTextView).setVisibility(View.GONE);
			parent.findViewById(R.id.fundsDetailButton).setVisibility(View.GONE);
		}

		if (info.addFundsEnabled)
		{
			parent.findViewById(R.id.addFundsButton).setOnClickListener(this);
		} else
		{
			parent.findViewById(R.id.addFundsButton).setVisibility(View.GONE);
		}

		if (info.dataRenewEnabled)
		{
			Button button = (Button) parent.findViewById(R.id.addDataButton);
			// The plain label is used when data options are on, or when the renewal cost is
			// missing, zero or negative. A cost of 0 gives the plain label; a cost of 5 puts the
			// formatted 5 into the format string.
			if (info.dataOptionsEnabled || (info.dataRenewalCost == null)
			        || (info.dataRenewalCost.compareTo(BigDecimal.ZERO) <= 0))
			{
				button.setText(R.string.add_more_data_full);
			} else
			{
				String fmt = getResources().getText(R.string.add_more_data_format).toString();
				button.setText(String.format(fmt, UsageCalc.formatCurrency(info.dataRenewalCost)));
			}
			button.setOnClickListener(this);
		} else
		{
			parent.findViewById(R.id.addDataButton).setVisibility(View.GONE);
		}

		// When all three features are off, the whole funds section is hidden.
		if (!(info.viewFundsEnabled || info.addFundsEnabled || info.dataRenewEnabled))
		{
			parent.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets expired and fills the status lines from the expiration date, read as MM/dd/yyyy. An
	 * unparseable or past date counts as expired.
	 */
	@SuppressLint("SimpleDateFormat")
    private void bindFundsStatus(AdvancePayInfo info, TextView currentFunds, TextView firstStatus,
	        TextView secondStatus)
	{
		expired = false;

		Resources res = getResources();
		int defaultColor = res.getColor(R.color.default_text_color);

		// A null or empty expiration date is treated as not yet activated: the balance turns red,
		// the user is prompted to activate, and expired is set.
		if ((info.expirationDate != null) && (info.expirationDate.length() != 0))
		{
			// green
			currentFunds.setTextColor(DrawableUtils.getColor(getContext().getResources(),
			        R.color.greenGradientEndColor));

			SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
			Date endDate = null;
			try
			{
				endDate = dateFormatter.parse(info.expirationDate);
			} catch (ParseException ex)
			{
				endDate = null;
			}
			Date today = new Date();

			// The parsed date is midnight at the start of that day, so any time during the
			// expiration day itself is already after it and counts as expired.
			if ((endDate == null) || today.after(endDate))
			{
				expired = true;

				firstStatus.setTextColor(Color.RED);
				secondStatus.setTextColor(Color.RED);

				firstStatus.setText(String.format(res.getString(R.string.service_expired_format_prefix),
				        UsageCalc.formatDate(info.expirationDate)));
				secondStatus.setText(R.string.add_funds_to_continue);
			} else
			{
				long diff = (endDate.getTime() - today.getTime());
				// Integer division drops partial days. For example, 36 hours left gives 1 day, and
				// 20 hours left gives 0.
				long days = diff / (1000 * 60 * 60 * 24);

				// When more funds are needed to renew, a warning is shown, in red at 7 days or
				// fewer. Otherwise the auto-renew message is shown with the renewal cost.
				if (info.additionalFundsToRenew.doubleValue() > 0)
				{
					// red if less than 7 days
					if (days <= 7)
					{
						firstStatus.setTextColor(Color.RED);
						secondStatus.setTextColor(Color.RED);
					} else
					{
						firstStatus.setTextColor(defaultColor);
						secondStatus.setTextColor(defaultColor);
					}

					firstStatus.setText(String.format(res.getString(R.string.service_will_expire_format),
					        UsageCalc.formatDate(info.expirationDate), days));
					secondStatus.setText(String.format(res.getString(R.string.add_to_continue_format),
					        UsageCalc.formatCurrency(info.additionalFundsToRenew)));
				} else
				{
					firstStatus.setTextColor(defaultColor);
					secondStatus.setTextColor(defaultColor);

					firstStatus.setText(String.format(res.getString(R.string.auto_renew_format),
					        UsageCalc.formatDate(info.expirationDate), days));
					secondStatus.setText(String.format(res.getString(R.string.unless_funds_below_format),
					        UsageCalc.formatCurrency(info.renewalCost)));
				}
			}
		} else
		{
			// red
			currentFunds.setTextColor(Color.RED);
			firstStatus.setTextColor(defaultColor);
			firstStatus.setText(R.string.add_funds_to_activate);

			expired = true;
		}
	}

	/**
	 * Fills one service row: a title, the plan bucket text, and the optional carry-over and total
	 * rows.
	 */
	private void bindAdvancePayService(AdvancePayService service, View serviceView)
	{
		Resources res = getResources();

		// bind the type
		TextView serviceTypeView = (TextView) serviceView.findViewById(R.id.apServiceTypeTitle);
		serviceTypeView.setText(service.getType());

		// base plan bucket label
		TextView labelView = (TextView) serviceView.findViewById(R.id.apServicePlanBucketLabel);
		labelView.setText(String.format(res.getString(R.string.plan_format_postfix), service.getType()));

		// base plan bucket data
		TextView bucketView = (TextView) serviceView.findViewById(R.id.apServicePlanBucketText);
		String description = null;
		// The bucket text is chosen in order: a blocked service shows its status, an unlimited one
		// shows the unlimited text, one with a carry-over shows the current amount as remaining,
		// and otherwise the total is shown.
		if (service.isBlocked())
		{
			description = service.getStatus();
		} else if (service.isUnlimited())
		{
			description = res.getString(R.string.unlimited);
		} else
		{
			if (!ApiUtility.isEmpty(service.getCarryover()))
			{
				description = String.format(res.getString(R.string.remaining_format_postfix),
				        service.getCurrent());
			} else
			{
				description = service.getTotal();
			}
		}

		if ((service.getSubtext() == null) || service.isBlocked())
		{
			bucketView.setText(description);
		} else
		{
			String full = description + " " + service.getSubtext();
			SpannableString span = new SpannableString(full);
			// The span starts at the end of the description, so the joining space and the subtext
			// are drawn at 80% size. For description "2 GB" and subtext "x", full is "2 GB x" and
			// the span covers positions 4 to 6.
			span.setSpan(new RelativeSizeSpan(0.8f), description.length(), full.length(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			bucketView.setText(span);
		}

		// carry forward bucket
		TableRow carryRow = (TableRow) serviceView.findViewById(R.id.apServiceCarryOverRow);
		TableRow totalRow = (TableRow) serviceView.findViewById(R.id.apServiceTotalBucketRow);
		// The rows may be absent from the inflated layout, so each is null-checked. Both are
		// hidden first and only shown again below.
		if (carryRow != null)
		{
			carryRow.setVisibility(View.GONE);
		}
		if (totalRow != null)
		{
			totalRow.setVisibility(View.GONE);
		}
		if ((carryRow != null) && !ApiUtility.isEmpty(service.getCarryover()))
		{
			String carryOver = service.getCarryover();
			// Keeps only the text before the first space, e.g. "500 MB" becomes "500". A value
			// without a space is used whole.
			int spaceIndex = carryOver.indexOf(' ');
			if (spaceIndex >= 0)
			{
				carryOver = carryOver.substring(0, spaceIndex);
			}

			// Only a prefix that parses to 0 hides the row. A prefix that doesn't parse as a long,
			// such as "1.5", still shows it.
			boolean show = false;
			try
			{
				show = Long.parseLong(carryOver) != 0;
			} catch (NumberFormatException e)
			{
				show = true;
			}

			// don't show carry over row when the carry over value is 0
			if (show)
			{
				TextView labelText = (TextView) carryRow.findViewById(R.id.apServiceCarryOverLabel);
				TextView carryText = (TextView) carryRow.findViewById(R.id.apServiceCarryOverText);

				labelText.setText(String.format(res.getString(R.string.keep_your_format_prefix),
				        service.getType()));
				carryText.setText(String.format(res.getString(R.string.remaining_format_postfix),
				        service.getCarryover()));

				carryRow.setVisibility(View.VISIBLE);
				// total bucket
				if ((totalRow != null) && !ApiUtility.isEmpty(service.getTotal()))
				{
					TextView totalLabelText = (TextView) totalRow
					        .findViewById(R.id.apServiceTotalBucketLabel);
					TextView totalText = (TextView) totalRow.findViewById(R.id.apServiceTotalBucketText);

					totalLabelText.setText(String.format(res.getString(R.string.total_format_prefix),
					        service.getType()));
					totalText.setText(String.format(res.getString(R.string.remaining_format_postfix),
					        service.getTotal()));

					totalRow.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Always returns a UsageBarView. It is bound only when a usage is present and showUsage is
	 * true; otherwise it stays unbound.
	 */
	private View createBasicUsageView(Usage usage, ServiceUsageControls controls, boolean showUsage,
	        boolean showUsageText)
	{
		UsageBarView usageBar = new UsageBarView(getContext());
		if ((usage != null) && showUsage)
		{
			usageBar.bindUsage(mdn, usage, controls, showUsageText, false);
		}
		return usageBar;
	}

	public void setContactImage(ContactLookup.Contact contact, String displayNumber)
	{
		ContactImage contactImage = (ContactImage) findViewById(R.id.contactImage);
		contactImage.setContact(contact, displayNumber);
	}

	/**
	 * Does nothing when the usage card is missing. Otherwise it inflates the advance-pay detail
	 * into the card and adds a TableLayout after the card in the card's parent, with one row per
	 * service. It then binds the funds section within the card.
	 */
	@SuppressLint("DefaultLocale")
    public void showAdvancePayDetails(AdvancePayInfo info, FundsListener listener)
	{

		this.listener = listener;

		CardView cardView = (CardView) findViewById(R.id.usageCardView);
		if (cardView != null)
		{
			inflate(getContext(), R.layout.layout_ap_detail, cardView);

			TableLayout serviceContainer = new TableLayout(getContext());
			ViewGroup viewGroup = (ViewGroup) cardView.getParent();
			viewGroup.addView(serviceContainer);

			LayoutInflater inflater = LayoutInflater.from(getContext());
			// sort services so that data is displayed first
			final List<AdvancePayService> sortedList = new LinkedList<AdvancePayService>(info.services);
			Collections.sort(sortedList, new Comparator<AdvancePayService>()
			{
				@Override
				public int compare(AdvancePayService a, AdvancePayService b)
				{
					if (a.getType().toLowerCase().equals("data"))
					{
						return -1;
					} else if (b.getType().toLowerCase().equals("data"))
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			});

			for (AdvancePayService service : sortedList)
			{
				View serviceView = inflater.inflate(R.layout.layout_ap_service_row, serviceContainer, false);
				serviceContainer.addView(serviceView);

				bindAdvancePayService(service, serviceView);
			}

			bindFundsSection(info, cardView);
		}
	}

	/**
	 * Appends a new card holding a FeaturesDrawer to the usage card's parent. The drawer is
	 * registered in viewTracker with false, where usage drawers use true. Its clicks go through a
	 * SingleClickListener given the page progress bar and the shared tracker.
	 */
	public void addExpandableRow(final SingleClickListener.ClickCallback clickCallback, String title)
	{
		ViewGroup parent = (ViewGroup) findViewById(R.id.usageCardView);
		parent = (ViewGroup) parent.getParent();

		CardView content = (CardView) LayoutInflater.from(getContext()).inflate(
		        R.layout.layout_basic_cardview, this, false);

		FeaturesDrawer drawer = new FeaturesDrawer(getContext(), title);
		content.addView(drawer);

		parent.addView(content);

		viewTracker.addDrawer(drawer, false);

		drawer.setOnClickListener(new SingleClickListener(clickCallback,
		        findViewById(R.id.pageProgressBar), viewTracker));
	}

	/**
	 * Stores mdn and displayMdn for later use. The plan text is hidden when planDesc is null or
	 * empty. Menu item visibility comes from the flags, which must already be set.
	 */
	public void bindHeader(Service service, String planDesc, ServiceActionListener callback)
	{
		TextView planTextView = (TextView) findViewById(R.id.usageHeaderPlanTextView);
		WrappingTextView nameTextView = (WrappingTextView) findViewById(R.id.usageHeaderNameWrappingTextView);

		mdn = service.getId().getMdn();
		displayMdn = service.getDisplayMdn();
		nameTextView.setTexts(displayMdn, service.getDisplayName());
		nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
		if (TextUtils.isEmpty(planDesc))
		{
			planTextView.setVisibility(GONE);
		} else
		{
			planTextView.setVisibility(VISIBLE);
			planTextView.setText(planDesc);
			planTextView.setTypeface(Typeface.DEFAULT_BOLD);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.inflateMenu(R.menu.line_of_service_menu);

		MenuItem limits = toolbar.getMenu().findItem(R.id.action_manage_limits);
		limits.setVisible(manageLimitsEnabled);
		MenuItem blocks = toolbar.getMenu().findItem(R.id.action_manage_blocks);
		blocks.setVisible(manageBlocksEnabled);
		MenuItem dataUpgrade = toolbar.getMenu().findItem(R.id.action_data_bucket_upgrade);
		dataUpgrade.setVisible(dataUpgradeEnabled);

		String mdn = service.getId().getMdn();
		toolbar.setOnMenuItemClickListener(new ServiceMenuListener(mdn, callback));
	}

	/**
	 * Gives each usage its own card. The existing usage card is reused for the first, and more are
	 * inflated until the counts match; three usages add two cards. An empty list adds nothing.
	 * Usages with null details get a plain bar, and the others go through createUsageView.
	 */
	public void addUsageViews(List<Usage> usages, ServiceUsageControls serviceUsageControls,
	        boolean showUsage, boolean showUsageText)
	{
		List<CardView> containers = new LinkedList<CardView>();

		CardView cardView = (CardView) findViewById(R.id.usageCardView);
		if (cardView != null)
		{
			containers.add(cardView);

			ViewGroup parent = (ViewGroup) cardView.getParent();
			if (parent != null)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());

				while (containers.size() < usages.size())
				{
					// one card container per usage
					cardView = (CardView) inflater.inflate(R.layout.layout_basic_cardview, parent, false);
					containers.add(cardView);
					parent.addView(cardView);
				}

				for (Usage usage : usages)
				{
					List<Usage> details = usage.getDetails();
					// Cards are taken in the order they were added, so usage i lands in card i.
					CardView container = containers.remove(0);
					if (details == null)
					{
						View usageBar = createBasicUsageView(usage,
						        serviceUsageControls, showUsage, showUsageText);
						container.addView(usageBar);
					} else
					{
						View usageView = createUsageView(usage, serviceUsageControls, showUsage,
						        showUsageText);
						container.addView(usageView);
					}
				}
			}
		}
	}

	public void setManageFlags(boolean manageLimitsEnabled, boolean manageBlocksEnabled)
	{
		this.manageLimitsEnabled = manageLimitsEnabled;
		this.manageBlocksEnabled = manageBlocksEnabled;
	}

	/**
	 * True only when the scroll view's vertical offset is exactly 0.
	 */
	public boolean isScrolledToTop()
	{
		View scrollView = findViewById(R.id.scrollView);
		return scrollView.getScrollY() == 0;
	}

	public View getProgressView()
	{
		return findViewById(R.id.pageProgressBar);
	}

	/**
	 * Add funds and add data both call onAddFunds, with dial set to true and false respectively.
	 * Only buttons wired in bindFundsSection reach here, after showAdvancePayDetails has set the
	 * listener.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.addFundsButton)
		{
			listener.onAddFunds(mdn, displayMdn, true, expired);
		} else if (view.getId() == R.id.addDataButton)
		{
			listener.onAddFunds(mdn, displayMdn, false, expired);
		} else if (view.getId() == R.id.fundsDetailButton)
		{
			listener.onFundsDetail(mdn);
		}
	}

	public void setAllowDataUpgrade(boolean allow)
	{
		this.dataUpgradeEnabled = allow;
	}

	public interface FundsListener
	{
		void onAddFunds(String mdn, String displayMdn, boolean dial, boolean expired);

		void onFundsDetail(String mdn);
	}

	public interface ServiceActionListener
	{
		void onManageLimits(String mdn);

		void onManageBlocks(String mdn);

		void onCall(String mdn);

		void onText(String mdn);

		void onDataUpgrade(String mdn);		
	}

	/**
	 * Maps toolbar item ids to callback methods, passing the mdn captured in bindHeader. Unknown
	 * ids return false to mark the click as unhandled.
	 */
	private class ServiceMenuListener implements Toolbar.OnMenuItemClickListener
	{
		private String mdn;
		private ServiceActionListener callback;

		public ServiceMenuListener(String mdn, ServiceActionListener callback)
		{
			this.mdn = mdn;
			this.callback = callback;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			switch (item.getItemId())
			{
				case R.id.action_manage_limits:
					callback.onManageLimits(mdn);
					return true;
				case R.id.action_manage_blocks:
					callback.onManageBlocks(mdn);
					return true;
				case R.id.action_data_bucket_upgrade:
				    callback.onDataUpgrade(mdn);
				    return true;
				case R.id.action_call:
					callback.onCall(mdn);
					return true;
				case R.id.action_text:
					callback.onText(mdn);
					return true;
				default:
					return false;
			}
		}
	}
}
